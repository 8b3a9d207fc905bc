package com.mimeza.single.base;

import com.badlogic.gdx.scenes.scene2d.Group;

/** A pop-up panel of the level map. */
public abstract class BaseGroup extends Group {
	/** Closes the panel. */
	public abstract void exit();
}
