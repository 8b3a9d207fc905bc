package com.mimeza.single.base;

/** A panel built in steps its subclass runs: textures, positions, listeners, children, then its entry. */
public abstract class FatherGroup extends BaseGroup {
	public abstract void initTexture();

	public abstract void setPosition();

	public abstract void addListener();

	public abstract void addToGroup();

	public abstract void addAction();
}
