/*
 * Checks the static tables of all 120 levels in MapData against what the game reads: each level's
 * eleven conditions, its 10 by 7 cell layers and its spawn list. It then checks that every listed
 * feature code appears on some level and that the tutorial boards hold what their guides show. One
 * BitSet collects feature codes across all levels, so the coverage check runs once at the end.
 */
package com.mimeza.others;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import java.util.BitSet;
import org.junit.jupiter.api.Test;

/** Every level holds what LevelTarget, GameBeforeGkTarget, MyGameView, MyIcon and the guides read. */
class MapDataTest {
	@Test
	void everyLevelIsWhatTheCodeReads() {
		Gdx.files = new HeadlessFiles();
		BitSet seen = new BitSet();
		for (int gid = 0; gid < 120; gid++) {
			int[] c = MapData.conditions[gid];
			String at = "level " + (gid + 1);
			assertEquals(11, c.length, at);
			int goals = 0, elements = 0;
			for (int i = 0; i < 11; i++) {
				// Each condition is either unused (-1) or a positive target; zero is rejected.
				assertTrue(c[i] == -1 || c[i] > 0, at);
				// Indices 6 to 10 are element goals, and the element (index minus 6) must be in
				// the spawn list. Indices 1, 2, 3 and 5 each count as one goal kind; 0 and 4 are
				// not counted.
				if (c[i] > 0 && i >= 6) {
					elements++;
					assertTrue(contains(MapData.spawn[gid], i - 6), at);
				} else if (c[i] > 0 && i != 0 && i != 4) {
					goals++;
				}
			}
			assertTrue((c[0] == -1) != (c[5] == -1), at + ": moves or time");
			assertTrue(c[5] == -1 || gid >= 11 && c[4] > 0, at + ": timed after the level-12 guide, with a score");
			assertTrue(c[3] == -1 || c[3] == 3 || c[3] == 5, at);
			// A timed level counts its c[5] as its goal, so it can have no other goal and no
			// elements.
			assertTrue(elements <= 3 && goals + (elements > 0 ? 1 : 0) == 1, at + ": one kind of goal");
			int[][][] cells = MapData.cells[gid];
			int ice = 0, wood = 0;
			for (int l = 0; l < cells.length; l++) {
				assertEquals(10, cells[l].length, at);
				for (int r = 0; r < 10; r++) {
					assertEquals(7, cells[l][r].length, at);
					for (int v : cells[l][r]) {
						// Each code is the layer times 1000 plus the value, with negatives taken
						// as 0: value 1 on layer 1 gives 1001.
						seen.set(l * 1000 + Math.max(v, 0));
						// A floor value of 2 counts 1 ice and a value of 3 counts 2 (3/2 + 3/3); a
						// value of 1 counts none.
						ice += l == MapData.FLOOR ? v / 2 + v / 3 : l == MapData.ICEF ? v : 0;
						wood += l == MapData.FLOOR && v == 1 ? 1 : 0;
						assertTrue(l != MapData.SIYE || v == 0 || contains(MapData.spawn[gid], v - 1), at);
					}
				}
			}
			assertTrue(c[2] == -1 || c[2] == ice, at + ": all of the ice");
			assertTrue(c[1] == -1 || c[1] == wood, at + ": all of the wood");
			// Codes from 100000 up: 100004 and 100006 mean c[3] of 3 and 5, 100011 marks a timed
			// level, and 100020 plus the last spawn entry follows.
			seen.set(100000 + c[3] + 1);
			seen.set(100010 + (c[5] > 0 ? 1 : 0));
			seen.set(100020 + MapData.spawn[gid][MapData.spawn[gid].length - 1]);
		}
		// each feature somewhere: wood, ice, double ice, ice flowers 1-3, stone, cotton with both
		// sandwiches, siye, vine, cat, gates, bosses 1-2, diamond, envelope, 3 and 5 mushrooms, a
		// timed level, dumplings
		int[] features = { 1001, 1002, 1003, 2001, 2002, 2003, 3001, 4100, 4110, 4120, 5001, 6001,
				7001, 8011, 8012, 11001, 11002, 10010, 10020, 100004, 100006, 100011, 100025 };
		for (int f : features) {
			assertTrue(seen.get(f), "feature " + f);
		}
		// the tutorial boards (MyGameView.initGuideIcons): level 1 swipes (3,4) down beside (5,4)
		// and (6,4); 7 shows ice, 9 stones, 13 double ice, 14 ice flowers and vines, 16 and 17
		// two- and three-layer ice flowers
		int[][] icons = MapData.cells[0][MapData.ICON];
		// Swiping (3,4) down moves it to (4,4), which makes three alike in rows 4 to 6.
		assertTrue(icons[3][4] == icons[5][4] && icons[5][4] == icons[6][4] && icons[4][4] != icons[3][4]);
		// Each triple is a level index, a layer, and a value that the layer must hold somewhere.
		int[][] needs = { { 6, MapData.FLOOR, 2 }, { 8, MapData.STONE, 1 }, { 12, MapData.FLOOR, 3 },
				{ 13, MapData.ICEF, 1 }, { 13, MapData.VINE, 1 }, { 15, MapData.ICEF, 2 }, { 16, MapData.ICEF, 3 } };
		for (int[] n : needs) {
			assertTrue(has(MapData.cells[n[0]][n[1]], n[2]), "level " + (n[0] + 1));
		}
		assertTrue(MapData.conditions[11][5] > 0);
	}

	private static boolean contains(int[] a, int v) {
		for (int x : a) {
			if (x == v) {
				return true;
			}
		}
		return false;
	}

	private static boolean has(int[][] layer, int v) {
		for (int[] row : layer) {
			if (contains(row, v)) {
				return true;
			}
		}
		return false;
	}
}
