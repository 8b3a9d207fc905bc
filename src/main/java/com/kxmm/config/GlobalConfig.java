package com.kxmm.config;

/** The channel's switches, read from system properties. */
public class GlobalConfig {

	/** WeChat sharing on ("globalconfig.wechat" = true). */
	public static boolean isWechatSwitchOn() {
		return Boolean.getBoolean("globalconfig.wechat");
	}

	/** The width of the game's world, 480 unless "globalconfig.scwidth" says otherwise. */
	public static int getScWidth() {
		return Integer.getInteger("globalconfig.scwidth", 480);
	}
}
