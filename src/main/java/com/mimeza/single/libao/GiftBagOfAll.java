/*
 * An abstract gift-pack panel that sells giftId 0 or 1 for real payment through SdkProxy. The
 * constructor builds, places and wires the widgets, parking the group above the view at y 850. It
 * also gives the caller's image a handler that slides the panel away, and addAction slides it down
 * into view. Buying starts the payment on the Android UI thread and slides the panel out at once.
 * The coins and prop uses are added later on the render thread, and only if the payment succeeds.
 * Every exit path removes the group and calls the subclass's onCancel.
 */
package com.mimeza.single.libao;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.listener.mm.MMPropClickListener;
import com.mimeza.others.Properties;
import com.mimeza.single.DiamondLuckyDraw;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public abstract class GiftBagOfAll extends BaseGroup implements OnClickBackListener {

	private Image imgCancel, imgBg, imgBuy;
	private TextureAtlas atlas;
	/**
	 * Static, so it is shared by every panel. It becomes true at construction when either listener
	 * class reports isProp, and it is reset only in the buy handler's slide-out.
	 */
	public static boolean isOpenProp=false;
	public GiftBagOfAll(final Image img, final int giftId, String payId) {
		if (PropClickListener.isProp || MMPropClickListener.isProp) {
			isOpenProp=true;
		}
		img.addListener(new MyClickListener(img) {

			@Override
			public void onTouchUp() {
				// Slides back to the parked spot that setPosition uses, then removes the group.
				Action moveUp = Actions.moveTo(240 - imgBg.getWidth() / 2, 850, 0.3f, Interpolation.swingIn);
				Action afterMoveUp = Actions.run(new Runnable() {

					@Override
					public void run() {
						remove();
						onCancel();
					}
				});
				GiftBagOfAll.this.addAction(Actions.sequence(moveUp, afterMoveUp));
			}
		});

		// 加载资源文件
		initTexture(giftId);

		// 素材位置设置
		setPosition(giftId);

		// 添加到组中
		addToGroup(giftId);

		// 监听
		addListener(giftId, payId);
	}

	public void addAction() {
		// Starting from y 850, the group drops by 425 plus half the background height, which
		// centres the background on y 425. For example, a height of 500 gives y = 175, spanning
		// 175 to 675.
		Action moveDown = Actions.moveBy(0, -425 - imgBg.getHeight() / 2, 0.3f, Interpolation.swingOut);
		addAction(moveDown);
	}

	private void initTexture(int id) {
		atlas = Loader.loader.getLoad("imgs/others/libao/giftBag.pack");
			// Only ids 0 and 1 assign imgBg and imgBuy. The positioning code then reads their
			// sizes, so giftId must be one of these two.
			switch (id) {
				case 0:
					imgBg = new Image(atlas.findRegion("propOfBg"));
					imgBuy = new Image(atlas.findRegion("propOfBuy"));
					break;
				case 1:
					imgBg = new Image(atlas.findRegion("bargainOfBg"));
					imgBuy = new Image(atlas.findRegion("bargainOfBuy"));
					break;
			}
			imgCancel = new Image(atlas.findRegion("close_btn"));
	}

	private void setPosition(int id) {
		// Starts the whole group above the view, centred on x 240. addAction later brings it down.
		setPosition(240 - imgBg.getWidth() / 2, 850);
		// The background stays at the group's origin. The buy button is centred under it and hangs
		// below its bottom edge by half its height minus 10.
		imgBuy.setPosition(imgBg.getX() + (imgBg.getWidth() / 2 - imgBuy.getWidth() / 2), imgBg.getY() - imgBuy.getHeight() / 2+10);
		switch (id) {
			case 0:
				// The close button sits 5 from the right edge. Its distance from the top, 100 or
				// 140, depends on which background art was loaded.
				imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth() - 5, imgBg.getY() + imgBg.getHeight() - 100);
				break;
			case 1:
				imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth() - 5, imgBg.getY() + imgBg.getHeight() - 140);
				break;
		}
	}

	private void addToGroup(int id) {
		addActor(imgBg);
		addActor(imgBuy);
		addActor(imgCancel);
		// The origin must be centred before the pulse action starts, or the scaling anchors at the
		// corner.
		setOrigin();// 加载buy按钮的缩放中点
		addBubblesActionSmall(imgBuy);
	}

	private void setOrigin() {
		imgBuy.setOrigin(imgBuy.getWidth() / 2, imgBuy.getHeight() / 2);
	}

	private void addListener(final int giftId, final String payId) {
		imgBuy.addListener(new MyClickListener(imgBuy) {

			@Override
			public void onTouchUp() {
				DiamondLuckyDraw.startSwitch=false;
				MyMusic.getMusic().playSound(15);

				// SdkProxy.pay receives the activity and is dispatched to the Android UI thread.
				// The click handler itself runs on the render thread.
				MyGame.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SdkProxy.pay(MyGame.activity, payId, new OnPayListener() {
							
							@Override
							public void onPaySuccess() {
								// The store answers on the phone's UI thread: the purchase changes the game and the scene
								// on the render thread.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										// Gift 0 grants 80000 coins and 10 uses of every prop;
										// gift 1 grants 30000 coins and 5 uses each.
										switch (giftId) {
											case 0:
												Properties.myMoney += 80000;
												for (int i = 0; i < Properties.props_use_times.length; i++) {
													Properties.props_use_times[i] += 10;
												}
												break;
											case 1:
												Properties.myMoney += 30000;
												for (int i = 0; i < Properties.props_use_times.length; i++) {
													Properties.props_use_times[i] += 5;
												}
												break;
										}
										// The balance is written to preferences and MyRms also
										// saves. Both happen after the switch, so either gift id
										// is persisted.
										MyPreferences.putInt("金钱", Properties.myMoney);
										MyPreferences.Finish();
										MyRms.rms.saveData();
										Tools.showToast("购买成功");
									}
								});
							}
							
							@Override
							public void onPayCanceled() {
								Tools.showToast("用户取消");
							}
							
							@Override
							public void onPayFailure(int code, String message) {
								Tools.showToast("购买失败");
							}
						});
					}
				});

				// The slide-out begins right after the payment is requested, without waiting for
				// its result. The pay callbacks touch only static game state and toasts, so they
				// still work after the group is gone.
				Action moveUp = Actions.moveTo(240 - imgBg.getWidth() / 2, 850, 0.3f, Interpolation.swingIn);
				Action afterMoveUp = Actions.run(new Runnable() {
					
					@Override
					public void run() {
						remove();
						isOpenProp=false;
						onCancel();
					}
				});
				GiftBagOfAll.this.addAction(Actions.sequence(moveUp, afterMoveUp));
			}
		});

		imgCancel.addListener(new MyClickListener(imgCancel) {

			@Override
			public void onTouchUp() {
				GiftBagOfAll.this.exit();
			}
		});
	}

	@Override
	public void exit() {
		DiamondLuckyDraw.startSwitch=false;
		MyMusic.getMusic().playSound(3);
		Action moveTo = Actions.moveTo(240 - imgBg.getWidth() / 2, 850, 0.3f, Interpolation.swingIn);
		Action after = Actions.run(new Runnable() {

			@Override
			public void run() {
				remove();
				onCancel();
			}
		});
		addAction(Actions.sequence(moveTo, after));
	}

	private void addBubblesActionSmall(Image img) {
		// The two relative scale steps cancel out, so the scale returns to its start after each
		// pair. Repeating twice inside forever only loops the same pulse.
		Action actLeftRight = Actions.scaleBy(0.05f, -0.05f, 1f);
		Action actUpDown = Actions.scaleBy(-0.05f, 0.05f, 1f);
		SequenceAction sequence = Actions.sequence(actLeftRight, actUpDown);
		RepeatAction repeatedAction = Actions.repeat(2, sequence);
		img.addAction(Actions.forever(repeatedAction));
	}

	@Override
	public boolean onClickBack() {
		exit();
		return true;
	}

	/**
	 * Called after the group is removed on every exit path, so subclasses can undo whatever opened
	 * the panel.
	 */
	public abstract void onCancel();
}
