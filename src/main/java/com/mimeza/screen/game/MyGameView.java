/*
 * Runs the in-game HUD for one level: the top and bottom bars, goal icons and counts, a clipped
 * star progress bar, a steps or time readout with a "3, 2, 1, go" intro, and a row of six prop
 * buttons laid on an arc that the player can swipe sideways. It also runs the scripted tutorial
 * for guided levels, using translucent masks, dialogs, a hand and a dragon image. init must run
 * first: it fills the static stage, input and view references, loads the atlases, adds every
 * actor, registers this group as an input processor and computes the star thresholds. After that,
 * act counts time down while no pause flag is set, and draw paints the intro, progress bar,
 * numbers, earned stars and the per-cell guide mask. Guide entry methods put their actors on the
 * stage, a tap on a mask calls finishGuide, and finishGuide either moves guide_count to the next
 * step or marks the level's guide done and saves the flags.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.GuideHand;
import com.mimeza.others.MapData;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.screen.start.Mymune;
import com.mimeza.single.PropIntroduce;
import com.mimeza.utils.Def;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

import java.util.ArrayList;
import java.util.List;

public class MyGameView extends Group implements InputProcessor,
		OnClickBackListener {
	/**
	 * Length of travel, in units, of the star progress bar; getmove maps the score onto the range
	 * 0 to maxH.
	 */
	public static final int maxH = 300;
	/**
	 * Countdown intro state read by prepare: states 0 to 3 draw three, two, one and go in turn,
	 * and any other value, such as the initial -1, draws nothing.
	 */
	public static int readyState = -1;
	/**
	 * Stays false until the countdown reaches go, or is set at once on levels without a time goal;
	 * actTime only decrements the clock while it is true.
	 */
	public static boolean ready;
	private static String prop_path_format = "prop%d";
	/**
	 * Set in init to condition[5] * 60 on timed levels, otherwise to the step limit condition[0].
	 */
	public static int stepsOrTime;
	/**
	 * Power used to damp drag steps past the arc's end; touchDown in the bottom band resets it to
	 * 1 and each damped step increments it.
	 */
	int exponent;
	public static Stage stage1;
	public static MyGameView mView;
	public TextureAtlas atlasProp;
	private TextureAtlas atlas;
	private Image[] imgEles;
	private Image img_target;
	public Image[] props;
	private Sprite[] numbers0;
	private Sprite[] numbers1;
	Sprite ready1, ready2, ready3, readyGo;

	public static Sprite starProgress;
	public static Sprite starBjProgress;
	private Image imgTopGameBj;
	private Image imgBottomGameBj;
	private Image imgProgressBlock;
	private Image imgTopBgOfBlankProgress;
	private Image[] imgStar;
	private Group[] starGroup;


	/**
	 * Radius of the circle whose arc the prop buttons sit on; see getYByX.
	 */
	public static final float R = 285f;
	private static int topScore;
		
	public static float EXTRA_Y = 256;
	/**
	 * Shared guard for the help button, the menu button and the back key: each opens its panel
	 * only while this is false and then sets it to true. init sets it for guided levels and
	 * finishGuide clears it.
	 */
	public static boolean isClick = false;
	private ImageButton ibtnHelp;
	private ImageButton ibtnMenu;
	public static Image imgBlank;
	private Image translucent;
	public static final float Y = 29f;
	/**
	 * Current scale of the countdown sprite; it grows by 0.08 per frame up to 1.
	 */
	public static float Sc;
	/**
	 * Frames the countdown sprite has been held at full scale; 30 frames move it to the next
	 * state.
	 */
	public static int count;
	/**
	 * Time budget in act ticks, equal to the level's time condition times 60; draw shows nowTime /
	 * 60.
	 */
	private int maxTime = 0;
	public int nowTime = maxTime;
	/**
	 * Display copy of nowTime. After setTime raises nowTime, actTime moves this up by 30 per tick
	 * until it catches up, then snaps it back to nowTime.
	 */
	public int drawTime;
	public LevelTarget level;
	public static int score;
	public static InputMultiplexer input1;
	public GuideHand guideHand;
	public Sprite spriteGuideDialog;
	public Sprite spriteGuideBadgeArrow;
	public Image imgGuideDialog;
	private Image imgGuideTip;
	public Image imgDragon;
	public Image imgGuideMask;
	public Image imgBlankMask;
	private Image img_guide_mask_left, img_guide_mask_right, img_guide_mask_top, img_guide_mask_bottom;
	private TextureRegion tr_guide_mask_lar;
	private TextureRegion tr_guide_mask_top;
	private TextureRegion tr_guide_mask_bottom;
	private TextureRegion tr_icon_mask;
	private Texture t_translucent;
	private Group wgGroup;
	/**
	 * Three images that make up each warp-gate effect, shared by the up and down variants.
	 */
	private String[] wgImg = { "imgs/screen/game/pe/warp_gate/light1.png",
			"imgs/screen/game/pe/warp_gate/light2.png",
			"imgs/screen/game/pe/warp_gate/transfer.png" };
	public List<MyIcon> blinkIcons;

	/**
	 * One-based level numbers (gid + 1) whose init sets isClick, so help and menu stay locked
	 * until finishGuide clears the flag.
	 */
	private int[] guideGkNum = { 1, 2, 3, 4, 5, 6,
			7, 8, 9, 12, 13, 14,
			16, 17
	};

	public Drawable drawableRevokeLight;
	public Drawable drawableRevokeGray;

	/**
	 * Scores needed for one, two and three stars, filled by initScorePhase.
	 */
	private int[] score_phase = new int[3];

	/**
	 * Set when the snow guide is dismissed; on gid 13 the layer-1 ice cells are masked only after
	 * this is true.
	 */
	boolean afterGuideSnow;

	/**
	 * One star effect group per threshold. draw adds the group to the stage once the score reaches
	 * that threshold.
	 */
	private void createStar() {
		starGroup = new Group[3];
		for (int i = 0; i < starGroup.length; i++) {
			starGroup[i] = Tools.createEffectFalseGroup(
					"imgs/screen/game/pe/pe_getStar",
					"imgs/screen/game/pe/pe_getStar.png");
		}

	}

	/**
	 * Built on first use from the "prop2" region of the prop atlas, so atlasProp must already be
	 * loaded by initProps.
	 */
	public Drawable getDrawableRevokeLight() {
		if (drawableRevokeLight == null) {
			drawableRevokeLight = Tools.ForDrawable(atlasProp
					.findRegion("prop2"));
		}
		return drawableRevokeLight;
	}

	public Drawable getDrawableRevokeGray() {
		if (drawableRevokeGray == null) {
			drawableRevokeGray = Tools.ForDrawable(atlasProp
					.findRegion("prop"));
		}
		return drawableRevokeGray;
	}

	/**
	 * Raises MyGame.isExit before adding the pause overlay on top of the stage.
	 */
	private void openMune() {
		MyGame.isExit = true;
		getStage().addActor(new MyGamePauseNew());
	}

	/**
	 * Adds the shared translucent backdrop before the help panel so the panel draws above it. On
	 * cancel the backdrop is removed and the game stop and touch flags are cleared again.
	 */
	private void openHelp() {
		PropIntroduce pi = new PropIntroduce(translucent) {
			public void onCancel() {
				translucent.remove();
				Def.isGameStop = false;
				Def.isGameTouch = false;
			}
		};

		getStage().addActor(translucent);
		pi.addAction();
		getStage().addActor(pi);
	}

	/**
	 * Reads the time column (index 5) of the level's condition row; for example, a value of 2
	 * gives maxTime 120 ticks. nowTime and drawTime both start full.
	 */
	public void initTime(int gid) {
		maxTime = MapData.conditions[gid][5] * 60;
		nowTime = maxTime;
		drawTime = nowTime;
	}

	/**
	 * Ticks used so far, which is the budget minus what is left.
	 */
	public int getMyTime() {
		return maxTime - nowTime;
	}

	/**
	 * For each warp-gate cell, type 1 gets a "down" effect near the cell's bottom edge and type 2
	 * an "up" effect near its top edge. x = j * 60 + 60, so column 2 gives 180. With OFFSET_Y 0
	 * and row 0, type 1 gives y 780 and type 2 gives y 860. wgGroup keeps only the last group
	 * made.
	 */
	private void addEffectOfWg() {
		float x, y;
		for (int i = 0; i < MyMap.warp_gate_array.length; i++) {
			for (int j = 0; j < MyMap.warp_gate_array[i].length; j++) {
				int wgValue = MyMap.warp_gate_array[i][j];
				int type = MyMap.getWgTypeByWgValue(wgValue);
				x = j * 60 + 30 + 30;
				if (type == 1) {
					y = 850 - MyMap.OFFSET_Y - ((i + 1) * 60) - 10;
					wgGroup = Tools.createEffectGroup(
							"imgs/screen/game/pe/warp_gate/down", wgImg);
					wgGroup.setPosition(x, y);
					getStage().addActor(wgGroup);

				} else if (type == 2) {
					y = 850 - MyMap.OFFSET_Y - (i * 60) + 10;
					wgGroup = Tools.createEffectGroup(
							"imgs/screen/game/pe/warp_gate/up", wgImg);
					wgGroup.setPosition(x, y);
					getStage().addActor(wgGroup);

				}
			}
		}
	}

	/**
	 * First of three chained tutorial screens: a tap on this mask leads to guideSteps, whose own
	 * mask then leads to guideEliminate.
	 */
	public void guideGame1() {
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask0();
		imgGuideMask.setY(-25);
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			public void onTouchUp() {
				imgGuideMask.remove();
				guideSteps();
			}
		});
		imgGuideDialog = Guidance.getGameDialog(0);
		imgGuideDialog.setPosition(20, 630);

		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	/**
	 * The old dialog must be removed before the field is overwritten, or it would stay on stage
	 * with no reference left. The new mask's listeners are cleared on tap so a second tap can't
	 * start guideEliminate twice.
	 */
	private void guideSteps() {
		imgGuideMask = Guidance.getGuideMask1();
		imgGuideMask.setY(-25);
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			public void onTouchUp() {
				imgGuideMask.clearListeners();
				imgGuideMask.remove();
				imgGuideDialog.remove();
				guideEliminate();
			}
		});

		imgGuideDialog.remove();
		imgGuideDialog = Guidance.getGameDialog(1);
		imgGuideDialog.setPosition(480 - imgGuideDialog.getWidth() - 20, 630);

		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	/**
	 * Adds the actors built by createGuideStuff in hand, dragon, dialog order. Only the first step
	 * of gid 3, 5 and 6, which have no hand and no dragon, gets a full-screen blank mask whose tap
	 * ends the step.
	 */
	private void addToStage() {
		if (guideHand != null) {
			getStage().addActor(guideHand);
		}
		if (imgDragon != null) {
			getStage().addActor(imgDragon);
		}
		if (imgGuideDialog != null) {
			getStage().addActor(imgGuideDialog);
		}

		if ((Properties.gid == 3 && guide_count == 0)
				|| (Properties.gid == 5 && guide_count == 0)
				|| (Properties.gid == 6 && guide_count == 0)) {
			imgBlankMask = Widgets.getBlankMask();
			imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
				public void onTouchUp() {
					imgBlankMask.remove();
					finishGuide();
				}
			});
			getStage().addActor(imgBlankMask);
		}
	}

	/**
	 * Acts only while both the dialog and the dragon are on stage. The tip is built once, pinned
	 * 15 right and 5 up from the dialog's corner, and added only if it is not already there.
	 */
	public void addGuideTip() {
		if (imgGuideDialog != null && imgGuideDialog.hasParent()
				&& imgDragon != null && imgDragon.hasParent()) {
			if (imgGuideTip == null) {
				imgGuideTip = Guidance.getGuideTip();
			}
			imgGuideTip.setPosition(imgGuideDialog.getX() + 15,
					imgGuideDialog.getY() + 5);
			if (!imgGuideTip.hasParent()) {
				getStage().addActor(imgGuideTip);
			}
		}
	}

	/**
	 * A single tap on the mask ends this guide and sets guideGame12; prepare waits for that flag
	 * before running the countdown on timed levels, so time can't start while this guide is open.
	 */
	public void guideTime() {
		Guidance.isGuiding = true;
		imgGuideMask = Guidance.getGuideMask1();
		imgGuideMask.setY(-25);
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			public void onTouchUp() {
				Guidance.isGuiding = false;
				Guidance.guideGame12 = true;
				Guidance.saveGuidanceSwitch();
				imgGuideDialog.remove();
				imgGuideMask.remove();
			}
		});
		imgGuideDialog = Guidance.getGameDialog(15);
		imgGuideDialog.setPosition(480 - imgGuideDialog.getWidth() - 20, 630);
		getStage().addActor(imgGuideMask);
		getStage().addActor(imgGuideDialog);
	}

	/**
	 * Shades everything around the board, puts the dialog two dialog-heights below the top edge,
	 * and lets a tap anywhere on the blank mask end the guide.
	 */
	public void guideRock() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;

		shadeAround();

		imgGuideDialog = Guidance.getGameDialog(14);
		imgGuideDialog.setY(850 - (imgGuideDialog.getHeight() * 2));
		getStage().addActor(imgGuideDialog);

		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	/**
	 * Same pattern as guideRock, but the tap also sets afterGuideSnow, which changes how draw
	 * masks layer-1 ice on gid 13.
	 */
	public void guideSnow() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;

		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(16);
		imgGuideDialog.setPosition(70, (imgGuideDialog.getHeight() * 2) + 35);
		getStage().addActor(imgGuideDialog);

		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			public void onTouchUp() {
				afterGuideSnow = true;
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	/**
	 * Second step of the gid 13 guide, reached from finishGuide. Icons on cells with a vine value
	 * above 0 are flagged to show through the mask.
	 */
	private void guideVines() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;

		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(19);
		imgGuideDialog.setPosition(70, (imgGuideDialog.getHeight() * 2) + 10);
		for (MyIcon icon : IconM.iconM.iconList) {
			if (MyMap.vine_array[icon.Row][icon.Col] > 0) {
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);

		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	/**
	 * Icons on floor value 3 are flagged to show through the mask; the dialog sits 60 units lower
	 * than in guideRock.
	 */
	public void guideDoubleIce() {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;

		shadeAround();
		imgGuideDialog = Guidance.getGameDialog(13);
		imgGuideDialog.setX(50);
		imgGuideDialog.setY(850 - (imgGuideDialog.getHeight() * 2) - 60);
		for (MyIcon icon : IconM.iconM.iconList) {
			if (MyMap.floor_array[icon.Row][icon.Col] == 3) {
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);

		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	/**
	 * layer selects both the dialog (17 low on screen for layer 2, 18 near the top otherwise) and
	 * which ice cells show through: those whose icef value equals layer.
	 */
	public void guide23Snow(final int layer) {
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;

		shadeAround();
		if (layer == 2) {
			imgGuideDialog = Guidance.getGameDialog(17);
			imgGuideDialog.setY(imgGuideDialog.getHeight() * 3);
		} else {
			imgGuideDialog = Guidance.getGameDialog(18);
			imgGuideDialog.setX(80);
			imgGuideDialog.setY(850 - (imgGuideDialog.getHeight() * 3) + 50);
		}
		for (MyIcon icon : IconM.iconM.iconList) {
			if (MyMap.icef_array[icon.Row][icon.Col] == layer) {
				icon.guideToShowUp = true;
			}
		}
		getStage().addActor(imgGuideDialog);

		imgBlankMask = Widgets.getBlankMask();
		imgBlankMask.addListener(new MyClickListener(imgBlankMask, false) {
			public void onTouchUp() {
				imgBlankMask.remove();
				finishGuide();
			}
		});
		getStage().addActor(imgBlankMask);
	}

	/**
	 * Order matters: icon flags are reset and set first, the hand, dragon and dialog are built
	 * before setPositions reads their sizes and the start icon, and they are added last so they
	 * draw above the shade.
	 */
	public void guideEliminate() {
		initGuideIcons();
		Guidance.isGuiding = true;
		Guidance.isGuidingIcons = true;

		shadeAround();
		createGuideStuff();
		setPositions();
		addToStage();
	}

	/**
	 * Chooses the tutorial icons for the current gid and guide_count. guideStartIcon and one
	 * neighbour get guideToMove, marking the pair the player must swap; guideToShowUp icons show
	 * through the mask; blinkIcons lists the icons to highlight. The list is created once and
	 * cleared on every call.
	 */
	private void initGuideIcons() {
		IconM.iconM.initEveryIconsBeforeGuide();

		if (blinkIcons == null) {
			blinkIcons = new ArrayList<MyIcon>();
		}
		blinkIcons.clear();

		switch (Properties.gid) {
		case 0:
			guideStartIcon = IconM.iconM.getIcon(3, 4);
			guideStartIcon.guideToMove = true;

			MyIcon icon1_ = IconM.iconM.getIcon(4, 4);
			MyIcon icon2_ = IconM.iconM.getIcon(5, 4);
			MyIcon icon3_ = IconM.iconM.getIcon(6, 4);

			icon1_.guideToMove = true;
			icon2_.guideToShowUp = true;
			icon3_.guideToShowUp = true;

			blinkIcons.add(guideStartIcon);
			blinkIcons.add(icon2_);
			blinkIcons.add(icon3_);
			break;

		case 1:
			if (guide_count == 0) {
				guideStartIcon = IconM.iconM.getIcon(3, 2);
				guideStartIcon.guideToMove = true;

				IconM.iconM.getIcon(3, 1).guideToMove = true;

				MyIcon icon1 = IconM.iconM.getIcon(2, 1);
				MyIcon icon2 = IconM.iconM.getIcon(4, 1);
				MyIcon icon3 = IconM.iconM.getIcon(5, 1);

				icon1.guideToShowUp = true;
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;

				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon1);
				blinkIcons.add(icon2);
				blinkIcons.add(icon3);
			} else {
				guideStartIcon = IconM.iconM.getIcon(5, 1);
				guideStartIcon.guideToMove = true;

				IconM.iconM.getIcon(5, 2).guideToMove = true;
				IconM.iconM.getIcon(5, 3).guideToShowUp = true;
				IconM.iconM.getIcon(5, 4).guideToShowUp = true;

				// Every icon whose Row is 5 blinks, which is the whole row of the start icon.
				for (MyIcon icon : IconM.iconM.iconList) {
					if (icon.Row == 5) {
						blinkIcons.add(icon);
					}
				}
			}
			break;

		case 2:
			if (guide_count == 0) {
				guideStartIcon = IconM.iconM.getIcon(3, 3);
				guideStartIcon.guideToMove = true;

				IconM.iconM.getIcon(3, 4).guideToMove = true;
				MyIcon icon1 = IconM.iconM.getIcon(3, 5);
				MyIcon icon2 = IconM.iconM.getIcon(3, 6);

				MyIcon icon3 = IconM.iconM.getIcon(2, 4);
				MyIcon icon4 = IconM.iconM.getIcon(4, 4);

				icon1.guideToShowUp = true;
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;
				icon4.guideToShowUp = true;

				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon1);
				blinkIcons.add(icon2);
				blinkIcons.add(icon3);
				blinkIcons.add(icon4);
			} else {
				guideStartIcon = IconM.iconM.getIcon(4, 4);
				guideStartIcon.guideToMove = true;

				MyIcon icon1 = IconM.iconM.getIcon(6, 4);
				MyIcon icon2 = IconM.iconM.getIcon(7, 4);
				MyIcon icon3 = IconM.iconM.getIcon(5, 4);

				icon1.guideToShowUp = true;
				icon2.guideToShowUp = true;
				icon3.guideToMove = true;

				// Blinks the 3x3 block around icon3 plus the cells two away in its row and column.
				// With icon3 at Row 5, Col 4 that gives rows 4 to 6 by cols 3 to 5 plus (3,4),
				// (7,4), (5,2) and (5,6), 13 icons in all.
				for (MyIcon icon : IconM.iconM.iconList) {
					if ((Math.abs(icon.Row - icon3.Row) <= 1 && Math
							.abs(icon.Col - icon3.Col) <= 1)
							|| (Math.abs(icon.Row - icon3.Row) == 2 && icon.Col == icon3.Col)
							|| (Math.abs(icon.Col - icon3.Col) == 2 && icon.Row == icon3.Row)) {
						blinkIcons.add(icon);
					}
				}
			}
			break;

		case 3:
			switch (guide_count) {
			// This step only sets a start icon; the dialog is placed from it in setPositions, and
			// the blank mask from addToStage ends the step.
			case 0:
				guideStartIcon = IconM.iconM.getIcon(2, 2);
				guideStartIcon.guideToMove = true;
				break;

			case 1:
				guideStartIcon = IconM.iconM.getIcon(2, 2);
				guideStartIcon.guideToMove = true;

				IconM.iconM.getIcon(3, 2).guideToMove = true;

				MyIcon icon1 = IconM.iconM.getIcon(3, 0);
				MyIcon icon2 = IconM.iconM.getIcon(3, 1);
				MyIcon icon3 = IconM.iconM.getIcon(3, 3);
				MyIcon icon4 = IconM.iconM.getIcon(3, 4);
				icon1.guideToShowUp = true;
				icon2.guideToShowUp = true;
				icon3.guideToShowUp = true;
				icon4.guideToShowUp = true;

				blinkIcons.add(guideStartIcon);
				blinkIcons.add(icon1);
				blinkIcons.add(icon2);
				blinkIcons.add(icon3);
				blinkIcons.add(icon4);
				break;

			case 2:
				guideStartIcon = IconM.iconM.getIcon(3, 2);
				guideStartIcon.guideToMove = true;

				MyIcon swapIcon = IconM.iconM.getIcon(3, 3);
				swapIcon.guideToMove = true;

				IconM.iconM.getIcon(3, 1).guideToShowUp = true;
				IconM.iconM.getIcon(2, 2).guideToShowUp = true;
				IconM.iconM.getIcon(4, 2).guideToShowUp = true;

				// Blinks every icon with the same iconID as the swap partner.
				for (MyIcon icon : IconM.iconM.iconList) {
					if (icon.iconID == swapIcon.iconID) {
						blinkIcons.add(icon);
					}
				}
				break;
			}
			break;

		case 4:
			guideStartIcon = IconM.iconM.getIcon(2, 3);
			guideStartIcon.guideToMove = true;

			IconM.iconM.getIcon(2, 4).guideToMove = true;
			break;

		case 5:
			guideStartIcon = IconM.iconM.getIcon(1, 4);
			guideStartIcon.guideToShowUp = true;
			break;

		case 6:
			if (guide_count == 0) {
				// First step flags every icon on floor value 2, sets no start icon and blinks
				// nothing.
				for (MyIcon icon : IconM.iconM.iconList) {
					if (MyMap.floor_array[icon.Row][icon.Col] == 2) {
						icon.guideToShowUp = true;
					}
				}
			} else {
				guideStartIcon = IconM.iconM.getIcon(2, 4);
				guideStartIcon.guideToMove = true;

				MyIcon icon1 = IconM.iconM.getIcon(3, 4);
				icon1.guideToMove = true;

				for (MyIcon icon : IconM.iconM.iconList) {
					if (icon.iconID == guideStartIcon.iconID) {
						blinkIcons.add(icon);
					}
				}

				blinkIcons.add(icon1);
				blinkIcons.add(guideStartIcon);
			}
			break;

		case 7:
			guideStartIcon = IconM.iconM.getIcon(2, 1);
			guideStartIcon.guideToMove = true;

			MyIcon icon5 = IconM.iconM.getIcon(2, 2);
			icon5.guideToMove = true;

			for (MyIcon icon : IconM.iconM.iconList) {
				if (icon.iconID == guideStartIcon.iconID) {
					blinkIcons.add(icon);
				}
			}

			blinkIcons.add(icon5);
			blinkIcons.add(guideStartIcon);
			break;
		}
	}

	private MyIcon guideStartIcon;

	/**
	 * Picks the hand direction and dialog index for each gid and step. The hand is null on steps
	 * with no swap to show. The dragon is null on exactly the first step of gid 3, 5 and 6, the
	 * same cases that addToStage and setPositions treat separately.
	 */
	private void createGuideStuff() {
		switch (Properties.gid) {
		case 0:
			guideHand = new GuideHand(GuideHand.Direction.DOWN);
			imgGuideDialog = Guidance.getGameDialog(2);
			break;
		case 1:
			if (guide_count == 0) {
				guideHand = new GuideHand(GuideHand.Direction.LEFT);
				imgGuideDialog = Guidance.getGameDialog(3);
			} else {
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(4);
			}
			break;
		case 2:
			if (guide_count == 0) {
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(5);
			} else {
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(6);
			}
			break;
		case 3:
			switch (guide_count) {
			case 0:
				guideHand = null;
				imgGuideDialog = Guidance.getGameDialog(9);
				break;

			case 1:
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(7);
				break;

			case 2:
				guideHand = new GuideHand(GuideHand.Direction.RIGHT);
				imgGuideDialog = Guidance.getGameDialog(8);
				break;
			}
			break;
		case 4:
		case 7:
			guideHand = new GuideHand(GuideHand.Direction.RIGHT);
			imgGuideDialog = Guidance.getGameDialog(10);
			break;
		case 5:
			guideHand = null;
			imgGuideDialog = Guidance.getGameDialog(11);
			break;
		case 6:
			if (guide_count == 0) {
				guideHand = null;
				imgGuideDialog = Guidance.getGameDialog(12);
			} else {
				guideHand = new GuideHand(GuideHand.Direction.DOWN);
				imgGuideDialog = Guidance.getGameDialog(10);
			}
			break;
		}
		if (Properties.gid == 3 && guide_count == 0) {
			imgDragon = null;
		} else if (Properties.gid == 6 && guide_count == 0) {
			imgDragon = null;
		} else if (Properties.gid == 5 && guide_count == 0) {
			imgDragon = null;
		} else {
			imgDragon = Guidance.getImgDragon();
		}
	}

	/**
	 * Hands pointing DOWN sit at the start icon's x + 50, y + 30, and LEFT or RIGHT hands at x +
	 * 30, y + 10. The dragon is placed per step. Unless a step has no dragon, the dialog goes 40
	 * left of and 150 above the dragon.
	 */
	private void setPositions() {
		switch (Properties.gid) {
		case 0:
			guideHand.setPosition(
					guideStartIcon.x + 60 - 10,
					guideStartIcon.y + 30);
			imgDragon.setPosition(90, 450);
			break;
		case 1:
			if (guide_count == 0) {
				guideHand.setPosition(guideStartIcon.x + 30,
						guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x + 60,
						150);
			} else {
				guideHand.setPosition(guideStartIcon.x + 30,
						guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x + 60,
						30);
			}
			break;
		case 2:
			if (guide_count == 0) {
				guideHand.setPosition(guideStartIcon.x + 30,
						guideStartIcon.y + 10);
				imgDragon.setPosition(40, guideStartIcon.y
						- imgDragon.getHeight() / 2 + 20);
			} else {
				guideHand.setPosition(
						guideStartIcon.x + 60 - 10,
						guideStartIcon.y + 30);
				imgDragon.setPosition(70, guideStartIcon.y
						- imgDragon.getHeight() / 2);
			}
			break;
		case 3:
			switch (guide_count) {
			case 0:
				break;

			case 1:
				guideHand.setPosition(guideStartIcon.x
						+ 60 - 10, guideStartIcon.y + 30);
				imgDragon.setPosition(guideStartIcon.x + 2
						* 60 - 20, guideStartIcon.y);
				break;

			case 2:
				guideHand.setPosition(guideStartIcon.x + 30,
						guideStartIcon.y + 10);
				imgDragon.setPosition(guideStartIcon.x, 70);
				break;
			}
			break;
		case 4:
			guideHand.setPosition(guideStartIcon.x + 30,
					guideStartIcon.y + 10);
			imgDragon.setPosition(guideStartIcon.x, 180);
			break;
		case 6:
			if (guide_count != 0) {
				guideHand.setPosition(guideStartIcon.x
						+ 60 - 10, guideStartIcon.y + 30);
				imgDragon.setPosition(100, 420);
			}
			break;
		case 7:
			guideHand.setPosition(guideStartIcon.x + 30,
					guideStartIcon.y + 10);
			imgDragon.setPosition(guideStartIcon.x, 180);
			break;
		}

		// These three steps have no dragon, so the dialog is placed from the start icon or from
		// fixed screen values instead. For gid 6 it sits 60 left of the 240 centre line and 120
		// below the top edge.
		if (Properties.gid == 3 && guide_count == 0) {
			imgGuideDialog.setPosition(guideStartIcon.x
					- (imgGuideDialog.getWidth() / 3),
					guideStartIcon.y + 84);
		} else if (Properties.gid == 6 && guide_count == 0) {
			imgGuideDialog.setX(240 - (imgGuideDialog.getWidth() / 2) - 60);
			imgGuideDialog.setY(850 - imgGuideDialog.getHeight() - 120);
		} else if (Properties.gid == 5 && guide_count == 0) {
			imgGuideDialog
					.setX(480 - (imgGuideDialog.getWidth()) - 60);
			imgGuideDialog.setY(guideStartIcon.y + 60);
		} else {
			imgGuideDialog.setPosition(imgDragon.getX() - 40,
					imgDragon.getY() + 150);
		}
	}

	/**
	 * Sets up the whole HUD for the level now loaded into MyMap and Properties.
	 */
	public void init(Stage stage, InputMultiplexer input) {
		PropClickListener.initRevoke();
		// A level either has a time goal (condition[5]) or a step limit (condition[0]); the time
		// goal takes precedence.
		if (MyMap.condition[5] != -1) {
			stepsOrTime = MyMap.condition[5] * 60;
		} else {
			stepsOrTime = MyMap.condition[0];
		}
		t_translucent = Tools.getTexture("imgs/translucent.png");
		IconM.isOpenTip = false;
		Mymune.assetManager = new AssetManager();
		for (int i = 0; i < guideGkNum.length; i++) {
			if ((Properties.gid + 1) == guideGkNum[i]) {
				isClick = true;
			}
		}

		// Static state shared with other classes is reset here, because the statics outlive the
		// previous level's view.
		score = 0;
		input1 = input;
		stage1 = stage;
		mView = this;
		atlas = Loader.loader.getLoad("imgs/screen/game/gameview.pack");

		imgTopGameBj = new Image(atlas.findRegion("dingbu"));
		imgTopGameBj.setPosition(0, 696);

		imgProgressBlock = new Image(atlas.findRegion("block"));
		imgProgressBlock.setPosition(23, 812);
		imgProgressBlock.setSize(imgProgressBlock.getWidth() - 2,
				imgProgressBlock.getHeight());

		imgTopBgOfBlankProgress = new Image(atlas.findRegion("bgOfBlankProgress"));
		imgTopBgOfBlankProgress.setPosition(0, 696);

		imgProgressBlock = new Image(atlas.findRegion("block"));
		imgProgressBlock.setPosition(23, 812);
		imgProgressBlock.setSize(imgProgressBlock.getWidth() - 2,
				imgProgressBlock.getHeight());

		imgTopBgOfBlankProgress = new Image(atlas.findRegion("bgOfBlankProgress"));
		imgTopBgOfBlankProgress.setPosition(0, 696);

		imgProgressBlock = new Image(atlas.findRegion("block"));
		imgProgressBlock.setPosition(23, 812);
		imgProgressBlock.setSize(imgProgressBlock.getWidth() - 2,
				imgProgressBlock.getHeight());

		// Bottom bar sits at the origin and the top bar at y 696 of the 850-unit layout.
		imgBottomGameBj = new Image(atlas.findRegion("dibu"));
		imgBottomGameBj.setPosition(0, 0);
		// starBjProgress is the copy that DrawCD slides across the clipped bar.
		starProgress = new Sprite(atlas.findRegion("jindu"));
		starBjProgress = new Sprite(starProgress);
		imgStar = new Image[3];
		for (int i = 0; i < imgStar.length; i++) {
			imgStar[i] = new Image(atlas.findRegion("getStar"));
		}
		createStar();

		ready1 = new Sprite(atlas.findRegion("one"));
		ready2 = new Sprite(atlas.findRegion("two"));
		ready3 = new Sprite(atlas.findRegion("three"));
		readyGo = new Sprite(atlas.findRegion("go"));

		// Ignored while IconM bans touches. The help panel opens only if isClick is still false;
		// isClick is then set, so later presses only play the sound.
		ibtnHelp = new ImageButton(
				Tools.ForDrawable(atlas.findRegion("about_help")));

		ibtnHelp.setPosition(4, 93);
		ibtnHelp.addListener(new MyClickListener(ibtnHelp) {
			@Override
			public void onTouchUp() {
				if (!IconM.iconM.isBanTouch()) {
					MyMusic.getMusic().playSound(15);
					MyGame.isPause = true;
						if (!isClick) {
							openHelp();
						}
						isClick = true;
				}
			}
		});

		
		// Refused during a guide or during the final-steps sequence.
		ibtnMenu = new ImageButton(
				Tools.ForDrawable(atlas.findRegion("zanshi")));

		ibtnMenu.setPosition(387, 773);
		ibtnMenu.addListener(new MyClickListener(ibtnMenu) {
			@Override
			public void onTouchUp() {
				if (!Guidance.isGuiding && !IconM.iconM.lastStepsFlag) {
					if (!isClick) {
						MyMusic.getMusic().pauseMusic();
						MyMusic.getMusic().playSound(15);
						openMune();
					}
					isClick = true;
				}
			}
		});
		// One translucent backdrop, shared by the help, success and fail dialogs.
		translucent = new Image(Tools.getTexture("imgs/translucent.png"));
		imgBlank = Widgets.getBlankMask();
		initTime(Properties.gid);
		ready = false;
		readyState = -1;
		Sc = 0;
		count = 0;
		stage.addActor(ibtnHelp);
		stage.addActor(imgTopGameBj);
		stage.addActor(imgBottomGameBj);
		stage.addActor(ibtnMenu);


		// Shows one icon per element goal (condition[6..10]), packed left so that unused (-1)
		// slots leave no gap. For example, with only slots 0 and 3 used: slot 0 goes to x 33, and
		// slot 3 has two unused slots before it, so nums is 1 and x is 116.
		imgEles = new Image[5];
		int num = 0;
		int nums;
		for (int i = 0; i < 5; i++) {
			if (MyMap.condition[i + 6] == -1) {
				num = num + 1;
			}
			if (MyMap.condition[i + 6] != -1) {
				imgEles[i] = new Image(atlas.findRegion("ele" + i));
				nums = i - num;
				imgEles[i].setPosition(nums * 83 + 33, 758);
				stage.addActor(imgEles[i]);
			}
		}

		// The target icon comes from the first of conditions 1, 2, 3 and 5 that is set.
		if (MyMap.condition[1] != -1) {
			img_target = new Image(atlas.findRegion("wood"));
		} else if (MyMap.condition[2] != -1) {
			img_target = new Image(atlas.findRegion("ice"));
		} else if (MyMap.condition[3] != -1) {
			img_target = new Image(atlas.findRegion("mushroom"));
		} else if (MyMap.condition[5] != -1) {
			img_target = new Image(atlas.findRegion("score"));
		}
		if (MyMap.condition[1] != -1 || MyMap.condition[2] != -1
				|| MyMap.condition[3] != -1 || MyMap.condition[5] != -1) {
			img_target.setPosition(33, 758);
			stage.addActor(img_target);
		}

		// The level target banner starts transparent and plays its enter action after a 2 second
		// delay.
		level = new LevelTarget();
		level.setColor(0, 0, 0, 0);
		level.addAction(Actions.sequence(Actions.delay(2), level.createEnterAction()));
		level.init(stage, input);

		// Digit sprites 0 to 9 for each style: numbers0 for steps and time, numbers1 for goal
		// counts.
		numbers0 = new Sprite[10];
		numbers1 = new Sprite[10];
		for (int i = 0; i < numbers0.length; i++) {
			numbers0[i] = new Sprite(atlas.findRegion(i + ""));
			numbers1[i] = new Sprite(atlas.findRegion("taget" + i));
		}
		// The group must be on the stage before initProps, which passes getStage() to each prop
		// listener.
		stage.addActor(this);
		initProps(stage);

		// Registers this group with the multiplexer so it receives the swipe and key events below.
		input.addProcessor(this);
		initScorePhase();
		addEffectOfWg();
	}

	/**
	 * One-star score is the sum of condition_scores[i] * condition[i] over set goals, excluding
	 * index 0 (steps) and index 5 (time). The two- and three-star scores double it each time. For
	 * example, one goal with 10 targets worth 50 each gives 500, 1000 and 2000, and topScore 2300.
	 */
	private void initScorePhase() {
		for (int i = 0; i < MyMap.condition.length; i++) {
			int value = MyMap.condition[i];
			if (value != -1 && i != 0 && i != 5) {
				score_phase[0] += MyMap.condition_scores[i] * value;
			}
		}
		score_phase[1] = score_phase[0] * 2;
		score_phase[2] = score_phase[1] * 2;

		topScore = score_phase[2] + 300;
	}

	/**
	 * The four masks are sized once, from OFFSET_Y and voidBottomRows at the first call, and are reused after
	 * that. The score recorder is raised above the bottom mask so it stays visible.
	 */
	private void shadeAround() {
		if (tr_guide_mask_lar == null) {
			// Left and right strips are 30 wide and full height. The top strip is 7 cells (420)
			// wide and 60 + OFFSET_Y tall. The bottom strip fills the rest below the board: with
			// OFFSET_Y 0 and no void rows it is 850 - 540 - 60 = 250 tall, leaving the board open
			// from y 250 to 790.
			tr_guide_mask_lar = new TextureRegion(t_translucent, 30,
					850);
			tr_guide_mask_top = new TextureRegion(t_translucent,
					(60 * 7), 0 + 60 + MyMap.OFFSET_Y);
			tr_guide_mask_bottom = new TextureRegion(
					t_translucent, tr_guide_mask_top.getRegionWidth(),
					850 - ((9 - MyMap.voidBottomRows) * 60)
							- tr_guide_mask_top.getRegionHeight());

			img_guide_mask_left = new Image(tr_guide_mask_lar);
			img_guide_mask_right = new Image(tr_guide_mask_lar);
			img_guide_mask_top = new Image(tr_guide_mask_top);
			img_guide_mask_bottom = new Image(tr_guide_mask_bottom);

			img_guide_mask_right.setPosition(480
					- tr_guide_mask_lar.getRegionWidth(), 0);
			img_guide_mask_top.setPosition(
					tr_guide_mask_lar.getRegionWidth(), 850
							- tr_guide_mask_top.getRegionHeight());
			img_guide_mask_bottom.setPosition(
					tr_guide_mask_lar.getRegionWidth(), 0);
		}

		getStage().addActor(img_guide_mask_left);
		getStage().addActor(img_guide_mask_right);
		getStage().addActor(img_guide_mask_top);
		getStage().addActor(img_guide_mask_bottom);

		GameScreen.gs.scoreRecorder.setZIndex(img_guide_mask_bottom
				.getZIndex() + 1);
	}

	/**
	 * Step index within a level's multi-step guide; it starts at 0 for each new view and
	 * finishGuide advances it.
	 */
	private int guide_count;

	/**
	 * Clears the shade and guide actors and then branches on gid. Multi-step levels bump
	 * guide_count and start the next step, either at once or after 1.2 seconds through an action
	 * on ibtnMenu, which only carries the delay. Final steps clear isGuiding and set that level's
	 * done flag. The flags are saved on every call.
	 */
	public void finishGuide() {
		Guidance.isGuidingIcons = false;
		isClick = false;
		removeShade();
		removeOthers();
		switch (Properties.gid) {
		case 0:
			Guidance.isGuiding = false;
			Guidance.guideGame1 = true;
			break;
		case 1:
			if (guide_count == 0) {
				guide_count++;
				ibtnMenu.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						guideEliminate();
					}
				})));
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame2 = true;
			}
			break;
		case 2:
			if (guide_count == 0) {
				guide_count++;
				ibtnMenu.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						guideEliminate();
					}
				})));
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame3 = true;
			}
			break;
		case 3:
			switch (guide_count) {
			case 0:
				guide_count++;
				guideEliminate();
				break;
			case 1:
				guide_count++;
				ibtnMenu.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						guideEliminate();
					}
				})));
				break;
			case 2:
				Guidance.isGuiding = false;
				Guidance.guideGame4 = true;
				break;
			}
			break;
		case 4:
		case 7:
			Guidance.isGuiding = false;
			if (Properties.gid == 4) {
				Guidance.guideGame5 = true;
			} else {
				Guidance.guideGame8 = true;
			}
			break;
		case 5:
			Guidance.isGuiding = false;
			Guidance.guideGame6 = true;
			break;
		case 6:
			if (guide_count == 0) {
				guide_count++;
				guideEliminate();
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame7 = true;
			}
			break;
		case 8:
			Guidance.isGuiding = false;
			Guidance.guideGame9 = true;
			break;
		case 12:
			Guidance.isGuiding = false;
			Guidance.guideGame13 = true;
			break;
		case 13:
			if (guide_count == 0) {
				guide_count++;
				guideVines();
			} else {
				Guidance.isGuiding = false;
				Guidance.guideGame14 = true;
			}
			break;
		case 15:
			Guidance.isGuiding = false;
			Guidance.guideGame16 = true;
			break;
		case 16:
			Guidance.isGuiding = false;
			Guidance.guideGame17 = true;
			break;
		}
		Guidance.saveGuidanceSwitch();
	}

	/**
	 * Each guide actor is removed only if it was ever built.
	 */
	public void removeOthers() {
		if (guideHand != null) {
			guideHand.remove();
		}
		if (imgDragon != null) {
			imgDragon.remove();
		}
		if (imgGuideDialog != null) {
			imgGuideDialog.remove();
		}
		if (imgGuideTip != null) {
			imgGuideTip.remove();
		}
	}

	/**
	 * Checking the left mask is enough, because shadeAround creates all four masks together.
	 */
	public void removeShade() {
		if (img_guide_mask_left != null) {
			img_guide_mask_left.remove();
			img_guide_mask_right.remove();
			img_guide_mask_top.remove();
			img_guide_mask_bottom.remove();
		}
	}

	private TextureRegion trRedBg;
	private TextureRegion trPurpleBg;
	private TextureRegion trRedBeyond99;
	private TextureRegion trPurpleBeyond99;
	private TextureRegion trMore;
	private TextureRegion trPurpleText;

	/**
	 * Badge images drawn over the prop buttons: a purple set for temporary uses, a red set for
	 * owned counts, and a "more" badge when none remain.
	 */
	private void initTextureRegions() {
		trRedBg = atlasProp.findRegion("red_bg");
		trPurpleBg = atlasProp.findRegion("purple_bg");

		trRedBeyond99 = atlasProp.findRegion("red_beyond99");
		trPurpleBeyond99 = atlasProp.findRegion("purple_beyond99");

		trMore = atlasProp.findRegion("more");
		trPurpleText = atlasProp.findRegion("purple_text");
	}

	/**
	 * Builds the six prop buttons. Index 2 is the revoke button: it uses the gray drawable, and
	 * its badge is drawn only while revoke is active, with counts of 99 or more shown as the
	 * beyond99 image. Index 5 is a plain gray image with no listener when the level has no step
	 * limit. The others show a badge on every frame: counts up to 99 as digits, above 99 as the
	 * beyond99 image. Temporary counts win over owned counts.
	 */
	protected void initProps(Stage stage) {
		atlasProp = Loader.loader.getLoad("imgs/others/prop/prop.pack");
		final Sprite[] numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(atlasProp.findRegion("numbers/" + i));
		}

		initTextureRegions();

		props = new Image[6];
		for (int i = 0; i < props.length; i++) {
			// A listener is created for every index, even the gray prop 5 that never gets one
			// attached.
			pcls[i] = new PropClickListener(i, getStage());
			// Copied into a final local so the anonymous draw methods can index the use-count
			// arrays.
			final int index = i;
			if (i == 2) {
				props[i] = new Image(getDrawableRevokeGray()) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);
						if (PropClickListener.isRevokeActive) {
							if (PropClickListener.temp_use_times[index] > 0) {
								if (PropClickListener.temp_use_times[index] < 99) {
									batch.draw(trPurpleBg, getX()
											+ 86, getY() + 98);
									DrawNum.drawIntegerNumberFromCenter(
											PropClickListener.temp_use_times[index],
											getX()
													+ 86
													+ trPurpleBg
															.getRegionWidth()
													/ 2,
											getY()
													+ 98
													+ trPurpleBg
															.getRegionHeight()
													/ 2, numbers, batch);
								} else {
									batch.draw(trPurpleBeyond99, getX() + 86,
											getY() + 98);
								}
								batch.draw(trPurpleText, getX() + getWidth()
										/ 2 - trPurpleText.getRegionWidth() / 2,
										getY());
							} else if (Properties.props_use_times[index] > 0) {
								if (Properties.props_use_times[index] < 99) {
									batch.draw(trRedBg, getX() + 86, getY() + 98);
									DrawNum.drawIntegerNumberFromCenter(Properties.props_use_times[index],
											getX() + 86
													+ trRedBg.getRegionWidth()
													/ 2,
											getY() + 98
													+ trRedBg.getRegionHeight()
													/ 2, numbers, batch);
								} else {
									batch.draw(trRedBeyond99, getX() + 86,
											getY() + 98);
								}
							} else {
								batch.draw(trMore, getX() + 86, getY() + 98);
							}
						}
					}
				};
				props[i].addListener(pcls[i]);
			} else if (i == 5 && MyMap.condition[0] == -1) {
				props[i] = new Image(atlasProp.findRegion("prop5_gray"));
			} else {
				props[i] = new Image(atlasProp.findRegion(String.format(
						prop_path_format, i))) {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						super.draw(batch, parentAlpha);

						if (PropClickListener.temp_use_times[index] > 0) {
							if (PropClickListener.temp_use_times[index] <= 99) {
								batch.draw(trPurpleBg, getX() + 86,
										getY() + 98);
								DrawNum.drawIntegerNumberFromCenter(
										PropClickListener.temp_use_times[index],
										getX() + 86
												+ trPurpleBg.getRegionWidth()
												/ 2,
										getY() + 98
												+ trPurpleBg.getRegionHeight()
												/ 2, numbers, batch);
							} else {
								batch.draw(trPurpleBeyond99, getX() + 86,
										getY() + 98);
							}
							batch.draw(
									trPurpleText,
									getX() + getWidth() / 2
											- trPurpleText.getRegionWidth() / 2,
									getY());
						} else if (Properties.props_use_times[index] > 0) {
							if (Properties.props_use_times[index] <= 99) {
								batch.draw(trRedBg, getX() + 86, getY() + 98);
								DrawNum.drawIntegerNumberFromCenter(
										Properties.props_use_times[index],
										getX() + 86
												+ trRedBg.getRegionWidth() / 2,
										getY()
												+ 98
												+ trRedBg.getRegionHeight() / 2,
										numbers, batch);
							} else {
								batch.draw(trRedBeyond99, getX() + 86,
										getY() + 98);
							}
						} else {
							batch.draw(trMore, getX() + 86, getY() + 98);
						}
					}
				};
				props[i].addListener(pcls[i]);
			}
			// Origin at the centre so the endless squash-and-stretch (1.02 by 0.98, then 0.98 by
			// 1.02, 1.3 s each) stays centred on the button.
			props[i].setOrigin(props[i].getWidth() / 2,
					props[i].getHeight() / 2);

			Action left = Actions.scaleTo(1.02f, 0.98f, 1.3f, Interpolation.linear);
			Action right = Actions.scaleTo(0.98f, 1.02f, 1.3f, Interpolation.linear);
			Action rotate = Actions.sequence(left, right);
			props[i].addAction(Actions.forever(rotate));
		}

		// props[3] is centred at x 240, and the others are spaced one props[3] width plus 2 to
		// each side.
		props[3].setX(240 - (props[3].getWidth() / 2));
		props[2].setX(props[3].getX() - props[3].getWidth() - 2);
		props[1].setX(props[2].getX() - props[3].getWidth() - 2);
		props[0].setX(props[1].getX() - props[3].getWidth() - 2);
		props[4].setX(props[3].getX() + props[3].getWidth() + 2);
		props[5].setX(props[4].getX() + props[3].getWidth() + 2);

		for (int i = 0; i < props.length; i++) {
			props[i].setY(getYByX(props[i].getX()));
			stage.addActor(props[i]);
		}

	}

	// The props lie on an arc of radius R whose centre sits EXTRA_Y below the screen.
	private float getYByX(float x) {
		// Distance from the centred slot's x, so the centre slot gets the arc's top. With d 0, y =
		// 285 - 256 = 29; with d 125, y is about 256.1 - 256, close to 0.
		float decay = Math.abs(240 - (props[3].getWidth() / 2) - x);
		return (float) Math.sqrt((R * R) - (decay * decay)) - EXTRA_Y;
	}

	/**
	 * Horizontal offset at which the arc drops to y 0: sqrt(285² - 256²), about 125.3. touchUp
	 * uses it to pin the end prop when snapping back.
	 */
	private float getXBy0Y() {
		return (float) Math.sqrt((R * R) - (EXTRA_Y * EXTRA_Y));
	}

	/**
	 * Painting order: countdown intro, clipped progress bar, progress block, child actors, step or
	 * time and goal numbers, stars, and finally the guide cell masks on top.
	 */
	public void draw(Batch batch, float parentAlpha) {
		prepare(batch, parentAlpha);
		DrawCD(batch, parentAlpha);
		imgProgressBlock.draw(batch, parentAlpha);

		super.draw(batch, parentAlpha);

		if (MyMap.condition[0] != -1) {
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0,
					MyMap.condition[0], 332, 762);
		}
		if (MyMap.condition[5] != -1) {
			// Time is shown in act ticks divided by 60; for example, 7200 ticks show 120.
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers0, nowTime / 60, 332, 762);
		}
		if (MyMap.condition[1] != -1) {
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
					MyMap.condition[1], 110, 760);
		} else if (MyMap.condition[2] != -1) {
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
					MyMap.condition[2], 110, 760);
		} else if (MyMap.condition[3] != -1) {
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
					MyMap.condition[3], 110, 760);
		} else if (MyMap.condition[5] != -1) {
			Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
					MyMap.condition[4], 170, 760);
		}
		// Uses the same packing as the goal icons in init, with each number 67 units right of its
		// icon.
		int num = 0;
		int nums;
		for (int i = 0; i < 5; i++) {
			if (MyMap.condition[i + 6] == -1) {
				num = num + 1;
			}
			if (MyMap.condition[i + 6] != -1) {
				nums = i - num;
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1,
						MyMap.condition[i + 6], (nums * 83) + 100, 760);
			}
		}

		// For each reached threshold, the star image and its effect are placed at the threshold's
		// point along the bar. For example, a threshold of 500 with topScore 2300 gives 500 * 300
		// / 2300 = 65 in integer arithmetic. MyWin.thisStar ends at the highest star reached, or 1
		// below the first.
		for (int i = 0; i < score_phase.length; i++) {
			if (score >= score_phase[i]) {
				starGroup[i].setPosition(
						-30 - (maxH - (score_phase[i] * maxH / topScore))
								+ starBjProgress.getWidth() + 10,
						starBjProgress.getY() + starGroup[i].getHeight() / 2
								+ 10);

				getStage().addActor(starGroup[i]);
				imgStar[i].setPosition(-30 -
						(maxH - (score_phase[i] * maxH / topScore))
						+ starBjProgress.getWidth() - 10,
						starBjProgress.getY() - 8);
				imgStar[i].draw(batch, parentAlpha);
				MyWin.thisStar = i + 1;
			}
		}
		if (score < score_phase[0]) {
			MyWin.thisStar = 1;
		}

		// During icon guides, a 60x60 translucent square covers blank cells, ice cells and stone
		// cells. Row 0 and void rows are skipped. The feature a level teaches is left unshaded:
		// gid 15 layer-2 ice, gid 16 layer-3 ice, gid 8 stones, and on gid 13 layer-1 ice until
		// afterGuideSnow is set.
		if (Guidance.isGuidingIcons) {
			if (tr_icon_mask == null) {
				tr_icon_mask = new TextureRegion(t_translucent, 60,
						60);
			}
			for (int i = 1; i < MyMap.layout.length; i++) {
				if (!MyMap.isVoidRow(MyMap.layout[i])) {
					for (int j = 0; j < MyMap.layout[i].length; j++) {
						if (MyMap.layout[i][j] == -1) {
							batch.draw(tr_icon_mask, getIconXByCol(j),
									getIconYByRow(i));
						}
						else if (MyMap.icef_array[i][j] == 1) {
							if (Properties.gid == 13) {
								if (afterGuideSnow) {
									batch.draw(tr_icon_mask, getIconXByCol(j),
											getIconYByRow(i));
								}
							} else {
								batch.draw(tr_icon_mask, getIconXByCol(j),
										getIconYByRow(i));
							}
						}
						else if (MyMap.icef_array[i][j] == 2) {
							if (Properties.gid != 15) {
								batch.draw(tr_icon_mask, getIconXByCol(j),
										getIconYByRow(i));
							}
						}
						else if (MyMap.icef_array[i][j] == 3) {
							if (Properties.gid != 16) {
								batch.draw(tr_icon_mask, getIconXByCol(j),
										getIconYByRow(i));
							}
						}
						else if (MyMap.stone_array[i][j] == 1) {
							if (Properties.gid != 8) {
								batch.draw(tr_icon_mask, getIconXByCol(j),
										getIconYByRow(i));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Left edge of a cell; column 2 gives 150.
	 */
	private float getIconXByCol(int col) {
		return col * 60 + 30;
	}

	/**
	 * Bottom edge of a cell; with OFFSET_Y 0, row 3 gives 610.
	 */
	private float getIconYByRow(int row) {
		return 790 - MyMap.OFFSET_Y - row * 60;
	}

	/**
	 * Integer arithmetic on int fields, so the result is whole units; for example, a score of 1150
	 * of 2300 gives 150.
	 */
	public static float getmove() {
		return score * maxH / topScore;
	}

	/**
	 * One tick is taken per act call while ready. When nowTime reaches 0, the clock is zeroed,
	 * tips are turned off, and either the success dialog (score of at least condition[4]) or the
	 * fail dialog is shown over the translucent backdrop.
	 */
	private void actTime() {
		if (ready) {
			nowTime--;
			drawTime--;
		}

		if (drawTime < nowTime) {
			drawTime += 30;
		} else {
			drawTime = nowTime;
		}

		if (nowTime == 0) {
			nowTime = 0;
			drawTime = 0;

			IconM.isOpenTip = false;

			if (score >= MyMap.condition[4]) {
				SuccessOfConfirm mgs = new SuccessOfConfirm(translucent);
				getStage().addActor(translucent);
				getStage().addActor(mgs);

			} else {
				MyGameFail mgfail = new MyGameFail(translucent) {
					public void onCancel() {
						translucent.remove();
					}
				};
				getStage().addActor(translucent);
				getStage().addActor(mgfail);
			}
		}
	}

	/**
	 * Adds i percent of the full budget, capped at the budget; for example, with maxTime 7200, i =
	 * 10 adds 720.
	 */
	public void setTime(int i) {
		nowTime += ((maxTime) * i / 100);
		if (nowTime >= maxTime) {
			nowTime = maxTime;
		}
	}

	public void setStepCount(int i) {
		MyMap.condition[0] = i;
	}

	/**
	 * The clock runs only while none of the stop, prop-in-use, guide, disable or pause conditions
	 * holds.
	 */
	public void act(float delta) {
		boolean isGamePause = Def.isGameStop
				|| PropClickListener.isUsingProp
				|| Guidance.isGuiding
				|| PropClickListener.disable
				|| Def.isGamePause();

		if (!isGamePause) {
			actTime();
		}
	}

	/**
	 * Only timed levels get the intro, and only once guideGame12 is set. Each number grows by 0.08
	 * per frame, so it reaches full scale after 13 frames, then holds for 30 frames before the
	 * next state. Go sets ready, which ends the drawing. Levels without a time goal are ready at
	 * once.
	 */
	private void prepare(Batch batch, float parentAlpha) {
		if (MyMap.condition[5] != -1) {
			if (Guidance.guideGame12) {
				if (!ready) {
					switch (readyState) {
					case 0:
						ready3.setScale(Sc, Sc);
						ready3.setPosition(240 - (ready3.getWidth() / 2) - 0,
								425 - (ready3.getHeight() / 2) - 0);
						ready3.draw(batch, parentAlpha);
						Sc += 0.08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								readyState = 1;
								Sc = 0;
								count = 0;
							}
						}
						break;
					case 1:
						ready2.setScale(Sc, Sc);
						ready2.setPosition(240 - (ready2.getWidth() / 2) - 0,
								425 - (ready2.getHeight() / 2) - 0);
						ready2.draw(batch, parentAlpha);
						Sc += 0.08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								readyState = 2;
								Sc = 0;
								count = 0;
							}
						}
						break;
					case 2:
						ready1.setScale(Sc, Sc);
						ready1.setPosition(240 - (ready1.getWidth() / 2) - 0,
								425 - (ready1.getHeight() / 2) - 0);
						ready1.draw(batch, parentAlpha);
						Sc += 0.08f;
						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								readyState = 3;
								Sc = 0;
								count = 0;
							}
						}
						break;
					case 3:
						readyGo.setScale(Sc, Sc);
						readyGo.setPosition(240 - (readyGo.getWidth() / 2) - 0,
								425 - (readyGo.getHeight() / 2) - 0);

						readyGo.draw(batch, parentAlpha);
						Sc += 0.08f;

						if (Sc >= 1) {
							Sc = 1;
							count++;
							if (count >= 30) {
								Sc = 1;

								ready = true;
							}
						}
						break;
					}
				}
			}
		} else {
			ready = true;
		}
	}

	/**
	 * The batch is ended before clipping so that earlier draws are flushed outside the clip. The
	 * clip covers x 24 to 362 and y 815 to 835. The bar slides right as the score grows: x = -30 -
	 * (300 - getmove()), so a move of 150 puts it at -180. The batch is ended again so the clipped
	 * draws flush before clipEnd.
	 */
	private void DrawCD(Batch batch, float parentAlpha) {
		batch.end();
		clipBegin(24, 815, 338, 20);
		batch.begin();
		if (starBjProgress.getX() < 20) {
			starBjProgress.setPosition(-30 - (maxH - getmove()), 815);
		} else {
			starBjProgress.setPosition(20, 815);
		}
		starBjProgress.draw(batch, parentAlpha);

		imgTopBgOfBlankProgress.draw(batch, parentAlpha);

		batch.end();
		clipEnd();
		batch.begin();
	}

	/**
	 * Same bar position formula as DrawCD, for callers that need it updated at once.
	 */
	public static void setPosition() {
			starBjProgress.setPosition(-30 -
					(maxH - getmove()), 815);
	}

	/**
	 * Returning true stops each key-down event at this processor within the multiplexer.
	 */
	public boolean keyDown(int keycode) {
		return true;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	boolean touchDownRight;
	private float touchDownX;

	/**
	 * Only the first pointer counts, and only outside guides and the final steps. A press with
	 * scaled y at least 720 from the top (the bottom 130 units) arms the swipe and resets the
	 * damping exponent. Returning false lets other processors handle the touch too.
	 */
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (!Def.isGameTouch && !Def.isGameStop
				&& !PropClickListener.isUsingProp) {
			if (pointer <= 0) {
				boolean isGuiding = Guidance.isGuiding;
				boolean isLastSteps = IconM.iconM.lastStepsFlag;

				if (!isGuiding && !isLastSteps) {
					float x = screenX / Def.OFFX;
					float y = screenY / Def.OFFY;

					touchDownRight = 850 - y <= 130;
					if (touchDownRight) {
						exponent = 1;
					}
					touchDownX = x;
				}

			}
		}
		return false;
	}

	PropClickListener[] pcls = new PropClickListener[6];

	/**
	 * Snaps the arc back on release. If the first prop ended above y 0 or at x 240 or beyond, it
	 * is pinned where the arc meets y 0 on the left and the others are laid rightwards, each its
	 * own width plus 2 apart. The mirror case pins the last prop on the right and lays the others
	 * leftwards.
	 */
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (!Def.isGameTouch && !Def.isGameStop
				&& !PropClickListener.isUsingProp) {
			if (pointer <= 0) {
				boolean isGuiding = Guidance.isGuiding;
				boolean isLastSteps = IconM.iconM.lastStepsFlag;

				if (!isGuiding && !isLastSteps) {
					if (props[0].getY() > 0 || props[0].getX() >= 240) {
						props[0].setY(0);
						props[0].setX(240 - (props[3].getWidth() / 2)
								- getXBy0Y());

						for (int i = 1; i < props.length; i++) {
							props[i].setX(props[i - 1].getX()
									+ props[i].getWidth() + 2);
							props[i].setY(getYByX(props[i].getX()));
						}
					} else
					if (props[props.length - 1].getY() > 0
							|| props[props.length - 1].getX() <= 240
									- props[props.length - 1].getWidth()) {
						props[props.length - 1].setY(0);
						props[props.length - 1].setX(240
								- (props[3].getWidth() / 2) + getXBy0Y());

						for (int i = props.length - 2; i >= 0; i--) {
							props[i].setX(props[i + 1].getX()
									- props[i].getWidth() - 2);
							props[i].setY(getYByX(props[i].getX()));
						}
					}
				}

			}
		}
		return false;
	}

	/**
	 * Damping base: each step past the arc's end is scaled by 0.9 to the power of exponent, so the
	 * first three are 0.9, 0.81 and 0.729 of the move.
	 */
	float baseNum = 0.9f;

	/**
	 * Moves all six props by 1.5 times the finger's horizontal move since the last event, then
	 * recomputes each y from the arc. The move stops once the first prop reaches x 240 going
	 * right, or the last prop reaches 240 minus its width going left. Steps taken while the
	 * leading end prop is at or above y 0 are damped.
	 */
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (!Def.isGameTouch && !Def.isGameStop
				&& !PropClickListener.isUsingProp && pointer <= 0) {
			boolean isGuiding = Guidance.isGuiding;
			boolean isLastSteps = IconM.iconM.lastStepsFlag;
			if (!isGuiding && !isLastSteps) {
				float x = screenX / Def.OFFX;
				if (touchDownRight) {
					float decay = (1.5f) * Math.abs(touchDownX - x);
					if (x > touchDownX) {
						if (props[0].getX() >= 240) {
							return false;
						}
						if (props[0].getY() >= 0) {
							decay = (float) (decay * Math.pow(baseNum,
									exponent++));
						}
						for (int i = 0; i < props.length; i++) {
							props[i].setX(props[i].getX() + decay);
							props[i].setY(getYByX(props[i].getX()));
						}
					} else {
						if (props[props.length - 1].getX() <= 240
								- props[props.length - 1].getWidth()) {
							return false;
						}
						if (props[props.length - 1].getY() >= 0) {
							decay = (float) (decay * Math.pow(baseNum,
									exponent++));
						}
						for (int i = 0; i < props.length; i++) {
							props[i].setX(props[i].getX() - decay);
							props[i].setY(getYByX(props[i].getX()));
						}
					}
					// Resetting the reference point makes each step use only the move since the
					// previous event.
					touchDownX = x;
				}

			}
		}
		return false;
	}

	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Music is paused and the sound played on every back press. The press is consumed only outside
	 * guides and the final steps, and the menu opens only while isClick is still false.
	 */
	@Override
	public boolean onClickBack() {
		boolean result = false;
		MyMusic.getMusic().pauseMusic();
		MyMusic.getMusic().playSound(15);

		if (!Guidance.isGuiding && !IconM.iconM.lastStepsFlag) {
				if (!isClick) {
					openMune();
				}
				isClick = true;
			result = true;
		}
		return result;
	}
}
