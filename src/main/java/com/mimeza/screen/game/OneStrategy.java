package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Loader;

/**
 * One tip of the in-game tips panel (region "strategy"+index of help.pack), stacked under the one before; the
 * panel scrolls all of them together inside a fixed window.
 */
public class OneStrategy extends Group {
	private final Image img;

	public OneStrategy(int index) {
		img = new Image(Loader.loader.getLoad("imgs/screen/game/single/help.pack").findRegion("strategy" + index));
		img.setPosition(20, 460 - (10 + img.getHeight()) * index);
		addActor(img);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The window is set in the panel's coordinates, before this group's own offset applies.
		batch.end();
		clipBegin(15, 40, img.getWidth() + 10, 510);
		batch.begin();
		super.draw(batch, parentAlpha);
		batch.end();
		clipEnd();
		batch.begin();
	}
}
