/*
 * A one-time reward popup built through MyGroup's hooks: initWidget creates the images, initPos
 * places them, and addToCurrGroup stacks them above a mask. Tapping the receive button plays a
 * sound, applies the reward and removes the popup. It then stores isFirstInstall as true.
 */
package com.mimeza.single.libao;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
import com.mimeza.screen.start.Mymune;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;

public class FirstGroup extends MyGroup {

	private Image imgBg, imgTran, btnReceive;
	int thisMoney=0;
	@Override
	public void setWidgetListeners() {
		
		btnReceive.addListener(new MyClickListener(btnReceive) {
			
			@Override
			public void onTouchUp() {
				Mymune.isAction=true;
				MyMusic.getMusic().playSound(15);
				getReward();
				remove();
				MyPreferences.putBoolean("isFirstInstall", true);
				MyPreferences.Finish();
			}
		});
	}
	
	public void getReward() {
		// thisMoney starts at 0, so the first tap passes 2000 to setMoney. The reward also adds
		// three holy water bottles before saving through MyRms.
		thisMoney=thisMoney+2000;
		Properties.setMoney(thisMoney);
		Properties.myHolyWaterBottle += 3;
		MyRms.rms.saveData();
	}

	@Override
	public void initWidget() {
		imgTran = Widgets.getImgMask();
		imgBg = new Image(atlas.findRegion("default"));
		btnReceive = new Image(atlas.findRegion("btn_get"));
	}

	@Override
	public void initPos() {

		// Centred on x 240, and vertically on 455 (425 + 30).
		imgBg.setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2+30);
		// Centred under the background and lowered by half its own height, so it straddles the
		// bottom edge.
		btnReceive.setPosition(imgBg.getX() + (imgBg.getWidth() / 2 - btnReceive.getWidth() / 2), imgBg.getY() - btnReceive.getHeight()*0.5f);
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgTran);
		addActor(imgBg);
		addActor(btnReceive);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/others/libao/default.pack";
	}
}
