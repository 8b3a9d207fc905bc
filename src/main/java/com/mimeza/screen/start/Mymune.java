/*
 * Builds the start screen's collapsible settings menu as an Actor that draws nothing itself but
 * adds a full-screen tap area, a particle effect group, a volume slider and six buttons to the
 * given stage. init must run once before use: it loads the atlas, then creates, positions and
 * wires the buttons, and then builds the slider from the volume button's position. The static
 * isOut flag records whether the settings button has fanned the five sub-buttons out, and act
 * hides them whenever they sit back at the collapsed spot. Tapping the blank area collapses an
 * open menu and otherwise starts the game.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.single.Knob;
import com.mimeza.single.libao.FirstGroup;
import com.mimeza.single.settings.AboutUs;
import com.mimeza.single.settings.MyCard;
import com.mimeza.single.settings.Redeem;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

public class Mymune extends Actor implements OnClickBackListener {
	public Mymune mune;

	public static AssetManager assetManager;

	/**
	 * getGroupMask replaces this with a fresh mask on each call; the onCancel handlers remove
	 * whichever mask the field holds at that moment.
	 */
	Image imgMask = Widgets.getImgMask();

	private ImageButton ibtnSet;
	private ImageButton ibtnVolume;
	private Image imgSound;
	private ImageButton ibtnAboutUs;
	private ImageButton ibtnMyCard;
	private ImageButton ibtnExcode;
	private Image imgBlank;

	/**
	 * Collapsed position shared by the five sub-buttons; act compares the volume button's position
	 * against it exactly.
	 */
	private float initX1;
	private float initY1;

	private TextureAtlas menuAtlas;
	/**
	 * Static, so it outlives this instance. It becomes true as soon as the expand tween starts and
	 * gates the sound, about and card buttons.
	 */
	public static boolean isOut;
	public static boolean isIn;
	public static boolean isAction;
	public static boolean isVolumeOut;

	private TextureRegion trPinkBg;
	private Knob pinkBg;
	private TextureRegion slider_background;
	private TextureRegion slider_knob;
	private Slider slider;

	private static final int ABOUT_US = 0;
	private static final int MY_CARD = 1;

	private Group menuGroup;
	public static Mymune mymenu;

	static Stage stage2;

	/**
	 * Shared by every button listener below; each touchUp zeroes them before its hit test.
	 */
	private float downX;
	private float downY;

	FirstGroup first;
	/**
	 * Read once when the instance is built; if the key is absent it is false, so jumpToWhere opens
	 * FirstGroup.
	 */
	boolean isFirst = MyPreferences.getBoolean("isFirstInstall", false);

	@Override
	public void act(float delta) {
		// The sub-buttons count as collapsed only when the volume button is exactly at
		// initX1/initY1, which a finished moveTo reaches, so they stay visible during the swing
		// tween. Collapsing also hides the slider and clears isVolumeOut, while expanding leaves
		// the slider as the volume button last set it.
		if (ibtnVolume.getX() == initX1 && ibtnVolume.getY() == initY1) {
			ibtnVolume.setVisible(false);
			imgSound.setVisible(false);
			ibtnAboutUs.setVisible(false);
			ibtnMyCard.setVisible(false);
			ibtnExcode.setVisible(false);
			slider.setVisible(false);
			pinkBg.setVisible(false);
			isVolumeOut = false;
		} else {
			ibtnVolume.setVisible(true);
			imgSound.setVisible(true);
			ibtnAboutUs.setVisible(true);
			ibtnMyCard.setVisible(true);
			ibtnExcode.setVisible(true);
		}

	}

	public void init(Stage stage, InputMultiplexer input) {
		mymenu = this;
		stage2 = stage;

		// The scan runs from the last index down, so the final assignment wins and gid ends as the
		// lowest index whose value is 0; if no value is 0, gid keeps its old value.
		for (int i = Properties.myGk.length - 1; i >= 0; i--) {
			if (Properties.myGk[i] == 0) {
				Properties.gid = i;
			}
		}

		assetManager = new AssetManager();

		// createButton, setButtonPosition and createVolumeSlider all read this atlas, and the
		// slider also needs the volume button's final position, so this order must hold.
		menuAtlas = Loader.loader.getLoad("imgs/screen/start/setting_btns.pack");

		createButton();

		setButtonPosition();

		addBtnListener();
		// Adding this actor before jumpToWhere runs gives openPriviTK a non-null getStage, and
		// being on the stage lets the delayed action below run through act.
		stage.addActor(this);
		menuGroup = Tools.createEffectGroup("imgs/screen/start/pe/pe_menu",
				new String[]{"imgs/screen/start/pe/pe_menu0.png", "imgs/screen/start/pe/pe_menu1.png",
						"imgs/screen/start/pe/pe_menu2.png", "imgs/screen/start/pe/pe_menu3.png",
						"imgs/screen/start/pe/pe_menu4.jpg", "imgs/screen/start/pe/pe_menu5.jpg"});
		// Centre of the 480 by 850 area that imgBlank also covers.
		menuGroup.setPosition(480 / 2, 850 / 2);

		isOut = false;

		createVolumeSlider();

		addedToStage(stage);

		// jumpToWhere runs now and once more after 0.3 s through the queued action.
		jumpToWhere();
		addAction(Actions.sequence(Actions.delay(0.3f), Actions.run(new Runnable() {

			@Override
			public void run() {
				jumpToWhere();
			}
		})));
	}

	/** 将所有控件加到stage */
	private void addedToStage(Stage stage) {
		// Actors added later draw above earlier ones and receive touches first, so imgBlank is at
		// the bottom and ibtnSet sits on top of the collapsed buttons stacked behind it.
		stage.addActor(imgBlank);
		stage.addActor(menuGroup);
		stage.addActor(pinkBg);
		stage.addActor(slider);
		stage.addActor(ibtnMyCard);
		stage.addActor(ibtnExcode);
		stage.addActor(ibtnAboutUs);
		stage.addActor(imgSound);
		stage.addActor(ibtnVolume);
		stage.addActor(ibtnSet);
	}

	private void createVolumeSlider() {
		trPinkBg = new TextureRegion(menuAtlas.findRegion("plan"));

		pinkBg = new Knob(trPinkBg);

		pinkBg.setPosition(ibtnVolume.getX() + ibtnVolume.getWidth() + 17, 149);

		int width = trPinkBg.getRegionWidth();
		System.out.println("width:" + width);
		// The fill starts empty, matching the slider's starting value of 0, its minimum.
		pinkBg.setKnobWidth(0);
		slider_background = new TextureRegion(menuAtlas.findRegion("bg_plan"));
		slider_knob = new TextureRegion(menuAtlas.findRegion("drag"));

		Slider.SliderStyle ss = new Slider.SliderStyle();
		ss.background = new TextureRegionDrawable(slider_background);
		ss.knob = new TextureRegionDrawable(slider_knob);

		// Values run from 0 to 1 in steps of 0.1 and are used directly as the music volume and as
		// the fill fraction.
		slider = new Slider(0, 1, 0.1f, false, ss);
		slider.setPosition(ibtnVolume.getX() + ibtnVolume.getWidth() + 17, 144);
		slider.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				MyMusic.getMusic().setVolume(slider.getValue());
				// The fill width scales with the value; e.g. a 200-pixel region at value 0.4 shows
				// 80 pixels.
				pinkBg.setKnobWidth(width * slider.getValue());
			}
		});

	}

	private void startGame() {
		MyMusic.getMusic().playSound(0);
		RestGroup.isOpenTarget = false;
		RestGroup.isOpenLibao = true;
		MyGame.mg.switchScreen(3);
		Start.unLoad();
	}

	private Image getGroupMask(final int index) {
		imgMask = Widgets.getImgMask();
		imgMask.addListener(new MyClickListener(imgMask, false) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				switch (index) {
				case ABOUT_US:
					AboutUs.aboutUs.exit();
					break;

				case MY_CARD:
					// The card exits only while its y is below 425; at or above that, a mask tap
					// just plays the sound.
					if (MyCard.myCard.getY() < 425f) {
						MyCard.myCard.exit();
					}
					break;
				}

			}
		});
		return imgMask;
	}

	/** 添加按钮事件 */
	private void addBtnListener() {

		ibtnMyCard.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				downX = 0;
				downY = 0;
				// Because downX and downY were just zeroed, the test reduces to 0 < x < width and
				// 0 < y < width, with the width bounding both axes; a release outside that area
				// does nothing beyond the base handling.
				if (x > 0 && y > 0 && x - downX < ibtnMyCard.getWidth() - downX
						&& y - downY < ibtnMyCard.getWidth() - downY) {
					MyMusic.getMusic().playSound(15);
					if (isOut) {
						// getGroupMask runs first, so imgMask already holds this mask when the
						// panel's onCancel removes it.
						getStage().addActor(getGroupMask(MY_CARD));
						getStage().addActor(new MyCard() {

							@Override
							public void onCancel() {
								imgMask.remove();
							}
						});

					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});

		ibtnAboutUs.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0 && x - downX < ibtnAboutUs.getWidth() - downX
						&& y - downY < ibtnAboutUs.getWidth() - downY) {
					MyMusic.getMusic().playSound(15);
					if (isOut) {
						getStage().addActor(getGroupMask(ABOUT_US));
						getStage().addActor(new AboutUs() {

							@Override
							public void onCancel() {
								imgMask.remove();
							}
						});

					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		imgSound.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0 && x - downX < imgSound.getWidth() - downX
						&& y - downY < imgSound.getWidth() - downY) {
					MyMusic.getMusic().playSound(15);
					// Ignored while the menu is collapsed; each tap flips music on or off and
					// swaps the icon to match.
					if (isOut) {
						if (MyMusic.getMusic().getIsOpen()) {
							MyMusic.getMusic().setPlayMusic(false);
							imgSound.setDrawable(Tools.ForDrawable(menuAtlas.findRegion("music_btn_zhuye1")));
						} else {
							MyMusic.getMusic().setPlayMusic(true);
							imgSound.setDrawable(Tools.ForDrawable(menuAtlas.findRegion("music_btn_zhuye")));
						}
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});

		ibtnVolume.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0 && x - downX < ibtnVolume.getWidth() - downX
						&& y - downY < ibtnVolume.getWidth() - downY) {
					MyMusic.getMusic().playSound(15);
					// isVolumeOut is static; act clears it when a collapse hides the slider.
					if (!isVolumeOut) {
						isVolumeOut = true;
						slider.setVisible(true);
						pinkBg.setVisible(true);
					} else {
						isVolumeOut = false;
						slider.setVisible(false);
						pinkBg.setVisible(false);
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});

		ibtnExcode.addListener(new MyClickListener(ibtnExcode, false) {

			@Override
			public void onTouchUp() {
				// Unlike the other sub-buttons, this opens Redeem without checking isOut.
				getStage().addActor(new Redeem());

			}
		});

		imgBlank.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// While the menu is expanded, a tap on the empty area only collapses it; when the
				// menu is collapsed, the tap starts the game.
				if (isOut) {
					isOut = false;
					ibtnVolume.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
					imgSound.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
					ibtnAboutUs.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
					ibtnMyCard.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
					ibtnExcode.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
				} else {
					startGame();
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});

		ibtnSet.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				downY = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				downX = 0;
				downY = 0;
				if (x > 0 && y > 0 && x - downX < ibtnSet.getWidth() - downX
						&& y - downY < ibtnSet.getWidth() - downY) {
					MyMusic.getMusic().playSound(15);
					if (!isOut) {
						isOut = true;
						// Fans the five buttons into a column above ibtnSet, shifted 15 to the
						// right, each step up equal to the volume button's height plus 10; e.g.
						// with ibtnSet at y 20 and a height of 60, the targets are y 140, 210,
						// 280, 350 and 420.
						ibtnVolume.addAction(Actions.moveTo(ibtnSet.getX() + 15, (ibtnSet.getY() + ibtnVolume.getHeight() + 60),
								0.3f, Interpolation.swingOut));
						imgSound.addAction(Actions.moveTo(ibtnSet.getX() + 15, (ibtnSet.getY() + ibtnVolume.getHeight() * 2 + 70),
								0.3f, Interpolation.swingOut));
						ibtnAboutUs.addAction(Actions.moveTo(ibtnSet.getX() + 15, (ibtnSet.getY() + ibtnVolume.getHeight() * 3 + 80),
								0.3f, Interpolation.swingOut));
						ibtnMyCard.addAction(Actions.moveTo(ibtnSet.getX() + 15, (ibtnSet.getY() + ibtnVolume.getHeight() * 4 + 90),
								0.3f, Interpolation.swingOut));
						ibtnExcode.addAction(Actions.moveTo(ibtnSet.getX() + 15, (ibtnSet.getY() + ibtnVolume.getHeight() * 5 + 100),
								0.3f, Interpolation.swingOut));

					} else {
						// Tweens every sub-button back to initX1/initY1; act hides them once the
						// volume button arrives there.
						isOut = false;
						ibtnVolume.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
						imgSound.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
						ibtnAboutUs.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
						ibtnMyCard.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
						ibtnExcode.addAction(Actions.moveTo(initX1, initY1, 0.3f, Interpolation.swingIn));
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	private void createButton() {

		imgBlank = Widgets.getBlankMask();
		imgBlank.setSize(480, 850);

		ibtnSet = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("settings_btn_zhuye")));
		ibtnVolume = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("voice")));
		imgSound = new Image(
				menuAtlas.findRegion(MyMusic.getMusic().getIsOpen() ? "music_btn_zhuye" : "music_btn_zhuye1"));
		ibtnAboutUs = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("service")));
		ibtnMyCard = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("info_btn_zhuye")));
		ibtnExcode = new ImageButton(Tools.ForDrawable(menuAtlas.findRegion("excode_btn_zhuye")));
	}

	private void setButtonPosition() {
		ibtnSet.setPosition(15, 20);

		// collapsed buttons sit centred behind the settings button
		initX1 = ibtnSet.getX() + (ibtnSet.getWidth() / 2 - ibtnVolume.getWidth() / 2);
		initY1 = ibtnSet.getY() + (ibtnSet.getHeight() / 2 - ibtnVolume.getHeight() / 2);
		ibtnVolume.setPosition(initX1, initY1);
		imgSound.setPosition(initX1, initY1);
		ibtnAboutUs.setPosition(initX1, initY1);
		ibtnMyCard.setPosition(initX1, initY1);
		ibtnExcode.setPosition(initX1, initY1);

	}

	private void openPriviTK() {
		first = new FirstGroup();
		this.getStage().addActor(first);
	}

	public void jumpToWhere() {
		// Opens FirstGroup only when the preference flag was false at construction; nothing in
		// this class sets the flag.
		if (!isFirst) {
			openPriviTK();
		}
	}

	@Override
	public boolean onClickBack() {
		// Shows the exit prompt on every back press, and returning true marks the press as
		// consumed.
		SdkProxy.onExit(MyGame.activity, new OnExitListener() {

			@Override
			public void onExitConfirm() {
				MyGame.mg.exit();
			}

			@Override
			public void onExitCancel() {
			}
		});
		return true;
	}
}
