/*
 * Handles the key-reward panel's bottom button: after a click sound it either closes the panel or
 * opens a confirmation popup over a dimming mask.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;

class CancelKeyListener extends MyClickListener {
	final RewardOfKey rewardOfKey;
	private final boolean isOpenGk;
	Image translucent;

	CancelKeyListener(RewardOfKey rewardOfKey, Actor cancelActor,
			boolean isOpenGk) {
		super(cancelActor);
		this.rewardOfKey = rewardOfKey;
		this.isOpenGk = isOpenGk;
	}

	@Override
	public void onTouchUp() {
		MyMusic.getMusic().playSound(15);
		if (isOpenGk) {
			rewardOfKey.close();
		} else {
			// The mask is kept in a package field so the popup, which receives this listener, can
			// reach it.
			translucent = Widgets.getImgMask();
			rewardOfKey.getStage().addActor(translucent);
			rewardOfKey.getStage().addActor(new CancelKeyPopup(this));

		}

	}
}
