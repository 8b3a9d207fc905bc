package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.others.MyMap;
import com.mimeza.screen.game.icon.IconM;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.single.match.MatchData;
import com.mimeza.utils.Loader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The month match's board, set into MyMap's layers so the level's icons play on it: board
 * MatchData.mid, its icon kinds, step_limit steps and no goals. It counts the red envelopes broken.
 */
public class MMMap extends MyMap {
	public static MMMap myMap;
	/** Rows 1-9 of each board, 'x' no cell; row 0 above them is the spawn row. */
	private static final String[] BOARDS = { "", "x.....x", "xx...xxx.....x" };
	private int collectedReds;
	private final List<MyIcon> envelopes = new ArrayList<MyIcon>();

	public void init(Stage stage) {
		myMap = this;
		int mid = MatchData.mid;
		layout = blank(0);
		// the board's cut cells lie at its bottom, read upward from row 9
		String cut = BOARDS[mid];
		for (int k = 0; k < cut.length(); k++) {
			if (cut.charAt(k) == 'x') {
				layout[9 - k / 7][k % 7] = -1;
			}
		}
		floor_array = blank(0);
		icef_array = blank(0);
		stone_array = blank(0);
		mianhua_array = blank(0);
		siye_array = blank(0);
		vine_array = blank(0);
		cat_array = blank(0);
		warp_gate_array = blank(0);
		bone_array = blank(0);
		boss_array = blank(0);
		icon_array = blank(-1);
		// kind 6 is the month match's red envelope
		spawn_ids = MatchData.mm_iconids_array[mid].clone();
		for (int i = 0; i < spawn_ids.length; i++) {
			if (spawn_ids[i] == 6) {
				spawn_ids[i] = MyIcon.ID.envelope;
			}
		}
		condition = new int[11];
		Arrays.fill(condition, -1);
		condition[0] = MatchData.step_limit;
		voidBottomRows = 0;
		// row 1's top edge lies layout_offset_y below the top of the screen
		OFFSET_Y = (int) MatchData.layout_offset_y - 60;
		trBg = new TextureRegion(Loader.loader.getTexture("imgs/month_match/mm_bg.png"));
		atlas = Loader.loader.getLoad("imgs/screen/game/map/map.pack");
		collectedReds = 0;
		stage.addActor(this);
	}

	private static int[][] blank(int v) {
		int[][] a = new int[10][7];
		for (int[] row : a) {
			Arrays.fill(row, v);
		}
		return a;
	}

	/** Counts each envelope of the board once, when it breaks. */
	@Override
	public void act(float delta) {
		super.act(delta);
		List<MyIcon> icons = IconM.iconM.iconList;
		for (MyIcon icon : icons) {
			if (icon.iconID == MyIcon.ID.envelope && !envelopes.contains(icon)) {
				envelopes.add(icon);
			}
		}
		for (int i = envelopes.size() - 1; i >= 0; i--) {
			MyIcon icon = envelopes.get(i);
			if (icon.isDied) {
				collectedReds++;
			}
			if (icon.isDied || !icons.contains(icon)) {
				envelopes.remove(i);
			}
		}
	}

	public int getSteps() {
		return condition[0];
	}

	public void decreaseSteps() {
		condition[0]--;
	}

	public int getCollectedReds() {
		return collectedReds;
	}
}
