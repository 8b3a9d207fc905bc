/*
 * Models one tile of a match-three board: its grid cell (Row, Col) and pixel position (x, y), its
 * frame animations and particle groups, and a state machine held in myState. Each tick act()
 * dispatches on myState, and draw() renders the current frame, vines and guidance mask. A swap
 * runs through setMove, moving and afterMove, then checkAround or the special-icon handlers
 * singleSe and exSe. Matched icons pass through goingToDie, prepareToDie and dying, where setDie
 * scores and spawns specials, and dropCheck moves icons down into cells that need one. All icons
 * share the static IconM.iconM (icon list, stage, touched icons), MyMap's board arrays and
 * counters, and the Def.Times counter.
 */
package com.mimeza.screen.game.icon;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Guidance;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.GameScreen;
import com.mimeza.screen.game.MyGameView;
import com.mimeza.screen.game.pe.MyEff;
import com.mimeza.screen.game.pe.ScoreRecorder;
import com.mimeza.screen.game.pe.Zhuan;
import com.mimeza.single.success.MySuccess;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyIcon {
	/**
	 * Codes stored in drop_direction. They are kept apart from the MOVE_ codes, which use 1 to 8,
	 * and -1 means no drop yet.
	 */
	private static final int DROP_DOWN = 200;
	private static final int DROP_LEFT_DOWN = 201;
	/**
	 * Starting drop speed in pixels per act. A straight drop speeds up by 0.8 each step: 8, 8.8,
	 * 9.6, 10.4, 11.2 and 12 sum to exactly 60, so one cell takes six steps.
	 */
	private static final float DROP_RATE = 8;
	private static final int DROP_RIGHT_DOWN = 202;
	/**
	 * Direction codes shared by setMove, moving, backing, banEx and shuffle; only shuffle handles
	 * the four diagonal codes.
	 */
	public static final int MOVE_DOWN = 3;
	public static final int MOVE_LEFT = 4;
	public static final int MOVE_LEFT_DOWN = 7;
	public static final int MOVE_LEFT_UP = 5;
	public static final int MOVE_RIGHT = 2;
	public static final int MOVE_RIGHT_DOWN = 8;
	public static final int MOVE_RIGHT_UP = 6;
	public static final int MOVE_UP = 1;
	/**
	 * Pixels per act during a swap. With move_distance 60 the remainder goes 52, 44, ... 4, -4, so
	 * the icon arrives on the eighth step and revision() snaps back the 4 px overshoot.
	 */
	private static final float OFF = 8;
	/**
	 * Pixels per act during a shuffle. shuffle(int) sets a 120 px offset, so a two-cell shuffle
	 * takes 60 steps.
	 */
	private static final float SHUFFLE_RATE = 2;
	/**
	 * Values of myState; act() dispatches on them every tick. STATE_EX_FINISHED only animates
	 * while the swap partner finishes, and STATE_BAN_EX is the short blocked bounce.
	 */
	public static final int STATE_BACK = 3;
	public static final int STATE_BAN_EX = 10;
	public static final int STATE_DROP = 6;
	public static final int STATE_DYING = 5;
	public static final int STATE_EX_FINISHED = 9;
	public static final int STATE_MOVE = 1;
	public static final int STATE_PREPARE_TO_BACK = 2;
	public static final int STATE_PREPARE_TO_DIE = 4;
	public static final int STATE_SHUFFLE = 8;
	public static final int STATE_SPECIAL_DIE = 7;
	public static final int STATE_STAY = 0;

	/**
	 * Atlases shared by every instance. atlas is loaded by the first full constructor, and
	 * atlasBoss by initFaBoss when the first boss is made.
	 */
	private static TextureAtlas atlas, atlasBoss;

	/**
	 * Boss frame sets, filled once by initFaBoss and indexed by fa_boss_move_index and
	 * fa_boss_stay_index.
	 */
	private static Array<Sprite> fa_boss1_move, fa_boss1_stay, fa_boss2_move,
			fa_boss2_stay;
	/**
	 * Passing this as origin to the full constructor starts the icon in STATE_SPECIAL_DIE, so it
	 * fires its own effect after a short animation.
	 */
	public static final int se_origin = 10;
	private static Sprite spBossFade;

	/**
	 * A 60 by 60 translucent region, built on first use by drawGuideMask and shared by all icons.
	 */
	public static TextureRegion trIconMask;

	private boolean action;

	/**
	 * Blink step, cycled 0 to 6 in draw(). Alpha is (alphaIndex + 3) / 10, which runs from 0.3 to
	 * 0.9.
	 */
	private int alphaIndex;

	private int animCounter;

	/**
	 * False while a blocked move travels outward in banEx, and true on the way back.
	 */
	private boolean banExFlag;

	private static final float backRate = 8;

	private static final float ban_ex_distance = 15; // 爆炸回弹距离
	private static final float ban_ex_rate = 2;// 爆炸回弹速度
	public boolean blink;

	private int blink_delay;// 引导闪烁延迟
	public boolean bossNeedTurnToSmall;
	private int bounceIndex;// 弹跳是哪一次
	private static final float drop_ratio = 0.75f;// 斜向下落速度系数

	/**
	 * Number of act() calls an icon waits in STATE_PREPARE_TO_DIE before it dies or loses its
	 * vine.
	 */
	private static final int duration_before_die = 12;
	/**
	 * Counts up to duration_before_die. exSeInvolveCandy sets it to -30 on the candy, so the candy
	 * waits 42 steps instead of 12.
	 */
	public int counterBeforeDie;
	/**
	 * Current drop speed. It is reset to DROP_RATE only when a drop ends without a further drop,
	 * so chained drops keep their speed.
	 */
	private float drop_rate;
	/**
	 * Effect id passed to MyEff when the icon dies. singleSe and exSe choose it (0, 3, 6 or 9).
	 */
	public int dyingAnimId;
	private ParticleEffect effect;
	private int ele_num;

	private ParticleEffect eliminateEffect;

	public Group eliminateGroup;

	private int fa_boss_move_index;
	private int fa_boss_stay_index;
	private int fa_candy_index;
	private int fa_icon_index;
	/**
	 * Cell where the last swap started. After the swap the partner icon sits there, which is how
	 * prepareToBack finds it.
	 */
	private int formerCol;
	private int formerRow;
	public boolean guideToMove;
	public boolean guideToShowUp;
	public Image imgBoss;
	private Image imgEle;

	private Image imgFloor;
	private Image imgIconMask;

	private Image img_action;
	/**
	 * Set when an icon lands without matching. bounceOnce plays the squash once and then clears
	 * it.
	 */
	private boolean isAbleToBounce;
	public boolean isBePressed;
	public boolean isDied;

	/**
	 * True while the candy-with-candy animation in img_candy_eliminate plays. The image clears it
	 * after a pass, and the action added in exSeInvolveCandy then removes the image.
	 */
	boolean isDisplay;

	public boolean isDrag;

	public boolean isForcedMovement;
	public boolean isKilledByNotOrNod;
	private boolean isLinear;
	public boolean isMoved;
	/**
	 * Set on icons killed by an ordinary match. dying() forces quantity to at least 1 only for the
	 * other icons.
	 */
	private boolean isNormalDie;

	public boolean isShiver;
	private int move_back_direction;
	private int move_direction;
	private float move_distance;

	/**
	 * True when a swap produced no match. prepareToBack swaps back only when this flag and the
	 * partner's are both set.
	 */
	private boolean needToBack; // 是否需要回弹

	/**
	 * Size of the match this icon detected, set by setQuantity on the icon that ran checkAround.
	 * setDie turns it into score and special icons, and 0 means nothing to spawn.
	 */
	private int quantity;

	public boolean shiverFlag;
	private int shuffleDirection;
	private float shuffleOffset;// 洗牌动画偏移
	private Array<Sprite> sp_action;
	private int special_die_index;
	private int target_x;

	public int vineAnimIndex;
	public int vineNum;
	/**
	 * One of the DROP_ codes, or -1 before the first drop.
	 */
	private int drop_direction = -1;

	/**
	 * Current scale of the appearing effect, from 0 to 1.
	 */
	public float comeSc = 0;
	private final float shiver_offset_x = 2;

	float alpha = 1;
	float scale = 1;
	float num = 0;
	float num1 = 0;
	private int action_index = 0;

	public float x, y; // 图标坐标

	public int bossLevel;// boss等级
	public boolean isUse;// 特殊图标已使用
	public int indexBoss;
	public int iconID;

	public Group effectGroup;
	public int Row, Col; // 在地图上的行列

	public Sprite xxIcon;
	public Array<Sprite> fa_icon;
	public Array<Sprite> vine;

	private Image imgMushroom; // 蘑菇下落
	public Array<Sprite> fa_candy_eliminate;
	public Image img_candy_eliminate;
	public Rectangle rectangle;
	public boolean isCome; // 图标出现效果
	public int myState; // 状态值

	/**
	 * How many multiples of 60 of Def.Times the idle animation holds its last frame. It is set to
	 * Tools.getRandom(10) + 5.
	 */
	private int animSpan;
	/**
	 * Marks the lightweight icons built for siye cells; draw() and stay() do nothing for them.
	 */
	public boolean isSiye;

	// *************************************核心区域****************************************//

	public MyIcon(int row, int col) {
		x = col * 60 + 30;
		y = 790 - MyMap.OFFSET_Y - row * 60;
	}

	/**
	 * Full constructor. id chooses the sprites, origin chooses the starting state and scale, and
	 * boss sets the boss level (0 for none). The effect group is moved onto the icon on every draw
	 * by updateSePePos.
	 */
	public MyIcon(int row, int col, int id, int origin, int boss) {// 新的图标
		this.bossLevel = boss;
		isUse = false;
		indexBoss = 0;

		iconID = id;// icon值
		// Ids of 100 and above are special icons. Each gets a particle group that is listed in
		// IconM.iconM.peSE and added to the stage.
		if (id >= 100) {// 特殊图标 创造粒子动画组
			effectGroup = createEffectGroup(x, y, id);
			if (IconM.iconM.peSE == null) {// 粒子动画组
				IconM.iconM.peSE = new ArrayList<Group>();
			}
			IconM.iconM.peSE.add(effectGroup);
			IconM.iconM.stage.addActor(effectGroup);// 添加到图层
			// Keeps the level actor one z-index above the new effect group.
			if (GameScreen.gs.mView.level != null && GameScreen.gs.mView.level.hasParent()) {
				GameScreen.gs.mView.level.setZIndex(effectGroup.getZIndex() + 1);
			}
		}
		Row = row;// 行列坐标
		Col = col;
		// Pixel origin of the cell's 60 by 60 square, with row 0 at the top; revision() computes
		// the same values.
		x = Col * 60 + 30;// 相对坐标系(容易理解)
		y = 790 - MyMap.OFFSET_Y - Row * 60;

		if (atlas == null) {
			atlas = Loader.loader.getLoad("imgs/screen/game/pe/icon/tl/icon.pack");
		}

		// Ids below 50 also get xxIcon, a still sprite that draw() shows while the icon is dying.
		// Diamond and envelope use their own regions, and other ids use the region xx plus the id.
		if (id < 50) {
			if (id == ID.diamond) {
				xxIcon = new Sprite(atlas.findRegion("icon_diamond"));
			} else if (id == ID.envelope) {
				xxIcon = new Sprite(atlas.findRegion("icon_envelope"));
			} else {
				xxIcon = new Sprite(new TextureRegion(atlas.findRegion("xx"
						+ id)));
			}
		}
		if (id == ID.diamond) {
			fa_icon = new Array<Sprite>();
			fa_icon.add(new Sprite(atlas.findRegion("icon_diamond")));
		} else if (id == ID.envelope) {
			fa_icon = new Array<Sprite>();
			fa_icon.add(new Sprite(atlas.findRegion("icon_envelope")));
		} else {
			// Other ids take every frame named g plus the id, so a special id such as 302 uses its
			// own frame set, g302.
			fa_icon = atlas.createSprites("g" + id);
		}
		vine = new Array<Sprite>(IconM.iconM.oneVine);

		// Sprite that flies to the counter when a mushroom reaches the bottom in dropCheck.
		imgMushroom = new Image(atlas.createSprite("g50", 0));
		// 糖果效果
		fa_candy_eliminate = Loader.loader.getLoad(
				"imgs/screen/game/frame_anim/fa_eliminate1.pack").createSprites(
				"candy-candy");
		// Full-screen candy animation centred at (240, 425). While isDisplay is true it steps one
		// frame whenever Def.Times is a multiple of 8, and clears isDisplay after the last frame.
		// Its own num counts passes and is reset to 0 once it reaches 3.
		img_candy_eliminate = new Image() {
			int num = 0;

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if (isDisplay) {
					if (num < 3) {
						fa_candy_eliminate.get(fa_candy_index).setPosition(
								240
										- fa_candy_eliminate.get(0).getWidth()
										/ 2,
								425
										- fa_candy_eliminate.get(0).getHeight()
										/ 2);
						fa_candy_eliminate.get(fa_candy_index).draw(batch,
								parentAlpha);
						if (Def.Times % 8 == 0) {
							fa_candy_index++;
							if (fa_candy_index >= fa_candy_eliminate.size) {
								num++;
								fa_candy_index = 0;
								isDisplay = false;
							}
						}
					} else {
						num = 0;
					}
				}

			}
		};

		rectangle = new Rectangle(x, y, 60, 60);

		// Icons that come out of a board layer grow from scale 0 in playCome. se_origin icons
		// start full size in STATE_SPECIAL_DIE, and any other origin starts full size and ready.
		if (origin == 0) {// 从正常图层（石头，冰花....）中出来的要由无变有

			isCome = true;
			comeSc = 0f;
			myState = STATE_STAY;
		} else if (origin == se_origin) {// 特殊图标
			comeSc = 1f;
			myState = STATE_SPECIAL_DIE;
		} else {// 从无变有，如生成，添加 //生成和添加，加入时候为就绪状态
			comeSc = 1f;
			myState = STATE_STAY;
		}
		setIconScale(comeSc, comeSc);

		animSpan = Tools.getRandom(10) + 5;
		// Runs after x and y are set, because updateBossPos places imgBoss at them.
		setBoss();// boss处理

		resetDropRate();
	}

	/**
	 * Siye constructor. It sets only the cell, id, pixel square and STATE_STAY, with no sprites,
	 * so these icons can be matched, listed and killed but are never drawn.
	 */
	public MyIcon(int row, int col, int iconId, boolean isSiye) {
		// siye图标
		Row = row;
		Col = col;
		iconID = iconId;
		this.isSiye = isSiye;

		myState = STATE_STAY;

		x = Col * 60 + 30;
		y = 790 - MyMap.OFFSET_Y - Row * 60;

		rectangle = new Rectangle(x, y, 60, 60);
	}

	/**
	 * Builds imgBoss for a bossLevel above 0 and adds it to the stage below the level actor. With
	 * bossLevel 0 nothing is created, which is how updateCurrBoss ends a boss.
	 */
	public void setBoss() {// boss创建
		if (bossLevel > 0) {
			if (atlasBoss == null) {
				// 大菌动画
				initFaBoss();
			}
			if (spBossFade == null) {
				spBossFade = new Sprite(atlas.findRegion("boss_fade"));
			}
			imgBoss = new Image() {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);

					Sprite spBoss = getSpBossByBossLevel(this);

					spBoss.setX(getX() + 30 - spBoss.getWidth() / 2);
					spBoss.setY(getY() + 30 - spBoss.getHeight() / 2);

					spBoss.draw(batch);// 画boss
					updateFaBossIndex();// 精灵数组里面的索引表
				}
			};
			// The level is stored as the actor name because getSpBossByBossLevel reads it back
			// from the image.
			imgBoss.setName(bossLevel + "");
			updateBossPos();
			IconM.iconM.stage.addActor(imgBoss);// imageboss添加
			if (MyGameView.mView.level != null
					&& MyGameView.mView.level.hasParent()) {
				imgBoss.setZIndex(MyGameView.mView.level.getZIndex() - 1);
			}
		}
	}

	/**
	 * Stay frames advance whenever Def.Times is a multiple of 15, and move frames on multiples of
	 * 30. Both indices wrap by the boss1 array sizes.
	 */
	private void updateFaBossIndex() {// boss动画更新fa_boss_index序索引
		if (Def.Times % 15 == 0) {
			fa_boss_stay_index = ++fa_boss_stay_index % fa_boss1_stay.size;
		}
		if (Def.Times % 30 == 0) {
			fa_boss_move_index = ++fa_boss_move_index % fa_boss1_move.size;
		}
	}

	/**
	 * An image with running actions is moving, so it gets move frames; otherwise it gets stay
	 * frames. Name 1 picks the boss1 sets, and any other name picks the boss2 sets.
	 */
	private Sprite getSpBossByBossLevel(Image imgBoss) {// 根据boss等级获取精灵
		Sprite spBoss;
		Array<Action> actions = imgBoss.getActions();
		if (Integer.parseInt(imgBoss.getName()) == 1) {
			if (actions != null && actions.size > 0) {
				spBoss = fa_boss1_move.get(fa_boss_move_index);
			} else {
				spBoss = fa_boss1_stay.get(fa_boss_stay_index);
			}
		} else {
			if (actions != null && actions.size > 0) {
				spBoss = fa_boss2_move.get(fa_boss_move_index);
			} else {
				spBoss = fa_boss2_stay.get(fa_boss_stay_index);
			}
		}
		return spBoss;
	}

	private void initFaBoss() {
		atlasBoss = Loader.loader
				.getTextureAtlas("imgs/screen/game/frame_anim/boss.pack");
		fa_boss1_move = atlasBoss.createSprites("boss1/move/move");
		fa_boss2_move = atlasBoss.createSprites("boss2/move/move");
		fa_boss1_stay = atlasBoss.createSprites("boss1/stay/boss1");
		fa_boss2_stay = atlasBoss.createSprites("boss2/stay/boss2");
	}

	private void updateBossPos() {
		imgBoss.setPosition(x, y);
	}

	///////////////////////////
	public MyIcon(int row, int col, int id, int origin) {// bossLevel为0
		this(row, col, id, origin, 0);
	}

	/**
	 * Each frame is its own Sprite, so the scale must be set on all of them.
	 */
	public void setIconScale(float sx, float sy) {
		for (int i = 0; i < fa_icon.size; i++) {
			fa_icon.get(i).setScale(sx, sy);
		}
	}

	/**
	 * Each call grows the scale by 0.05 and turns the frame 18 degrees, so growing from 0 takes 20
	 * draws and one full turn. When done, the icon takes the cell's vine count unless the cell is
	 * a wall, ice flower, stone or cotton of 100 or more.
	 */
	private void playCome() {
		if (isCome) {
			fa_icon.get(fa_icon_index).setScale(comeSc, comeSc);
			fa_icon.get(fa_icon_index).rotate(18);
			comeSc += 0.05f;
			if (comeSc >= 1) {
				comeSc = 1;
				isCome = false;
				if (MyMap.layout[Row][Col] != -1// 非墙，无冰花，无石头，无棉花
						&& MyMap.icef_array[Row][Col] <= 0
						&& MyMap.stone_array[Row][Col] == 0
						&& MyMap.mianhua_array[Row][Col] < 100
						) {
					vineNum = MyMap.vine_array[Row][Col];
				}
				fa_icon.get(fa_icon_index).setRotation(0);
			}
		}
	}

	/**
	 * Draws the current vine frame 5 px left of and below the icon sprite's corner, and steps it
	 * whenever Def.Times is a multiple of 20.
	 */
	private void drawVine(Batch batch, float parentAlpha) {
		if (vineNum == 1) {
			vine.get(vineAnimIndex).setPosition(
					rectangle.getX() + rectangle.getWidth() / 2
							- fa_icon.get(fa_icon_index).getWidth() / 2 - 5,
					rectangle.getY() + rectangle.getHeight() / 2
							- fa_icon.get(fa_icon_index).getHeight() / 2 - 5);
			vine.get(vineAnimIndex).draw(batch, parentAlpha);
			if (Def.Times % 20 == 0) {
				vineAnimIndex++;
				if (vineAnimIndex >= vine.size)
					vineAnimIndex = 0;
			}
		}
	}

	/**
	 * Plays the frames one step per 5 units of Def.Times, then holds the last frame until
	 * animCounter, bumped on multiples of 60, reaches animSpan. Example: an animSpan of 8 holds
	 * the last frame for about 480 units before restarting at frame 0.
	 */
	private void updateNormalIconIndex() {
		if (fa_icon_index == fa_icon.size - 1) {
			if (Def.Times % 60 == 0) {
				animCounter++;
				if (animCounter >= animSpan) {
					animCounter = 0;
					fa_icon_index = 0;
				}
			}
		} else {
			if (Def.Times % 5 == 0) {
				fa_icon_index = ++fa_icon_index % fa_icon.size;
			}
		}
	}

	/**
	 * Clears the scale and tint left by the previous draw and centres the sprites in the 60 px
	 * cell. For example, a 70 px wide frame at x = 210 goes to x = 205.
	 */
	private void resetIconFa() {
		Sprite spIcon = fa_icon.get(fa_icon_index);
		spIcon.setScale(1);
		spIcon.setColor(1, 1, 1, 1);
		spIcon.setPosition(x + 30 - spIcon.getWidth() / 2, y + 30 - spIcon.getHeight() / 2);

		if (xxIcon != null) {// 颜色和位置
			xxIcon.setScale(1);
			xxIcon.setColor(1, 1, 1, 1);
			xxIcon.setPosition(x + 30 - xxIcon.getWidth() / 2, y + 30 - xxIcon.getHeight() / 2);
		}
	}

	/**
	 * Order matters here: resetIconFa runs first, so the appear, press, blink and bounce changes
	 * made after it last only for this draw.
	 */
	public void draw(Batch batch, float parentAlpha) {// 绘制
		if (!isDied && !isSiye) {
			// rectangle follows the current pixel position, and drawVine places the vine from it.
			rectangle.set(x, y, 60, 60);

			resetIconFa(); // 重置图标动画(颜色、旋转角度...)

			Sprite spIcon = fa_icon.get(fa_icon_index);

			playCome();// 绘制图标“出现”效果

			if (isBePressed) {// 绘制图标“按下”效果(放大按下去的那个图标)
				spIcon.setScale(1.2f);
			}

			// A boss image with running actions is moving on its own, so its position is synced
			// only while it is idle.
			if (bossLevel > 0 && imgBoss != null
					&& imgBoss.getActions().size == 0) {
				updateBossPos();// boss移动的时候不需要更新
			}

			if (blink && Guidance.isGuidingIcons) {// 引导闪烁
				if (Def.Times % 8 == 0) {// 等待8帧
					alphaIndex = ++alphaIndex % 7;
				}
				spIcon.setColor(1, 1, 1, (alphaIndex + 3) / 10f);
				if (xxIcon != null) {
					xxIcon.setColor(1, 1, 1, (alphaIndex + 3) / 10f);
				}
			}

			// In the two dying states, the still xxIcon (or the frame, when there is no xxIcon) is
			// drawn before the frame drawn below.
			switch (myState) {
			case STATE_STAY:
			case STATE_MOVE:
				break;
			case STATE_DYING:// 动态消失
			case STATE_PREPARE_TO_DIE:// 准备消失
				if (xxIcon != null) {
					xxIcon.draw(batch, parentAlpha);
				} else {
					spIcon.draw(batch, parentAlpha);
				}
				break;

			default:
				break;
			}
			setBounceScale(spIcon);// 设置精灵弹性缩放
			spIcon.draw(batch, parentAlpha);// 绘制图标
			drawVine(batch, parentAlpha);// 绘制藤蔓

			// 若存在坐标变换的特效，跟随图标移动（变换）
			updateSePePos();// 更新特殊图标粒子位置
			// Drawn last so the mask covers the icon.
			drawGuideMask(batch);
		}
	}

	/**
	 * bounceIndex 1 to 3 gives a squash of 1.05 x 0.95, then 1.1 x 0.9, then 1.05 x 0.95.
	 * bounceOnce advances it every 4 units.
	 */
	private void setBounceScale(Sprite spIcon) {// 设置精灵弹性缩放
		if (myState == STATE_STAY && isAbleToBounce) {// 交换独立出来时用此方法做一个反弹处理

			switch (bounceIndex) {
			case 1:
				spIcon.setScale(1.05f, 0.95f);
				break;
			case 2:
				spIcon.setScale(1.1f, 0.9f);
				break;
			case 3:
				spIcon.setScale(1.05f, 0.95f);
				break;
			default:
				break;
			}
		}
	}

	private void updateSePePos() {// 更新特殊图标粒子位置
		if (effectGroup != null) {
			effectGroup.setPosition(x + 30, y + 30);
		}
	}

	/**
	 * While icons are guided, every icon below row 0 that is not being shown, moved or blinked
	 * gets a translucent mask. Ids below 50 draw it straight into the batch, and other ids add an
	 * Image to the stage. Guided icons take their stage mask off, and so do all icons once guiding
	 * ends.
	 */
	private void drawGuideMask(Batch batch) {// 绘制引导蒙板

		if (Guidance.isGuidingIcons) {
			if (trIconMask == null) {
				trIconMask = new TextureRegion(
						Tools.getTexture("imgs/translucent.png"), 60, 60);
			}
			if (Row > 0) {
				if (guideToShowUp || guideToMove || blink) {
					if (imgIconMask != null && imgIconMask.hasParent()) {
						imgIconMask.remove();
					}
				} else {
					if (iconID < 50) {
						batch.draw(trIconMask, x, y);
					} else {
						if (imgIconMask == null) {
							imgIconMask = new Image(trIconMask);
							imgIconMask.setPosition(x, y);
						}
						if (!imgIconMask.hasParent()) {
							IconM.iconM.getStage().addActor(imgIconMask);
						}
					}
				}
			}

		} else {
			if (imgIconMask != null && imgIconMask.hasParent()) {
				imgIconMask.remove();
			}
		}
	}

	/**
	 * Starts a two-cell shuffle move: 120 px of travel in the given direction.
	 */
	public void shuffle(int direction) {// 洗牌动画
		shuffleDirection = direction;
		shuffleOffset = 120;
		myState = STATE_SHUFFLE;
	}

	/**
	 * Moves SHUFFLE_RATE px on each axis of the direction per call. When the offset is used up,
	 * Row and Col shift by two, revision snaps the position and the icon returns to STATE_STAY.
	 */
	private void shuffle() {// 洗牌移动
		float step = SHUFFLE_RATE;
		switch (shuffleDirection) {
		case MOVE_UP:
			y += SHUFFLE_RATE;
			shuffleOffset -= step;
			if (shuffleOffset <= 0) {
				Row -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_RIGHT:
			x += SHUFFLE_RATE;
			shuffleOffset -= step;
			if (shuffleOffset <= 0) {
				Col += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_DOWN:
			y -= SHUFFLE_RATE;
			shuffleOffset -= step;
			if (shuffleOffset <= 0) {
				Row += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_LEFT:
			x -= SHUFFLE_RATE;
			shuffleOffset -= step;
			if (shuffleOffset <= 0) {
				Col -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_LEFT_UP:
			x -= SHUFFLE_RATE;
			y += SHUFFLE_RATE;
			shuffleOffset -= step;
			if (shuffleOffset <= 0) {
				Col -= 2;
				Row -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_RIGHT_UP:
			x += SHUFFLE_RATE;
			y += SHUFFLE_RATE;
			shuffleOffset -= step;
			if (shuffleOffset <= 0) {
				Col += 2;
				Row -= 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_LEFT_DOWN:
			x -= SHUFFLE_RATE;
			y -= SHUFFLE_RATE;
			shuffleOffset -= step;
			if (shuffleOffset <= 0) {
				Col -= 2;
				Row += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		case MOVE_RIGHT_DOWN:
			x += SHUFFLE_RATE;
			y -= SHUFFLE_RATE;
			shuffleOffset -= step;
			if (shuffleOffset <= 0) {
				Col += 2;
				Row += 2;
				myState = STATE_STAY;
				revision();
				isMoved = false;
			}
			break;
		}
	}

	/**
	 * The eliminate group is checked on every call, even for dead icons.
	 */
	public void act(float delta) {// 核心

		removeSeEliminateGroup();
		// Icons that are gone or still growing in are not advanced.
		if (!isDied && !isCome) {// 已消失和没出来的图标不管
			// A blinking guided icon only counts down its blink and does not run its state.
			if (blink && Guidance.isGuidingIcons) {// 引导闪烁
				guideBlink();
			} else {
				// Puts a special icon's particle group back on the stage if it has been detached.
				if (iconID >= 100 && effectGroup != null
						&& !effectGroup.hasParent()) {
					IconM.iconM.stage.addActor(effectGroup);
				}
				switch (myState) {
				case STATE_STAY:
					stay();
					break;
				case STATE_MOVE:
					moving();
					break;
				case STATE_PREPARE_TO_BACK:
					prepareToBack();
					break;
				case STATE_BACK:
					backing();
					break;
				case STATE_PREPARE_TO_DIE:
					prepareToDie();
					break;
				case STATE_DYING:
					dying();
					break;
				case STATE_DROP:
					droping();
					break;
				case STATE_SPECIAL_DIE:
					seReadyToDie();
					break;

				case STATE_SHUFFLE:
					shuffle();
					break;
				case STATE_EX_FINISHED:
					updateIconIndex();
					break;
				case STATE_BAN_EX:
					banEx();
					break;
				}
			}
		}
	}

	/**
	 * Bounce for a move that MyMap.isAbleToMove blocks: out 15 px at 2 px per call, then back. The
	 * distance goes 13, 11, ... 1, -1, so each leg is 8 calls and 16 px, and revision() then snaps
	 * to the cell. Only the four straight directions move the icon.
	 */
	private void banEx() {
		switch (move_direction) {
		case MOVE_UP:
			y += ban_ex_rate;
			move_back_direction = MOVE_DOWN;
			break;
		case MOVE_RIGHT:
			x += ban_ex_rate;
			move_back_direction = MOVE_LEFT;
			break;
		case MOVE_DOWN:
			y -= ban_ex_rate;
			move_back_direction = MOVE_UP;
			break;
		case MOVE_LEFT:
			x -= ban_ex_rate;
			move_back_direction = MOVE_RIGHT;
			break;
		}
		move_distance -= ban_ex_rate;
		if (move_distance <= 0) {
			if (!banExFlag) {
				banExFlag = true;
				move_distance = ban_ex_distance;
				move_direction = move_back_direction;
			} else {
				revision();
				myState = STATE_STAY;
			}
		}
	}

	/**
	 * A swap is undone only when both icons need to go back and the move was not forced; otherwise
	 * the icon stays where it landed. A forced move also clears its flags and snaps to the cell.
	 */
	private void prepareToBack() {
		if (needToBack && !isForcedMovement) {
			MyIcon anotherIcon = IconM.iconM.getIcon(formerRow, formerCol);
			if (anotherIcon != null && anotherIcon.needToBack) {
				setStateBack();
			} else {
				settle();
			}
		} else {
			isForcedMovement = false;
			isMoved = false;
			revision();
			settle();
		}
	}

	/**
	 * Returns over the full 60 px in move_back_direction, which moving() set on arrival.
	 */
	private void setStateBack() {
		myState = STATE_BACK;
		move_distance = 60;
		MyMusic.getMusic().playSound(11);
	}

	/**
	 * blink_delay grows on multiples of 10. After 11 steps, about 110 units, blinking stops and
	 * the guide step ends.
	 */
	private void guideBlink() {
		if (Def.Times % 10 == 0) {
			blink_delay++;
		}
		if (blink_delay > 10) {
			blink = false;
			MyGameView.mView.finishGuide();
		}
	}

	/**
	 * Runs once, since setDie sets isDied and act() skips dead icons. setDie runs before quantity
	 * is raised, so the forced 1 only affects the counter in count() and never spawns a special.
	 */
	private void dying() {
		setDie();
		if (!isNormalDie) {
			quantity = Math.max(1, quantity);
		}
		count();
	}

	private void stay() {
		if (!isSiye) {
			bounceOnce();
			dropCheck();
			updateIconIndex();
		}
	}

	/**
	 * Special icons loop their frames without a pause; normal icons play their frames and then
	 * idle.
	 */
	private void updateIconIndex() {// 图标动画帧索引管理
		if (iconID >= 100) {
			updateSeIconIndex();
		} else {
			updateNormalIconIndex();
		}
	}

	private void updateSeIconIndex() {
		if (Def.Times % 10 == 0) {
			fa_icon_index = ++fa_icon_index % fa_icon.size;
		}
	}

	/**
	 * Called on every act while the icon is marked to die.
	 */
	private void prepareToDie() {// 准备消失状态
		// Row 0 icons and mushrooms cannot die, so the mark is dropped.
		if (isImmortal()) {
			isDrag = false;
			myState = STATE_STAY;
		} else if (bossLevel == 2) {// 2级boss
			isShiver = true;// 抖动状态
			bossNeedTurnToSmall = true;
			Zhuan.myZhuan.addEFF(Row, Col, 16);
			myState = STATE_STAY;
		} else if (bossLevel == 1) {// 一级boss
			updateCurrBoss();// boss降级
			Zhuan.myZhuan.addEFF(Row, Col, 15);
			myState = STATE_STAY;
		} else {
			// Ordinary icons wait duration_before_die calls. An icon with a vine loses the vine
			// and survives this hit.
			counterBeforeDie++;
			if (counterBeforeDie >= duration_before_die) {
				counterBeforeDie = 0;
				if (vineNum > 0) {
					clearVine();
					myState = STATE_STAY;
				} else {
					myState = STATE_DYING;

					// Icons killed by a line special, and siye icons, play no explosion.
					if (!isKilledByNotOrNod && !isSiye) {// 爆炸动画
						displayDyingAnim(dyingAnimId);
					}
					// Neighbouring level 1 bosses lose their level when this icon dies.
					updateOtherBoss();// 触碰小菌

					// Board layers around the cell are hit only when the cell is on the map.
					if (MyMap.checkPos(Row, Col)) {
						updateSiye();

						updateWoodAndIce();

						updateIceFlowers();
						updateCotton();
					}

					// Adjacent diamonds and envelopes die with this icon. A dying diamond does not
					// set off other diamonds, and a dying envelope does not set off other
					// envelopes.
					if (iconID != ID.diamond) {
						updateDiamond();
					}
					if (iconID != ID.envelope) {
						updateEnvelope();
					}

				}
			}
		}
	}

	/**
	 * Collects up to four icons directly above, below, left or right that can host a boss, and
	 * returns one at random, or null when none qualifies.
	 */
	public MyIcon getNextBossIcon() {
		List<MyIcon> bossIcons = null;
		for (MyIcon icon : IconM.iconM.iconList) {
			int distanceRow = Math.abs(icon.Row - Row);
			int distanceCol = Math.abs(icon.Col - Col);

			if ((distanceRow == 1 && distanceCol == 0) || //
					(distanceRow == 0 && distanceCol == 1)) {
				if (isAbleToSustainBoss(icon)) {
					if (bossIcons == null) {
						bossIcons = new ArrayList<MyIcon>();
					}
					bossIcons.add(icon);
					if (bossIcons.size() == 4) {
						break;
					}
				}
			}
		}
		MyIcon icon = null;
		if (bossIcons != null) {
			int index = (int) (Math.random() * bossIcons.size());
			icon = bossIcons.get(index);
		}
		return icon;
	}

	/**
	 * 是否具备培养boss基本条件
	 * 
	 * @param icon
	 * @return
	 */
	private static boolean isAbleToSustainBoss(MyIcon icon) {
		// A host must exist, be below row 0, have no vine, not already be a boss, not be a
		// diamond, mushroom, envelope or dumpling, and still be alive.
		return icon != null && //
				icon.Row != 0 && //
				icon.vineNum <= 0 && //
				icon.bossLevel <= 0 && //
				icon.iconID != ID.diamond && //
				icon.iconID != ID.mushroom && //
				icon.iconID != ID.envelope && //
				icon.iconID != ID.dumpling && //
				!icon.isDied;
	}

	/**
	 * Lowers the level and rebuilds the image. At level 0 setBoss creates no image, so the old one
	 * is just removed.
	 */
	public void updateCurrBoss() {// boss降级
		bossLevel--;
		if (imgBoss != null) {
			imgBoss.remove();
		}
		setBoss();
	}

	/**
	 * Each level 1 boss directly next to this icon (not diagonally) shows effect 15 and loses a
	 * level.
	 */
	private void updateOtherBoss() {
		for (MyIcon icon : IconM.iconM.iconList) {
			if (icon.bossLevel == 1 && icon != this) {
				int distanceRow = Math.abs(icon.Row - Row);
				int distanceCol = Math.abs(icon.Col - Col);
				if ((distanceRow == 1 && distanceCol == 0) //
						|| (distanceRow == 0 && distanceCol == 1)) {
					Zhuan.myZhuan.addEFF(icon.Row, icon.Col, 15);
					icon.updateCurrBoss();
				}
			}
		}
	}

	/**
	 * Siye values 1 to 5 show effects 10 to 14. The cell is then cleared, whatever its value was.
	 */
	private void updateSiye() {
		int siye = MyMap.siye_array[Row][Col];
		switch (siye) {
		case 1:
			Zhuan.myZhuan.addEFF(Row, Col, 10);
			break;
		case 2:
			Zhuan.myZhuan.addEFF(Row, Col, 11);
			break;
		case 3:
			Zhuan.myZhuan.addEFF(Row, Col, 12);
			break;
		case 4:
			Zhuan.myZhuan.addEFF(Row, Col, 13);
			break;
		case 5:
			Zhuan.myZhuan.addEFF(Row, Col, 14);
			break;
		}
		MyMap.siye_array[Row][Col] = 0;
	}

	/**
	 * Sends each diamond directly next to this cell to die with effect 0.
	 */
	private void updateDiamond() {
		for (MyIcon icon : IconM.iconM.iconList) {
			if (icon.iconID == ID.diamond) {
				int distanceRow = Math.abs(icon.Row - Row);
				int distanceCol = Math.abs(icon.Col - Col);
				if ((distanceRow == 1 && distanceCol == 0) //
						|| (distanceRow == 0 && distanceCol == 1)) {
					icon.goingToDie(0);
				}
			}
		}
	}

	/**
	 * Same rule as updateDiamond, applied to envelopes.
	 */
	private void updateEnvelope() {
		for (MyIcon icon : IconM.iconM.iconList) {
			if (icon.iconID == ID.envelope) {
				int distanceRow = Math.abs(icon.Row - Row);
				int distanceCol = Math.abs(icon.Col - Col);
				if ((distanceRow == 1 && distanceCol == 0) //
						|| (distanceRow == 0 && distanceCol == 1)) {
					icon.goingToDie(0);
				}
			}
		}
	}

	/**
	 * Subtracts the match size from this colour's counter at MyMap.condition[iconID % 100 + 6],
	 * clamped at 0; a value of -1 is left untouched. Example: a matched 302 with quantity 4 lowers
	 * condition[8] by 4. Candies, diamonds, envelopes and dumplings never count.
	 */
	private void count() {
		if (quantity != 0 && //
				iconID != ID.candy && iconID != ID.diamond
				&& iconID != ID.envelope && iconID != ID.dumpling) {
			if (MyMap.condition[iconID % 100 + 6] != -1) {
				MyMap.condition[iconID % 100 + 6] -= quantity;
				if (MyMap.condition[iconID % 100 + 6] <= 0) {
					MyMap.condition[iconID % 100 + 6] = 0;
				}
			}
		}
	}

	/**
	 * Special icons created with se_origin run here. A boss is handled as in prepareToDie, without
	 * the effects. Otherwise a step is taken on multiples of 10, and after 5 steps singleSe fires;
	 * its target list includes this icon, which moves it on to the die states.
	 */
	private void seReadyToDie() {
		if (bossLevel == 2) {// 抖动
			isShiver = true;
			bossNeedTurnToSmall = true;
			myState = STATE_STAY;
		} else if (bossLevel == 1) {// 小菌
			updateCurrBoss();
			myState = STATE_STAY;
		} else {
			if (Def.Times % 10 == 0) {// 特殊图标消失
				special_die_index++;
				updateSeIconIndex();
			}
			if (special_die_index >= 5) {
				singleSe();
			}
		}
	}

	/**
	 * Advances bounceIndex on multiples of 4. At 4 the scale is reset, the position snapped and
	 * the bounce ends, about 16 units in all.
	 */
	private void bounceOnce() {
		if (isAbleToBounce) {// 是否可以弹
			if (Def.Times % 4 == 0) {
				bounceIndex++;
				if (bounceIndex == 4) {
					setIconScale(1, 1);
					bounceIndex = 0;
					revision();
					isAbleToBounce = false;
				}
			}
		}
	}

	/**
	 * Once the group has no actions left, a removal delayed by 0.5 seconds is queued. That action
	 * keeps the list non-empty, so the removal is queued only once.
	 */
	private void removeSeEliminateGroup() {// 特殊图标
		if (eliminateGroup != null && eliminateGroup.getActions().size == 0) {
			Action run = Actions.run(new Runnable() {
				@Override
				public void run() {
					eliminateGroup.remove();// 消失状态
					eliminateGroup = null;
				}
			});

			eliminateGroup
					.addAction(Actions.sequence(Actions.delay(0.5f), run));
		}

	}

	/**
	 * Gives the same position as the constructors: 850 minus (Row + 1) * 60 equals 790 minus Row *
	 * 60. Row 4, Col 1 gives x = 90 and y = 550 - MyMap.OFFSET_Y.
	 */
	public void revision() {// 校正位置
		x = Col * 60 + 30;
		y = 850 - MyMap.OFFSET_Y - (Row + 1) * 60;
	}

	// ***************************************************************//

	// **********************************滑动&交换&生成*******************************//

	/**
	 * 移动动画
	 * 
	 * @param direction
	 */
	public void setMove(int direction) {// 移动交换
		// During guidance only icons marked guideToMove may move; other icons show a tip.
		if (Guidance.isGuiding && !guideToMove) {
			MyGameView.mView.addGuideTip();
		} else {
			if (Guidance.isGuidingIcons) {// 引导移动限制(限制移动)
				if (!guideToMove) {
					MyGameView.mView.addGuideTip();
					return;
				}
				// The partner in the swap direction must also be a guided icon. Guide steps 6 and
				// 7 end the guide, and other steps remove the rest of it.
				MyIcon another = null;
				switch (direction) {
				case MOVE_UP:
					another = IconM.iconM.getIcon(Row - 1, Col);
					break;
				case MOVE_RIGHT:
					another = IconM.iconM.getIcon(Row, Col + 1);
					break;
				case MOVE_DOWN:
					another = IconM.iconM.getIcon(Row + 1, Col);
					break;
				case MOVE_LEFT:
					another = IconM.iconM.getIcon(Row, Col - 1);
					break;
				}
				if (another == null || !another.guideToMove) {
					MyGameView.mView.addGuideTip();
					return;
				} else {
					switch (Properties.gid) {
					case 6:
					case 7:
						MyGameView.mView.finishGuide();
						break;
					default:
						MyGameView.mView.removeOthers();
						break;
					}
				}
			}
			// Records the start cell for prepareToBack and starts a 60 px move. checkBones may
			// turn it into a blocked bounce at once.
			formerRow = Row;
			formerCol = Col;
			myState = STATE_MOVE;
			move_direction = direction;
			move_distance = 60;
			isDrag = true;
			checkBones(direction);// 检测图标方向骨头
		}
	}

	/**
	 * Unless the move is forced, a direction that MyMap.isAbleToMove forbids from this cell
	 * becomes a 15 px bounce instead of a swap.
	 */
	private void checkBones(int direction) {// 检测图标方向骨头
		if (!isForcedMovement
				&& !MyMap.isAbleToMove(Row, Col, direction)) {
			myState = STATE_BAN_EX;
			move_direction = direction;
			move_distance = ban_ex_distance;
		}
	}

	private void settle() {
		myState = STATE_STAY;// 静止状态
		MyMusic.getMusic().playSound(35);// 放置这个位置的声音
	}

	/**
	 * 获得图标的基础id，糖果为-1
	 * 
	 * @param iconID
	 * @return
	 */
	public static int translateIconId(int iconID) {
		// Strips the special base so colours can be compared: 302 and 102 both give 2. Candy gives
		// -1, which matches no colour.
		return iconID == ID.candy ? -1 : iconID % 100;
	}

	/**
	 * Looks for straight runs through this icon, after a swap (isDrag) or after a drop. It marks
	 * the whole group to die, or sends the icon back or bouncing when there is no match.
	 */
	private void checkAround() {// 查看周边关系,是否可以消除(核心判断代码之一)
		// Bosses never start a match.
		if (bossLevel > 0) {
			myState = STATE_STAY;
		} else {

			MyIcon tuIcon = IconM.iconM.touchUpIcon;
			// The touch-up icon keeps a STATE_PREPARE_TO_DIE mark set before this check; every
			// other case starts from STATE_STAY.
			if (this != tuIcon || myState != STATE_PREPARE_TO_DIE) {
				myState = STATE_STAY;
			}

			// Row 0 icons never match, in line with isImmortal.
			if (Row != 0) {// 第一行不做判断
				List<MyIcon> icon_list_h = null, icon_list_v = null;
				List<MyIcon> icon_list = new ArrayList<MyIcon>();
				int thisIconId = translateIconId(iconID);

				// Walks left until the first cell that does not match. A siye cell whose value is
				// this colour plus 1 counts as a match, through a new siye icon.
				for (int i = Col - 1; i >= 0; i--) {
					MyIcon icon = IconM.iconM.getIcon(Row, i);
					int siye = MyMap.siye_array[Row][i];
					if (siye == thisIconId + 1) {
						icon = new MyIcon(Row, i, thisIconId, true);
					}
					if (!checkIcon(icon)) {
						break;
					}
					if (icon_list_h == null) {
						icon_list_h = new ArrayList<MyIcon>();
					}
					icon_list_h.add(icon);
				}

				for (int i = Col + 1; i < MyMap.layout[0].length; i++) {
					MyIcon icon = IconM.iconM.getIcon(Row, i);
					int siye = MyMap.siye_array[Row][i];
					if (siye == thisIconId + 1) {
						icon = new MyIcon(Row, i, thisIconId, true);
					}
					if (!checkIcon(icon)) {
						break;
					}
					if (icon_list_h == null) {
						icon_list_h = new ArrayList<MyIcon>();
					}
					icon_list_h.add(icon);
				}

				// The upward walk stops before row 0.
				for (int i = Row - 1; i > 0; i--) {
					MyIcon icon = IconM.iconM.getIcon(i, Col);
					int siye = MyMap.siye_array[i][Col];
					if (siye == thisIconId + 1) {
						icon = new MyIcon(i, Col, thisIconId, true);
					}
					if (!checkIcon(icon)) {
						break;
					}
					if (icon_list_v == null) {
						icon_list_v = new ArrayList<MyIcon>();
					}
					icon_list_v.add(icon);
				}

				for (int i = Row + 1; i < MyMap.layout.length; i++) {
					MyIcon icon = IconM.iconM.getIcon(i, Col);
					int siye = MyMap.siye_array[i][Col];
					if (siye == thisIconId + 1) {
						icon = new MyIcon(i, Col, thisIconId, true);
					}
					if (!checkIcon(icon)) {
						break;
					}
					if (icon_list_v == null) {
						icon_list_v = new ArrayList<MyIcon>();
					}
					icon_list_v.add(icon);
				}

				// The group is this icon plus each run of two or more. A row of 2 and a column of
				// 2 give 5 icons, while runs of 1 are dropped.
				icon_list.add(this);
				if (icon_list_h != null && icon_list_h.size() >= 2) {
					icon_list.addAll(icon_list_h);
				}
				if (icon_list_v != null && icon_list_v.size() >= 2) {
					icon_list.addAll(icon_list_v);
				}

				// After a swap, 3 or more icons, or a prior mark, make a match unless this icon is
				// a diamond or envelope. Otherwise the icon goes back.
				if (isDrag) {
					if ((icon_list.size() >= 3 || myState == STATE_PREPARE_TO_DIE)
							&& iconID != ID.diamond
							&& iconID != ID.envelope) {

						needToBack = false;

						for (MyIcon myIcon : icon_list) {
							myIcon.isNormalDie = true;
							// Siye icons join the shared list, so they are updated and die like
							// the others.
							if (myIcon.isSiye) {
								IconM.iconM.iconList.add(myIcon);
							}
							// Special icons in the match fire their effect before the group is
							// marked.
							if (myIcon.iconID >= 100) {
								myIcon.singleSe();
							}
						}
						for (MyIcon myIcon : icon_list) {
							myIcon.isDrag = true;
							myIcon.goingToDie(0);
						}
						MyMusic.getMusic().playSound(18);

						// The match size is stored only on this icon, so only this icon spawns a
						// special and scores in setDie.
						setQuantity(icon_list.size());// 设置数量
					} else {
						needToBack = true;
						myState = STATE_PREPARE_TO_BACK;
					}
				} else {
					// After a drop the same rule holds, but an all-candy group never matches, and
					// IconM.num counts each cascade match. A drop without a match plays the
					// bounce.
					if (icon_list.size() >= 3
							&& !IconM.iconM.isAllCandy(icon_list)
							&& iconID != ID.diamond
							&& iconID != ID.envelope) {

						IconM.num++;
						for (MyIcon myIcon : icon_list) {
							myIcon.isNormalDie = true;
							if (myIcon.isSiye) {
								IconM.iconM.iconList.add(myIcon);
							}
							if (myIcon.iconID >= 100 && !isUse) {
								myIcon.singleSe();
							} else {
								myIcon.goingToDie(0);
							}
						}
						setQuantity(icon_list.size());
						MyMusic.getMusic().playSound(18);

					} else {
						isAbleToBounce = true;
					}
				}
				// ***********************直线判断********************************//

				if (icon_list.size() == 5) {
					// Five icons in one row or column make isLinear true, which spawns a candy
					// instead of a bomb.
					int[] rows = new int[5], cols = new int[5];
					for (int i = 0; i < icon_list.size(); i++) {
						rows[i] = icon_list.get(i).Row;
						cols[i] = icon_list.get(i).Col;
					}
					if ((rows[0] == rows[1] && rows[0] == rows[2]
							&& rows[0] == rows[3] && rows[0] == rows[4])
							|| (cols[0] == cols[1] && cols[0] == cols[2]
									&& cols[0] == cols[3] && cols[0] == cols[4])) {
						isLinear = true;
					}
				}
			}
		}
	}

	/**
	 * Matches a living non-boss icon of the same colour that is not already dying.
	 */
	private boolean checkIcon(MyIcon icon) {// 是否与本图标同类
		return icon != null && //
				icon.bossLevel <= 0
				&& icon.myState != STATE_PREPARE_TO_DIE && icon.myState != STATE_DYING
				&& translateIconId(icon.iconID) == translateIconId(iconID);
	}

	/**
	 * Special ids are a base plus a colour: 100 + colour, 200 + colour or 300 + colour, and 400 is
	 * the candy. Diamond 10, envelope 20, dumpling 5 and mushroom 50 are plain ids.
	 */
	public static final class ID {// icon id
		public static final int basis_bomb = 300;
		public static final int basis_nod = 100;
		public static final int basis_not = 200;
		public static final int candy = 400;
		public static final int diamond = 10;
		public static final int dumpling = 5;
		public static final int envelope = 20;
		public static final int mushroom = 50;
	}

	/**
	 * Counts passed to MySuccess.setCJ.
	 */
	int once = 1, twice = 2;

	/**
	 * Math.min(iconID, base) == base means iconID is at least that base. Ids of 300 and up take
	 * sound 51 and achievement 6; all other non-candy ids take sound 50 and achievement 7.
	 */
	private void doSthBeforeEliminateSingleSe() {
		if (iconID == ID.candy) {// 糖果
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(8, once);
		} else if (Math.min(iconID, ID.basis_bomb) == ID.basis_bomb) {
			MyMusic.getMusic().playSound(51);
			MySuccess.setCJ(6, once);
		} else if (Math.min(iconID, ID.basis_not) == ID.basis_not) {
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, once);
		} else {
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, once);
		}
	}

	/**
	 * Fires a special icon's effect once, guarded by isUse, and sends every target to die. Unused
	 * special icons among the targets fire in turn, so effects chain.
	 */
	public void singleSe() {// 点到消除(特殊图标的消除)
		if (!isUse) {
			isUse = true;
			List<MyIcon> iconList = new ArrayList<MyIcon>();
			Stage stage = IconM.iconM.stage;

			doSthBeforeEliminateSingleSe();

			if (iconID == ID.candy) {
				// Candy is 400, so the smaller id of the two touched icons is the partner's. Every
				// icon of that colour below row 0, and each siye cell of that colour, is taken.
				int icon_id = Math.min(IconM.iconM.touchDownIcon.iconID,
						IconM.iconM.touchUpIcon.iconID);

				for (MyIcon icon : IconM.iconM.iconList) {// 消除相关水果
					if (icon.Row > 0 && translateIconId(icon.iconID) == icon_id) {
						iconList.add(icon);
					}
				}

				for (int row = 1; row < MyMap.siye_array.length; row++) {
					for (int col = 0; col < MyMap.siye_array[row].length; col++) {
						int siye = MyMap.siye_array[row][col];
						if (siye == icon_id + 1) {
							MyIcon siyeIcon = new MyIcon(row, col, icon_id,
									true);
							IconM.iconM.iconList.add(siyeIcon);
							iconList.add(siyeIcon);
						}
					}
				}
				iconList.add(this);

			} else {

				// Bomb area: the 3 by 3 square plus the cells two away straight up, down, left and
				// right, 13 cells in all, skipping row 0.
				if (Math.min(iconID, ID.basis_bomb) == ID.basis_bomb) {
					for (MyIcon icon : IconM.iconM.iconList) {
						if (icon.Row != 0) {
							int distanceRow = Math.abs(icon.Row - Row);
							int distanceCol = Math.abs(icon.Col - Col);
							if ((distanceRow <= 1 && distanceCol <= 1)
									|| (distanceRow == 2 && icon.Col == Col)
									|| (distanceCol == 2 && icon.Row == Row)) {
								iconList.add(icon);
							}
						}
					}
					for (int row = 1; row < MyMap.siye_array.length; row++) {
						for (int col = 0; col < MyMap.siye_array[row].length; col++) {
							int distanceRow = Math.abs(row - Row);
							int distanceCol = Math.abs(col - Col);
							if ((distanceRow <= 1 && distanceCol <= 1)
									|| (distanceRow == 2 && col == Col)
									|| (distanceCol == 2 && row == Row)) {
								addSiyeIcon(row, col, iconList);
							}
						}
					}
				}

				else if (Math.min(iconID, ID.basis_not) == ID.basis_not) {
					// This special takes the whole row and plays the horizontal effect. Its
					// targets are flagged to skip their own explosion.
					for (MyIcon icon : IconM.iconM.iconList) {

						if (icon.Row == Row) {// Row同一行
							icon.isKilledByNotOrNod = true;
							iconList.add(icon);
						}
					}
					for (int col = 0; col < MyMap.siye_array[Row].length; col++) {
						int siye = MyMap.siye_array[Row][col];
						if (siye > 0) {
							MyIcon siyeIcon = new MyIcon(Row, col, siye - 1,
									true);
							IconM.iconM.iconList.add(siyeIcon);
							iconList.add(siyeIcon);
						}
					}
					createEliminateGroup(x, y, 0);
					stage.addActor(eliminateGroup);
				} else {

					// Otherwise the special takes the whole column with the vertical effect, and
					// its targets are flagged the same way.
					for (MyIcon icon : IconM.iconM.iconList) {
						if (icon.Col == Col) {
							icon.isKilledByNotOrNod = true;
							iconList.add(icon);
						}
					}

					for (int row = 1; row < MyMap.siye_array.length; row++) {
						int siye = MyMap.siye_array[row][Col];
						if (siye > 0) {
							MyIcon siyeIcon = new MyIcon(row, Col, siye - 1,
									true);
							IconM.iconM.iconList.add(siyeIcon);
							iconList.add(siyeIcon);
						}
					}
					createEliminateGroup(x, y, 1);
					stage.addActor(eliminateGroup);
				}
			}
			for (MyIcon myIcon : iconList) {
				if (myIcon.iconID >= 100 && !myIcon.isUse) {// 特殊图标(递归多层次)
					myIcon.singleSe();
				} else {
					// Candy targets use dying effect 6, bomb targets 9 and line targets 0.
					if (iconID == ID.candy) {
						myIcon.goingToDie(6);
					} else if (iconID >= ID.basis_bomb) {
						myIcon.goingToDie(9);
					} else {
						myIcon.goingToDie(0);
					}
				}
			}
		}
	}

	/**
	 * Also resets IconM's hint counter and closes the open hint.
	 */
	private void setQuantity(int quantity) {
		this.quantity = quantity;
		IconM.count = 0;
		IconM.isOpenTip = false;
	}

	// **********************************Tool Method**********************************//
	// 粒子动画
	public Group createEffectGroup(float x, float y, final int id) {
		// Builds the looping particle group of a special icon, loading the effect on first draw.
		// act stores delta and draw advances the effect by it, then zeroes it, so the effect moves
		// once per act. Ids 200 to 299 and 100 to 199 pick two effect sets, 300 to 399 a colour
		// effect indexed by id - 300, and 400 and up the candy effect. The textures are requested
		// from Loader before each effect.
		if (effectGroup != null) {
			effectGroup.remove();
		}
		effectGroup = new Group();

		Actor specialEffectActor = new Actor() {
			private float delta;

			@Override
			public void act(float delta) {
				this.delta = delta;
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				if (effect == null) {
					createParticle();
				}
				effect.draw(batch, delta);
				delta = 0;
			}

			private void createParticle() {

				if (id < ID.basis_bomb) {
					if (id >= ID.basis_not) {
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_not0.png");
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_not1.png");
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_bubble.png");
						effect = new ParticleEffect(Loader.loader
								.getParticleEffect(
										"imgs/screen/game/pe/icon/notnod/pe_not",
										null, null));

					} else {
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_nod0.png");
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_nod1.png");
						Loader.loader
								.getTexture("imgs/screen/game/pe/icon/notnod/pe_bubble.png");
						effect = new ParticleEffect(Loader.loader
								.getParticleEffect(
										"imgs/screen/game/pe/icon/notnod/pe_nod",
										null, null));
					}

				} else if (id < ID.candy) {
					String[] pef = { "pe_blue", "pe_yellow", "pe_green",
							"pe_red", "pe_purple" };
					effect = new ParticleEffect(Loader.loader.getParticleEffect(
							"imgs/screen/game/pe/icon/tl/" + pef[id - ID.basis_bomb],
							"imgs/screen/game/pe/icon/tl/icon.pack", null));
				} else {
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy0.jpg");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy1.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy2.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy3.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy4.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy5.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/candy/pe_candy6.png");
					effect = new ParticleEffect(Loader.loader.getParticleEffect(
							"imgs/screen/game/pe/icon/candy/pe_candy", null,
							null));
				}

				// Continuous emitters keep the effect running until the group is removed.
				for (ParticleEmitter emitter : effect.getEmitters()) {
					emitter.setContinuous(true);
				}

			}

		};
		effectGroup.addActor(specialEffectActor);
		effectGroup.setPosition(x + 30, 30 + y);

		return effectGroup;
	}

	/**
	 * Builds the line-clear effect: id 0 is horizontal at x = 240 on this row, and id 1 is
	 * vertical at y = 425 in this column. The position is set on first draw, when the effect is
	 * loaded, and the caller adds the group to the stage.
	 */
	public void createEliminateGroup(float x, float y, final int id) {
		if (eliminateGroup != null) {
			eliminateGroup.remove();
		}
		eliminateGroup = new Group();

		Actor specialEliminateActor = new Actor() {
			private float delta;

			@Override
			public void act(float delta) {
				this.delta = delta;
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				if (eliminateEffect == null) {
					createParticle();
				}
				eliminateEffect.draw(batch, delta);
				delta = 0;
			}

			private void createParticle() {
				switch (id) {

				case 0:
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/pe_light.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/pe_star.png");
					eliminateEffect = new ParticleEffect(
							Loader.loader.getParticleEffect(
									"imgs/screen/game/pe/icon/pe_horizontal",
									null, null));
					eliminateGroup.setPosition(240, y + 30);
					break;

				case 1:
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/pe_light.png");
					Loader.loader
							.getTexture("imgs/screen/game/pe/icon/pe_star.png");
					eliminateEffect = new ParticleEffect(
							Loader.loader.getParticleEffect(
									"imgs/screen/game/pe/icon/pe_verticle",
									null, null));
					eliminateGroup.setPosition(x + 30, 425);
					break;
				}

				for (ParticleEmitter emitter : eliminateEffect.getEmitters()) {
					emitter.setContinuous(true);// 重复播放
				}

			}

		};
		eliminateGroup.addActor(specialEliminateActor);

	}

	// *****************************passive
	// opt*****************************//
	private void addIconByIconId(int row, int col, int iconId) {
		// Origin 1 makes the new icon full size and ready.
		MyIcon se = new MyIcon(row, col, iconId, 1);
		IconM.iconM.iconList.add(se);
	}

	/**
	 * Plays one pass of the teshu frames around the cell, one frame per 5 units.
	 */
	private void generateSeBefore() {

		action = true;
		sp_action = Loader.loader.getLoad(
				"imgs/screen/game/frame_anim/fa_eliminate1.pack").createSprites(
				"teshu");
		img_action = new Image() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if (action) {
					sp_action.get(action_index).setPosition(x - 60, y - 60);
					sp_action.get(action_index).draw(batch, parentAlpha);
					if (Def.Times % 5 == 0) {
						action_index++;
						if (action_index >= sp_action.size) {
							action_index = 0;
							action = false;
						}
					}
				}
			}
		};
		IconM.iconM.stage.addActor(img_action);
	}

	/**
	 * 根据消除数量生成特殊元素
	 * 
	 * @param quantity
	 */
	private void generateSeByQuantity(int quantity) {
		// Turns a match size into a special. A size of 4 gives a line special whose base follows
		// IconM's clean-direction flag; 5 gives a candy in a straight line and a bomb otherwise; 6
		// gives a bomb and 7 a candy. A size of 3, or any other size, gives none. Example: four of
		// colour 2 with the flag set give 202.
		if (quantity != 0) {
			resetSomeFlags();// 重置某些标志位
			int iconId = -1;
			switch (quantity) {
			case 3:
				MyMusic.getMusic().playSound(49);
				break;
			case 4:
				MyMusic.getMusic().playSound(49);
				if (IconM.iconM.specialElementCleanDirection) {
					iconId = iconID % 100 + ID.basis_not;
				} else {
					iconId = iconID % 100 + ID.basis_nod;
				}
				generateSeBefore();

				break;
			case 5:
				MyMusic.getMusic().playSound(49);
				if (isLinear) {
					iconId = ID.candy;
				} else {
					iconId = iconID % 100 + ID.basis_bomb;
				}
				generateSeBefore();

				break;
			case 6:
				MyMusic.getMusic().playSound(49);
				iconId = iconID % 100 + ID.basis_bomb;
				generateSeBefore();
				break;
			case 7:
				MyMusic.getMusic().playSound(49);
				iconId = ID.candy;

				generateSeBefore();
				break;
			}

			// Dumpling matches add energy while it is below 100, and spawn nothing.
			if (iconID == ID.dumpling) {
				if (!(IconM.iconM.getEnergy() >= 100)) {
					addEnergyByDumplingQuantity(quantity);
				}
			} else {
				// Each icon is worth 30, halved to 15 once the colour's counter is at 0; five
				// icons then score 75.
				int score = eleScore.one_ele;
				if (MyMap.condition[iconID % 100 + 6] <= 0) {
					score /= 2;
				}
				ScoreRecorder.sr.add(score * quantity, 0, x, y);

				if (iconId != -1) {
					addIconByIconId(Row, Col, iconId);
				}
			}
		}
	}

	/**
	 * Energy by match size: 3 gives 10, 4 gives 20, a straight 5 and a 7 give 50, and any other 5
	 * and a 6 give 30.
	 */
	private void addEnergyByDumplingQuantity(int quantity) { // 能量生成
		float energy = 0;
		switch (quantity) {
		case 3:
			energy = 10;
			break;
		case 4:
			energy = 20;
			break;
		case 5:
			if (isLinear) {
				energy = 50;
			} else {
				energy = 30;
			}
			break;
		case 6:
			energy = 30;
			break;
		case 7:
			energy = 50;
			break;
		}
		IconM.iconM.addEnergy(energy);
	}

	/**
	 * Keeps drawing random cells until it finds siye distinct free plain icons, then turns them
	 * into siye cells.
	 */
	private void createSiye(int siye) {// 随机生成siye
		if (siye != 0) {
			List<MyIcon> siyeIcons = new ArrayList<MyIcon>();
			for (int i = 0; i < siye;) {
				int[] pos = getRandomPos();
				MyIcon siyeIcon = IconM.iconM.getIcon(pos[0], pos[1]);
				if (isNormalAndFree(siyeIcon)) {
					if (!siyeIcons.contains(siyeIcon)) {
						siyeIcons.add(siyeIcon);
						i++;
					}
				}
			}
			turnToSiye(siyeIcons);
		}
	}

	/**
	 * Selects icons the same way as createSiye, then turnToSE makes each chosen icon special.
	 */
	private void createSE(int se_quantity) {// 生成特殊图标
		if (se_quantity != 0) {
			List<MyIcon> iconlist = new ArrayList<MyIcon>();
			for (int i = 0; i < se_quantity;) {
				int[] pos = getRandomPos();
				MyIcon icon = IconM.iconM.getIcon(pos[0], pos[1]);
				if (isNormalAndFree(icon)) {
					if (!iconlist.contains(icon)) {
						iconlist.add(icon);
						i++;
					}
				}
			}
			turnToSE(iconlist);
		}
	}

	/**
	 * Replaces the icon in place in IconM's list, keeping its cell, with a new icon whose id is
	 * the old id plus a random base.
	 */
	private void turnToSE(List<MyIcon> iconList) {
		for (MyIcon icon : iconList) {
			for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
				MyIcon ic = IconM.iconM.iconList.get(i);
				if (icon.Row == ic.Row && icon.Col == ic.Col) {
					IconM.iconM.iconList.set(i, new MyIcon(ic.Row, ic.Col,
							ic.iconID + getRandomSEBasic(), 1));
				}
			}
		}
	}

	private int getRandomSEBasic() {
		// Values 0, 1 and 2 pick the three bases with about equal chance.
		int random = (int) (Math.random() * 3);
		return random == 0 ? ID.basis_not : (random == 1 ? ID.basis_nod
				: ID.basis_bomb);
	}

	private void turnToSiye(List<MyIcon> siyeIcons) {
		for (MyIcon icon : siyeIcons) {
			// Siye cells store id + 1, so that 0 means no siye; the icon then leaves the list.
			MyMap.siye_array[icon.Row][icon.Col] = icon.iconID + 1;
			IconM.iconM.iconList.remove(icon);
		}
	}

	/**
	 * Retries by recursion until it draws a cell below row 0 that is not a wall.
	 */
	private int[] getRandomPos() {
		int[] pos = new int[2];
		int row = (int) (Math.random() * MyMap.layout.length);
		int col = (int) (Math.random() * MyMap.layout[row].length);
		if (row != 0 && MyMap.layout[row][col] != -1) {
			pos[0] = row;
			pos[1] = col;
		} else {
			pos = getRandomPos();
		}
		return pos;
	}

	/**
	 * @param icon
	 * @return 为true后随机死爪
	 */
	private boolean isNormalAndFree(MyIcon icon) {
		// Free means on the board below row 0, with no vine, not a boss, and an id below 5, which
		// leaves only the plain colours.
		return icon != null //
				&& icon.Row != 0//
				&& icon.vineNum <= 0//
				&& icon.bossLevel <= 0//
				&& icon.iconID < ID.dumpling;
	}

	private void resetSomeFlags() {

		// The first cleared match of a move lights the revoke prop, unless it is already active or
		// a prop was just used.
		if (!PropClickListener.isRevokeActive
				&& !PropClickListener.isAfterUsingProp) {
			PropClickListener.isRevokeActive = true;
			MyGameView.mView.props[2]
					.setDrawable(MyGameView.mView.getDrawableRevokeLight());
		}
		// The step counter MyMap.condition[0] drops once per move, and the flag then blocks
		// further counts.
		if (IconM.iconM.isAbleToCountSteps) {// 允许计算一步
			MyMap.condition[0]--;
			IconM.iconM.isAbleToCountSteps = false;
		}
	}

	// ********************************passive opt special condition ends
	// *******************************//

	// ********************************动画*********************************//
	private void moving() {
		// Swaps pause while prop 1 is in use.
		if (PropClickListener.currentPropId != 1) {
			switch (move_direction) {
			case MOVE_UP:
				y += OFF;
				move_distance -= OFF;
				if (move_distance <= 0) {
					// On arrival, each branch updates the cell, snaps to it, stores the reverse
					// direction for backing and hands off to afterMove.
					setBlinkIcons();
					move_distance = 0;
					Row -= 1;
					revision();
					move_back_direction = MOVE_DOWN;
					afterMove();
				}
				break;
			case MOVE_RIGHT:
				x += OFF;
				move_distance -= OFF;
				if (move_distance <= 0) {
					setBlinkIcons();
					move_distance = 0;
					Col += 1;
					revision();
					move_back_direction = MOVE_LEFT;
					afterMove();
				}
				break;
			case MOVE_DOWN:
				y -= OFF;
				move_distance -= OFF;
				if (move_distance <= 0) {
					setBlinkIcons();
					move_distance = 0;
					Row += 1;
					revision();
					move_back_direction = MOVE_UP;
					afterMove();
				}
				break;
			case MOVE_LEFT:
				x -= OFF;
				move_distance -= OFF;
				if (move_distance <= 0) {
					setBlinkIcons();
					move_distance = 0;
					Col -= 1;
					revision();
					move_back_direction = MOVE_RIGHT;
					afterMove();
				}
				break;
			}
		}
	}

	/**
	 * Starts the guide's icons blinking. Guide step 4 also blinks every icon within one column of
	 * the touch-up icon.
	 */
	private void setBlinkIcons() {

		if (Guidance.isGuiding && MyGameView.mView.blinkIcons != null) {
			for (MyIcon icon : MyGameView.mView.blinkIcons) {
				icon.blink = true;
			}
			if (Properties.gid == 4) {
				for (MyIcon icon : IconM.iconM.iconList) {
					if (Math.abs(icon.Col - IconM.iconM.touchUpIcon.Col) <= 1) {
						icon.blink = true;
					}
				}
			}
		}
	}

	private void afterMove() {// 一切准备就绪(开始检测是否消除)
		// Nothing happens until IconM reports the exchange finished; the icon arriving at that
		// point decides for both touched icons.
		myState = STATE_EX_FINISHED;// 滑动完成状态
		if (IconM.iconM.isIconExFinished()) {
			MyIcon tdIcon = IconM.iconM.touchDownIcon;// 触摸按下图标
			MyIcon tuIcon = IconM.iconM.touchUpIcon;// 松手图标
			if (IconM.iconM.getSeExType()) {
				exSe();// 特殊图标交换后
			} else {
				// A candy fires when swapped with any icon except a mushroom, diamond, envelope or
				// dumpling; with those, both icons go back.
				if (tdIcon.iconID == ID.candy) {
					if (!isAbleToExWithCandy(tuIcon)) {
						tdIcon.needToBack = true;
						tuIcon.needToBack = true;
						tdIcon.myState = STATE_PREPARE_TO_BACK;
						tuIcon.myState = STATE_PREPARE_TO_BACK;
					} else {
						tdIcon.singleSe();
					}
				} else if (tuIcon.iconID == ID.candy) {
					if (!isAbleToExWithCandy(tdIcon)) {
						tdIcon.needToBack = true;
						tuIcon.needToBack = true;
						tdIcon.myState = STATE_PREPARE_TO_BACK;
						tuIcon.myState = STATE_PREPARE_TO_BACK;
					} else {
						tuIcon.singleSe();
					}
				} else {
					// Ordinary swaps check both icons for matches.
					tdIcon.checkAround();
					tuIcon.checkAround();
				}
			}
		}

	}

	private boolean isAbleToExWithCandy(MyIcon icon) {
		return icon.iconID != ID.mushroom && icon.iconID != ID.diamond
				&& icon.iconID != ID.envelope && icon.iconID != ID.dumpling;
	}

	/**
	 * Reverse of moving(), at backRate px per call, ending in STATE_STAY on the original cell.
	 */
	private void backing() {// 回弹动画
		switch (move_back_direction) {
		case MOVE_UP:
			y += backRate;
			move_distance -= backRate;
			if (move_distance <= 0) {
				move_distance = 0;
				Row -= 1;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		case MOVE_RIGHT:
			x += backRate;
			move_distance -= backRate;
			if (move_distance <= 0) {
				move_distance = 0;
				Col += 1;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		case MOVE_DOWN:
			y -= backRate;
			move_distance -= backRate;
			if (move_distance <= 0) {
				move_distance = 0;
				Row += 1;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		case MOVE_LEFT:
			x -= backRate;
			move_distance -= backRate;
			if (move_distance <= 0) {
				move_distance = 0;
				Col -= 1;
				myState = STATE_STAY;
				move_back_direction = -1;
				revision();
			}
			break;
		}
	}

	/**
	 * Moves the icon toward the cell set by dropCheck, which already holds the new Row and Col.
	 */
	private void droping() {
		switch (drop_direction) {
		case DROP_DOWN:
			y -= drop_rate;
			move_distance -= drop_rate;
			if (move_distance <= 0) {
				// On arrival, a cell on the map snaps the icon and checks the next drop, so drops
				// chain. A cell off the map or on a wall removes the icon and its effect group.
				if (MyMap.checkPos(Row, Col) && MyMap.layout[Row][Col] != -1) {
					revision();
					dropCheck();
				} else {// 掉出地图则移除
					IconM.iconM.iconList.remove(this);
					if (effectGroup != null) {
						effectGroup.remove();
					}
					break;
				}
			}
			// Only straight drops speed up; diagonal drops keep their slowed speed.
			drop_rate += 0.8f;
			break;
		case DROP_LEFT_DOWN:
			x -= drop_rate;
			y -= drop_rate;
			move_distance -= drop_rate;
			if (move_distance <= 0) {
				revision();
				dropCheck();
			}
			break;
		case DROP_RIGHT_DOWN:
			x += drop_rate;
			y -= drop_rate;
			move_distance -= drop_rate;
			if (move_distance <= 0) {
				revision();
				dropCheck();
			}
			break;
		}
	}

	/**
	 * A cell needs an icon when it is not a wall, stone, ice flower, siye or cotton of 100 or
	 * more, and holds no icon.
	 */
	private boolean isNeedOneIcon(int row, int col) {// 目标格子是否需要一个图标
		boolean needOne = false;

		if (MyMap.layout[row][col] != -1 // 非墙
				&& MyMap.stone_array[row][col] != 1// 非石头
				&& MyMap.icef_array[row][col] <= 0 //
				&& MyMap.siye_array[row][col] <= 0
				&& MyMap.mianhua_array[row][col] < 100) {
			MyIcon icon = IconM.iconM.getIcon(row, col);
			if (icon == null) {// icon若为空
				needOne = true;
			}
		}

		return needOne;
	}

	/**
	 * True when no icon sits in the cell above the exit gate of this cell's warp group; false when
	 * the group has no exit.
	 */
	private boolean wgOutIsEmpty() {
		boolean empty = false;
		int wgValue = MyMap.warp_gate_array[Row][Col];
		int[] wgOutPos = MyMap.getWgPos(MyMap.getWgGroupIdByWgValue(wgValue),
				2);
		if (wgOutPos != null) {
			MyIcon icon = IconM.iconM.getIcon(wgOutPos[0] - 1, wgOutPos[1]);
			if (icon == null) {
				empty = true;
			}
		}
		return empty;
	}

	/**
	 * Decides the icon's next move once no icon is moving and this icon has no vine. The order is:
	 * enter a warp gate, fall straight, fall left-down, fall right-down, collect a mushroom at the
	 * bottom, and otherwise settle.
	 */
	private void dropCheck() {
		if (vineNum == 0 && !IconM.iconM.ifAnyIconMove()) {
			int wgValue = MyMap.warp_gate_array[Row][Col];
			// Warp type 1 with a free exit: the icon falls one row. If the new cell is off the map
			// or a wall, its effect group is removed at once.
			if (MyMap.getWgTypeByWgValue(wgValue) == 1 && wgOutIsEmpty()) {
				Row += 1;
				myState = STATE_DROP;
				drop_direction = DROP_DOWN;
				move_distance = 60;

				if (!MyMap.checkPos(Row, Col)
						|| MyMap.layout[Row][Col] == -1) {
					if (effectGroup != null) {
						effectGroup.remove();
					}
				}
			} else if (isNeedToDropDown()) {

				// When the cell below is an exit gate, this icon takes the place of the icon at
				// the group's entry. It is removed if the entry is empty, and recreated with the
				// entry's id if the ids differ.
				wgValue = MyMap.warp_gate_array[Row + 1][Col];
				if (MyMap.getWgTypeByWgValue(wgValue) == 2) {
					int[] wgInPos = MyMap.getWgPos(
							MyMap.getWgGroupIdByWgValue(wgValue), 1);
					MyIcon inIcon = IconM.iconM.getIcon(wgInPos[0], wgInPos[1]);
					if (inIcon == null) {
						IconM.iconM.iconList.remove(this);
						return;
					} else if (iconID != inIcon.iconID) {
						IconM.iconM.iconList.remove(this);
						MyIcon currentIcon = new MyIcon(Row, Col,
								inIcon.iconID, 1);
						IconM.iconM.iconList.add(currentIcon);
						return;
					}

				}
				Row += 1;
				myState = STATE_DROP;
				drop_direction = DROP_DOWN;
				move_distance = 60;
			} else if (isNeedToDropLeftDown()) {
				Row += 1;
				Col -= 1;
				myState = STATE_DROP;
				drop_direction = DROP_LEFT_DOWN;
				move_distance = 60;
				// Diagonal drops are slowed to three quarters; from 8 that is 6 px per call.
				drop_rate *= drop_ratio;
			} else if (isNeedToDropRightDown()) {
				Row += 1;
				Col += 1;
				myState = STATE_DROP;
				drop_direction = DROP_RIGHT_DOWN;
				move_distance = 60;
				drop_rate *= drop_ratio;
			} else if (iconID == ID.mushroom) {

				// A mushroom with an open cell below just waits. A mushroom on the last row, or
				// above a wall, flies to (20, 750) while shrinking and regrowing, and is counted
				// by IconM.getOneMr.
				if (Row < MyMap.layout.length - 1
						&& MyMap.layout[Row + 1][Col] != -1) {
					myState = STATE_STAY;
				} else {
					MyMusic.getMusic().playSound(36);
					imgMushroom.setOrigin(imgMushroom.getWidth() / 2,
							imgMushroom.getHeight() / 2);
					imgMushroom.setPosition(x, y);
					IconM.iconM.stage.addActor(imgMushroom);
					Action runAct = Actions.run(new Runnable() {
						@Override
						public void run() {
							imgMushroom.remove();
						}
					});

					MoveToAction moveTo = Actions.moveTo(20, 750, 1,
							Interpolation.swingIn);

					Action scaleToSmall = Actions.scaleBy(-0.5f, -0.5f, 0.2f);
					Action scaleToBig = Actions.scaleBy(0.5f, 0.5f, 0.2f);
					SequenceAction sequence = Actions.sequence(scaleToSmall,
							scaleToBig);

					SequenceAction sequence2 = Actions.sequence(moveTo, runAct);
					imgMushroom.addAction(Actions.parallel(sequence, sequence2));
					Row = MyMap.layout.length - 1;
					myState = STATE_STAY;

					IconM.iconM.getOneMr();
				}
			} else {
				switch (myState) {
				case STATE_STAY:
					myState = STATE_STAY;
					break;
				// A finished drop resets the speed and checks for a cascade match; candies only
				// settle.
				case STATE_DROP:
					resetDropRate();
					isDrag = false;
					if (iconID != ID.candy) {
						checkAround();
					} else {
						myState = STATE_STAY;
					}
					break;
				}
			}
		}
	}

	private void resetDropRate() {
		drop_rate = DROP_RATE;
	}

	/**
	 * Needs a free right-down cell that checkRightDropDown can reach. In addition, either
	 * MyMap.unableToDrop holds for the cell to the right, or that cell is empty and
	 * IconM.checkUpIfItShouldBeEmpty agrees.
	 */
	private boolean isNeedToDropRightDown() {
		boolean result = false;
		if (Row != MyMap.layout.length - 1
				&& Col != MyMap.layout[0].length - 1
				&& checkRightDropDown()
				&& isNeedOneIcon(Row + 1, Col + 1)) {
			MyIcon topIcon = IconM.iconM.getIcon(Row, Col + 1);
			if (MyMap.unableToDrop(Row, Col + 1)) {
				result = true;
			} else if (topIcon == null
					&& IconM.iconM.checkUpIfItShouldBeEmpty(Row, Col + 1)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Mirror of isNeedToDropRightDown for the left side.
	 */
	private boolean isNeedToDropLeftDown() {
		boolean result = false;
		if (Row != MyMap.layout.length - 1 && Col != 0 && checkLeftDropDown()
				&& isNeedOneIcon(Row + 1, Col - 1)) {
			MyIcon topIcon = IconM.iconM.getIcon(Row, Col - 1);
			if (MyMap.unableToDrop(Row, Col - 1)) {
				result = true;
			} else if (topIcon == null
					&& IconM.iconM.checkUpIfItShouldBeEmpty(Row, Col - 1)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Straight down needs a row below, a cell there that needs an icon, and MyMap.isAbleToMove
	 * allowing a move down from this cell.
	 */
	private boolean isNeedToDropDown() {
		return Row != MyMap.layout.length - 1
				&& isNeedOneIcon(Row + 1, Col) ? MyMap.isAbleToMove(Row,
				Col, MOVE_DOWN) : false;
	}

	/**
	 * Starts the icon at this warp group's entry falling straight down, unless it holds a vine.
	 */
	private void setWarpGate(int wgValue) {

		int groupId = MyMap.getWgGroupIdByWgValue(wgValue);
		int[] inPos = MyMap.getWgPos(groupId, 1);
		MyIcon inIcon = IconM.iconM.getIcon(inPos[0], inPos[1]);
		if (inIcon != null && inIcon.vineNum == 0) {
			inIcon.myState = STATE_DROP;
			inIcon.drop_direction = DROP_DOWN;
			inIcon.move_distance = 60;
		}

	}

	/**
	 * Requires a path to the lower-left cell, either left then down or down then left, stated as
	 * four MyMap.isAbleToMove checks on both cells.
	 */
	public boolean checkLeftDropDown() {// 是否可以左下方掉落
		return (MyMap.isAbleToMove(Row, Col, MOVE_LEFT) || MyMap
				.isAbleToMove(Row, Col, MOVE_DOWN))
				&& (MyMap.isAbleToMove(Row + 1, Col - 1, MOVE_UP) || MyMap
						.isAbleToMove(Row + 1, Col - 1, MOVE_RIGHT))
				&& (MyMap.isAbleToMove(Row, Col, MOVE_LEFT)
						|| MyMap.isAbleToMove(Row + 1, Col - 1, MOVE_RIGHT))
				&& (MyMap.isAbleToMove(Row, Col, MOVE_DOWN)
						|| MyMap.isAbleToMove(Row + 1, Col - 1, MOVE_UP));
	}

	public boolean checkRightDropDown() {// 是否可以右下方掉落
		return (MyMap.isAbleToMove(Row, Col, MOVE_RIGHT) || MyMap
				.isAbleToMove(Row, Col, MOVE_DOWN))
				&& (MyMap.isAbleToMove(Row + 1, Col + 1, MOVE_UP) || MyMap
						.isAbleToMove(Row + 1, Col + 1, MOVE_LEFT))
				&& (MyMap.isAbleToMove(Row, Col, MOVE_RIGHT)
						|| MyMap.isAbleToMove(Row + 1, Col + 1, MOVE_LEFT))
				&& (MyMap.isAbleToMove(Row, Col, MOVE_DOWN)
						|| MyMap.isAbleToMove(Row + 1, Col + 1, MOVE_UP));
	}

	/**
	 * Marks the icon to die. Immortal icons only lose their drag flag, and a second call while
	 * already dying keeps the first effect id.
	 */
	public void goingToDie(int dyingAnimId) {
		if (isImmortal()) {
			isDrag = false;
		} else if (myState != STATE_PREPARE_TO_DIE && myState != STATE_DYING) {
			this.dyingAnimId = dyingAnimId;
			myState = STATE_PREPARE_TO_DIE;
		}
	}

	/**
	 * 
	 * @return 第0行的图标和蘑菇不可消除
	 */
	public boolean isImmortal() {
		return Row == 0 || iconID == ID.mushroom;
	}

	/**
	 * Removes the vine from the icon and the board, scores eleScore.vine and plays the vine
	 * effect; the icon itself stays.
	 */
	private void clearVine() {
		MyMusic.getMusic().playSound(47);
		vineNum = 0;
		MyMap.vine_array[Row][Col] = 0;
		ScoreRecorder.sr.add(eleScore.vine, 0, x, y);
		Zhuan.myZhuan.addEFF(Row, Col, 1);
		displayDyingAnim(dyingAnimId);
	}

	/**
	 * Hits the cotton in the four cells around. A value of 100 or more packs three counters: value
	 * / 100, (value - 100) / 10 and (value - 100) % 10. A hit removes a layer first, then a
	 * sandwich paying 20 or 50 money, then the hundreds counter. Example: 121 becomes 120, then
	 * 100 with 50 money, then 0.
	 */
	private void updateCotton() {
		int[] direction = new int[4];
		// The cell above is read only from row 2 down, so row 0 is never hit; -1 marks a side that
		// is off the board.
		direction[0] = Row > 1 ? MyMap.mianhua_array[Row - 1][Col] : -1;
		direction[1] = Row < MyMap.mianhua_array.length - 1 ? MyMap.mianhua_array[Row + 1][Col]
				: -1;
		direction[2] = Col > 0 ? MyMap.mianhua_array[Row][Col - 1] : -1;
		direction[3] = Col < MyMap.mianhua_array[0].length - 1 ? MyMap.mianhua_array[Row][Col + 1]
				: -1;

		for (int i = 0; i < direction.length; i++) {
			int mianValue = direction[i];
			if (mianValue != -1) {

				if (mianValue >= 100) {
					int cottonDown = mianValue / 100;
					int sandWich = (mianValue - 100) / 10;
					int layerNum = (mianValue - 100) % 10;

					if (layerNum > 0) {
						layerNum--;
						Zhuan.myZhuan.addEFF(Row, Col, 6, i);

					} else if (sandWich > 0) {
						switch (sandWich) {
						case 1:
							Properties.myMoney += 20;
							sandWich--;
							Zhuan.myZhuan.addEFF(Row, Col, 7, i);
							break;
						case 2:
							Properties.myMoney += 50;
							sandWich -= 2;
							Zhuan.myZhuan.addEFF(Row, Col, 8, i);
							break;
						}
						// Money is saved to preferences right away.
						MyPreferences.putInt("\u91d1\u94b1",
								Properties.myMoney);
						MyPreferences.Finish();
					} else if (cottonDown > 0) {
						cottonDown--;
					}
					mianValue = cottonDown * 100 + sandWich * 10 + layerNum;
					direction[i] = mianValue;
				}

				switch (i) {
				case 0:
					MyMap.mianhua_array[Row - 1][Col] = direction[i];
					break;
				case 1:
					MyMap.mianhua_array[Row + 1][Col] = direction[i];
					break;
				case 2:
					MyMap.mianhua_array[Row][Col - 1] = direction[i];
					break;
				case 3:
					MyMap.mianhua_array[Row][Col + 1] = direction[i];
					break;
				}
			}
		}
	}

	/**
	 * Each ice flower next to the cell loses one level; levels 1, 2 and 3 show effects 4, 2 and 3.
	 * Each hit scores eleScore.ice and lowers condition[2], or scores half once that counter is at
	 * 0.
	 */
	private void updateIceFlowers() {
		int[] direction = new int[4];

		direction[0] = Row > 1 ? MyMap.icef_array[Row - 1][Col] : -1;
		direction[1] = Row < MyMap.icef_array.length - 1 ? MyMap.icef_array[Row + 1][Col]
				: -1;
		direction[2] = Col > 0 ? MyMap.icef_array[Row][Col - 1] : -1;
		direction[3] = Col < MyMap.icef_array[0].length - 1 ? MyMap.icef_array[Row][Col + 1]
				: -1;

		for (int i = 0; i < direction.length; i++) {
			int value = direction[i];
			if (value != -1) {
				if (value > 0) {
					MyMusic.getMusic().playSound(46);
					int[] faIds = new int[] { 4, 2, 3 };
					int faId = faIds[value - 1];
					Zhuan.myZhuan.addEFF(Row, Col, faId, i);

					value--;
					int score = eleScore.ice;
					if (MyMap.condition[2] <= 0) {
						score /= 2;
					} else {
						MyMap.condition[2]--;
						addFloorAction(1);
					}
					ScoreRecorder.sr.add(score, 0, x, y);
					direction[i] = value;
				}

				switch (i) {
				case 0:
					MyMap.icef_array[Row - 1][Col] = direction[i];
					break;
				case 1:
					MyMap.icef_array[Row + 1][Col] = direction[i];
					break;
				case 2:
					MyMap.icef_array[Row][Col - 1] = direction[i];
					break;
				case 3:
					MyMap.icef_array[Row][Col + 1] = direction[i];
					break;
				}
			}
		}
	}

	/**
	 * Damages the floor under the cell: 1 is wood and goes to 0, 2 is ice and goes to 0, and 3 is
	 * ice and goes to 2. Wood lowers condition[1] and ice lowers condition[2]; once a counter is
	 * at 0, the score is halved.
	 */
	private void updateWoodAndIce() {

		if (MyMap.floor_array[Row][Col] > 0) {
			int score;
			if (MyMap.floor_array[Row][Col] == 1) {
				MyMusic.getMusic().playSound(48);
				score = eleScore.wood;
				if (MyMap.condition[1] > 0) {
					MyMap.condition[1]--;
					addFloorAction(0);
				} else {
					score /= 2;
				}
				ScoreRecorder.sr.add(score, 0, x, y);
				Zhuan.myZhuan.addEFF(Row, Col, 5);
				MyMap.floor_array[Row][Col]--;
				MySuccess.setCJ(11, -1);
			} else if (MyMap.floor_array[Row][Col] == 2) {
				MyMusic.getMusic().playSound(46);
				score = eleScore.ice;
				if (MyMap.condition[2] > 0) {
					MyMap.condition[2]--;
					addFloorAction(1);
				} else {
					score /= 2;
				}
				ScoreRecorder.sr.add(score, 0, x, y);
				Zhuan.myZhuan.addEFF(Row, Col, 0);
				MyMap.floor_array[Row][Col] -= 2;
				MySuccess.setCJ(10, -1);
			} else if (MyMap.floor_array[Row][Col] == 3) {
				MyMusic.getMusic().playSound(46);
				score = eleScore.ice;
				if (MyMap.condition[2] > 0) {
					MyMap.condition[2]--;
					addFloorAction(1);
				} else {
					score /= 2;
				}
				ScoreRecorder.sr.add(score, 0, x, y);
				Zhuan.myZhuan.addEFF(Row, Col, 0);
				MyMap.floor_array[Row][Col] -= 1;
				MySuccess.setCJ(10, -1);
			}
		}
	}

	/**
	 * Flies a wood or ice marker from the cell to (33, 753) in 0.4 s, fades it over 0.5 s and
	 * removes it.
	 */
	private void addFloorAction(int typeId) {
		imgFloor = new Image(atlas.findRegion(typeId == 0 ? "green" : "cloud1"));
		imgFloor.setSize(40, 43);
		imgFloor.setPosition(x, y);
		IconM.iconM.stage.addActor(imgFloor);
		Action moveTo = Actions.moveTo(33, 753, 0.4f);
		Action fadeOut = Actions.fadeOut(0.5f);
		final Image img = imgFloor;
		Action run_act = Actions.run(new Runnable() {
			@Override
			public void run() {
				img.remove();
			}
		});
		imgFloor.addAction(Actions.sequence(moveTo, fadeOut, run_act));
	}

	private void displayDyingAnim(int dyingAnimId) {// death animation
		MyEff.myEff.addEFF(Row, Col, dyingAnimId);
	}

	/**
	 * Finishes a death. It grants energy on a cat cell, lets the boss move after a player move,
	 * rewards siye and dumpling icons, drops the effect group, adds a mushroom in the column,
	 * spawns the special for the match size and adds score.
	 */
	private void setDie() {
		if (MyMap.cat_array[Row][Col] == 1) {
			IconM.iconM.addEnergy(10);
		}

		if (IconM.iconM.icon_moved) {

			IconM.iconM.icon_moved = false;// 允许bossMove
			IconM.iconM.isAbleToMoveBoss = true;

		}
		isDied = true;
		if (isSiye) {
			// Types 1 to 3 spawn the special with base 100, 200 or 300. Type 4 gives 5 more steps,
			// or 300 more time when the step counter is -1.
			int type = new Random().nextInt(4) + 1;
			if (type != 4) {
				IconM.iconM.iconList
						.add(new MyIcon(Row, Col, iconID + type * 100, 1));
			} else {
				if (MyMap.condition[0] != -1) {
					MyMap.condition[0] += 5;
				} else {
					MyGameView.mView.nowTime += 300;
				}
			}
		}

		if (iconID == ID.dumpling) {
			Zhuan.myZhuan.addEFF(Row, Col, 17);
			// A dumpling gives one extra use of a random prop with a 20 percent chance.
			int dumplingType = (int) (Math.random() * 100);
			if (dumplingType < 20) {
				int index = (int) (Math.random() * PropClickListener.temp_use_times.length);
				PropClickListener.temp_use_times[index]++;
			}
		}

		if (effectGroup != null) {
			effectGroup.remove();
		}

		IconM.iconM.createOneMushroom(Col);
		generateSeByQuantity(quantity);

		if (iconID != ID.dumpling) {

			Action runAct = Actions.run(new Runnable() {
				@Override
				public void run() {
					if (eliminateGroup != null) {
						eliminateGroup.remove();
					}
				}
			});
			if (eliminateGroup != null) {
				eliminateGroup.addAction(Actions.sequence(Actions.delay(0.5f),
						runAct));
			}

			// Every non-dumpling icon adds 30 to MyGameView.score. Plain colours halve it once
			// their counter is at 0, and otherwise show a flying marker. Diamonds and envelopes
			// also pay 20 and 50 money, saved at once.
			int score = eleScore.one_ele;
			if (iconID == ID.diamond) {
				Properties.myMoney += 20;
				Math.random();
				MyPreferences.putInt("\u91d1\u94b1", Properties.myMoney);
				MyPreferences.Finish();
			} else if (iconID == ID.envelope) {
				Properties.myMoney += 50;
				MyPreferences.putInt("\u91d1\u94b1", Properties.myMoney);
				MyPreferences.Finish();
			} else if (iconID != ID.candy) {
				if (MyMap.condition[iconID % 100 + 6] <= 0) {
					score /= 2;
				} else {
					addEleAction(iconID % 100);
				}
			}
			MyGameView.score += score;
		}
	}

	/**
	 * Flies the colour's image to its counter slot. ele_num counts slots whose condition is 0 or
	 * more, up to this colour, and the slot x is ele_num * 83 - 53, so 2 gives 113.
	 */
	private void addEleAction(int ele_type_id) {
		imgEle = new Image(atlas.findRegion("g" + ele_type_id));
		imgEle.setSize(40, 43);
		imgEle.setPosition(x, y);
		for (int i = ele_type_id % 100; i >= 0; i--) {
			if (MyMap.condition[i + 6] >= 0) {
				ele_num++;
			}
		}

		IconM.iconM.stage.addActor(imgEle);
		target_x = ele_num * 83 - 53;
		Action moveTo = Actions.moveTo(target_x, 753, 0.4f);
		Action fadeOut = Actions.fadeOut(0.5f);
		Action run_act = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgEle.remove();
			}
		});
		imgEle.addAction(Actions.sequence(moveTo, fadeOut, run_act));
	}

	/**
	 * Plays the sound and records the achievements for the pair type IconM.iconM.seExType of two
	 * swapped specials.
	 */
	private void doSthByExType(int exType) {
		switch (exType) {
		case 11:
		case 12:
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, twice);
			break;
		case 13:
			MyMusic.getMusic().playSound(51);
			MySuccess.setCJ(7, once);
			MySuccess.setCJ(6, once);
			break;
		case 14:
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(7, 0);
			MySuccess.setCJ(8, once);
			break;
		case 22:
			MyMusic.getMusic().playSound(50);
			MySuccess.setCJ(7, twice);
			break;
		case 23:
			MyMusic.getMusic().playSound(51);
			MySuccess.setCJ(7, once);
			MySuccess.setCJ(6, once);
			break;
		case 24:
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(7, 0);
			MySuccess.setCJ(8, once);
			break;
		case 33:
			MyMusic.getMusic().playSound(51);
			MySuccess.setCJ(6, twice);
			break;
		case 34:
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(6, 0);
			MySuccess.setCJ(8, once);
			break;
		case 44:
			MyMusic.getMusic().playSound(52);
			MySuccess.setCJ(8, twice);
			break;
		}
	}

	/**
	 * Handles two swapped specials: any pair with a candy goes to exSeInvolveCandy, and other
	 * pairs go to exSe(tdIcon, tuIcon).
	 */
	private void exSe() {// 两个特殊图标交换
		MyIcon tdIcon = IconM.iconM.touchDownIcon;
		MyIcon tuIcon = IconM.iconM.touchUpIcon;
		int exType = IconM.iconM.seExType;
		doSthByExType(exType);
		if (tdIcon.iconID == ID.candy || tuIcon.iconID == ID.candy) {
			exSeInvolveCandy(tdIcon, tuIcon);
		} else {
			exSe(tdIcon, tuIcon);
		}
	}

	private void exSeInvolveCandy(MyIcon tdIcon, MyIcon tuIcon) {
		// Two candies clear the board. The full-screen animation plays, an action on IconM removes
		// it once isDisplay clears, and every icon is sent to die; goingToDie ignores those in row
		// 0.
		if (tdIcon.iconID == ID.candy && tuIcon.iconID == ID.candy) {
			tdIcon.isUse = true;
			tuIcon.isUse = true;
			isDisplay = true;
			IconM.iconM.stage.addActor(img_candy_eliminate);
			Action run = new Action() {
				@Override
				public boolean act(float delta) {
					if (!isDisplay) {
						img_candy_eliminate.remove();
					}
					return !isDisplay;
				}
			};
			IconM.iconM.addAction(run);

			for (MyIcon icon : IconM.iconM.iconList) {
				if (icon.Row > 0) {
					icon.goingToDie(0);
				}
			}

			// Siye cells on every row below 0 get icons in IconM's list, so the next loop kills
			// them too.
			List<MyIcon> siyeList = new ArrayList<MyIcon>();
			for (int row = 1; row < MyMap.siye_array.length; row++) {
				for (int col = 0; col < MyMap.siye_array[row].length; col++) {
					addSiyeIcon(row, col, siyeList);
				}
			}
			for (MyIcon icon : IconM.iconM.iconList) {
				icon.goingToDie(0);
			}

		} else {
			// Candy with another special: the candy is used up and waits 42 steps to die. Every
			// icon of the partner's colour below row 0 is replaced by a copy of the partner
			// special made with se_origin, so each fires after its own short animation. Boss
			// levels carry over.
			int nId = tdIcon.iconID % 100;
			int seId = tdIcon.iconID;

			if (tdIcon.iconID == ID.candy) {
				tdIcon.isUse = true;
				tdIcon.counterBeforeDie = -30;
				tdIcon.myState = MyIcon.STATE_PREPARE_TO_DIE;
				nId = tuIcon.iconID % 100;
				seId = tuIcon.iconID;
			} else {
				tuIcon.isUse = true;
				tuIcon.counterBeforeDie = -30;
				tuIcon.myState = MyIcon.STATE_PREPARE_TO_DIE;
			}

			for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
				MyIcon icon = IconM.iconM.iconList.get(i);

				// The swapped specials themselves go straight to STATE_SPECIAL_DIE. Other specials
				// lose their particle group and boss image before they are replaced.
				if (icon.iconID % 100 == nId && icon.Row > 0) {
					if (icon.iconID >= 100) {
						if (icon != tdIcon && icon != tuIcon) {
							icon.effectGroup.remove();// 变化动画前移除
							if (icon.imgBoss != null) {
								icon.imgBoss.remove();
							}
							IconM.iconM.iconList.set(i, new MyIcon(icon.Row,
									icon.Col, seId, MyIcon.se_origin,
									icon.bossLevel));
						} else {
							icon.myState = MyIcon.STATE_SPECIAL_DIE;
						}
					} else {
						if (icon.imgBoss != null) {
							icon.imgBoss.remove();
						}
						IconM.iconM.iconList.set(i, new MyIcon(icon.Row,
								icon.Col, seId, MyIcon.se_origin,
								icon.bossLevel));
					}
				}
			}

			// Siye cells of that colour get icons that die at once.
			for (int row = 1; row < MyMap.siye_array.length; row++) {
				for (int col = 0; col < MyMap.siye_array[row].length; col++) {
					int siye = MyMap.siye_array[row][col];
					if (siye - 1 == nId) {
						MyIcon siyeIcon = new MyIcon(row, col, nId, true);
						IconM.iconM.iconList.add(siyeIcon);
						siyeIcon.goingToDie(0);
					}
				}
			}
		}
	}

	/**
	 * Two specials without a candy: both are marked used, so the target loop below does not fire
	 * them again.
	 */
	private void exSe(MyIcon tdIcon, MyIcon tuIcon) {// 不含糖果的特殊图标交换
		int exType = IconM.iconM.seExType;
		tdIcon.isUse = true;
		tuIcon.isUse = true;
		List<MyIcon> iconList = new ArrayList<MyIcon>();
		switch (exType) {
		case 11:
		case 12:
		case 22:
			// These types fire both icons' own effects, so isUse is cleared first to let singleSe
			// run.
			tdIcon.isUse = false;
			tuIcon.isUse = false;
			tdIcon.singleSe();
			tuIcon.singleSe();
			break;
		case 13:
			// Takes the three columns centred on the touch-down icon.
			for (MyIcon icon : IconM.iconM.iconList) {
				if (Math.abs(icon.Col - tdIcon.Col) <= 1) {
					icon.dyingAnimId = 0;
					iconList.add(icon);
				}
			}
			for (int row = 1; row < MyMap.siye_array.length; row++) {
				for (int col = tdIcon.Col - 1; col <= tdIcon.Col + 1; col++) {
					if (!MyMap.checkPos(row, col)) {// 检查边界
						continue;
					}
					addSiyeIcon(row, col, iconList);
				}
			}
			break;
		case 23:
			// Takes the three rows centred on the touch-down icon; row 0 skips its siye cells.
			for (MyIcon icon : IconM.iconM.iconList) {
				if (Math.abs(icon.Row - tdIcon.Row) <= 1) {
					icon.dyingAnimId = 0;
					iconList.add(icon);
				}
			}
			for (int row = tdIcon.Row - 1; row <= tdIcon.Row + 1; row++) {
				if (!MyMap.checkPos(row, 0)) {// 检查边界
					continue;
				}
				for (int col = 0; col < MyMap.siye_array[row].length; col++) {
					if (row == 0) {
						break;
					}
					addSiyeIcon(row, col, iconList);
				}
			}
			break;
		case 33:
			int tRow = tdIcon.Row;
			int tCol = tdIcon.Col;
			// Cross-shaped blast: a 5 by 3 and a 3 by 5 block, plus the cells three away in line,
			// 25 cells in all.
			for (MyIcon icon : IconM.iconM.iconList) {
				if ((Math.abs(icon.Row - tRow) <= 2 && Math.abs(icon.Col - tCol) <= 1)
						|| (Math.abs(icon.Col - tCol) <= 2 && Math.abs(icon.Row
								- tRow) <= 1)
						|| (Math.abs(icon.Row - tRow) == 3 && icon.Col == tCol)
						|| (Math.abs(icon.Col - tCol) == 3 && icon.Row == tRow)) {
					icon.dyingAnimId = 3;
					iconList.add(icon);
				}
			}
			for (int row = 1; row < MyMap.siye_array.length; row++) {
				for (int col = 0; col < MyMap.siye_array[row].length; col++) {
					if ((Math.abs(row - tRow) <= 2 && Math.abs(col - tCol) <= 1)
							|| (Math.abs(col - tCol) <= 2 && Math.abs(row
									- tRow) <= 1)
							|| (Math.abs(row - tRow) == 3 && col == tCol)
							|| (Math.abs(col - tCol) == 3 && row == tRow)) {
						addSiyeIcon(row, col, iconList);
					}
				}
			}
		}
		// Unused specials fire. Other targets are set to STATE_PREPARE_TO_DIE directly, and
		// prepareToDie then clears the mark again for row 0 and mushroom icons.
		for (MyIcon myIcon : iconList) {
			if (myIcon.iconID >= 100 && !myIcon.isUse) {
				myIcon.singleSe();
			} else {
				myIcon.myState = STATE_PREPARE_TO_DIE;
			}
		}
	}

	/**
	 * For a cell that holds a siye, adds a siye icon to both IconM's list and the target list.
	 */
	private void addSiyeIcon(int row, int col, List<MyIcon> iconList) {
		int siye = MyMap.siye_array[row][col];
		if (siye > 0) {
			MyIcon siyeIcon = new MyIcon(row, col, siye - 1, true);
			IconM.iconM.iconList.add(siyeIcon);
			iconList.add(siyeIcon);
		}
	}

	/**
	 * Points per cleared element, passed to ScoreRecorder.sr.add or added to the game score.
	 */
	public static final class eleScore {// 元素分数
		public static final int big_boss = 48;
		public static final int ice = 48;
		public static final int one_cloud = 48;
		public static final int one_ele = 30;
		public static final int small_boss = 42;
		public static final int three_cloud = 48;
		public static final int two_cloud = 48;
		public static final int vine = 48;
		public static final int wood = 48;
	}
}
