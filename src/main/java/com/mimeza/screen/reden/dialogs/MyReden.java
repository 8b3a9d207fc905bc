package com.mimeza.screen.reden.dialogs;

import java.util.Locale;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.mimeza.MyMusic;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Widgets;

/** The player's red-envelope wallet: what the red envelopes have brought, kept across runs. */
public class MyReden extends Group implements OnClickBackListener {
	/** Preference key of the wallet, in fen (0.01 yuan). */
	public static final String WALLET = "reden_wallet";

	/** darken: a dark mask behind the panel; false when the opener already darkens the screen (taps are still caught). */
	public MyReden(boolean darken) {
		TextureAtlas atlas = Loader.loader.getLoad("imgs/screen/reden/dialog/dialog.pack");
		Image bg = new Image(atlas.findRegion("myReden/bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				MyNumber.draw(getWallet(), getX() + getWidth() / 2, getY() + getHeight() / 2, MyNumber.Origin.center,
						1.0f, 1.0f, false, MyNumber.white_20_bold, MyNumber.dot_6_white, batch);
			}
		};
		bg.setPosition(240 - bg.getWidth() / 2, 425 - bg.getHeight() / 2);
		Image close = new Image(atlas.findRegion("btn_close"));
		close.setPosition(bg.getRight() - close.getWidth() * 1.7f, bg.getTop() - close.getHeight() * 1.5f);
		close.addListener(new MyClickListener(close) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				MyReden.this.remove();
			}
		});
		addActor(darken ? Widgets.getImgMask() : Widgets.getBlankMask());
		addActor(bg);
		addActor(close);
	}

	/** The wallet in yuan, "0.00". */
	public static String getWallet() {
		return String.format(Locale.ROOT, "%.2f", MyPreferences.getInt(WALLET, 0) / 100f);
	}

	/** Adds a round's income (yuan) and keeps it at once: it arrives on a network thread. */
	public static synchronized void deposit(float money) {
		MyPreferences.putInt(WALLET, MyPreferences.getInt(WALLET, 0) + Math.round(money * 100));
		MyPreferences.Finish();
	}

	@Override
	public boolean onClickBack() {
		remove();
		return true;
	}
}
