package com.mimeza.screen.reden;

/** The state of a red-envelope round: whether it runs, and how many slides the player has made in it. */
public class RedsData {
	private static boolean start;
	/** Counted by the round's screen while the round runs. */
	static int slidingScreenNum;

	/** A new round starts its count from 0; EndDialog stops the round. */
	public static void setStart(boolean start) {
		RedsData.start = start;
		if (start)
			slidingScreenNum = 0;
	}

	public static int getSlidingScreenNum() {
		return slidingScreenNum;
	}
}
