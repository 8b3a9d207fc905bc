/*
 * Shows an about panel centred on the point (240, 425) that grows from zero scale with a swing-out
 * over 0.3 seconds. It holds a background, a close button and a more-games button, which is added
 * only when the SDK app info reports "moreGame" as "true". The close button and a back press both
 * lead to exit, which shrinks the panel, removes it from its parent and then calls the subclass's
 * onCancel.
 */
package com.mimeza.single.settings;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.utils.Tools;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.SdkProxy;

public abstract class AboutUs extends Group implements OnClickBackListener {
	private Image imgBg, imgClose, imgMoreGame;
	public static AboutUs aboutUs;
	private static final float duration=0.3f;
	public AboutUs() {
		// The newest instance replaces this static reference, and the close button and onClickBack
		// act on it, which is not necessarily this instance; exit acts on this instance.
		aboutUs=this;
		imgBg = new Image(Tools.getTexture("imgs/others/settings/about_us/about_us_bg.png"));
		imgClose = new Image(Tools.getTexture("imgs/others/settings/about_us/about_us_btn_close.png"));
		imgMoreGame = new Image(Tools.getTexture("imgs/others/settings/about_us/btn_more_game.png"));
		
		setImg();
		
		addActor(imgBg);
		// The more-games image is always built, positioned and given a listener, but without this
		// flag it is never attached, so it is neither drawn nor touchable.
		if("true".equals(SdkProxy.getAppInfo(".", "moreGame"))){
			addActor(imgMoreGame);
		}
		addActor(imgClose);

		setX(240-imgBg.getWidth()/2);
		setY(425-imgBg.getHeight()/2);
		
		setScale(0, 0);
		//从小到大
		addAction(Actions.scaleTo(1, 1, duration, Interpolation.swingOut));
	}

	private void setImg() {
		// Child positions are relative to the group, whose origin is the background's bottom-left
		// corner after the centring below.
		imgClose.setX(415);
		imgClose.setY(535);
		imgClose.addListener(new MyClickListener(imgClose) {
			
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				aboutUs.exit();
			}
		});
		imgMoreGame.setX(143);
		imgMoreGame.setY(42);
		imgMoreGame.addListener(new MyClickListener(imgMoreGame) {
			@Override
			public void onTouchUp() {
				SdkProxy.onMoreGame(MyGame.activity);
			}
		});
	}
	public  void exit() {
		Action vanish=Actions.scaleTo(0, 0, duration, Interpolation.swingIn);
		Action doneVanish=Actions.run(new Runnable() {
			
			@Override
			public void run() {
				// Removal happens before onCancel, so the subclass callback runs with the panel
				// already detached from the stage.
				remove();
				onCancel();
				
			}
		});
		addAction(Actions.sequence(vanish,doneVanish));
	}
	
	@Override
	public boolean onClickBack() {
		aboutUs.exit();
		return true;
	}
	public abstract void onCancel();
}
