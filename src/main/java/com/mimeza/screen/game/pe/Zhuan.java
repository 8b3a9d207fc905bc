package com.mimeza.screen.game.pe;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.mimeza.others.MyMap;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

import java.util.ArrayList;
import java.util.List;

/**
 * Effects of the board's obstacles, played once in a cell: 0 ice cracked, 1 vine cleared, 2/3/4 ice flower hit at
 * 2/3/1 layers, 5 wood broken, 6 cotton layer off, 7/8 cotton sandwich opened (+20/+50), 10..14 siye of value
 * 1..5 destroyed, 15 small boss off, 16 big boss hit, 17 dumpling popped. Frames "z"+id of fa_eliminate.pack.
 */
public class Zhuan extends Actor {
	public static Zhuan myZhuan;
	private TextureAtlas atlas;
	private final Array<Sprite>[] frames = new Array[18];
	/** Running effects: {row, col, id, frame}. */
	private final List<int[]> effects = new ArrayList<int[]>();

	public void init(Stage stage) {
		myZhuan = this;
		atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_eliminate.pack");
		stage.addActor(this);
	}

	public void addEFF(int row, int col, int id) {
		// As in MyEff, nothing plays in the hidden row 0.
		if (row != 0) {
			if (frames[id] == null) {
				frames[id] = atlas.createSprites("z" + id);
			}
			effects.add(new int[] { row, col, id, 0 });
		}
	}

	/** An effect in the neighbour of (row, col) that way: 0 up, 1 down, 2 left, 3 right. */
	public void addEFF(int row, int col, int id, int dir) {
		addEFF(row + (dir == 0 ? -1 : dir == 1 ? 1 : 0), col + (dir == 2 ? -1 : dir == 3 ? 1 : 0), id);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		for (int i = 0; i < effects.size(); i++) {
			int[] e = effects.get(i);
			Array<Sprite> fa = frames[e[2]];
			if (e[3] >= fa.size) {
				effects.remove(i--);
				continue;
			}
			Sprite sp = fa.get(e[3]);
			sp.setPosition(e[1] * 60 + 60 - sp.getWidth() / 2, 820 - MyMap.OFFSET_Y - e[0] * 60 - sp.getHeight() / 2);
			sp.draw(batch, parentAlpha);
			if (Def.Times % 5 == 0) {
				e[3]++;
			}
		}
	}
}
