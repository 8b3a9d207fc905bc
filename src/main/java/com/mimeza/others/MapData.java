package com.mimeza.others;

import com.badlogic.gdx.Gdx;

/**
 * The 120 levels, read once from levels/levels.txt. A level is a line "N: moves wood ice
 * mushrooms score time e0 e1 e2 e3 e4 spawn" followed by cell lines that fill one layer of its
 * 10x7 board: "layer value r0 c0 [r1 c1]" (a cell or a rectangle), or "layer row chars" (one row,
 * '.' keeps the default, a digit sets that value). Layers are named by LAYERS; cells not listed
 * are plain: layout 0, icon -1, everything else 0.
 */
public class MapData {
	public static final int LAYOUT = 0, FLOOR = 1, ICEF = 2, STONE = 3, MIANHUA = 4, SIYE = 5,
			VINE = 6, CAT = 7, WARP_GATE = 8, BONE = 9, ICON = 10, BOSS = 11;
	public static final String LAYERS = "xfismyvcwbko";
	public static final int ROWS = 10, COLS = 7, LEVELS = 120;

	public static int[][] conditions = new int[LEVELS][];
	/** cells[gid][layer][row][col] */
	public static int[][][][] cells = new int[LEVELS][][][];
	/** Ids the spawn row picks from, per level. */
	public static int[][] spawn = new int[LEVELS][];

	static {
		int gid = -1;
		for (String line : Gdx.files.internal("levels/levels.txt").readString("UTF-8").split("\n")) {
			String[] t = line.trim().split("\\s+");
			if (t[0].isEmpty() || t[0].startsWith("#")) {
				continue;
			}
			if (t[0].endsWith(":")) {
				gid = Integer.parseInt(t[0].substring(0, t[0].length() - 1)) - 1;
				conditions[gid] = new int[11];
				for (int i = 0; i < 11; i++) {
					conditions[gid][i] = Integer.parseInt(t[i + 1]);
				}
				spawn[gid] = new int[t[12].length()];
				for (int i = 0; i < spawn[gid].length; i++) {
					spawn[gid][i] = t[12].charAt(i) - '0';
				}
				cells[gid] = new int[LAYERS.length()][ROWS][COLS];
				for (int[] row : cells[gid][ICON]) {
					java.util.Arrays.fill(row, -1);
				}
				continue;
			}
			int[][] layer = cells[gid][LAYERS.indexOf(t[0])];
			if (t.length == 3) {
				for (int j = 0; j < COLS; j++) {
					char c = t[2].charAt(j);
					if (c != '.') {
						layer[Integer.parseInt(t[1])][j] = c - '0';
					}
				}
				continue;
			}
			int r0 = Integer.parseInt(t[2]), c0 = Integer.parseInt(t[3]);
			int r1 = t.length > 4 ? Integer.parseInt(t[4]) : r0, c1 = t.length > 4 ? Integer.parseInt(t[5]) : c0;
			for (int i = r0; i <= r1; i++) {
				for (int j = c0; j <= c1; j++) {
					layer[i][j] = Integer.parseInt(t[1]);
				}
			}
		}
	}
}
