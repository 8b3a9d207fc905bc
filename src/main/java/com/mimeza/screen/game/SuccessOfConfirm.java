/*
 * Plays the victory intro before the reward panel. This is a frame animation of the success
 * sprites centred on screen, a rotating glow that appears after frame 10, and a victory particle
 * group. Frames advance when Def.Times is a multiple of 5. On the draw after the last frame, it
 * removes itself and the translucent mask it was given, then builds and initialises MyWin on
 * MyGame.myStage.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.screen.game.pe.FireM;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

/**
 * Description: 胜利时先播放的动画界面，播放完后打开MyWin
 *
 */

public class SuccessOfConfirm extends Group{
	private Image imgEffice;
	private TextureAtlas atlas;
	private Array<Sprite> pigSprite;
    private boolean isDiaplayPig;
    private boolean isDisplayEffice;
	private int index;
	private Group successOfConfirmForTextGroup;

	/**
	 * initTexture must run first, because the positioning, the group add and the rotation all use
	 * imgEffice.
	 */
	public SuccessOfConfirm(Image translucent) {
		MyMusic.getMusic().playSound(43);
		index = 0;
		Def.isGameStop = true;
		Def.isGameTouch = true;
		thisTranslucent = translucent;
		initTexture();
		setPosition();
		addToGroup();
		addEfficeAction(imgEffice);
		successOfConfirmForTextGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_victory",
				new String[]{"imgs/screen/game/pe/pe_victory.png",
						"imgs/screen/game/pe/pe_star.png"});
		successOfConfirmForTextGroup.setPosition(240f, 695f);
		addActor(successOfConfirmForTextGroup);

	}



	/**
	 * Mask supplied by the caller; it is removed together with this group when MyWin takes over.
	 */
	Image thisTranslucent;



	/**
	 * Description: 初始化图片
	 */
	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_victory.pack");
		imgEffice = new Image(atlas.findRegion("guang21"));
		pigSprite = atlas.createSprites("success");
	}

	/**
	 * Description: 设置图片的位置
	 */
	private void setPosition() {
		imgEffice.setPosition(135, 302);
	}

	/**
	 * Description: 将图片添加到本组
	 */
	private void addToGroup() {
		addActor(imgEffice);
		imgEffice.setVisible(false);
	}

	private void addEfficeAction(Image img) {
		img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
		RotateByAction r = Actions.rotateBy(360, 5);
		RepeatAction rep1 = Actions.repeat(1, r);
		img.addAction(Actions.forever(rep1));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!isDiaplayPig) {
			// Every frame is placed using frame 0's size, so all frames share the centre
			// (240,425).
			pigSprite.get(index).setPosition(240 - pigSprite.get(0).getWidth() / 2, 425 - pigSprite.get(0).getHeight() / 2);
			pigSprite.get(index).draw(batch, parentAlpha);
			if (Def.Times % 5 == 0) {
				index ++;
			// The glow turns visible once the index passes 10 and stays visible from then on.
			if (index > 10) {
				isDisplayEffice = true;
			}
			// After the last frame the index returns to 0 and the flag flips, so the next draw
			// goes to the handoff branch.
			if (index >= pigSprite.size) {
				index = 0;
				isDiaplayPig = true;
			}
		}
			if (isDisplayEffice) {
				imgEffice.setVisible(true);
			}
		} else {
			// remove() detaches this group, so this handoff branch runs only once.
			remove();
			thisTranslucent.remove();
			MyWin mWin = new MyWin();
			mWin.init(MyGame.myStage);
			FireM.getFireM().init(MyGame.myStage);
		}
	}
}
