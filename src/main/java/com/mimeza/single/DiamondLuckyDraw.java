/*
 * Runs a ten-slot prize wheel overlay. init stacks these onto the stage in order: a blank
 * background, this group, a gift-bag hotspot, the close button, the disc, the pointer, the spin
 * button and a top bar. Pressing the spin button, or the guide hand during the tutorial, calls
 * goRound, which picks a weighted slot, turns the pointer to it and chains afterStop. afterStop
 * shows the prize dialog and, three seconds later, grants the reward and clears startSwitch. The
 * static startSwitch flag blocks new spins and closing while true, and exitLuckDraw removes each
 * stage actor one by one.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.screen.rest.single.TopBox;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.libao.GiftBagOfAll;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.SdkProxy;

import java.util.Random;

/**
 * Itself draws only what lies behind the wheel: the background, the blinking barrel and the spin
 * count. The wheel parts are separate stage actors added after it, so they paint on top.
 */
public class DiamondLuckyDraw extends BaseGroup implements OnClickBackListener {
	private Group giftGroup;
	int giftId;

	private int thisMoney;
	/**
	 * Spins the current balance pays for, myMoney / 2000, recomputed on every draw and on each
	 * charge; a balance of 5000 gives 2.
	 */
	public static int diamondNum;
	private Sprite[] numbers;
	private TextureAtlas numbersAtlas;
	private Image translucent = Widgets.getImgMask();
	/**
	 * stateId picks the barrel colour (0 green, 1 red); num counts draw calls in the current
	 * colour and flips stateId when it reaches 20.
	 */
	private int stateId = 0;
	/**
	 * Region name of a prize dialog; luckyId 3 yields "3_zhuanpan".
	 */
	private static String dialogNameFormat = "%d_zhuanpan";
	private TextureRegion trBg;// 背景图片
	private TextureRegion trRoundBg;// 背景转盘
	private TextureRegion trDown;// 按下button图片
	private TextureRegion trUp;// 放开button图片
	private Image imgBg;// 背景
	private Image imgNullBg;// 背景
	private Image imgPointer;// 指针图片
	private Image imgDisc;// 转盘图片
	private Random random;
	/**
	 * Ten slots of 36 degrees, together covering 360; goRound sums the slots before the chosen one
	 * to reach it.
	 */
	private static final float angles[] = { 36f, 36f, 36f, 36f, 36f, 36f,
			36f, 36f, 36f, 36f, };
	private ImageButton ibtnController;// 转盘按钮
	private ImageButton ibtnCancel;// 关闭
	private Image imgTranslucentBg;
	private Sprite sprTong;// 钻石桶
	private int num = 0;
	private Sprite imgGreen;// 绿色
	private Sprite imgRed;// 红色
	private Group moneyGroup;
	private ImageButton ibtnDialog;
	private TopBox topBox;

	private TextureAtlas mainAtlas;

	private int luckyId;

	/**
	 * Turn from the pointer's rest position to 10 degrees past the middle of the chosen slot.
	 */
	private float extraAngles;

	/**
	 * Turn left over from the previous spin that brings the pointer back to rest; it is added to
	 * the next spin's turn.
	 */
	private float secondExtraAngles;
	private Actor guideHand;
	private Actor guideEffect;
	/**
	 * 引导中转盘按钮是否已被按过
	 */
	private boolean guideOnce;

	int scale = 0;

	public static  boolean isExit = false;
	/**
	 * True from a spin's start until its prize is settled; while set, the spin button ignores
	 * presses and exitLuckDraw does nothing.
	 */
	public static boolean startSwitch = false;// 转盘转动开关

	public DiamondLuckyDraw(Stage stage) {
		init(stage);
	}

	private void createGiftGroup() {
		if (giftGroup != null) {
			giftGroup.remove();
		}
		giftGroup = new Group();

		// The particle effect is built lazily on the first draw. act only stores the frame time,
		// and draw advances the effect by it and then zeroes it, so a second draw without act does
		// not advance the effect again.
		Actor giftEffect = new Actor(){
			ParticleEffect effect = null;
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
				Loader.loader.getTexture(
						"imgs/others/libao/pe/pe_btn_libao0.jpg");
				Loader.loader.getTexture(
						"imgs/others/libao/pe/pe_btn_libao1.jpg");
				Loader.loader.getTexture(
						"imgs/others/libao/pe/pe_btn_libao2.png");
				effect = Loader.loader
						.getParticleEffect(
								"imgs/others/libao/pe/pe_btn_libao",
								null);
				effect.setPosition(425f, 250f);
				for (ParticleEmitter emitter : effect.getEmitters()) {
					emitter.setContinuous(true);
				}
			}
		};
		giftGroup.addActor(giftEffect);
		
		Actor giftButton = new Actor();
		giftButton.setPosition(405f, 230f);
		giftButton.setWidth(88f);
		giftButton.setHeight(86f);
		// Invisible 88 by 86 hit area laid over the effect. It opens a gift bag only after the
		// tutorial is over, and the bag's cancel takes the shared mask off the stage.
		giftButton.addListener(new MyClickListener(giftButton) {
			@Override
			public void onTouchUp() {
				if (Guidance.guideRest) {
					GiftBagOfAll giftBag = new GiftBagOfAll(translucent, 0,
							 "64") {
						
						@Override
						public void onCancel() {
							DiamondLuckyDraw.this.translucent.remove();
						}
					};
					getStage().addActor(translucent);
					giftBag.addAction();
					getStage().addActor(giftBag);
				}
			}
		});
		giftGroup.addActor(giftButton);

	}

	public void init(Stage stage) {
		imgNullBg = new Image();
		imgNullBg.setSize(480, 850);
		// Added before this group, so it lies beneath everything this screen puts on the stage.
		stage.addActor(imgNullBg);
		moneyGroup = Tools.createEffectGroup(
				"imgs/others/pe/pe_light", new String[] {
						"imgs/others/pe/pe_light0.png",
						"imgs/others/pe/pe_light1.png" });
		createGiftGroup();
		stage.addActor(this);
		stage.addActor(giftGroup);
		// Atlases must load before the background, buttons and wheel look up their regions, and
		// the wheel must exist before guide reads the spin button's position.
		initTextureAtlas();// 初始化纹理集
		initBackground();// 初始化背景
		initTopButtons(stage);// 页面顶部图片使用button设置
		initDiamondLuckDraw(stage);
		topBox = new TopBox(1);
		stage.addActor(topBox);
		
		// Digit sprites indexed by digit value, used by draw to print diamondNum.
		numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(
					numbersAtlas.findRegion(String.valueOf(i)));
		}
		
		MyGame.setInput();
		if (!Guidance.guideRest) {
			System.out.println("DiamondLuckyDraw--!Guidance.guideRest");
			guide();
		}
	}

	private void guide() {
		guideHand = Guidance.getGuideHand();
		guideEffect = Guidance.getGuideClickEffect();
		// A guide tap spins directly, without the diamond check; startSwitch holds the close button
		// until the prize is settled.
		guideHand.addListener(new MyClickListener(guideHand, false) {
			@Override
			public void onTouchUp() {
				startSwitch = true;
				goRound();
			}
		});
		// Places the hand half a button width right of the spin button and half a button height
		// below its bottom edge.
		guideHand.setX(ibtnController.getX() + ibtnController.getWidth()/2f);
		guideHand.setY(ibtnController.getY() - ibtnController.getHeight()/2f);
		guideEffect.setPosition(guideHand.getX()+11, guideHand.getY()+guideHand.getHeight()-12);
		getStage().addActor(guideEffect);
		getStage().addActor(guideHand);
	}

	/**
	 * 初始化转盘
	 */
	private void initDiamondLuckDraw(Stage stage) {
		trUp = mainAtlas.findRegion("btn_controller_up");
		trDown = mainAtlas.findRegion("btn_controller_down");
		ibtnController = Tools.createImageButton(trUp, trDown);

		imgPointer = new Image(mainAtlas.findRegion("zhizhen"));
		// Pivot about which rotateBy turns the pointer.
		imgPointer.setOrigin(23, 99);

		ibtnController.setPosition(198, 441);// 设置转盘的按钮坐标
		moneyGroup.setX(240);
		// With a button height of 84, the light effect sits at y = 441 + 84 / 1.2 = 511.
		moneyGroup.setY(ibtnController.getY()+ibtnController.getHeight() / 1.2f);
		imgPointer.setPosition(222f, 389f);

		imgDisc = new Image(mainAtlas.findRegion("xingyundachoujiang"));
		imgDisc.setOrigin(imgDisc.getWidth() / 2, imgDisc.getHeight() / 2);
		imgDisc.setPosition(93f, 336f);

		imgGreen = new Sprite(mainAtlas.findRegion("paomadeng0"));
		imgRed = new Sprite(mainAtlas.findRegion("paomadeng1"));
		sprTong = new Sprite(imgGreen);

		setController();
		addedToStage(stage);
	}

	/**
	 * 为转盘按钮添加事件处理者，转轮盘
	 */
	private void setController() {
		ibtnController.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// During the tutorial the button works only until getLuckyId sets guideOnce, so
				// the guide spin happens at most once.
				if(Guidance.guideRest || !guideOnce){
					// 按下转轮盘按钮事件
					MyMusic.getMusic().playSound(0);
					if (!startSwitch) {// 当前并没有转动
						startSwitch = true;
						extraAngles = 0;// 额外需要转动的角度
						// 是否已经抽过一次
						boolean isFirstClick = MyPreferences.getBoolean(
								"isFirstLucky", false); 
						// The first spin ever is free; each later one needs and takes 2000. If the
						// balance is short, the flag is reset and only a toast, posted to the
						// activity's UI thread, appears.
						if (isFirstClick && Properties.myMoney < 2000) {
							//钻石不足
							startSwitch = false;
							MyGame.activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Tools.showToast("钻石不足2000");

								}

							});
						} else {
							if (isFirstClick) { //已抽过一次才扣金币
								Properties.myMoney -= 2000;
								MyPreferences.putInt("金钱", Properties.myMoney);

							}
							MyPreferences.putBoolean("isFirstLucky", true);
							MyPreferences.Finish();
							diamondNum = Properties.myMoney / 2000;
							goRound();
							// Returning the parent's result lets the click listener track this
							// touch; the refused paths return false so the touch is not taken.
							return super.touchDown(event, x, y, pointer, button);
						}
						
						
					}
				}
				
				return false;
			}
		});

	}

	private Action afterStop() {

		return Actions.run(new Runnable() {
			// 转盘停转后显示奖品
			@Override
			public void run() {

				ibtnDialog = new ImageButton(
						Tools.ForDrawable(mainAtlas.findRegion(String.format(
								dialogNameFormat, luckyId))));

				// The slot-4 dialog is shifted 30 left instead of 5.
				if (luckyId == 4) {
					ibtnDialog.setPosition(ibtnController.getX() - 30,
							ibtnController.getY() - 5);
				} else {
					ibtnDialog.setPosition(ibtnController.getX() - 5,
							ibtnController.getY() - 5);
				}

				if (luckyId == 9) {
					MyMusic.getMusic().playSound(68);
					// Slot 9 opens a gift bag only when the app info "isLucky" is "true". In that
					// case ibtnDialog never reaches the stage, so its delayed action never runs,
					// and only onCancel clears startSwitch.
					if ("true".equals(SdkProxy.getAppInfo(".",
							"isLucky"))) {
						final Image mask = Widgets.getImgMask();
						GiftBagOfAll libao = new GiftBagOfAll(
								mask, 1, "61") {

							@Override
							public void onCancel() {
								mask.remove();
								startSwitch = false;

							}
						};
						getStage().addActor(mask);
						libao.addAction();
						getStage().addActor(libao);
					} else {// 否则按4号奖显示
						// Otherwise the prize falls back to slot 4, which has no reward case
						// below.
						luckyId = 4;
						ibtnDialog = new ImageButton(
								Tools.ForDrawable(mainAtlas
										.findRegion(String
												.format(dialogNameFormat,
														luckyId))));

						ibtnDialog.setPosition(ibtnController.getX() - 30,
								ibtnController.getY() - 5);

						getStage().addActor(imgTranslucentBg);
						getStage().addActor(moneyGroup);
						getStage().addActor(ibtnDialog);
					}
				} else {
					// Each of these slots gets a dialog on a mask with the light effect; slot 4
					// plays no sound.
					switch (luckyId) {
					case 0:// 获得20钻石
					case 1:// 获得6钻石
					case 2:// 获得8钻石
					case 3:// 获得1钻石
					case 5:// 获得3钻石
					case 7:// 获得2钻石
						MyMusic.getMusic().playSound(69);// 获得钻石音效
						break;
					case 6:// 圣水
					case 8:// 金钥匙
						MyMusic.getMusic().playSound(70);
						break;
					default:
						break;
					}

					getStage().addActor(imgTranslucentBg);
					getStage().addActor(moneyGroup);
					getStage().addActor(ibtnDialog);

				}

				// Runs three seconds after the dialog appears. It releases startSwitch, grants the
				// slot's reward, saves, and takes the dialog down.
				Action runAct = Actions.run(new Runnable() {

					@Override
					public void run() {
						startSwitch = false;
						switch (luckyId) {
						case 0:// 获得20钻石
							Properties.setMoney(20000);
							break;
						case 1:// 获得6钻石
							Properties.setMoney(6000);
							break;
						case 2:// 获得8钻石
							Properties.setMoney(8000);
							break;
						case 3:// 获得1钻石
							Properties.setMoney(1000);
							break;
						case 5:// 获得3钻石
							Properties.setMoney(3000);
							break;
						case 6:// 圣水
							Properties.setHolyWaterBottle(15);
							break;
						case 7:// 获得2钻石
							Properties.setMoney(2000);
							break;
						case 8:// 金钥匙
							Properties.setKey(3);// 3个钥匙
							break;
						default:
							break;
						}
						Properties.saveData();
						MyPreferences.Finish();

						ibtnDialog.remove();
						imgTranslucentBg.remove();
						moneyGroup.remove();
						// In the tutorial, the hand moves beside the close button, mirrored
						// horizontally, and its new listener closes the screen; goRound already
						// cleared the spin listener.
						if (!Guidance.guideRest) {
							guideHand.setX(ibtnCancel.getX()+ibtnCancel.getWidth()/2f);
							guideHand.setY(ibtnCancel.getY() - guideHand.getHeight() + ibtnCancel.getHeight()/2f+20);
							guideHand.setScale(-1, 1);
							guideEffect.setPosition(guideHand.getX() - 10,
									guideHand.getY() + guideHand.getHeight() - 10);
							guideHand.addListener(new MyClickListener(guideHand, false) {
								@Override
								public void onTouchUp() {
									exitLuckDraw();
								}
							});
							getStage().addActor(guideEffect);
							getStage().addActor(guideHand);
						}
					}
				});

				ibtnDialog.addAction(Actions.sequence(Actions.delay(3),
						runAct));
			}

		});
	}

	/**
	 * 抽取奖项并转动转盘
	 */
	private void goRound() {
		random = new Random();
		luckyId = getLuckyId(random);

		float duration = 0.4f;
		// Adds whole slots before the chosen one, then half a slot plus 10. For luckyId 3 that is
		// 36 * 3 + 18 + 10 = 136.
		for (int i = 0; i <= luckyId; i++) {
			if (i == luckyId) {
				extraAngles += angles[i] / 2 + 10;// 停在该格中间偏后
				break;
			}
			extraAngles += angles[i];
		}

		// Five 0.4 s turns, then 1 s to the target, then 0.5 s, so the prize shows 3.5 s after the
		// press. The disc spins five reverse turns in 3 s, ending unrotated.
		imgPointer.addAction(Actions.sequence(
				Actions.repeat(5, Actions.rotateBy(360, duration)),
				Actions.rotateBy(extraAngles + secondExtraAngles, 1f),
				Actions.delay(0.5f),
				afterStop())
				);

		imgDisc.addAction(Actions.sequence(Actions.repeat(5,
				Actions.rotateBy(-360, 0.6f)), Actions.delay(0.5f)));

		// Set after the action is built, so it undoes this spin's offset on the next spin.
		// Example: 136 now, then slot 0 next turns 28 + 224 = 252, ending at 28 modulo 360.
		secondExtraAngles = 360 - extraAngles;
		
		if (!Guidance.guideRest) {
			guideHand.clearListeners();
			guideHand.remove();
			guideEffect.remove();
			afterClickGuide=true;
		}
	}
	boolean afterClickGuide;
	/**
	 * Maps nextInt(100) to slots by cumulative bounds. The odds are 3% slot 0, 6% slot 1, 8% slot
	 * 2, 15% slot 3, 20% slot 4, 15% slot 5, 1% slot 6, 16% slot 7, 2% slot 8 and 14% slot 9. For
	 * example, a roll of 67 gives slot 6.
	 */
	private int getLuckyId(Random random) {
		int luckyId = 0;
		if (!Guidance.guideRest) {
			// Marks the guide spin as used, so the spin button refuses further guide presses.
			luckyId = 7;//引导时固定摇出2钻石
			guideOnce = true;
		}else {
			int nextInt = random.nextInt(100);
			if (nextInt<3) {
				luckyId = 0;
			}else if (nextInt<9) {
				luckyId = 1;
			}else if (nextInt<17) {
				luckyId = 2;
			}else if (nextInt<32) {
				luckyId = 3;
			}else if (nextInt<52) {
				luckyId = 4;
			}else if (nextInt<67) {
				luckyId = 5;
			}else if (nextInt<68) {
				luckyId = 6;
			}else if (nextInt<84) {
				luckyId = 7;
			}else if (nextInt<86) {
				luckyId = 8;
			}else {
				luckyId = 9;
			}
		}

		
		return luckyId;
	}

	private void addedToStage(Stage stage) {

		stage.addActor(imgDisc);
		stage.addActor(imgPointer);
		stage.addActor(ibtnController);

	}

	/**
	 * 初始化页面右上角button图片
	 */
	private void initTopButtons(Stage stage) {
		ibtnCancel = Tools.createImageButton(mainAtlas
				.findRegion("x_icon_dazhuanpan"));
		ibtnCancel.addListener(new MyClickListener(ibtnCancel) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				exitLuckDraw();// 退出页面
			}
		});
		// Places the button relative to the 480 by 850 screen; a 40 by 40 icon lands at x = 427, y
		// = 602.
		ibtnCancel.setPosition(480 - ibtnCancel.getWidth() * 1.7f + 15, 850
				- ibtnCancel.getHeight() * 1.7f - 180);
		stage.addActor(ibtnCancel);
	}

	private void exitLuckDraw() {// 点击x,
		// During the tutorial, closing is allowed only after the guide spin.
		if (Guidance.guideRest || afterClickGuide){// 引导已结束，或引导中已点过转盘
			MyMusic.getMusic().playSound(3);
			// Every piece was added to the stage directly, so each is removed by hand.
			if (!startSwitch){
				imgNullBg.remove();
				ibtnCancel.remove();
				imgDisc.remove();
				imgPointer.remove();
				ibtnController.remove();
				giftGroup.remove();
				topBox.remove();
				
				remove();
				if (!Guidance.guideRest) {
					guideHand.remove();
					guideEffect.remove();
					Rest.rest.restGroup.guidePassStop();
				}
			}
		}

	}

	/**
	 * 初始化纹理集
	 */
	private void initTextureAtlas() {
		mainAtlas = Loader.loader.getLoad("imgs/others/zhuanpan.pack");
		numbersAtlas = Loader.loader.getLoad("imgs/others/zhuanpan_num.pack");
	}

	/**
	 * 初始化背景图片
	 */
	private void initBackground() {
		trBg = new TextureRegion(mainAtlas.findRegion("bg_zhuanpan"));
		imgBg = new Image(trBg);
		imgBg.setHeight(850);

		trRoundBg = mainAtlas.findRegion("dazhuanpan_all");

		imgTranslucentBg = Widgets.getImgMask();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Refreshed each frame so that rewards granted elsewhere show at once.
		diamondNum = Properties.myMoney / 2000;
		drawFixedStuff(batch, parentAlpha);
		// Alternates the barrel region every 20 frames.
		switch (stateId) {
		case 0:// green
			sprTong.setRegion(imgGreen);
			num++;
			if (num == 20) {
				stateId = 1;
				num = 0;
			}
			break;
		case 1:// red
			sprTong.setRegion(imgRed);
			num++;
			if (num == 20) {
				stateId = 0;
				num = 0;
			}
			break;
		default:
			break;
		}
		sprTong.setPosition(63.5f, 307.5f);
		sprTong.draw(batch, parentAlpha);
		 
		// Prints the spin count from the digit sprites at (290, 247).
		Tools.DrawNumbForMiddleNoBit(batch, parentAlpha, numbers, diamondNum, 290, 
				247);
	}

	/**
	 * 一直画出来的
	 * 
	 * @param batch
	 * @param parentAlpha
	 */
	private void drawFixedStuff(Batch batch, float parentAlpha) {
		imgBg.draw(batch, parentAlpha);
		// The wheel frame is drawn at the origin at its region's natural size, over the
		// background.
		batch.draw(trRoundBg, 0, 0);
	}

	/**
	 * 退出转盘
	 */
	@Override
	public void exit() {
		exitLuckDraw();
	}
	
	/**
	 * 手机返回键
	 */
	@Override
	public boolean onClickBack() {
		// The back key takes the same guarded exit and always reports the event handled.
		exitLuckDraw();
		return true;
	}
	
}
