/*
 * Shows the start menu: a background, a full-screen blank mask that reacts to taps, a Settings
 * child, and two sprite animations drawn by hand over the children each frame. Setup runs through
 * the MyGroup hooks. initWidget builds the widgets and animations from the atlas named by
 * getAtlasPath, setWidgetListeners wires the mask, and addToCurrGroup stacks the background, mask
 * and Settings in that order. A tap on the mask collapses the settings buttons if they are not yet
 * collapsed, and only a later tap starts the game.
 */
package com.mimeza.screen.start;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

public class MenuNew extends MyGroup implements OnClickBackListener {

	public static MenuNew mm;
	
	private Settings settings;
	private Animation<TextureRegion> anim_green;
	private Animation<TextureRegion> anim_blue;
	/**
	 * Seconds into the current green cycle; reset to 0 once the cycle plus a one-second hold has
	 * passed.
	 */
	float st_green;
	float st_blue;
	/**
	 * Grows only until it reaches one green cycle, after which the blue loop runs on its own
	 * timer.
	 */
	float blue_delay;
	
	private Array<Sprite> green;
	private Array<Sprite> blue;
	
	String[] pic = new String[]{"imgs/screen/start/pe/pe_menu0.png", "imgs/screen/start/pe/pe_menu1.png", "imgs/screen/start/pe/pe_menu2.png", "imgs/screen/start/pe/pe_menu3.png", "imgs/screen/start/pe/pe_menu4.jpg", "imgs/screen/start/pe/pe_menu5.jpg"};
	
	private Image imgBlank, imgBg;
	
	public MenuNew() {
		mm = this;
	}

	@Override
	public void initWidget() {
		settings = new Settings();
		
		imgBg = new Image(Widgets.getTexture("imgs/screen/start/back0.jpg"));
		imgBlank = Widgets.getBlankMask();
		
		initAnimation();
	}

	@Override
	public void setWidgetListeners() {
		imgBlank.addListener(new MyClickListener(imgBlank, false) {
			
			@Override
			public void onTouchUp() {
				if(Settings.settings.isCollapse_btns()) {
					MyMusic.getMusic().playSound(0);
					startGame();
				}else {
					Settings.settings.setCollapse_btns(true);
					MyMusic.getMusic().playSound(15);
				}
			}
		});
	}

	@Override
	public void initPos() {
		
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgBlank);
		addActor(settings);
	}

	@Override
	public String getAtlasPath() {
		return "imgs/screen/start/start.pack";
	}
	
	public void initAnimation() {
		// Uses the atlas the group loads for getAtlasPath, so it must run after that atlas exists;
		// frame 0 of each list is also the resting frame in draw.
		green = atlas.createSprites("ele0");
		blue = atlas.createSprites("ele1");
		
		anim_green = new Animation<TextureRegion>(0.15f, green);
		anim_blue = new Animation<TextureRegion>(0.11f, blue);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		TextureRegion trGreen;
		TextureRegion trBlue;

		{
			st_green += Gdx.graphics.getDeltaTime();

			trGreen = anim_green.getKeyFrame(st_green);
			// Each cycle plays once, then holds frame 0 for one extra second; e.g. 4 frames at
			// 0.15 s give 0.6 s of motion, then frame 0 from 0.6 to 1.6 s, then a reset on the
			// first tick past 1.6 s.
			if (st_green > anim_green.getAnimationDuration()) {
				trGreen = green.get(0);

				if (st_green > anim_green.getAnimationDuration() + 1) {
					st_green = 0;
				}
			}

			// Drawn after super.draw, so both animations appear above the background, the mask and
			// Settings.
			batch.draw(trGreen, 386, 0);
		}
		
		{
			// the blue animation waits one green cycle before starting
			if(blue_delay < anim_green.getAnimationDuration()) {
				blue_delay += Gdx.graphics.getDeltaTime();
				trBlue = blue.get(0);
			}else {
				st_blue += Gdx.graphics.getDeltaTime();
				
				trBlue = anim_blue.getKeyFrame(st_blue);
				if(st_blue > anim_blue.getAnimationDuration()) {
					trBlue = blue.get(0);
					
					if(st_blue > anim_blue.getAnimationDuration() + 1) {
						st_blue = 0;
					}
				}
			}
			
			
			batch.draw(trBlue, 218, 102);
		}
	}
	
	public void startGame() {
		RestGroup.isOpenTarget = false;
		RestGroup.isOpenLibao = true;
		MyGame.mg.switchScreen(3);
	}

	@Override
	public boolean onClickBack() {
		// Back opens the exit prompt only once loading reports full progress; the press is
		// consumed either way because true is returned.
		if(Loader.loader.getLoadProgress() == 1) {
			SdkProxy.onExit(MyGame.activity, new OnExitListener() {
				
				@Override
				public void onExitConfirm() {
					MyGame.mg.exit();
				}
				
				@Override
				public void onExitCancel() {
					
				}
			});
		}
		return true;
	}
	
}
