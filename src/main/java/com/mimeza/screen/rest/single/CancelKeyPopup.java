/*
 * A confirmation panel centred on (240, 425). It borrows two objects from the listener: its
 * translucent mask and its rewardOfKey panel. Both buttons and the back key end in close(), which
 * removes the popup and the mask together. Confirm then also closes the reward, while back leaves
 * the reward open.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyMusic;
import com.mimeza.utils.Loader;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

/**
 * Asks whether to leave the key reward while its hidden level still needs keys. Confirm closes the
 * reward; back returns to it. Either way this popup and the listener's mask go.
 */
class CancelKeyPopup extends Group implements OnClickBackListener {
	/**
	 * Supplies the mask that close() removes and the reward panel that confirm closes, so it must
	 * hold both before any tap.
	 */
	private final CancelKeyListener listener;

	CancelKeyPopup(CancelKeyListener listener) {
		this.listener = listener;
		TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/rest/single/reward.pack");
		Image imgBg = new Image(atlas.findRegion("popup/bg"));
		Image btnSure = new Image(atlas.findRegion("popup/btn_sure"));
		Image btnBack = new Image(atlas.findRegion("popup/btn_back"));
		// The group takes the background's size, so the buttons are placed in its own coordinates.
		// With width W, confirm is centred at W/4 and back at 3W/4, both 20 px above the bottom
		// edge.
		setBounds(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2, imgBg.getWidth(), imgBg.getHeight());
		btnSure.setPosition(getWidth() / 4 - btnSure.getWidth() / 2, 20);
		btnBack.setPosition(getWidth() * 3 / 4 - btnBack.getWidth() / 2, 20);
		addActor(imgBg);
		addActor(btnSure);
		addActor(btnBack);
		btnSure.addListener(new MyClickListener(btnSure) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The popup and its mask go first, then the reward itself is closed.
				close();
				CancelKeyPopup.this.listener.rewardOfKey.close();
			}
		});
		btnBack.addListener(new MyClickListener(btnBack) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				close();
			}
		});
	}

	/**
	 * The mask belongs to the listener, so removing only this group would leave the mask over the
	 * screen.
	 */
	private void close() {
		remove();
		listener.translucent.remove();
	}

	@Override
	public boolean onClickBack() {
		close();
		return true;
	}
}
