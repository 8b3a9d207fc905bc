/*
 * The member card panel, which is abstract: a subclass supplies onCancel, which runs after the
 * card has slid away and been removed. The constructor reads gender, constellation and age from
 * MyPreferences. These public fields are what EditMyInfo changes before it calls
 * refreshTextFieldData, which shows and stores them. The passed-level count is recounted from
 * Properties.myGk on every draw. The card slides in from y 850 to y 191, or to 241 once the check
 * mark shows.
 */
package com.mimeza.single.settings;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;

/**
 * The player's member card: gender, sign, age (edited in EditMyInfo and kept with the player's data)
 * and the number of levels passed. The check mark shows once the player has filled the card in.
 */
public abstract class MyCard extends Group implements OnClickBackListener {
	/**
	 * Points to the newest card and is set again by each constructor.
	 */
	public static MyCard myCard;
	public TextureAtlas atlas;
	public String gender, constellation;
	public int age;
	public Image imgCheckMark;
	private Image imgBg, imgClose, imgEdit;
	private Label lbGender, lbConstellation, lbAge;
	private Sprite[] passNums = new Sprite[10];

	public MyCard() {
		myCard = this;
		atlas = Loader.loader.getLoad("imgs/others/settings/my_card.pack");
		// These defaults show until the player saves the card for the first time.
		gender = MyPreferences.getStr("my_gender", "男");
		constellation = MyPreferences.getStr("my_constellation", "水瓶座");
		age = MyPreferences.getInt("my_age", 16);
		for (int i = 0; i < passNums.length; i++)
			passNums[i] = new Sprite(atlas.findRegion("pass_nums/" + i));

		imgBg = new Image(Tools.getTexture("imgs/others/settings/my_card/card_bg.png")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Only entries equal to 1 count as passed. For example, {1, 1, 0, 2} gives 2.
				int passed = 0;
				for (int i = 0; i < Properties.myGk.length; i++)
					passed += Properties.myGk[i] == 1 ? 1 : 0;
				// Drawn after the background, at (300, 140) from the background's corner, so the
				// number follows the card as it slides.
				Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, passNums, passed, getX() + 300, getY() + 140);
			}
		};
		imgClose = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
		imgEdit = new Image(Tools.getTexture("imgs/others/settings/my_card/btn_edit.png"));
		imgCheckMark = new Image(Tools.getTexture("imgs/others/settings/my_card/check_mark.png"));
		// The saved flag is set true only in refreshTextFieldData, so the mark shows only after a
		// first save.
		imgCheckMark.setVisible(MyPreferences.getBoolean("my_info_filled", false));
		BitmapFont font = Loader.loader.getBitmapFont("font/edit_info.fnt");
		Label.LabelStyle style = new Label.LabelStyle(font, font.getColor());
		lbGender = new Label("", style);
		lbConstellation = new Label("", style);
		lbAge = new Label("", style);
		showData();

		imgClose.setPosition(imgBg.getWidth() - imgClose.getWidth(), imgBg.getHeight() - imgClose.getHeight());
		imgEdit.setPosition(imgBg.getWidth() / 2 - imgEdit.getWidth() / 2, 30);
		// A negative y hangs the mark just below the card's bottom edge.
		imgCheckMark.setPosition(imgBg.getWidth() / 2 - imgCheckMark.getWidth() / 2, -imgCheckMark.getHeight());
		lbGender.setPosition(200, 360);
		lbConstellation.setPosition(200, 290);
		lbAge.setPosition(200, 220);
		addActor(imgBg);
		addActor(lbGender);
		addActor(lbConstellation);
		addActor(lbAge);
		addActor(imgEdit);
		addActor(imgClose);
		addActor(imgCheckMark);

		imgClose.addListener(new MyClickListener(imgClose) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyCard.this.exit();
			}
		});
		imgEdit.addListener(new MyClickListener(imgEdit) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				edit();
			}
		});
		setPosition(18, 850);
		// The rest height is 50 px higher when the mark shows, leaving room for the mark below the
		// card.
		addAction(Tools.getDialogShowUpAction(18, 191 + (imgCheckMark.isVisible() ? 50 : 0)));
	}

	/** Moves the card away and opens its editor, which brings it back. */
	private void edit() {
		// The card slides away but stays on the stage. EditMyInfo is given this card so it can
		// write the fields back.
		addAction(Tools.getDialogMoveUpAction(18));
		EditMyInfo editMyInfo = new EditMyInfo(this);
		getStage().addActor(editMyInfo);
		// The editor's fields are filled before its entry action starts.
		editMyInfo.refreshTextFieldData();
		editMyInfo.setShowUpAction();
	}

	private void showData() {
		lbGender.setText(gender);
		lbConstellation.setText(constellation);
		lbAge.setText(age + "岁");
	}

	/** Shows the values EditMyInfo saved and keeps them. */
	public void refreshTextFieldData() {
		showData();
		// The mark shows now, and because my_info_filled is stored, it also shows on every later
		// opening.
		imgCheckMark.setVisible(true);
		MyPreferences.putStr("my_gender", gender);
		MyPreferences.putStr("my_constellation", constellation);
		MyPreferences.putInt("my_age", age);
		MyPreferences.putBoolean("my_info_filled", true);
		// Finish follows the puts, as it does after every save in this code.
		MyPreferences.Finish();
	}

	public void exit() {
		addAction(Actions.sequence(Tools.getDialogMoveUpAction(18), Actions.run(new Runnable() {
			@Override
			public void run() {
				// The card leaves the stage before the subclass's onCancel runs.
				remove();
				onCancel();
			}
		})));
	}

	@Override
	public boolean onClickBack() {
		// Back closes the card only while its y is below 425, as at its rest height of 191 or 241.
		// At 425 or above, for example when it starts at 850 to slide in, the key is consumed and
		// nothing happens.
		if (getY() < 425)
			exit();
		return true;
	}

	public abstract void onCancel();
}
