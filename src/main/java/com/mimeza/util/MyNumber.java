package com.mimeza.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mimeza.utils.Loader;

/**
 * Text of digits and symbols drawn with glyph images. A digit set holds digits 0..9; a symbol set holds
 * the one glyph drawn for every other character ('.' in money, 'c' for the plus of a reward).
 */
public class MyNumber {

	public enum Origin {
		center
	}

	private static final TextureAtlas ATLAS = Loader.loader.getLoad("imgs/others/my_number.pack");
	public static TextureRegion[] white_20_bold = glyphs("white_20_bold");
	public static TextureRegion[] dot_6_white = glyphs("dot_6_white");
	public static TextureRegion[] pink_19_width17 = glyphs("pink_19_width17");
	public static TextureRegion[] character_19_plus = glyphs("character_19_plus");

	private static TextureRegion[] glyphs(String name) {
		return ATLAS.findRegions(name).toArray(TextureRegion.class);
	}

	/**
	 * Draws text with its centre at (x, y): digitGap px between digits, symbolGap px either side of a
	 * symbol; a symbol sits on the baseline, or is centred on the digits' height when centreSymbols.
	 */
	public static void draw(String text, float x, float y, Origin origin, float digitGap, float symbolGap,
			boolean centreSymbols, TextureRegion[] digits, TextureRegion[] symbols, Batch batch) {
		float w = 0;
		for (int i = 0; i < text.length(); i++) {
			w += width(text, i, digitGap, symbolGap, digits, symbols);
		}
		float h = digits[0].getRegionHeight();
		x -= w / 2;
		y -= h / 2;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isDigit(c)) {
				batch.draw(digits[c - '0'], x, y);
			} else {
				TextureRegion r = symbols[0];
				batch.draw(r, x + symbolGap, centreSymbols ? y + (h - r.getRegionHeight()) / 2 : y);
			}
			x += width(text, i, digitGap, symbolGap, digits, symbols);
		}
	}

	private static float width(String text, int i, float digitGap, float symbolGap, TextureRegion[] digits,
			TextureRegion[] symbols) {
		char c = text.charAt(i);
		if (!Character.isDigit(c)) {
			return symbols[0].getRegionWidth() + 2 * symbolGap;
		}
		boolean nextDigit = i + 1 < text.length() && Character.isDigit(text.charAt(i + 1));
		return digits[c - '0'].getRegionWidth() + (nextDigit ? digitGap : 0);
	}
}
