/*
 * Draws numbers and short strings as rows of glyph images, placed by their left edge, their
 * horizontal centre or their full centre. glyph maps '0' to '9' to glyphs[0..9], and every other
 * character, including the minus of a negative n, to glyphs[10]. getWidth and drawText agree on
 * spacing: each glyph advances by its width plus gap, and only the gaps between glyphs count
 * toward the width.
 */
package com.mimeza.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Numbers drawn with digit images: glyphs[d] is digit d, glyphs[10] the separator (':' or '/'). */
public class DrawNum {

	public static void drawIntegerNumberFromCenter(int n, float cx, float cy, TextureRegion[] digits, Batch b) {
		drawIntegerNumberFromCenter(n, cx, cy, 0, digits, b);
	}

	/** Centred on (cx, cy), with gap px between digits. */
	public static void drawIntegerNumberFromCenter(int n, float cx, float cy, float gap, TextureRegion[] digits,
			Batch b) {
		// Vertical centring uses digit 0's height for every glyph. For example, with n = 123 and
		// gap 2 the width is w1+w2+w3+4, and drawing starts half that width left of cx.
		drawText(String.valueOf(n), cx - getIntegerNumberWidth(n, gap, digits) / 2,
				cy - digits[0].getRegionHeight() / 2f, gap, digits, b);
	}

	/** Centred on cx, bottom at y. */
	public static void drawIntegerNumberFromMiddle(int n, float cx, float y, TextureRegion[] digits, Batch b) {
		drawText(String.valueOf(n), cx - getIntegerNumberWidth(n, 0, digits) / 2, y, 0, digits, b);
	}

	public static void drawIntegerNumberFromLeft(int n, float x, float y, TextureRegion[] digits, Batch b) {
		drawText(String.valueOf(n), x, y, 0, digits, b);
	}

	public static float getIntegerNumberWidth(int n, float gap, TextureRegion[] digits) {
		return getWidth(String.valueOf(n), gap, digits);
	}

	/** "mm:ss" from x. */
	public static void drawCountdown(String mmss, float x, float y, TextureRegion[] glyphs, Batch b) {
		drawText(mmss, x, y, 0, glyphs, b);
	}

	/** Text such as "15/30" centred on (cx, cy). */
	public static void drawFractionFromCenter(String text, float cx, float cy, TextureRegion[] glyphs, Batch b) {
		drawText(text, cx - getWidth(text, 0, glyphs) / 2, cy - glyphs[0].getRegionHeight() / 2f, 0, glyphs, b);
	}

	private static TextureRegion glyph(char c, TextureRegion[] glyphs) {
		return c >= '0' && c <= '9' ? glyphs[c - '0'] : glyphs[10];
	}

	private static float getWidth(String text, float gap, TextureRegion[] glyphs) {
		float w = 0;
		for (int i = 0; i < text.length(); i++) {
			// The gap is added only from the second glyph on, so a text of n glyphs gets n-1 gaps.
			w += glyph(text.charAt(i), glyphs).getRegionWidth() + (i > 0 ? gap : 0);
		}
		return w;
	}

	private static void drawText(String text, float x, float y, float gap, TextureRegion[] glyphs, Batch b) {
		for (int i = 0; i < text.length(); i++) {
			TextureRegion r = glyph(text.charAt(i), glyphs);
			b.draw(r, x, y);
			x += r.getRegionWidth() + gap;
		}
	}
}
