package com.mimeza.listener.mm;

/**
 * The month match's prop state that the prop shop and the gift bag credit and clear, kept apart
 * from the level's PropClickListener.
 */
public class MMPropClickListener {
	public static boolean isProp;
	public static boolean disable;
	public static int[] temp_use_times = new int[6];
}
