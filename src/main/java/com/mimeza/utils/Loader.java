package com.mimeza.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/**
 * The game's assets. The getters load at once what is not loaded yet; loadAllTextureAtlas and
 * loadMenuParticle queue assets that getLoadProgress loads a little each frame.
 */
public class Loader {
	public static Loader loader;

	private final AssetManager manager = new AssetManager();
	/** One entry per reference taken by Load/loadmore; unload gives those back, nothing else. */
	private final Array<String> more = new Array<String>();

	private static final String[] ATLASES = { "gkMap/gkMap.pack", "imgs/month_match/month_match.pack",
			"imgs/others/backpack.pack", "imgs/others/holy/countdown.pack", "imgs/others/holy/digits.pack",
			"imgs/others/libao/default.pack", "imgs/others/libao/giftBag.pack", "imgs/others/libao/menutk.pack",
			"imgs/others/mall/mall.pack", "imgs/others/numbers.pack", "imgs/others/prop/prop.pack",
			"imgs/others/prop/prop_help.pack", "imgs/others/score_numbers.pack", "imgs/others/settings/my_card.pack",
			"imgs/others/settings/my_star/my_star.pack", "imgs/others/sign.pack", "imgs/others/zhuanpan.pack",
			"imgs/others/zhuanpan_num.pack", "imgs/screen/game/frame_anim/boss.pack",
			"imgs/screen/game/frame_anim/fa_eliminate1.pack", "imgs/screen/game/frame_anim/fa_victory.pack",
			"imgs/screen/game/frame_anim/warp_gate.pack", "imgs/screen/game/gameview.pack",
			"imgs/screen/game/pe/icon/tl/icon.pack", "imgs/screen/game/single/game_fail.pack",
			"imgs/screen/game/single/game_target.pack", "imgs/screen/game/single/game_win.pack",
			"imgs/screen/game/single/help.pack", "imgs/screen/game/single/pause.pack", "imgs/screen/load/load.pack",
			"imgs/screen/reden/dialog/dialog.pack", "imgs/screen/rest/frame_anim/fa_btn_guanqia.pack",
			"imgs/screen/rest/lock.pack", "imgs/screen/rest/rest.pack", "imgs/screen/rest/single/add_holy_water.pack",
			"imgs/screen/rest/single/rest_target.pack", "imgs/screen/rest/single/reward.pack",
			"imgs/screen/start/setting_btns.pack", "imgs/screen/start/start.pack",
			"imgs/screen/game/frame_anim/fa_eliminate.pack", "imgs/screen/game/praise.pack",
			"imgs/others/prop/frame_anim/fa_mallet.pack", "imgs/others/prop/frame_anim/fa_revoke.pack",
			"imgs/others/prop/frame_anim/fa_shuffle.pack", "imgs/others/prop/frame_anim/fa_exchange.pack",
			"imgs/others/prop/frame_anim/fa_vary.pack", "imgs/others/prop/frame_anim/fa_add_steps.pack",
			"imgs/others/prop/frame_anim/fa_add_steps1.pack" };

	private <T> T get(String path, Class<T> type) {
		if (!manager.isLoaded(path, type)) {
			if (!manager.contains(path)) {
				manager.load(path, type);
			}
			manager.finishLoadingAsset(path);
		}
		return manager.get(path, type);
	}

	public TextureAtlas getLoad(String path) {
		return get(path, TextureAtlas.class);
	}

	public TextureAtlas getTextureAtlas(String path) {
		return get(path, TextureAtlas.class);
	}

	public Texture getTexture(String path) {
		return get(path, Texture.class);
	}

	public BitmapFont getBitmapFont(String path) {
		return get(path, BitmapFont.class);
	}

	public ParticleEffect getParticleEffect(String path, String atlasPath) {
		return getParticleEffect(path, atlasPath, null);
	}

	/** The effect's images come from atlasPath, else from imagesDir, else from the effect's folder. */
	public ParticleEffect getParticleEffect(String path, String atlasPath, String imagesDir) {
		if (!manager.isLoaded(path, ParticleEffect.class)) {
			ParticleEffectLoader.ParticleEffectParameter p = new ParticleEffectLoader.ParticleEffectParameter();
			p.atlasFile = atlasPath;
			p.imagesDir = imagesDir != null ? Gdx.files.internal(imagesDir) : Gdx.files.internal(path).parent();
			manager.load(path, ParticleEffect.class, p);
			manager.finishLoadingAsset(path);
		}
		return manager.get(path, ParticleEffect.class);
	}

	public void loadAllTextureAtlas() {
		for (String path : ATLASES) {
			manager.load(path, TextureAtlas.class);
		}
	}

	/** Queues the images of the start menu's particle effect "imgs/screen/start/pe/pe_menu". */
	public void loadMenuParticle() {
		for (int i = 0; i < 6; i++) {
			manager.load("imgs/screen/start/pe/pe_menu" + i + (i < 4 ? ".png" : ".jpg"), Texture.class);
		}
	}

	/** Loads for about a frame's time; exactly 1 once everything queued is loaded. */
	public float getLoadProgress() {
		return manager.update(16) ? 1f : Math.min(manager.getProgress(), 0.99f);
	}

	/** Queues a screen's first atlas and puts on the stage an actor that loads the queue, then leaves. */
	public void Load(String path, Stage stage) {
		loadmore(path);
		stage.addActor(new Actor() {
			@Override
			public void act(float delta) {
				if (manager.update(16)) {
					remove();
				}
			}
		});
	}

	public void loadmore(String path) {
		manager.load(path, TextureAtlas.class);
		more.add(path);
	}

	/** Releases one reference taken by Load/loadmore; assets other screens keep stay loaded. */
	public void unload(String path) {
		if (more.removeValue(path, false)) {
			manager.unload(path);
		}
	}
}
