/*
 * The month-match lobby panel. The constructor builds the labels and buttons once. The numbers are
 * read again from MatchData and Tools on every draw, so they follow changes without a rebuild. The
 * start button's choice between start and get-more is fixed when it is built, so setBtnStart must
 * run again whenever the attempts change. The panel slides down from 850 px above on open, and
 * exit() slides it back up before removing the whole group, mask included.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

/**
 * The month-match lobby: today's and this month's reds, yesterday's and last month's, the
 * attempts left and the days left in the month (Tools.setCurrLastDay runs before it opens). Start spends one attempt (daily ones first) and opens the match (screen 4); with
 * none left it offers more (GetMMatchTimes).
 */
public class MonthMatch extends BaseGroup implements OnClickBackListener {
	/**
	 * Set by each constructor to the newest lobby, and still set after that lobby is removed.
	 */
	public static MonthMatch monthMatch;
	private final TextureAtlas atlas;
	private final Group panel = new Group();
	/**
	 * Digit sprites 0 to 9 used to draw each row's value.
	 */
	private final Sprite[] numbers = new Sprite[10];
	private Image btnStart;

	/** The labels, top to bottom; each row shows its number at the right. */
	private static final String[] ROWS = { "lobby/txt_today", "lobby/txt_month", "lobby/txt_yesterday",
			"lobby/txt_last_month", "lobby/txt_times", "lobby/txt_days_left" };

	public MonthMatch() {
		monthMatch = this;
		atlas = Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack");
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = new Sprite(atlas.findRegion("number/mm_times" + i));
		addActor(Widgets.getImgMask());
		Image imgBg = new Image(atlas.findRegion("lobby/bg"));
		// The panel takes the background's size and is centred on (240, 425). Labels and buttons
		// use the panel's own coordinates.
		panel.setBounds(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2, imgBg.getWidth(), imgBg.getHeight());
		panel.addActor(imgBg);
		for (int i = 0; i < ROWS.length; i++) {
			Image label = new Image(atlas.findRegion(ROWS[i]));
			label.setPosition(40, rowY(i));
			panel.addActor(label);
		}
		Image btnClose = new Image(atlas.findRegion("lobby/btn_close"));
		btnClose.setPosition(panel.getWidth() - btnClose.getWidth() - 10, panel.getHeight() - btnClose.getHeight() - 10);
		btnClose.addListener(new MyClickListener(btnClose) {
			@Override
			public void onTouchUp() {
				MonthMatch.this.exit();
			}
		});
		panel.addActor(btnClose);
		setBtnStart();
		addActor(panel);
		// The panel starts 850 px too high and slides to its place in 0.3 s with a swingOut
		// overshoot.
		panel.moveBy(0, 850);
		panel.addAction(Actions.moveBy(0, -850, 0.3f, Interpolation.swingOut));
	}

	private float rowY(int row) {
		// Rows are 55 px apart, starting 120 px below the panel's top. With a panel height of 600,
		// row 0 sits at 480 and row 5 at 205.
		return panel.getHeight() - 120 - row * 55;
	}

	private int[] rowValues() {
		return new int[] { MatchData.getCurrDayReds(), MatchData.getCurrMonthReds(), MatchData.getYesterdayReds(),
				MatchData.getLastMonthReds(), MatchData.getMtd() + MatchData.getMtm(), Tools.lastDay - Tools.currDay + 1 };
	}

	/** (Re)builds the start button for the attempts left: start, or get more attempts. */
	public void setBtnStart() {
		// Removing the old button keeps only one start button in the panel.
		if (btnStart != null)
			btnStart.remove();
		// canPlay is captured when the button is built, so taps act on that snapshot until
		// setBtnStart rebuilds the button.
		final boolean canPlay = MatchData.getMtd() + MatchData.getMtm() > 0;
		btnStart = new Image(atlas.findRegion(canPlay ? "lobby/btn_start" : "lobby/btn_get_times"));
		btnStart.setPosition(panel.getWidth() / 2 - btnStart.getWidth() / 2, 30);
		btnStart.addListener(new MyClickListener(btnStart) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				if (canPlay) {
					startMatch();
				} else {
					// Added to the stage rather than the panel, so it lies above the whole lobby,
					// and it is given the lobby's atlas.
					getStage().addActor(new GetMMatchTimes(atlas));
				}
			}
		});
		panel.addActor(btnStart);
	}

	private void startMatch() {
		MatchData.updateMid();
		// Daily attempts are spent first. With mtd 1 and mtm 2, a start leaves mtd 0 and mtm 2.
		if (MatchData.getMtd() > 0)
			MatchData.decreaseMtd();
		else
			MatchData.decreaseMtm();
		// Saving and finishing before switchScreen stores the spent attempt before the match
		// screen takes over.
		MatchData.saveData();
		MyPreferences.Finish();
		MyGame.mg.switchScreen(4);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		int[] values = rowValues();
		for (int i = 0; i < values.length; i++)
			DrawNum.drawIntegerNumberFromMiddle(values[i], panel.getX() + panel.getWidth() - 80,
					panel.getY() + rowY(i), numbers, batch);
	}

	@Override
	public void exit() {
		MyMusic.getMusic().playSound(3);
		// The removal waits until the slide ends, and it removes this group, mask included, not
		// just the panel.
		panel.addAction(Actions.sequence(Actions.moveBy(0, 850, 0.3f, Interpolation.swingIn), Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
			}
		})));
	}

	@Override
	public boolean onClickBack() {
		exit();
		return true;
	}
}
