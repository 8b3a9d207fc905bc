package com.mimeza.mine.group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mimeza.utils.Loader;

/**
 * A group that builds itself: its atlas from getAtlasPath() (none when null), then initWidget,
 * initPos, addToCurrGroup and setWidgetListeners, in that order.
 */
public abstract class MyGroup extends Group {
	protected TextureAtlas atlas;

	public MyGroup() {
		atlas = getAtlasPath() != null ? Loader.loader.getLoad(getAtlasPath()) : null;
		initWidget();
		initPos();
		addToCurrGroup();
		setWidgetListeners();
	}

	public abstract String getAtlasPath();

	public abstract void initWidget();

	public abstract void initPos();

	public abstract void addToCurrGroup();

	public abstract void setWidgetListeners();
}
