/*
 * Shows a prop help panel: a background, a close button and six description images stacked
 * vertically, scrolled by vertical drag. Creating it sets the game's stop and touch flags. The
 * panel starts above at y 850, and addAction() slides it down. close() slides it back up, removes
 * it, clears MyGameView.isClick and calls the abstract onCancel. The close button, a back press,
 * or a tap on the translucent image passed in all close it.
 */
package com.mimeza.single;

import static com.badlogic.gdx.math.Interpolation.swingIn;
import static com.badlogic.gdx.math.Interpolation.swingOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.screen.game.MyGameView;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

/**
 * 物品信息
 */
public abstract class PropIntroduce extends Group implements OnClickBackListener {
	private TextureAtlas atlas;
	private Image imgBg;
	private Image imgCancel;
	private float OFFy;

	public PropIntroduce(Image translucent) {
		Def.isGameStop = true;
		Def.isGameTouch = true;
		initTexture();
		setPosition();
		addToGroup();
		addListener(translucent);
		for (int i = 0; i < 6; i++) {
			addActor(new OneIntroduce(i));
		}
	}

	public void addAction() {
		// The panel starts at 850 and ends at 425 minus half the background height. For a 500-high
		// background it ends at 175, so its centre sits at 425.
		Action moveDown = Actions.moveBy(0, -425 - imgBg.getHeight() / 2, 0.3f, swingOut);
		addAction(moveDown);
	}

	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/others/prop/prop_help.pack");
		imgBg = new Image(atlas.findRegion("propssaid_back"));
		imgCancel = new Image(atlas.findRegion("propssaid_close"));
	}

	private void setPosition() {
		// Centres the panel horizontally on x = 240, starting above at y 850.
		setPosition(240 - imgBg.getWidth() / 2, 850);
		imgCancel.setPosition(409, 546);
	}

	private void addToGroup() {
		addActor(imgBg);
		addActor(imgCancel);
	}

	private void addListener(Image translucent) {
		imgCancel.addListener(new MyClickListener(imgCancel) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				close();
			}
		});
		// The translucent backdrop supplied by the caller also closes the panel when tapped.
		translucent.addListener(new MyClickListener(translucent) {
			@Override
			public void onTouchUp() {
				close();
			}
		});
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				OFFy = y;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				float offy = y - OFFy;
				// Only the OneIntroduce children move, so the background and close button stay
				// fixed.
				for (int i = 0; i < getChildren().size; i++) {
					if (getChildren().get(i) instanceof OneIntroduce) {
						float yy = getChildren().get(i).getY() + offy;
						// The limits read the last child, the final OneIntroduce, which the loop
						// updates last, so every entry sees the same value in one event. Its
						// offset starts at 0, so it can move only between 0 and about 480, and
						// each event may overshoot by one step.
						if (y < OFFy) {
							if (getChildren().get(getChildren().size - 1).getY() <= 0)
								continue;
							getChildren().get(i).setY(yy);
						} else {
							if (getChildren().get(getChildren().size - 1).getY() >= 480)
								continue;
							getChildren().get(i).setY(yy);
						}
					}
				}
				// Storing y after each event makes the next delta incremental.
				OFFy = y;
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("getChildren().get(0).getY():" + getChildren().get(0).getY());
				System.out.println("getChildren().get(5).getY():" + getChildren().get(5).getY());
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * 关闭道具介绍
	 */
	public void close() {
		// Moves back to the start position from setPosition.
		MoveToAction moveUp = moveTo(240 - imgBg.getWidth() / 2, 850, 0.3f, swingIn);
		Action afterMoveUp = run(new Runnable() {
			@Override
			public void run() {
				remove();
				MyGameView.isClick = false;
				onCancel();
			}
		});
		addAction(sequence(moveUp, afterMoveUp, delay(0.5f)));
	}

	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		close();
		return true;
	}

	/**
	 * One description image inside its own group, which is clipped to the shared viewing window.
	 */
	public class OneIntroduce extends Group {
		private TextureAtlas atlas = Loader.loader.getLoad("imgs/others/prop/prop_help.pack");
		private Image imgOneIntroduce;

		public OneIntroduce(int id) {
			imgOneIntroduce = new Image(atlas.findRegion("propssaid" + id));
			// Entries stack downward from y 372, each one image height plus 19 pixels below the
			// previous.
			imgOneIntroduce.setPosition(48, 372 - (19 + imgOneIntroduce.getHeight()) * id);
			addActor(imgOneIntroduce);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.end();
			// The clip is set before this group's own transform applies, so the window is fixed in
			// the panel's coordinates and shows about three entries while the entries scroll
			// beneath it.
			clipBegin(43, 40, imgOneIntroduce.getWidth() + 10, imgOneIntroduce.getHeight() * 3 + 76 - 10);
			batch.begin();
			super.draw(batch, parentAlpha);
			batch.end();
			clipEnd();
			batch.begin();
		}
	}
}
