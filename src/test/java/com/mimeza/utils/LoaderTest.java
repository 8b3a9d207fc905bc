/*
 * Checks two Loader rules. getLoad loads an atlas at once. unload releases only atlases that
 * loadmore took, so the next getLoad builds a new one.
 */
package com.mimeza.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.mimeza.GameTestBase;
import org.junit.jupiter.api.Test;

class LoaderTest extends GameTestBase {

	@Test
	void gettersLoadAtOnceAndUnloadGivesBackOnlyWhatLoadmoreTook() {
		TextureAtlas digits = Loader.loader.getLoad("imgs/month_match/score_num.pack");
		assertNotNull(digits.findRegion("0"));
		Loader.loader.unload("imgs/month_match/score_num.pack");
		// This path was never loaded, and unloading it must not throw.
		Loader.loader.unload("imgs/month_match/frame_anim/fa_cat_vanish.pack");
		assertSame(digits, Loader.loader.getTextureAtlas("imgs/month_match/score_num.pack"), "kept for its users");

		Loader.loader.loadmore("imgs/month_match/public.pack");
		TextureAtlas pub = Loader.loader.getLoad("imgs/month_match/public.pack");
		Loader.loader.unload("imgs/month_match/public.pack");
		assertNotSame(pub, Loader.loader.getLoad("imgs/month_match/public.pack"), "released, then loaded anew");
	}
}
