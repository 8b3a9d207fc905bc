/*
 * An abstract time-limited pack popup. Its constructor runs FatherGroup's hooks in order:
 * initTexture, setPosition, addListener, addToGroup. The group starts above the view at y 850, and
 * addAction slides it down. Buying requests payment code 50 through SdkProxy on the Android UI
 * thread. On success, on the render thread, it closes itself, sets the money, stores the flags and
 * removes the pack's image and button from RestGroup.rg. Cancel and the back key slide the panel
 * up, call onCancel and then remove it.
 */
package com.mimeza.single.libao;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.single.base.FatherGroup;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public abstract class TimeLimitLiBaoTk extends FatherGroup implements OnClickBackListener {

	private TextureAtlas atlas;
	private Image imgBg, imgBuy, imgCancel;

	public TimeLimitLiBaoTk() {
		initTexture();
		setPosition();
		addListener();
		addToGroup();
	}

	@Override
	public void initTexture() {
		atlas = Loader.loader.getLoad("imgs/others/libao/menutk.pack");
		imgBg = new Image(atlas.findRegion("Timelimit"));
		imgBuy = new Image(atlas.findRegion("buy0"));
		imgCancel = new Image(atlas.findRegion("cancel"));
	}

	@Override
	public void setPosition() {
		setPosition(240 - imgBg.getWidth() / 2, 850);
		// The group's x is subtracted so the button's screen x is centred on 240. y -25 lets it
		// hang below the background's bottom edge.
		imgBuy.setPosition(240 - imgBuy.getWidth() / 2 - getX(), -25);
		// Fixed offsets within the group place the cancel button over the background art.
		imgCancel.setPosition(320 + 1, 266 - 13);
	}

	@Override
	public void addListener() {
		imgBuy.addListener(new MyClickListener(imgBuy) {

			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);

				MyGame.activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SdkProxy.pay(MyGame.activity, "50", new OnPayListener() {

							@Override
							public void onPaySuccess() {
								// The store answers on the phone's UI thread: the purchase changes the game and the scene
								// on the render thread.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										// The exit slide starts before the state changes below.
										// Those changes only touch static data and RestGroup.rg,
										// so they do not depend on the panel staying on stage.
										TimeLimitLiBaoTk.this.exit();
										Properties.setMoney(2000);
										Tools.showToast("支付成功");
										MyPreferences.putInt("金钱", Properties.myMoney);
										MyPreferences.putBoolean("isFirstXian", true);
										MyPreferences.Finish();

										System.out.println("@isfirst:" + RestGroup.rg.isFirstXian);
										// Removes the pack's image and button from the rest
										// screen, which is reached through the static RestGroup.rg
										// instance.
										RestGroup.rg.imgLibao.remove();
										RestGroup.rg.ibtnLibao.remove();
								
									}
								});
							}

							@Override
							public void onPayFailure(int code, String message) {
								Tools.showToast("支付失败");

							}

							@Override
							public void onPayCanceled() {
								Tools.showToast("用户取消");
							}
						});
					}
				});
			}
		});

		imgCancel.addListener(new MyClickListener(imgCancel) {

			@Override
			public void onTouchUp() {
				TimeLimitLiBaoTk.this.exit();
			}
		});
	}

	@Override
	public void addToGroup() {
		addActor(imgBg);
		addActor(imgBuy);
		addActor(imgCancel);
	}

	@Override
	public void addAction() {
		// Same drop as the other gift panels: from y 850, this centres the background on y 425.
		Action down = Actions.moveBy(0, -425 - imgBg.getHeight() / 2, 0.3f, Interpolation.swingOut);
		this.addAction(down);
	}

	@Override
	public void exit() {
		Action afterUp = Actions.run(new Runnable() {

			@Override
			public void run() {
				// Here onCancel runs before remove, so the subclass still sees the group on stage.
				TimeLimitLiBaoTk.this.onCancel();
				TimeLimitLiBaoTk.this.remove();

			}
		});
		// imgBg stays at y 0 inside the group, so this moves the group up by a full 850 from
		// wherever it is, well past the top of the view.
		Action up = Actions.moveBy(0, 850 - imgBg.getY(), 0.3f, Interpolation.swingIn);
		this.addAction(Actions.sequence(up, afterUp));
	}

	@Override
	public boolean onClickBack() {
		exit();
		return true;
	}

	public abstract void onCancel();
}
