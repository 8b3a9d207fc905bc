package com.mimeza.single.success;

import com.mimeza.utils.MyPreferences;

/** Achievement (成就) counters, kept with the player's data; the next flush persists them. */
public class MySuccess {
	/** id 5: best score; 6 bombs, 7 line specials, 8 candies used; 10 ice, 11 wood broken. */
	public static int[] cj = new int[12];

	/** id 5 keeps the best value (it is called every frame); the others count up, -1 counting one broken block. */
	public static void setCJ(int id, int value) {
		int v = id == 5 ? Math.max(cj[id], value) : cj[id] + Math.abs(value);
		if (v != cj[id]) {
			cj[id] = v;
			MyPreferences.putInt("cj" + id, v);
		}
	}

	public static void readData() {
		for (int i = 0; i < cj.length; i++)
			cj[i] = MyPreferences.getInt("cj" + i, 0);
	}
}
