/*
 * A credit label that floats above an item. It shows the item's icon at half size, a plus sign and
 * the quantity's digits. The children draw first, then draw() adds the plus and the digits beside
 * the icon on every frame. The constructor schedules the whole life: a 1 s rise of 50 px, a 0.3 s
 * hold, then removal. Touch is disabled, so the label never catches taps. region() is also used by
 * SingleStuff and DiamondBunch, so the same pictures appear in all three.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;

/**
 * A small icon with "+quantity" that rises from (x, y) and then removes itself. It only shows a
 * credit: the caller has already changed Properties.
 */
public class RisingStuff extends Group {
	public enum Stuff {
		DIAMOND, HOLY_BOTTLE, GOLDEN_KEY, PROP0, PROP1, PROP2, PROP3, PROP4, PROP5
	}

	static final String STUFF_PACK = "imgs/others/mall/stuff.pack";

	private final int quantity;
	private final Image imgIcon;
	private final TextureRegion trPlus;
	private final Sprite[] numbers = new Sprite[10];

	public RisingStuff(Stuff stuff, int quantity, float x, float y) {
		this.quantity = quantity;
		imgIcon = new Image(region(stuff));
		// Halving the size matters because draw() uses the icon's width and height to place the
		// plus and the digits.
		imgIcon.setSize(imgIcon.getWidth() / 2, imgIcon.getHeight() / 2);
		addActor(imgIcon);
		trPlus = Loader.loader.getLoad(STUFF_PACK).findRegion("plus");
		TextureAtlas numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = new Sprite(numbersAtlas.findRegion(i + ""));
		setPosition(x, y);
		setTouchable(Touchable.disabled);
		addAction(Actions.sequence(Actions.moveBy(0, 50, 1f), Actions.delay(0.3f), Actions.removeActor()));
	}

	/** The item's picture: regions named after the constant, e.g. "holy_bottle", "prop3". */
	static TextureRegion region(Stuff stuff) {
		return Loader.loader.getLoad(STUFF_PACK).findRegion(stuff.name().toLowerCase());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The layout goes right of the icon and is centred on it vertically. For example, at group
		// (100, 200) with a 40x40 icon and a 16 px plus, the plus is drawn at (140, 212) and the
		// digits start right after its width.
		float x = getX() + imgIcon.getWidth();
		float y = getY() + imgIcon.getHeight() / 2 - trPlus.getRegionHeight() / 2f;
		batch.draw(trPlus, x, y);
		DrawNum.drawIntegerNumberFromLeft(quantity, x + trPlus.getRegionWidth(), y, numbers, batch);
	}
}
