package com.mimeza.single.holy;

import com.mimeza.single.base.BaseGroup;
import com.mimeza.utils.MyPreferences;

/**
 * Holy water, the energy a level costs: at most 30, regrowing one per 3 minutes (the level map
 * credits the time since "restore_time", also time spent with the game closed).
 */
public class HolySource extends BaseGroup {
	public static int myHolyWater;

	/** Loads the holy water; a new install starts full. */
	public static void init() {
		myHolyWater = MyPreferences.getInt("my_holy_water", 30);
	}

	public static void saveMyHolyWater() {
		MyPreferences.putInt("my_holy_water", myHolyWater);
		MyPreferences.Finish();
	}

	@Override
	public void exit() {
		remove();
	}
}
