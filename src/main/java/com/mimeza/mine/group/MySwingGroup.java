package com.mimeza.mine.group;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;

/**
 * A dialog that swings down from the top of the screen to its centre over a mask, and back up when
 * it disappears. A tap on the mask closes it; the back key calls onClickKeyBack.
 */
public abstract class MySwingGroup extends MyGroup {
	protected Image mask_bg;

	public MySwingGroup() {
		mask_bg = Widgets.getImgMask();
		mask_bg.addListener(new MyClickListener(mask_bg, false) {
			@Override
			public void onTouchUp() {
				disappear();
			}
		});
		setPosition(240 - getWidth() / 2, 850);
		addAction(Actions.moveTo(getX(), 425 - getHeight() / 2, 0.3f, Interpolation.swingOut));
	}

	/** The mask goes on the stage just below the dialog, and leaves with it. */
	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage == null) {
			mask_bg.remove();
		} else if (mask_bg.getParent() == null) {
			getParent().addActorBefore(this, mask_bg);
		}
	}

	protected void disappear() {
		setDisappearAction();
	}

	/** Swings the dialog up out of the screen, then removes it and its mask. */
	public void setDisappearAction() {
		mask_bg.remove();
		addAction(Actions.sequence(Actions.moveTo(getX(), 850, 0.3f, Interpolation.swingIn), Actions.removeActor()));
	}

	public void onClickKeyBack() {
		disappear();
	}
}
