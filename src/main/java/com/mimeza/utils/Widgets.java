package com.mimeza.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Common widgets; each call makes a new one. */
public class Widgets {

	/** A translucent dark mask over the whole screen that takes every touch. */
	public static Image getImgMask() {
		Image img = new Image(Tools.getTexture("imgs/translucent.png"));
		img.setSize(480, 850);
		return img;
	}

	/** An invisible catcher of every touch on the screen. */
	public static Image getBlankMask() {
		return getBlankMask(480, 850);
	}

	public static Image getBlankMask(int w, int h) {
		Image img = new Image();
		img.setSize(w, h);
		return img;
	}

	public static Image getBtnClose() {
		return new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
	}

	public static Texture getTexture(String path) {
		return Tools.getTexture(path);
	}
}
