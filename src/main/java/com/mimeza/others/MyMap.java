package com.mimeza.others;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.screen.game.icon.MyIcon;
import com.mimeza.utils.Loader;

/**
 * The board of the current level: its cell layers, indexed [row][col] with row 0 the hidden spawn
 * row, copied from MapData on every init, and the actor that draws the background and the layers
 * under the icons.
 */
public class MyMap extends Actor {
	public static int[][] layout, floor_array, icef_array, stone_array, mianhua_array, siye_array,
			vine_array, cat_array, warp_gate_array;
	/** Edge barriers ("bones"): bit 1 closes the edge below a cell, bit 2 the edge right of it. */
	public static int[][] bone_array;
	/** For IconM: the initial icon ids (-1 random) and boss levels, and the ids the spawn row picks from. */
	public static int[][] icon_array, boss_array;
	public static int[] spawn_ids;
	public static int[] condition;
	/** Points per unit of each goal, for the star thresholds. */
	public static int[] condition_scores = { 0, 48, 48, 300, 1, 0, 30, 30, 30, 30, 30 };
	public static int OFFSET_Y;
	/** Unused (all-void) rows at the bottom of the board. */
	public static int voidBottomRows;
	public TextureRegion trBg;
	protected TextureAtlas atlas;

	public void init(Stage stage, InputMultiplexer input) {
		int gid = Properties.gid;
		condition = MapData.conditions[gid].clone();
		int[][][] cells = MapData.cells[gid];
		layout = copy(cells[MapData.LAYOUT]);
		floor_array = copy(cells[MapData.FLOOR]);
		icef_array = copy(cells[MapData.ICEF]);
		stone_array = copy(cells[MapData.STONE]);
		mianhua_array = copy(cells[MapData.MIANHUA]);
		siye_array = copy(cells[MapData.SIYE]);
		vine_array = copy(cells[MapData.VINE]);
		cat_array = copy(cells[MapData.CAT]);
		warp_gate_array = copy(cells[MapData.WARP_GATE]);
		bone_array = copy(cells[MapData.BONE]);
		icon_array = copy(cells[MapData.ICON]);
		boss_array = copy(cells[MapData.BOSS]);
		spawn_ids = MapData.spawn[gid];
		voidBottomRows = 0;
		for (int i = layout.length - 1; i > 0 && isVoidRow(layout[i]); i--) {
			voidBottomRows++;
		}
		// Row 1's top edge meets the top bar at y 696; row 0 lies hidden under the bar.
		OFFSET_Y = 94;
		trBg = new TextureRegion(Loader.loader.getTexture("imgs/screen/game/map/bg.jpg"));
		atlas = Loader.loader.getLoad("imgs/screen/game/map/map.pack");
		stage.addActor(this);
	}

	protected static int[][] copy(int[][] a) {
		int[][] b = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			b[i] = a[i].clone();
		}
		return b;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(trBg, 0, 0);
		for (int i = 1; i < layout.length; i++) {
			for (int j = 0; j < layout[i].length; j++) {
				if (layout[i][j] == -1) {
					continue;
				}
				float x = j * 60 + 30, y = 790 - OFFSET_Y - i * 60;
				drawRegion(batch, "cell", x, y);
				if (floor_array[i][j] > 0) {
					drawRegion(batch, "floor" + floor_array[i][j], x, y);
				}
				if (cat_array[i][j] == 1) {
					drawRegion(batch, "cat", x, y);
				}
				if (stone_array[i][j] == 1) {
					drawRegion(batch, "stone", x, y);
				}
				if (icef_array[i][j] > 0) {
					drawRegion(batch, "icef" + icef_array[i][j], x, y);
				}
				int m = mianhua_array[i][j];
				if (m >= 100) {
					drawRegion(batch, "cotton", x, y);
					if (m % 10 > 0) {
						drawRegion(batch, "cotton_layer", x, y);
					}
					if ((m - 100) / 10 > 0) {
						drawRegion(batch, "sandwich" + (m - 100) / 10, x, y);
					}
				}
				if (siye_array[i][j] > 0) {
					drawRegion(batch, "siye" + siye_array[i][j], x, y);
				}
			}
		}
		for (int i = 1; i < bone_array.length; i++) {
			for (int j = 0; j < bone_array[i].length; j++) {
				float x = j * 60 + 30, y = 790 - OFFSET_Y - i * 60;
				if ((bone_array[i][j] & 1) != 0) {
					drawRegion(batch, "bone_h", x, y - 4);
				}
				if ((bone_array[i][j] & 2) != 0) {
					drawRegion(batch, "bone_v", x + 56, y);
				}
			}
		}
	}

	protected void drawRegion(Batch batch, String name, float x, float y) {
		batch.draw(atlas.findRegion(name), x, y);
	}

	public static boolean checkPos(int row, int col) {
		return row >= 0 && row < layout.length && col >= 0 && col < layout[row].length;
	}

	/** True if no bone closes the edge between the cell and its neighbour in that direction. */
	public static boolean isAbleToMove(int row, int col, int direction) {
		if (!checkPos(row, col)) {
			return false;
		}
		switch (direction) {
		case MyIcon.MOVE_UP:
			return checkPos(row - 1, col) && (bone_array[row - 1][col] & 1) == 0;
		case MyIcon.MOVE_RIGHT:
			return checkPos(row, col + 1) && (bone_array[row][col] & 2) == 0;
		case MyIcon.MOVE_DOWN:
			return checkPos(row + 1, col) && (bone_array[row][col] & 1) == 0;
		case MyIcon.MOVE_LEFT:
			return checkPos(row, col - 1) && (bone_array[row][col - 1] & 2) == 0;
		}
		return false;
	}

	/** A warp gate value is group * 10 + type (1 entrance, 2 exit). */
	public static int getWgTypeByWgValue(int value) {
		return value % 10;
	}

	public static int getWgGroupIdByWgValue(int value) {
		return value / 10;
	}

	public static int[] getWgPos(int groupId, int type) {
		for (int i = 0; i < warp_gate_array.length; i++) {
			for (int j = 0; j < warp_gate_array[i].length; j++) {
				if (warp_gate_array[i][j] == groupId * 10 + type) {
					return new int[] { i, j };
				}
			}
		}
		return null;
	}

	/**
	 * True when the cell can never pass an icon straight down. The slot above a warp exit is fed
	 * through the gate.
	 */
	public static boolean unableToDrop(int row, int col) {
		if (checkPos(row + 1, col) && getWgTypeByWgValue(warp_gate_array[row + 1][col]) == 2) {
			return false;
		}
		return layout[row][col] == -1 || stone_array[row][col] == 1 || icef_array[row][col] > 0
				|| mianhua_array[row][col] >= 100 || siye_array[row][col] > 0
				|| vine_array[row][col] > 0 || !isAbleToMove(row, col, MyIcon.MOVE_DOWN);
	}

	public static boolean isVoidRow(int[] row) {
		if (row != null) {
			for (int v : row) {
				if (v != -1) {
					return false;
				}
			}
		}
		return true;
	}
}
