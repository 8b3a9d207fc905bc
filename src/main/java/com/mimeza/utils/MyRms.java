package com.mimeza.utils;

import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.success.MySuccess;

/** The player's record: reads and saves all of the player's data. */
public class MyRms {
	public static MyRms rms = new MyRms();

	public void readData() {
		Properties.readData();
		MySuccess.readData();
		Guidance.readGuidanceSwitch();
	}

	public void saveData() {
		Properties.saveData();
		MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
		Guidance.saveGuidanceSwitch();
		MyPreferences.Finish();
	}
}
