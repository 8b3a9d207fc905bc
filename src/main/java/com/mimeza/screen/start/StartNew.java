/*
 * Start screen that adds the menu, opens the privacy panel when no install flag is stored, and
 * shows a loading view while asset loading starts in show(). render() reports loader progress to
 * the view each frame. At progress 1 it marks the game loaded, removes the view, adds the logo
 * effect group to the menu, and raises isAction so Settings plays its pop-in. The loaded flag
 * makes that finishing step run once.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.screen.load.LoadingView;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.libao.FirstGroup;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;

public class StartNew implements Screen {

	MenuNew mn = new MenuNew();
	LoadingView lv = new LoadingView();

	/**
	 * Read once when the screen is built. It is false when the key is missing, so the privacy
	 * panel then opens.
	 */
	boolean isFirst = MyPreferences.getBoolean("isFirstInstall", false);
	private Stage stage;
	
	public static boolean isAction;

	public StartNew(Stage stage) {
		this.stage = stage;
	}

	FirstGroup first;
	
	public void openPriviTK() {
		first = new FirstGroup();
		// Goes on MyGame.myStage, not on the stage this screen was given.
		MyGame.myStage.addActor(first);
	}

	
	/**
	 * 游戏启动判断是否需要显示隐私条款
	 */
	public void jumpToWhere() {
		if (!isFirst) {
			openPriviTK();//打开隐私条款
		}
	}
	
	/**
	 * 游戏logo效果
	 */
	private Group gpTitle;
	String[] pic = { "imgs/screen/start/pe/pe_menu0.png", "imgs/screen/start/pe/pe_menu1.png",
			"imgs/screen/start/pe/pe_menu2.png", "imgs/screen/start/pe/pe_menu3.png",
			"imgs/screen/start/pe/pe_menu4.jpg", "imgs/screen/start/pe/pe_menu5.jpg" };
	
	@Override
	public void show() {
		MyMusic.getMusic().disposeMusic();
		// Built here but attached to the menu only once loading finishes.
		gpTitle = Tools.createEffectGroup("imgs/screen/start/pe/pe_menu", pic);
		gpTitle.setPosition(240, 425);

		stage.addActor(mn);
		// Runs after the menu is added and before the loading view, so the loading view draws
		// above the privacy panel.
		jumpToWhere();
		stage.addActor(lv);
		HolySource.init();
		MyRms.rms.readData();
		Loader.loader.loadAllTextureAtlas();
		Loader.loader.loadMenuParticle();
		MyMusic.getMusic().PlayMusicForID(0);
	}

	private boolean loaded;

	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void render(float delta) {
		float progress = Loader.loader.getLoadProgress();
		lv.setProgressValue(progress);
		// Needs an exact progress of 1. The loaded check stops the removal and logo attachment
		// from repeating on later frames.
		if (!isLoaded() && progress == 1) {
			MyGame.mg.setLoaded();
			lv.remove();
			MenuNew.mm.addActor(gpTitle);
			isAction =true;
			loaded = true;
		}
	}
	
	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose() {
		
	}

}
