package com.mimeza.others;

import com.mimeza.utils.MyPreferences;

/** The player's progress and belongings; read and saved through MyRms. */
public class Properties {
	/** Number of the last level of the game (1-based). */
	public static final int hightestLevel = 120;

	/** The selected level, 0-based. */
	public static int gid;
	/** Per level: 1 passed, 0 open, -1 locked. */
	public static int[] myGk = new int[hightestLevel];
	/** Best stars per level (0..3). */
	public static int[] everyGkStar = new int[hightestLevel];
	/** Best score per level. */
	public static int[] everyGkScore = new int[hightestLevel];
	public static int myMoney;
	public static int myKey;
	public static int myHolyWaterBottle;
	public static int myMushroom;
	/** Owned uses of props 0..5. */
	public static int[] props_use_times = new int[6];
	/** The six cloud locks: 1 opened with keys. */
	public static int[] hiddenLevel = new int[6];
	/** Key rewards already given: 1. */
	public static int[] myRewardGroup = new int[7];
	private static String uid = "";

	static {
		reset();
	}

	/** The state of a new install: level 1 open, the rest locked, nothing owned. */
	public static void reset() {
		for (int i = 0; i < hightestLevel; i++) {
			myGk[i] = i == 0 ? 0 : -1;
			everyGkStar[i] = 0;
			everyGkScore[i] = 0;
		}
		java.util.Arrays.fill(props_use_times, 0);
		java.util.Arrays.fill(hiddenLevel, 0);
		java.util.Arrays.fill(myRewardGroup, 0);
		gid = 0;
		myMoney = myKey = myHolyWaterBottle = myMushroom = 0;
		uid = "";
	}

	/** The frontier level: the highest one that is open; the last level once all are passed. */
	public static int getCurrentGQ() {
		for (int i = hightestLevel - 1; i >= 0; i--) {
			if (myGk[i] == 0)
				return i;
		}
		return hightestLevel - 1;
	}

	/** Records the win of level gid and opens the next one. */
	public static void GameWinForGK(int gid, int time) {
		myGk[gid] = 1;
		if (gid + 1 < hightestLevel && myGk[gid + 1] == -1)
			myGk[gid + 1] = 0;
	}

	public static void GameStarForGK(int gid, int star) {
		everyGkStar[gid] = Math.max(everyGkStar[gid], star);
	}

	public static void NextGame() {
		gid++;
	}

	/** Keeps the best score of the current level (called every frame). */
	public static void setScore(int score) {
		everyGkScore[gid] = Math.max(everyGkScore[gid], score);
	}

	public static void setMoney(int add) {
		myMoney += add;
	}

	public static void setKey(int add) {
		myKey += add;
	}

	public static void setHolyWaterBottle(int add) {
		myHolyWaterBottle += add;
	}

	public static String getUid() {
		return uid;
	}

	/** Keeps the server's user id at once (it arrives on a network thread). */
	public static void setUid(String id) {
		uid = id;
		MyPreferences.putStr("uid", id);
		MyPreferences.Finish();
	}

	/** Writes everything without flushing. */
	public static void saveData() {
		MyPreferences.putInt("金钱", myMoney);
		MyPreferences.putInt("金钥匙", myKey);
		MyPreferences.putInt("圣水瓶", myHolyWaterBottle);
		MyPreferences.putInt("my_mushroom", myMushroom);
		MyPreferences.putStr("uid", uid);
		putArr("my_gk", myGk);
		putArr("gk_star", everyGkStar);
		putArr("gk_score", everyGkScore);
		putArr("props_use_times", props_use_times);
		putArr("hidden_level", hiddenLevel);
		putArr("reward_group", myRewardGroup);
	}

	public static void readData() {
		reset();
		myMoney = MyPreferences.getInt("金钱", 0);
		myKey = MyPreferences.getInt("金钥匙", 0);
		myHolyWaterBottle = MyPreferences.getInt("圣水瓶", 0);
		myMushroom = MyPreferences.getInt("my_mushroom", 0);
		uid = MyPreferences.getStr("uid", "");
		getArr("my_gk", myGk);
		getArr("gk_star", everyGkStar);
		getArr("gk_score", everyGkScore);
		getArr("props_use_times", props_use_times);
		getArr("hidden_level", hiddenLevel);
		getArr("reward_group", myRewardGroup);
		gid = getCurrentGQ();
	}

	private static void putArr(String key, int[] a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++)
			sb.append(i == 0 ? "" : ",").append(a[i]);
		MyPreferences.putStr(key, sb.toString());
	}

	private static void getArr(String key, int[] a) {
		String s = MyPreferences.getStr(key, "");
		if (s.isEmpty())
			return;
		String[] v = s.split(",");
		for (int i = 0; i < a.length && i < v.length; i++)
			a[i] = Integer.parseInt(v[i]);
	}
}
