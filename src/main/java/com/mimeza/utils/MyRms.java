/*
 * One shared instance loads all the saved player data at start, and saveData writes it back,
 * ending with one flush.
 */
package com.mimeza.utils;

import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.match.MatchData;
import com.mimeza.single.success.MySuccess;

/** The player's record: reads and saves all of the player's data. */
public class MyRms {
	public static MyRms rms = new MyRms();

	public void readData() {
		Properties.readData();
		MySuccess.readData();
		Guidance.readGuidanceSwitch();
		MatchData.readData();
	}

	public void saveData() {
		Properties.saveData();
		MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
		MatchData.saveData();
		Guidance.saveGuidanceSwitch();
		// Called last, so every put above, and the achievement counts that MySuccess.setCJ put as
		// they change, reach storage together.
		MyPreferences.Finish();
	}
}
