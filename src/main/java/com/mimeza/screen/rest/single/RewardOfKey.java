/*
 * Builds a key-reward panel from background, button, tip, key and count images, parked at y=850
 * until addAction slides it down. The constructor loads textures, then positions children, adds
 * them, wires listeners and starts looping wobbles; positioning must follow loading because it
 * reads image sizes. A tap on the mask, a back press, or the bottom button when isOpenGk is true
 * slides the panel back up, then runs the subclass's onCancel and removes it.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

/**
 * key的奖励
 */
public abstract class RewardOfKey extends Group implements OnClickBackListener {
	private TextureAtlas atlas;
	private Image imgBg;
	private Image imgCancel;
	private Image imgTip;
	private Image imgKey;
	private Image imgNum;
	boolean isOpen;

	/**
	 * translucent must be non-null, since a close listener is attached to it.
	 */
	public RewardOfKey(boolean isOpenGk, int keyCount, Image translucent) {
		this.isOpen = isOpenGk;
		initTexture(isOpenGk, keyCount);
		setPosition();
		addToGroup();
		addListener(isOpenGk, translucent);
		addKeyAction(imgKey);
		addBtnAction(imgCancel);
	}

	/**
	 * The constructor does not start this slide. It moves down 425 plus half the background
	 * height: with a 300-pixel-tall background that is 575, from y=850 to y=275, with swingOut
	 * overshooting before it settles.
	 */
	public void addAction() {
		Action moveDown = Actions.moveBy(0, -425 - imgBg.getHeight() / 2, .3f,
				Interpolation.swingOut);
		addAction(moveDown);
	}

	/**
	 * Digit sprites are indexed by value, so numbers[i] draws digit i; keyCount is captured for the
	 * number drawn by imgNum.
	 */
	private void initTexture(boolean isOpenGk, final int keyCount) {
		atlas = Loader.loader.getLoad("imgs/screen/rest/single/reward.pack");
		final Sprite[] numbers = new Sprite[10];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Sprite(Loader.loader.getLoad(
					"imgs/others/settings/my_star/my_star.pack").findRegion(
					"numbers/" + i));
		}
		imgBg = new Image(atlas.findRegion("bg"));
		imgCancel = new Image(atlas.findRegion(isOpenGk ? "open" : "more"));
		imgTip = new Image(atlas.findRegion(isOpenGk ? "tishi2" : "tishi1"));
		imgKey = new Image(atlas.findRegion("key"));
		// A bare Image has nothing of its own to draw, so this only draws keyCount with the digit
		// sprites; the value is fixed at construction.
		imgNum = new Image() {

			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers,
						keyCount, 355, 193);

			}
		};

	}

	private void setPosition() {
		// Subtracting half the background width centers the group on x=240, so a 400-wide
		// background gives x=40; the cancel button is centered inside the background the same way.
		this.setPosition(240 - imgBg.getWidth() / 2, 850);
		imgCancel.setPosition(imgBg.getWidth() / 2 - imgCancel.getWidth() / 2,
				53);
		imgKey.setPosition(184, 239);
		imgTip.setPosition(159, 171);
		imgNum.setPosition(355, 193);
	}

	private void addToGroup() {
		this.addActor(imgBg);
		this.addActor(imgCancel);
		this.addActor(imgKey);
		this.addActor(imgTip);
		this.addActor(imgNum);
	}

	private void addListener(final boolean isOpenGk, Image translucent) {
		translucent.addListener(new MyClickListener(translucent) {
			@Override
			public void onTouchUp() {
				RewardOfKey.this.close();
			}
		});
		imgCancel.addListener(new CancelKeyListener(this, imgCancel, isOpenGk));

	}

	final void close() {

		// moveTo targets the exact start position, so the panel returns there even if it is closed
		// partway through the slide down.
		Action moveUp = Actions.moveTo(240 - imgBg.getWidth() / 2, 850, .3f,
				Interpolation.swingIn);
		Action afterMoveUp = Actions.run(new Runnable() {

			@Override
			public void run() {
				onCancel();
				remove();
			}
		});
		// Dropping running actions keeps a slide down from fighting the move up; a second close
		// before the first finishes restarts the sequence, so onCancel still runs once.
		clearActions();
		addAction(Actions.sequence(moveUp, afterMoveUp, Actions.delay(.5f)));

	}

	private void addKeyAction(Image img) {
		// The centered origin makes the scaling squash and stretch around the middle. Each cycle
		// widens by 0.1 while flattening by 0.1, reverses that, then pauses 3 s, returning to the
		// starting scale.
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		Action actLeftRight = Actions.scaleBy(.1f, -.1f, .3f);
		Action actUpDown = Actions.scaleBy(-.1f, .1f, .3f);
		SequenceAction sequence = Actions.sequence(actLeftRight, actUpDown,
				Actions.delay(3f));
		RepeatAction repeatedAction = Actions.repeat(3, sequence);
		img.addAction(Actions.forever(repeatedAction));
	}

	private void addBtnAction(Image img) {
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		// Same wobble at 0.5 s per step with no pause, so the button pulses continuously.
		Action actLeftRight = Actions.scaleBy(.1f, -.1f, .5f);
		Action actUpDown = Actions.scaleBy(-.1f, .1f, .5f);
		SequenceAction sequence = Actions.sequence(actLeftRight, actUpDown);
		RepeatAction repeatedAction = Actions.repeat(2, sequence);
		img.addAction(Actions.forever(repeatedAction));
	}

	/**
	 * Called when the slide up finishes, just before the panel leaves its parent.
	 */
	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		close();
		return true;
	}
}
