package com.mimeza.others;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mimeza.GameTestBase;
import com.mimeza.MyGame;
import org.junit.jupiter.api.Test;

/** What MyIcon, IconM and MyEff ask of the board, on levels that have it; each level starts afresh. */
class MyMapTest extends GameTestBase {
	private void open(int level) {
		Properties.gid = level - 1;
		MyGame.mg.switchScreen(2);
		act(1);
	}

	@Test
	void theBoardAnswersWhatTheIconsAsk() {
		open(7);
		MyMap.floor_array[6][1] = 0;
		MyMap.condition[2] = 0;
		open(7); // played layers are copies: the level starts whole again
		assertEquals(2, MyMap.floor_array[6][1]);
		assertEquals(MapData.conditions[6][2], MyMap.condition[2]);

		open(20); // gates (9,2) -> (1,0) and (9,4) -> (1,6), the exits under void spawn cells
		assertArrayEquals(new int[] { 1, 0 }, MyMap.getWgPos(1, 2));
		assertArrayEquals(new int[] { 9, 4 }, MyMap.getWgPos(2, 1));
		assertNull(MyMap.getWgPos(3, 1));
		assertEquals(0, MyMap.getWgTypeByWgValue(MyMap.warp_gate_array[5][3]));
		assertEquals(2, MyMap.getWgGroupIdByWgValue(MyMap.warp_gate_array[1][6]));
		assertFalse(MyMap.unableToDrop(0, 0)); // fed through its gate
		assertFalse(MyMap.isAbleToMove(9, 2, 3)); // off the board
		assertFalse(MyMap.checkPos(10, 2));

		open(11); // bones under (4,1), (4,2), (4,4), (4,5): both sides of an edge agree
		assertFalse(MyMap.isAbleToMove(4, 1, 3));
		assertFalse(MyMap.isAbleToMove(5, 1, 1));
		assertTrue(MyMap.isAbleToMove(4, 3, 3) && MyMap.isAbleToMove(4, 1, 2) && MyMap.isAbleToMove(4, 2, 4));
		assertTrue(MyMap.unableToDrop(4, 2));
		assertFalse(MyMap.unableToDrop(4, 3));

		open(9); // stones
		assertTrue(MyMap.unableToDrop(4, 1));
		open(38); // rows 8 and 9 void: the guide masks leave them to the bottom mask
		assertEquals(2, MyMap.voidBottomRows);
		assertTrue(MyMap.isVoidRow(MyMap.layout[9]) && !MyMap.isVoidRow(MyMap.layout[7]));
	}
}
