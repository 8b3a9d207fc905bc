package com.mimeza.screen.start;

/** The older start screen, which hosted Mymune; StartNew and MenuNew replace it. */
public class Start {
	/**
	 * Nothing to release: the start atlases were loaded for every screen by loadAllTextureAtlas, and
	 * StartNew uses them again on the next visit.
	 */
	public static void unLoad() {
	}
}
