package com.mimeza.screen.mmgame.icon;

import com.mimeza.screen.game.icon.MyIcon;

/**
 * An icon of the month match's board, which plays with the level's icons.
 */
public class MMIcon extends MyIcon {
	public MMIcon(int row, int col) {
		super(row, col);
	}
}
