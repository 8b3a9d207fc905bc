/*
 * Builds and runs the level-map rest screen: twelve scrolling map pages, a fixed button bar on the
 * stage, a holy-water meter with a three-minute refill countdown, a three-step first-run guide,
 * and popups for sign-in, wheel, shop, backpack, gift bags and the monthly match. The constructor
 * first credits holy water earned while away, using the "restore_time" preference. init must then
 * be called once with the stage; it loads atlases, creates the widgets, puts them on the stage,
 * and acts on static flags set before the screen opens (isOpenTarget, isNextGame,
 * isStartLastestGq, goToMM, isOpenLibao). Each popup opener stores its popup in baseGroup, and the
 * static rg points at the instance most recently initialised.
 */
package com.mimeza.screen.rest;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.MyWin;
import com.mimeza.screen.rest.single.AddHolyWater;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.screen.rest.single.RewardOfKey;
import com.mimeza.screen.rest.single.TopBox;
import com.mimeza.single.DiamondLuckyDraw;
import com.mimeza.single.MyBackPack;
import com.mimeza.single.SignGroup;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.single.libao.TimeLimitLiBaoTk;
import com.mimeza.single.mall.Mall;
import com.mimeza.single.match.MatchData;
import com.mimeza.single.match.MonthMatch;
import com.mimeza.utils.Def;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.SdkProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Only the map pages and the two meter images are children of this group. Every other widget is
 * added straight to the stage, so it stays put while the pages scroll.
 */
public class RestGroup extends Group implements OnClickBackListener {
	/**
	 * Assigned in init, not in the constructor, so it still refers to the previous instance until
	 * init runs.
	 */
	public static RestGroup rg;

	public static boolean isStartLastestGq; // 打完关是否进入最新关
	/**
	 * Recomputed in init as the sum of Properties.everyGkStar.
	 */
	public static int myStar;// 总星星数 
	/**
	 * Filled in addBtn from the "wan" region of the target atlas. Because it is static, it keeps
	 * the last loaded region after init.
	 */
	public static TextureRegion trWan;

	/**
	 * MY_BACKPACK and SIGN (below) tell getGroupMask which mask field to fill and which popup a
	 * tap on that mask closes.
	 */
	private static final int MY_BACKPACK = 1;

	/**
	 * Each popup opener in this class overwrites this with the popup it just opened. Nothing here
	 * clears it.
	 */
	public BaseGroup baseGroup;
	public BaseGroup panelFromHolyWater;
	public BaseGroup topBoxMall;
	public BaseGroup giftBagOverMall;

	public Image imgSign;
	private TextureAtlas atlas;
	private Image btn_my_reden;

	/**
	 * Drives ibtnMonthMatch.draw: 0 shows the still first frame, and 1 plays the frame sequence.
	 */
	int iconState;
	int iconIndex;
	int count;
	float touchDownY;
	/**
	 * Holds the pointer y from the previous touch event, so each drag step moves the pages only by
	 * the distance since the last step.
	 */
	float OFFY;
	public TopBox topBox;
	private static final int SIGN = 0;
	Random random;
	int giftId;
	public static boolean isNextGame;
	public static boolean isOpenTarget;
	public static boolean isOpenLibao;
	int hightLevel; // 当前关卡最上层
	public static boolean goToMM;// true 直接进入月赛

	// 背景图
	private Stage stage;
	private Image imgMask;
	private Image imgSignMask, imgBackpackMask;
	public TextureAtlas gkMapAtlas;
	private Image imgBottomBg;
	private TextureRegion trBottom;
	private TextureRegion trXieGang;
	private int guankaId;

	public Image ibtnPhy;
	public Image ibtnLibao;
	public Image ibtnSign;
	public Image ibtnWheel;
	public Image ibtnMonthMatch;
	public MonthMatch monthMatch;
	public Image ibtnDiamond;
	public Image ibtnStar;
	public Image ibtnMoney;
	public Image ibtnBackPack;
	public Image ibtnGift;
	private Image imgCountDown;
	public Image imgPhy;
	public Image imgLibao;
	public Image imgWheel;
	private Image imgWheelTurn;
	public Image imgStar;
	public Image imgMoney;
	public Image imgMonthMatch;
	private Image imgPhyBottomPink;
	private Image imgPhyBottomBlue;
	private Image imgSignTip;
	public Mall mall;

	private Image imgGuideMask;
	private Image imgGuideHand;
	private Actor guideEffect;
	private Image imgGuideDialog;

	private Image translucent;

	// 进入新关卡
	private TextureAtlas atlasAnim;
	private TextureAtlas atlasCountDown;
	private Array<Sprite> sAnim;
	private TextureAtlas atlasGAnim;
	private Array<Sprite> gAnim;
	private Image imgBrand;
	private Image imgBlankMark;
	private Image imgBlankMask;
	private float toX;
	private float toY;

	private boolean isOpenGk;
	/**
	 * Matched by index with needKeyNum and Properties.myRewardGroup. For example, when
	 * Properties.gid is 11, gid + 1 = 12 matches index 0, which needs 3 keys.
	 */
	private int[] openLevelOfGkNum = { 12, 28, 45, 60, 85, 110, 120 };
	private int[] needKeyNum = { 3, 5, 8, 12, 12, 11, 0 };
	/**
	 * Passed to Tools.createEffectGroup together with the common path prefix to build mmIconGroup.
	 */
	String[] mmIconImgs = {
			"imgs/screen/rest/pe/pe_month_match_icon0.jpg",
			"imgs/screen/rest/pe/pe_month_match_icon1.png" };
	public Group mmIconGroup;// 月赛眨眼

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	/**
	 * Needs ibtnMonthMatch, which is created in addBtn, and centres the effect group on it. init
	 * calls this after addToGroup and adds the group to the stage before the text image, so the
	 * text draws over the effect.
	 */
	private void createMMIconGroup() {
		mmIconGroup = Tools.createEffectGroup(
				"imgs/screen/rest/pe/pe_month_match_icon", mmIconImgs);
		mmIconGroup.setPosition(
				ibtnMonthMatch.getX() + ibtnMonthMatch.getWidth() / 2,
				ibtnMonthMatch.getY() + ibtnMonthMatch.getHeight() / 2);
	}

	/**
	 * Credits one holy water for each full 180000 ms (180 s) since "restore_time". With no stored
	 * time, the default is now, so nothing is credited and the full 180 s remain. The
	 * SimpleDateFormat field is declared further down, but field initialisers and the instance
	 * block run before this body, so sdf is ready here.
	 */
	public RestGroup() {
		if (HolySource.myHolyWater < HOLY_WATER_CAPACITY) {
			long current_time = new Date().getTime();
			long restore_start_time = MyPreferences.getLong("restore_time",
					current_time);
			long span_time = current_time - restore_start_time;
			// Example: 400000 ms have passed, so quantity = 2 and 360000 ms are added to the
			// stored time. The remaining 40000 ms then leave 140 s on the countdown.
			int quantity = (int) (span_time / 180000);
			HolySource.myHolyWater += quantity;
			// the credited intervals are used up: the next map counts from the one under way
			MyPreferences.putLong("restore_time", restore_start_time + quantity * 180000L);
			// The credit may push the value past capacity, so it is clamped to 30 and saved.
			if (HolySource.myHolyWater >= HOLY_WATER_CAPACITY) {
				HolySource.myHolyWater = HOLY_WATER_CAPACITY;
			}
			HolySource.saveMyHolyWater();
			// When the meter is full, no countdown is prepared, and strCountDown keeps its "03:00"
			// default.
			if (HolySource.myHolyWater < HOLY_WATER_CAPACITY) {
				restore_seconds = 180 - (int) (span_time % 180000 / 1000);
				restore_seconds = restore_seconds == 0 ? 180 : restore_seconds;
				// Multiplies the seconds back to milliseconds so the UTC "mm:ss" formatter shows
				// the span. For example, 140 s gives 140000 ms, which prints "02:20".
				strCountDown = sdf.format(new Date(restore_seconds * 1000));
			}
		}

	}

	/**
	 * The steps run in a set order. Atlases load before addBtn and addWidgetsListener, which read
	 * gkMapAtlas. The digit sprites exist before addToGroup, whose refreshHoly copies numbers2.
	 * TopBox and guideSign call getStage(), which is only non-null once addToGroup has put this
	 * group on the stage.
	 */
	public void init(Stage stage, InputMultiplexer input) {
		this.stage = stage;
		rg = this;

		iconState = 0;
		// Integer division: 4500 money gives 2.
		DiamondLuckyDraw.diamondNum = Properties.myMoney / 2000;
		myStar = 0;
		for (int i = 0; i < Properties.everyGkStar.length; i++) {
			myStar += Properties.everyGkStar[i];
		}

		// 背景地图
		gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
		atlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
		numbersAtlas1 = Loader.loader.getLoad("imgs/others/numbers.pack");
		numbersAtlas2 = Loader.loader.getLoad("imgs/others/holy/digits.pack");
		trBottom = new TextureRegion(gkMapAtlas.findRegion("color_lump"));
		imgBottomBg = new Image(trBottom);
		trXieGang = new TextureRegion(gkMapAtlas.findRegion("xiegang"));

		// 按钮组
		addBtn();

		// 监听器
		addWidgetsListener();

		// 关卡创建
		OneGroup[] ogs = new OneGroup[12];
		// Twelve pages, each 850 tall, matching the 480x850 bounds set below.
		for (int i = 0; i < 12; i++) {
			ogs[i] = new OneGroup(i);
			addActor(ogs[i]);
		}
		// setZIndex moves a page just past the next one. Going from index 10 down to 0 reverses
		// the child order: after the loop, child 0 is ogs[11] and child 11 is ogs[0], so
		// lower-numbered pages draw on top.
		for (int i = ogs.length - 2; i >= 0; i--) {
			ogs[i].setZIndex(ogs[i + 1].getZIndex() + 1);
		}
		this.setBounds(0, 0, 480, 850);
		addScrollListener();

		// numbers2 feeds the holy-water fraction, and numbers3 feeds the monthly-match count
		// badge.
		numbers1 = new Sprite[10];
		numbers2 = new Sprite[10];
		numbers3 = new Sprite[10];

		for (int i = 0; i < numbers1.length; i++) {
			numbers1[i] = new Sprite(numbersAtlas1.findRegion(i + ""));
			numbers2[i] = new Sprite(numbersAtlas2.findRegion(i + ""));
			numbers3[i] = new Sprite(
					Loader.loader
							.getTextureAtlas("imgs/month_match/month_match.pack")
							.findRegion("number/mm_times" + i));
		}

		addToGroup(stage);
		createMMIconGroup();
		stage.addActor(mmIconGroup);
		stage.addActor(imgMonthMatch);
		// The badge is added only if the combined match count is positive at this moment.
		if (MatchData.getMtd() + MatchData.getMtm() > 0) {
			stage.addActor(imgMonthMatchTimes);
		}

		// 按钮特效
		imgPhy.addAction(getScaleAction(0.05f, 1.0f));
		ibtnSign.addAction(getScaleAction(0.1f, 1.0f));
		ibtnLibao.addAction(getScaleAction(0.1f, 1.0f));
		addImageSignTipAction(imgSignTip);
		addWheelTurnAction(imgWheelTurn);

		// 暂停、预留、背包框
		topBox = new TopBox(2);
		this.getStage().addActor(topBox);

		// Runs before the guide and the unlock animation, so its reward popup is added to the
		// stage first and lies beneath them.
		openLevel();// 开启关卡（有奖励且有该关卡钥匙）

		// 引导
		if (!Guidance.guideRest)
			guideSign();

		// The last index with myGk equal to 0 wins. If no entry is 0, guankaId keeps its previous
		// value.
		for (int i = 0; i < Properties.myGk.length; i++) {
			if (Properties.myGk[i] == 0) {
				guankaId = i;
			}
		}

		// 解锁新关卡动画
		if (isOpenTarget && !goToMM)
			displayAnimOfReward();

		openLibao();

		if (goToMM) {// 直接进入月赛
			// Cleared before opening, so the next init opens the normal map.
			goToMM = false;
			goToMM();
		}
	}

	/**
	 * Opens the match popup directly, without the network and time checks that openMM makes.
	 */
	private void goToMM() {
		MonthMatch mm = new MonthMatch();
		baseGroup = mm;
		getStage().addActor(mm);
	}

	/**
	 * Shows the gift bag only when the guide is finished, the isOpenLibao flag is set, and
	 * SdkProxy reports "true" for the "rest" key. The local mask shadows the translucent field,
	 * and the popup's onCancel removes it. The mask is added before the popup so that it lies
	 * underneath.
	 */
	private void openLibao() {
		if (Guidance.guideRest && isOpenLibao
				&& "true".equals(SdkProxy.getAppInfo(".", "rest"))) {
			final Image translucent = Widgets.getImgMask();
			GiftBagOfAll giftBag = new GiftBagOfAll(translucent, 0, "66") {
				public void onCancel() {
					translucent.remove();
				}
			};
			getStage().addActor(translucent);
			giftBag.addAction();
			baseGroup = giftBag;
			getStage().addActor(giftBag);
		}
	}

	/**
	 * Handles vertical drag for the first pointer only. Each drag step moves every OneGroup child
	 * by 1.4 times the finger movement.
	 */
	private void addScrollListener() {
		addListener(new ClickListener() {
			float deltaTimeDown;
			float deltaTimeUp;
			float offY;
			float speed;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return false;
				offY = y;
				deltaTimeDown = Gdx.graphics.getDeltaTime();
				touchDownY = y;
				OFFY = y;
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (pointer > 0)
					return;

				float dragDelta = (y - OFFY) * 1.4f;
				for (int i = 0; i < getChildren().size; i++) {
					if (!(getChildren().get(i) instanceof OneGroup))
						continue;
					float yy = getChildren().get(i).getY() + dragDelta;
					if (y < OFFY) {
						// Child 11's y is kept within -9350..0 (11 pages times 850). Past either
						// end, every page snaps to its end layout. For example, child 3 goes to
						// -2550 at the low end and to 9350 - 2550 = 6800 at the high end. This
						// relies on the pages being the first twelve children, with the meter
						// images appended after them.
						if (getChildren().get(11).getY() <= -9350) {
							getChildren().get(i).setY(-(i * 850));
						} else {
							getChildren().get(i).setY(yy);
						}
					} else {
						if (getChildren().get(11).getY() >= 0) {
							getChildren().get(i).setY(9350 - i * 850);
						} else {
							getChildren().get(i).setY(yy);
						}
					}
				}
				OFFY = y;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0)
					return;
				deltaTimeUp = Gdx.graphics.getDeltaTime();
				float difference = deltaTimeUp - deltaTimeDown;
				float OFFy = Math.abs(y - offY);
				speed = OFFy/difference;
				float fling = (float) (speed*0.5-(-1)*Math.pow(0.5,2)/2);

				// Lets ClickListener finish its own pressed and click bookkeeping.
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * Moves the player marker from the last-played stop to the next one. toY adds the page scroll
	 * offset and 850 for each ten stops, using integer division. For example, with lastStop.gid 9
	 * the marker starts with 9/10 = 0 pages and targets (9+1)/10 = 1 page, which adds 850.
	 */
	private void displayAnimOfReward() {
		final ImageButton ibtnOrigin = OneGK.lastStop.imgStart;
		toX = OneGK.XY[OneGK.lastStop.gid + 1][0];
		toY = OneGK.XY[OneGK.lastStop.gid + 1][1]
				+ ibtnOrigin.getHeight()
				+ 10
				- Math.abs(OneGroup.firstGroup.getY())
				+ (OneGK.lastStop.gid + 1) / 10 * 850;

		atlasAnim = Loader.loader.getTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
		sAnim = atlasAnim.createSprites("img_nxet");

		imgBrand = new Image(Loader.loader.getLoad(
				"imgs/screen/rest/rest.pack").findRegion("map_my"));
		imgBrand.setPosition(ibtnOrigin.getX(), ibtnOrigin.getY()
				+ ibtnOrigin.getHeight() + 10
				- Math.abs(OneGroup.firstGroup.getY()) + OneGK.lastStop.gid
				/ 10 * 850);
		getStage().addActor(imgBrand);
		imgBrand.setVisible(false);

		// A full-screen image whose draw waits until delta has counted to 10, counting only on
		// even Def.Times. It then plays the sprite frames once, advancing one frame whenever
		// Def.Times is a multiple of 5. Because delta stays at 10, the frames never restart.
		imgBlankMark = new Image() {
			int index;
			boolean displayAnim;
			int delta;

			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if (Def.Times % 2 == 0 && delta != 10) {
					delta++;
					if (delta == 10) {
						displayAnim = true;
					}
				}
				if (displayAnim) {
					Sprite sprite = sAnim.get(index);
					float x = ibtnOrigin.getX()
							+ (ibtnOrigin.getWidth() / 2 - sAnim.get(index)
									.getWidth() / 2);
					float y = ibtnOrigin.getY();
					sprite.setPosition(x, ibtnOrigin.getHeight() / 2
							- sAnim.get(index).getHeight() / 2 + y
							- Math.abs(OneGroup.firstGroup.getY())
							+ OneGK.lastStop.gid / 10 * 850);
					sAnim.get(index).draw(batch, parentAlpha);
					if (Def.Times % 5 == 0) {
						index++;
						if (index >= sAnim.size) {
							index = 0;
							displayAnim = false;
						}
					}
				}
			}
		};

		imgBlankMark.setSize(480, 850);
		// Timeline: at 0 s the frame overlay is added, at 0.8 s the marker shows, at 2.7 s the
		// current stop is swapped, and at 3.6 s the overlay is removed and the target may open.
		// The marker's own action waits 1.9 s and then moves for 0.5 s, so it arrives at about 2.4
		// s.
		Action playAnim = Actions.run(new Runnable() {
			@Override
			public void run() {
				getStage().addActor(imgBlankMark);
			}
		});

		Action visible = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgBrand.setVisible(true);
			}
		});

		Action showCurrStop = Actions.run(new Runnable() {
			@Override
			public void run() {
				// Replaces the start button of currStop with a button built from trCurrStop, at
				// the same position and with the same click listener. Resetting the flag makes the
				// swap happen only once.
				if (isStartLastestGq) {
					ImageButton imgStart = OneGK.currStop.imgStart;
					ImageButton ibtnCurrStop = Tools.createImageButton(OneGK.currStop.trCurrStop);
					ibtnCurrStop.addListener(OneGK.currStop.clickListener);
					ibtnCurrStop.setPosition(imgStart.getX(), imgStart.getY());
					imgStart.remove();
					OneGK.currStop.addActor(ibtnCurrStop);
					OneGK.currStop.imgMedal.setVisible(true);
					OneGK.currStop.peGroup.setVisible(true);
					isStartLastestGq = false;
				}
			}
		});

		Action showTarget = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgBlankMark.remove();
				// Opens the pre-level target for the guankaId chosen in init, through the static
				// Rest.rest, and records it as the active popup.
				if (isNextGame) {
					isNextGame = false;
					Rest.rest.target = new GameBeforeGkTarget();
					Rest.rest.target.init(getStage(), guankaId, false);
					Rest.rest.restGroup.baseGroup = Rest.rest.target;
				}
			}
		});

		addAction(Actions.sequence(playAnim, Actions.delay(0.8f), visible,
				Actions.delay(1.9f, showCurrStop), Actions.delay(0.9f,
						showTarget)));
		addBrandAction(imgBrand);
	}

	/**
	 * The delay starts when this is called, in the same frame that displayAnimOfReward queues its
	 * own sequence.
	 */
	private void addBrandAction(final Image img) {
		Action moveTo = Actions
				.moveTo(toX, toY, 0.5f, Interpolation.sine);
		Action runAct = Actions.run(new Runnable() {
			@Override
			public void run() {
				img.remove();
				// Unlocks the next stop only after the move finishes, which is later than the
				// point where init chose guankaId.
				Properties.myGk[OneGK.lastStop.gid + 1] = 0;
			}
		});
		img.addAction(Actions.sequence(Actions.delay(1.9f), moveTo, runAct));
	}

	private void displayAnimReward() {
		atlasGAnim = Loader.loader.getTextureAtlas("imgs/screen/rest/frame_anim/fa_btn_guanqia.pack");
		gAnim = atlasGAnim.createSprites("img_nxet");
		final ImageButton ibtnOrigin = OneGK.lastStop.imgStart;
		imgBlankMask = new Image() {
			int index;
			int delay;
			boolean animFlag;

			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				if (Def.Times % 2 == 0 && delay != 10) {
					delay++;
					if (delay == 10) {
						animFlag = true;
					}
				}

				if (animFlag) {
					Sprite eachFrame = gAnim.get(index);
					eachFrame.setX(ibtnOrigin.getX() + ibtnOrigin.getWidth()
							/ 2 - eachFrame.getRegionWidth() / 2);
					eachFrame.setY((ibtnOrigin.getY()
							+ ibtnOrigin.getHeight() / 2 + OneGK.lastStop
							.getParent().getY()) - eachFrame.getRegionHeight()
							/ 2);
					eachFrame.draw(batch);
					animFlag = index == gAnim.size - 1 ? false : true;
					if (Def.Times % 10 == 0) {
						index = ++index % gAnim.size;
					}
				}
			}
		};
		imgBlankMask.setSize(480, 850);
		getStage().addActor(imgBlankMask);

		Action showTarget = Actions.run(new Runnable() {
			@Override
			public void run() {
				imgBlankMask.remove();
				if (isNextGame) {
					isNextGame = false;
					Rest.rest.target = new GameBeforeGkTarget();
					Rest.rest.target.init(getStage(), guankaId, false);
					Rest.rest.restGroup.baseGroup = Rest.rest.target;
				}
			}
		});

		Action showCurrStop = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (isStartLastestGq) {
					ImageButton imgStart = OneGK.currStop.imgStart;
					ImageButton ibtnCurrStop = Tools.createImageButton(OneGK.currStop.trCurrStop);
					ibtnCurrStop.addListener(OneGK.currStop.clickListener);
					ibtnCurrStop.setPosition(imgStart.getX(), imgStart.getY());
					imgStart.remove();
					OneGK.currStop.addActor(ibtnCurrStop);
					OneGK.currStop.imgMedal.setVisible(true);
					OneGK.currStop.peGroup.setVisible(true);
					isStartLastestGq = false;
				}
			}
		});

		Action sequence = Actions.sequence(Actions.delay(0.3f, showCurrStop),
				Actions.delay(0.9f, showTarget));
		addAction(sequence);
	}

	/**
	 * Picks the popup. If isFirstXian is false and SdkProxy reports "true" for "isTime", it shows
	 * the time-limited pack, and a tap on the mask exits it. Otherwise it shows the gift bag with
	 * pay id "70". The translucent field is replaced on every call, and each popup's onCancel
	 * removes the current mask.
	 */
	private void openTimeLimitLibao() {
		translucent = Widgets.getImgMask();
		if (!isFirstXian) {
			if ("true".equals(SdkProxy.getAppInfo(".", "isTime"))) {
				final TimeLimitLiBaoTk tk = new TimeLimitLiBaoTk() {
					@Override
					public void onCancel() {
						translucent.remove();
					}
				};
				baseGroup = tk;
				translucent.addListener(new MyClickListener(translucent) {
					@Override
					public void onTouchUp() {
						tk.exit();
					}
				});
				getStage().addActor(translucent);
				tk.addAction();
				getStage().addActor(tk);
			} else {
				GiftBagOfAll giftBag = new GiftBagOfAll(translucent, 0, "70") {
					public void onCancel() {
						translucent.remove();
					}
				};
				getStage().addActor(translucent);
				giftBag.addAction();
				baseGroup = giftBag;
				getStage().addActor(giftBag);
			}
		} else {
			GiftBagOfAll giftBag = new GiftBagOfAll(translucent, 0, "70") {
				public void onCancel() {
					translucent.remove();
				}
			};
			getStage().addActor(translucent);
			giftBag.addAction();
			baseGroup = giftBag;
			getStage().addActor(giftBag);
		}
	}

	/**
	 * Shows the key reward when the stop after Properties.gid equals a threshold not yet rewarded
	 * and that level is passed. Setting myRewardGroup[i] to 1 keeps it from showing again.
	 */
	private void openLevel() {
		for (int i = 0; i < openLevelOfGkNum.length; i++) {
			if (Properties.gid + 1 == openLevelOfGkNum[i]
					&& Properties.myRewardGroup[i] == 0
					&& Properties.myGk[Properties.gid] == 1) {
				// RewardOfKey is told whether the held keys meet the threshold. For example, 5
				// keys at index 1 (which needs 5) satisfies it.
				if (Properties.myKey >= needKeyNum[i])
					isOpenGk = true;
				Image keyMask = Widgets.getImgMask();
				RewardOfKey reward = new RewardOfKey(isOpenGk, MyWin.key,
						keyMask) {
					public void onCancel() {
						keyMask.remove();
					}
				};
				getStage().addActor(keyMask);
				reward.addAction();
				getStage().addActor(reward);
				Properties.myRewardGroup[i] = 1;
			}
		}
	}

	/**
	 * Stage order is draw order, so each caption added after its button draws over it, for example
	 * imgPhy over ibtnPhy. While isFirstXian is true, the gift-pack button and its text stay off
	 * the stage.
	 */
	private void addToGroup(Stage stage) {
		stage.addActor(this);
		stage.addActor(ibtnPhy);
		stage.addActor(ibtnWheel);
		stage.addActor(ibtnSign);
		if (!isFirstXian)
			stage.addActor(ibtnLibao);
		stage.addActor(ibtnMonthMatch);
		stage.addActor(imgPhy);
		stage.addActor(imgSign);
		if (!isFirstXian)
			stage.addActor(imgLibao);
		stage.addActor(imgWheel);
		stage.addActor(imgWheelTurn);
		// imgCountDown is created only under this same condition, so the two must stay equal or a
		// null actor would be added.
		if (HolySource.myHolyWater < HOLY_WATER_CAPACITY)
			stage.addActor(imgCountDown);

		// The meter background goes into this group, and refreshHoly then adds the fill after it,
		// so the fill draws on top.
		this.addActor(imgPhyBottomBlue);
		refreshHoly();

		stage.addActor(imgSignTip);
		stage.addActor(imgBottomBg);
		stage.addActor(ibtnDiamond);
		stage.addActor(ibtnBackPack);
		stage.addActor(ibtnGift);
	}

	/**
	 * The meter's maximum. The constructor, the countdown and the fraction text all clamp to it.
	 */
	private final static int HOLY_WATER_CAPACITY = 30;

	/**
	 * Builds the fill as the left part of the full bar, in proportion to holyWater / 30. For
	 * example, a 200 px bar with 12 water is cut to 80 px. The fraction sprites are built once:
	 * digits 0-9 from numbers2 plus trXieGang at index 10.
	 */
	private Image getHolyWaterLength(int holyWater) {
		if (trHolyWaterFull == null) {
			trHolyWaterFull = new TextureRegion(gkMapAtlas.findRegion("holy_water_bottom"));
		}
		float rate = holyWater / (float) HOLY_WATER_CAPACITY;
		int progressWidth = (int) (trHolyWaterFull.getRegionWidth() * rate);
		int progressHeight = trHolyWaterFull.getRegionHeight();
		trHolyWater = new TextureRegion(trHolyWaterFull, 0, 0, progressWidth,
				progressHeight);
		if (spFraction == null) {
			spFraction = new Sprite[11];
			System.arraycopy(numbers2, 0, spFraction, 0, numbers2.length);
			spFraction[10] = new Sprite(trXieGang);
		}
		return new Image(trHolyWater) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Reads HolySource.myHolyWater again on every frame, capped at 30, and draws
				// "n/30" centred on imgPhyBottomBlue.
				super.draw(batch, parentAlpha);
				DrawNum.drawFractionFromCenter(Math
						.min(HOLY_WATER_CAPACITY, HolySource.myHolyWater)
						+ "/" + HOLY_WATER_CAPACITY, imgPhyBottomBlue.getX()
						+ imgPhyBottomBlue.getWidth() / 2,
						imgPhyBottomBlue.getY() + imgPhyBottomBlue.getHeight()
								/ 2, spFraction, batch);
			}
		};
	}

	/**
	 * Removes the old fill before adding a new one, so only one fill image is ever a child. It is
	 * placed at (25, 687), just inside the background at (22, 685).
	 */
	public void refreshHoly() {
		if (imgPhyBottomPink != null)
			imgPhyBottomPink.remove();
		imgPhyBottomPink = getHolyWaterLength(Math.min(HolySource.myHolyWater,
				HOLY_WATER_CAPACITY));
		imgPhyBottomPink.setPosition(25, 687);

		this.addActor(imgPhyBottomPink);
	}

	/**
	 * First guide step. The sign button and its text are lifted above the mask. The hand is
	 * mirrored with scale -1. Tapping the hand opens sign-in, and tapping the mask moves on to
	 * guideWheel.
	 */
	private void guideSign() {
		imgGuideMask = Widgets.getImgMask();
		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			@Override
			public void onTouchUp() {
				guideWheel();
			}
		});
		getStage().addActor(imgGuideMask);

		ibtnSign.setZIndex(imgGuideMask.getZIndex() + 1);
		imgSign.setZIndex(imgGuideMask.getZIndex() + 2);

		imgGuideHand = Guidance.getGuideHand();
		imgGuideHand.setScale(-1, 1);
		imgGuideHand.setPosition(imgSign.getX() + imgGuideHand.getWidth() / 2
				- 20, imgSign.getY() - imgGuideHand.getHeight() / 2);
		imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
			@Override
			public void onTouchUp() {
				openSignGroup();
			}
		});

		guideEffect = Guidance.getGuideClickEffect();
		guideEffect.setPosition(imgGuideHand.getX() - 10, imgGuideHand.getY()
				+ imgGuideHand.getHeight() - 10);

		imgGuideDialog = Guidance.getRestDialog(0);
		imgGuideDialog.setX(480 - imgGuideDialog.getWidth());
		imgGuideDialog.setY(imgSign.getY() - imgGuideDialog.getHeight() - 30);
		getStage().addActor(imgGuideDialog);
		getStage().addActor(guideEffect);
		getStage().addActor(imgGuideHand);
	}

	/**
	 * Clears the previous step's listeners so a tap triggers only the current step. The click
	 * effect is recreated for the next step. The mask and hand leave the stage, so that the next
	 * step's addActor puts them on top (addActor leaves an actor already on the stage in place).
	 */
	private void beforeGuide() {
		imgGuideDialog.remove();
		guideEffect.remove();
		guideEffect = Guidance.getGuideClickEffect();

		imgGuideMask.clearListeners();
		imgGuideHand.clearListeners();
		imgGuideMask.remove();
		imgGuideHand.remove();
	}

	/**
	 * Second guide step. It lifts the wheel button, its text and the spinning overlay above the
	 * mask. Tapping the hand opens the wheel, and tapping the mask moves on to guidePassStop.
	 */
	public void guideWheel() {
		beforeGuide();

		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			@Override
			public void onTouchUp() {
				guidePassStop();
			}
		});
		getStage().addActor(imgGuideMask);
		ibtnWheel.setZIndex(imgGuideMask.getZIndex() + 1);
		imgWheel.setZIndex(imgGuideMask.getZIndex() + 2);
		imgWheelTurn.setZIndex(imgGuideMask.getZIndex() + 3);

		imgGuideHand.setScale(1);
		imgGuideHand.setPosition(ibtnWheel.getX() + imgGuideHand.getWidth()
				/ 2, ibtnWheel.getY() - imgGuideHand.getHeight() / 2);
		imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				openWheel();
			}
		});

		guideEffect.setPosition(imgGuideHand.getX() + 10,
				imgGuideHand.getY() + imgGuideHand.getHeight() - 10);

		imgGuideDialog = Guidance.getRestDialog(1);
		imgGuideDialog.setX(480 - imgGuideDialog.getWidth());
		imgGuideDialog.setY(850 - imgGuideDialog.getHeight() - 70);
		getStage().addActor(imgGuideDialog);
		getStage().addActor(guideEffect);
		getStage().addActor(imgGuideHand);
	}

	/**
	 * Third guide step. firstStop is taken off its page and put on the stage so it draws above the
	 * mask. finishRestGuide puts it back.
	 */
	public void guidePassStop() {
		beforeGuide();
		imgGuideDialog.remove();

		imgGuideMask.addListener(new MyClickListener(imgGuideMask, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				finishRestGuide();
			}
		});
		getStage().addActor(imgGuideMask);

		OneGK.firstStop.remove();
		getStage().addActor(OneGK.firstStop);
		imgGuideHand.setPosition(OneGK.firstStop.imgStart.getX()
				+ OneGK.firstStop.imgStart.getWidth() / 2, OneGK.firstStop.imgStart.getY()
				- imgGuideHand.getHeight() / 2);
		imgGuideHand.addListener(new MyClickListener(imgGuideHand, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// Opens the target for stop 0 on MyGame.myStage, then ends the guide.
				Rest.rest.target = new GameBeforeGkTarget();
				Rest.rest.target.init(MyGame.myStage, 0, false);
				Rest.rest.restGroup.baseGroup = Rest.rest.target;
				finishRestGuide();
			}
		});
		imgGuideHand.setScale(1);
		getStage().addActor(imgGuideHand);
	}

	/**
	 * Returns firstStop to OneGroup.firstGroup. Setting guideRest true and saving it makes the
	 * backpack button and the sign mask's tap-to-close work from then on.
	 */
	public void finishRestGuide() {
		// 游戏恢复
		imgGuideMask.remove();
		imgGuideHand.remove();
		OneGK.firstStop.remove();
		OneGroup.firstGroup.addActor(OneGK.firstStop);

		// 游戏恢复结束
		Guidance.guideRest = true;
		Guidance.saveGuidanceSwitch();
	}

	private SignGroup signGroup;

	/**
	 * During the guide it hides the hand and the click effect. The mask from getGroupMask(SIGN)
	 * closes the sign popup only once guideRest is true.
	 */
	private void openSignGroup() {
		if (!Guidance.guideRest) {
			imgGuideHand.remove();
			guideEffect.remove();
		}

		signGroup = new SignGroup() {
			public void onCancel() {
				imgSignMask.remove();
			}
		};
		signGroup.addAction();
		baseGroup = signGroup;
		getStage().addActor(getGroupMask(SIGN));
		getStage().addActor(signGroup);
	}

	/**
	 * Unlike the other openers, this does not add the popup here. DiamondLuckyDraw receives the
	 * stage in its constructor.
	 */
	private void openWheel() {
		if (!Guidance.guideRest) {
			imgGuideHand.remove();
			guideEffect.remove();
		}

		DiamondLuckyDraw dld = new DiamondLuckyDraw(stage);
		baseGroup = dld;
	}

	private void openHolySource() {
		if (!Guidance.guideRest) {
			imgGuideHand.remove();
			guideEffect.remove();
		}

		baseGroup = new HolySource();
		getStage().addActor(baseGroup);
	}

	/**
	 * Keeps the mask in imgMask and in the field for its index, so the popup's onCancel or onClose
	 * can remove it later. Opening the same popup again overwrites that field.
	 */
	private Image getGroupMask(final int index) {
		imgMask = Widgets.getImgMask();
		imgMask.setSize(480, 850);
		switch (index) {
		case SIGN:
			imgSignMask = imgMask;
			break;
		case MY_BACKPACK:
			imgBackpackMask = imgMask;
			break;
		}
		imgMask.addListener(new MyClickListener(imgMask, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				switch (index) {
				case SIGN:
					if (Guidance.guideRest)
						SignGroup.signGroup.exit();
					break;
				case MY_BACKPACK:
					MyBackPack.myBackpack.exit();// 返回关卡
					break;
				default:
					break;
				}
			}
		});
		return imgMask;
	}

	/**
	 * All positions are absolute coordinates in the 480x850 view.
	 */
	private void addBtn() {
		trRedPoints = new TextureRegion(Loader.loader
				.getTextureAtlas("imgs/month_match/month_match.pack")
				.findRegion("red_points"));
		ibtnPhy = new Image(gkMapAtlas.findRegion("holy_water"));
		ibtnPhy.setPosition(38, 711);
		ibtnWheel = new Image(gkMapAtlas.findRegion("dial"));
		ibtnWheel.setHeight(ibtnWheel.getHeight() + 4);
		ibtnWheel.setPosition(367, 566);
		ibtnWheel.addListener(new MyClickListener(ibtnWheel) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				openWheel();
			}
		});
		ibtnSign = new Image(gkMapAtlas.findRegion("sign"));
		ibtnSign.setPosition(370, 681);
		ibtnSign.setOrigin(ibtnSign.getWidth() / 2, ibtnSign.getHeight() / 2);
		ibtnSign.addListener(new MyClickListener(ibtnSign) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				openSignGroup();
			}
		});

		ibtnLibao = new Image(gkMapAtlas.findRegion("img_libao"));
		ibtnLibao.setPosition(371, 443);
		ibtnLibao.setOrigin(ibtnLibao.getWidth() / 2, ibtnLibao.getHeight() / 2);
		ibtnLibao.addListener(new MyClickListener(ibtnLibao) {
			@Override
			public void onTouchUp() {
				openTimeLimitLibao();
			}
		});
		spIcon = gkMapAtlas.createSprites("icon_month_match/icon");
		// Draw-driven state machine. In state 0, frame 0 is shown and intervalTime counts draw
		// calls. After 60 calls it switches to state 1, which advances a frame whenever Def.Times
		// is a multiple of 3. After the second full pass (times > 1), it returns to state 0.
		ibtnMonthMatch = new Image() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				switch (iconState) {
				case 0:
					iconIndex = 0;
					spIcon.get(iconIndex).setPosition(25, 568);
					spIcon.get(iconIndex).draw(batch);
					intervalTime++;
					if (intervalTime >= 60 && times == 0) {
						intervalTime = 0;
						iconState = 1;
					}
					break;
				case 1:
					spIcon.get(iconIndex).setPosition(25, 568);
					spIcon.get(iconIndex).draw(batch);
					if (Def.Times % 3 == 0) {
						iconIndex++;
						if (iconIndex >= spIcon.size) {
							iconIndex = 0;
							times++;
						}
					}
					if (times > 1) {
						times = 0;
						iconState = 0;
					}
					break;
				}
			}
		};
		ibtnMonthMatch.setSize(spIcon.get(0).getWidth(),
				spIcon.get(0).getHeight());
		ibtnMonthMatch.setPosition(25, 568);
		ibtnMonthMatch.addListener(new MyClickListener(ibtnMonthMatch) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(67);
				openMM();
			}
		});
		imgMonthMatch = new Image(gkMapAtlas.findRegion("icon_month_match/txt_mm"));
		imgMonthMatch.setPosition(ibtnMonthMatch.getX(),
				ibtnMonthMatch.getY() - 10);
		imgMonthMatch.addListener(new MyClickListener(imgMonthMatch) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(67);
				openMM();
			}
		});

		// Draws the red badge at the icon's top-right corner, shifted inward by 0.8 of the badge
		// size, with the current match count centred on it. The count is read from MatchData on
		// every frame.
		imgMonthMatchTimes = new Image(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				batch.draw(trRedPoints, ibtnMonthMatch.getWidth() + 25 - trRedPoints.getRegionWidth()*0.8f, ibtnMonthMatch.getHeight() + 568 - trRedPoints.getRegionHeight()*0.8f);
				DrawNum.drawIntegerNumberFromCenter(MatchData.getMtd()+ MatchData.getMtm(), 
						ibtnMonthMatch.getWidth() + 25 - trRedPoints.getRegionWidth()*0.8f + trRedPoints.getRegionWidth()/2, 
						ibtnMonthMatch.getHeight() + 568 - trRedPoints.getRegionHeight()*0.8f + trRedPoints.getRegionHeight()/2, -1, numbers3, batch);
			}
		};
		imgMonthMatchTimes.setPosition(25 , 568);
		
		ibtnDiamond = new Image(gkMapAtlas.findRegion("shop"));
		ibtnDiamond.setPosition(34, 3);
		ibtnDiamond.addListener(new MyClickListener(ibtnDiamond, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);

				translucent = Widgets.getImgMask();
				getStage().addActor(translucent);
				mall = new Mall() {
					@Override
					public void onCancel() {
						translucent.remove();
					}
				};
				baseGroup = mall;
				getStage().addActor(mall);
			}
		});
		ibtnBackPack = new Image(gkMapAtlas.findRegion("knapsack"));
		ibtnBackPack.setPosition(171, 3);
		ibtnBackPack.addListener(new MyClickListener(ibtnBackPack, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The backpack opens only after the rest guide has finished.
				if (Guidance.guideRest) {
					getStage().addActor(getGroupMask(MY_BACKPACK));
					baseGroup = new MyBackPack() {
						@Override
						public void onClose() {
							imgBackpackMask.remove();
						}
					};
					getStage().addActor(baseGroup);
				}
			}
		});
		ibtnGift = new Image(gkMapAtlas.findRegion("gift_bag"));
		ibtnGift.setPosition(336, 3);
		ibtnGift.addListener(new MyClickListener(ibtnGift, false) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				showLibao();
			}

			// One random draw chooses both the gift id and its pay id: 0 gives "67" and 1 gives
			// "63".
			private void showLibao() {
				random = new Random();
				giftId = random.nextInt(2);
				String payId = null;
				if (giftId == 0) {
					payId = "67";
				}
				if (giftId == 1) {
					payId = "63";
				}
				translucent = Widgets.getImgMask();
				GiftBagOfAll giftBag = new GiftBagOfAll(translucent, giftId,
						payId) {
					public void onCancel() {
						translucent.remove();
					}
				};
				getStage().addActor(translucent);
				giftBag.addAction();
				baseGroup = giftBag;
				getStage().addActor(giftBag);
			}
		});
		trWan = new TextureRegion(atlas.findRegion("wan"));
	}

	/**
	 * With no network it shows a toast and stops. If the network time is missing, it tries once to
	 * fetch it. If the time is still missing after that, nothing opens and no message is shown.
	 */
	private void openMM() {
		if(!Tools.isNetworkConnected(MyGame.activity)){
			Tools.showToast("对不起，没有网络了！");
			return;
		}
		if(MatchData.getNetworkTime() == null){
			MatchData.tryToGetNetworkTime();
		}
		if(MatchData.getNetworkTime() != null){
			Tools.setCurrLastDay();
			monthMatch = new MonthMatch();
			baseGroup = monthMatch;
			getStage().addActor(monthMatch);
		}
	}

	private void addWidgetsListener() {
		atlasCountDown = Loader.loader.getTextureAtlas("imgs/others/holy/countdown.pack");
		trSuffix = new TextureRegion(atlasCountDown.findRegion("suffix"));
		// Eleven regions, named "time_num/0" to "time_num/10".
		tr_cd_nums = new TextureRegion[11];
		for (int i = 0; i < tr_cd_nums.length; i++) 
			tr_cd_nums[i] = new TextureRegion(atlasCountDown.findRegion("time_num/" + i));
			
		imgPhy = new Image(gkMapAtlas.findRegion("paoapo"));
		imgPhy.setPosition(21, 699);
		imgPhy.setOrigin(imgPhy.getWidth() / 2, imgPhy.getHeight() / 2);
		imgPhy.addListener(new MyClickListener(imgPhy) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				translucent = new Image(Tools.getTexture("imgs/translucent.png"));
				final AddHolyWater holyWater = new AddHolyWater(translucent) {
					@Override
					public void onCancel() {
						translucent.remove();
					}
				};
				getStage().addActor(translucent);
				holyWater.addAction();
				baseGroup = holyWater;
				getStage().addActor(holyWater);

				if (!Guidance.guideRest) {
				}
			}
		});

		imgWheelTurn = new Image(gkMapAtlas.findRegion("dial_turn"));
		imgWheelTurn.setPosition(393, 593);
		imgWheelTurn.addListener(new MyClickListener(imgWheelTurn) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				openWheel();
			}
		});
		imgWheel = new Image(gkMapAtlas.findRegion("img_text_luky"));
		imgWheel.setPosition(373, 554);
		imgWheel.addListener(new MyClickListener(imgWheel) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				openWheel();
			}
		});

		// The countdown is built only when the meter is not full, which is the same condition
		// addToGroup uses. Its action runs once per second, and only while imgCountDown is on the
		// stage and acting.
		if (HolySource.myHolyWater < HOLY_WATER_CAPACITY) {
			Action run = Actions.run(new Runnable() {
				@Override
				public void run() {
					if (HolySource.myHolyWater >= HOLY_WATER_CAPACITY) {
						if (imgCountDown != null && imgCountDown.hasParent())
							imgCountDown.remove();
					} else {
						restore_seconds--;
						strCountDown = sdf.format(new Date(restore_seconds * 1000));

						// At zero it stores the current time as "restore_time", which is what the
						// constructor measures from next time. It then adds one water, saves it
						// and redraws the meter. For example, with 29 water it reaches 30 and the
						// countdown is removed; otherwise it restarts at 180 s.
						if (restore_seconds == 0) {
							MyPreferences.putLong("restore_time", new Date().getTime());
							HolySource.myHolyWater++;
							HolySource.saveMyHolyWater();
							refreshHoly();
							if (HolySource.myHolyWater < HOLY_WATER_CAPACITY) {
								restore_seconds = 180;
								strCountDown = sdf.format(new Date(restore_seconds * 1000));
							} else {
								if (imgCountDown != null && imgCountDown.hasParent())
									imgCountDown.remove();
							}
						}
					}
				}
			});
			imgCountDown = new Image() {
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					DrawNum.drawCountdown(strCountDown, getX(), getY(), tr_cd_nums, batch);
					// The suffix sits 37 px to the right of the digits' left edge.
					batch.draw(trSuffix, getX() + 37, getY() - 1);
				}
			};
			imgCountDown.setPosition(imgPhy.getX() + 5, imgPhy.getY() - 28);
			imgCountDown.addAction(Actions.forever(Actions.delay(1, run)));
		}
		imgSign = new Image(gkMapAtlas.findRegion("sign_text"));
		imgSign.setPosition(372, 675);
		imgSign.addListener(new MyClickListener(imgSign) {
			@Override
			public void onTouchUp() {
				openSignGroup();
			}
		});
		imgLibao = new Image(gkMapAtlas.findRegion("text_libao"));
		System.out.println("@@isFirstXian:" + isFirstXian);
		imgLibao.setPosition(375, 437);
		imgLibao.addListener(new MyClickListener(imgLibao) {
			@Override
			public void onTouchUp() {
				openTimeLimitLibao();
			}
		});
		
		trRedPoints = new TextureRegion(Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack").findRegion("red_points"));
		imgPhyBottomBlue = new Image(gkMapAtlas.findRegion("dial_bottom"));
		imgPhyBottomBlue.setPosition(22, 685);

		imgSignTip = new Image(gkMapAtlas.findRegion("signPrompt"));
		imgSignTip.setPosition(imgSign.getX() - imgSignTip.getWidth(),
				imgSign.getY() + imgSignTip.getHeight() - 5);
		imgSignTip.addListener(new MyClickListener(imgSignTip) {
			@Override
			public void onTouchUp() {
				openSignGroup();
			}
		});
	}

	/**
	 * Seconds left in the current 180-second interval. The countdown action decrements it.
	 */
	private int restore_seconds;
	private TextureRegion[] tr_cd_nums;
	private TextureRegion trRedPoints;
	private TextureRegion trHolyWater;
	private TextureRegion trSuffix;
	private Sprite[] numbers1, numbers2,numbers3, spFraction;
	private TextureAtlas numbersAtlas1, numbersAtlas2;
	private TextureRegion trHolyWaterFull;
	/**
	 * Shown until the constructor or the countdown replaces it.
	 */
	private String strCountDown = "03:00";
	private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	{
		sdf.setTimeZone(TimeZone.getTimeZone("UTC")); // a span, not a time of day
	}

	private void addImageLotterTipAction(Image img) {// 转盘提示
		MoveByAction moveByRight = Actions.moveBy(5, 0, 0.5f,
				Interpolation.swingOut);
		MoveByAction moveByLeft = Actions.moveBy(-5, 0, 0.2f);
		SequenceAction sequence = Actions.sequence(moveByRight, moveByLeft);
		RepeatAction repeat = Actions.repeat(2, sequence);
		img.addAction(Actions.forever(repeat));
	}

	/**
	 * Rotates about (20, 20) by 1800 degrees (five turns) in 1.5 s, after a 5 s pause, over and
	 * over.
	 */
	private void addWheelTurnAction(Image img) {// 转盘旋转
		img.setOrigin(20, 20);
		Action rotate = Actions.rotateBy(1800, 1.5f);
		Action sequence = Actions.sequence(Actions.delay(5), rotate);
		Action repeat = Actions.repeat(2, sequence);
		img.addAction(Actions.forever(repeat));
	}

	/**
	 * Moves the sign tip 5 px left over 0.5 s and back over 0.2 s, over and over.
	 */
	private void addImageSignTipAction(Image img) {
		MoveByAction moveByLeft = Actions.moveBy(-5, 0, 0.5f);
		MoveByAction moveByRight = Actions.moveBy(5, 0, 0.2f);
		SequenceAction sequence = Actions.sequence(moveByLeft, moveByRight);
		RepeatAction repeat = Actions.repeat(2, sequence);
		img.addAction(Actions.forever(repeat));
	}

	private Array<Sprite> spIcon;
	/**
	 * Read from preferences at construction. While true, the gift-pack button stays hidden and
	 * openTimeLimitLibao always shows the gift bag.
	 */
	public boolean isFirstXian = MyPreferences.getBoolean("isFirstXian", false);
	/**
	 * intervalTime and times are the idle and pass counters for the monthly-match icon animation.
	 */
	int intervalTime = 0;
	int times = 0;
	public Image imgMonthMatchTimes;
	
	/**
	 * Scales by (+s, -s) and then (-s, +s), so each cycle returns to the starting scale. For
	 * example, with s = 0.1 the image goes to 1.1 x 0.9 and back to 1 x 1, each half taking the
	 * given duration.
	 */
	private Action getScaleAction(float scale, float duration) {
		Action actLeftRight = Actions.scaleBy(scale, -scale, duration);
		Action actUpDown = Actions.scaleBy(-scale, scale, duration);
		SequenceAction sequence = Actions.sequence(actLeftRight, actUpDown);
		RepeatAction repeatedAction = Actions.repeat(2, sequence);
		return Actions.forever(repeatedAction);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	/**
	 * Switches to screen 1 and returns true to mark the back key as handled.
	 */
	@Override
	public boolean onClickBack() {
		MyGame.mg.switchScreen(1);
		return true;
	}
}
