/*
 * Shows the level-failed panel as a scene2d group. The constructor plays a sound, pauses the game
 * and locks touches through the global flags, and marks the pause panel as open. It then loads the
 * atlas images, positions them, adds them, wires the buttons and adds two animated elements.
 * Cancel and the back key leave for screen 3. "Again" spends holy water or a bottle to replay the
 * level, or opens the Mall if there is none. Resurrection pays through the SDK and, on success,
 * restores the level's limit and resumes play. Subclasses supply onCancel, which runs after the
 * panel is removed.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.App;
import com.mimeza.others.Properties;
import com.mimeza.screen.mmgame.icon.MMIconM;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.Mall;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

import java.util.Random;

/**
 * 此为游戏失败界面
 */
public abstract class MyGameFail extends Group implements OnClickBackListener{
	private Group failGroup;
	private TextureAtlas atlas;
	private Image imgAgain,imgCancel,imgResurrection,imgFail;
	private Image imgBg;
	private Image[] imgEles;
	private Array<Sprite>[] eleSprite;
	/**
	 * One flag per animated element; while a flag is true its element plays through its frames,
	 * otherwise it shows frame 0.
	 */
	private boolean[] switches = new boolean[2];
	/** 以左下角为坐标原点 */
	private int[][] XY = {{55,66},{142,78}};
	private Random random = new Random();
	private Image translucent1 = Widgets.getImgMask();
	
	public MyGameFail(Image translucent){
		MyMusic.getMusic().playSound(21);
		Def.isGameTouch = true;
		Def.isGameStop = true;
		MyGamePause.isOpen = true;
		initTexture();
		setPosition();
		addToGroup();
		addListener();
		addEle();
	}
	
	/**
	 * Builds two Image subclasses that draw the atlas frames "ele0" and "ele1" themselves;
	 * resetSwitches runs first, so at least one element starts animating.
	 */
	private void addEle(){
		resetSwitches();
		eleSprite = new Array[2];
		imgEles = new Image[eleSprite.length];
		for (int i = 0; i < imgEles.length; i++) {
			final int eleIndex = i;
			// 帧动画:开关打开时播放一轮,否则显示第一帧
			eleSprite[i] = atlas.createSprites("ele"+i);
			imgEles[i] = new Image(){
				int index = 0;
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					if (switches[eleIndex]) {
						Sprite sprite = eleSprite[eleIndex].get(index);
						sprite.setPosition(this.getX(), this.getY());
						sprite.draw(batch);
						// The frame index steps forward only on draws where Def.Times is a
						// multiple of 15.
						if (Def.Times%15 == 0) {
							index = ++index % eleSprite[eleIndex].size;
						}
						// On reaching the last index the element turns itself off, and
						// resetSwitches re-rolls every off flag, so it may restart at once; e.g.
						// with 4 frames, once the index goes from 2 to 3 the flag clears and then
						// has a 1 in 2 chance to come back on.
						if (index == eleSprite[eleIndex].size-1) {
							switches[eleIndex] = false;
							resetSwitches();
						}
					}else {
						index = 0;
						Sprite sprite = eleSprite[eleIndex].get(index);
						sprite.setPosition(this.getX(), this.getY());
						sprite.draw(batch);
					}
				}
			};
			imgEles[i].setPosition(XY[i][0], XY[i][1]);
			this.addActor(imgEles[i]);
		}
	}
	
	private boolean isAllTurnOff(){
		for (boolean isOn : switches) {
			if (isOn) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Each off flag is turned on with a 1 in 2 chance, and flags already on stay on; if both end
	 * up off, one picked at random is forced on, so afterwards at least one is true.
	 */
	private void resetSwitches(){
		for (int i = 0; i < switches.length; i++) {
			if (!switches[i]) {
				switches[i] = (random.nextInt(2)==0);
			}
		}
		if (isAllTurnOff()) {
			switches[random.nextInt(2)] = true;
		}
	}
	
	/**
	 * 读取图片
	 */
	private void initTexture(){
		atlas = Loader.loader.getLoad("imgs/screen/game/single/game_fail.pack");
		imgBg = new Image(atlas.findRegion("bg"));
		imgAgain = new Image(atlas.findRegion("again_btn1"));
		imgResurrection = new Image(atlas.findRegion("resurrection_btn"));
		imgFail = new Image(atlas.findRegion("text"));
		imgCancel = new Image(atlas.findRegion("failure_no"));
		
		failGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_failures", new String[]{
				"imgs/screen/game/pe/pe_failures0.jpg","imgs/screen/game/pe/pe_failures1.jpg","imgs/screen/game/pe/pe_failures2.png"});
	}
	
	/**
	 * 设置位置
	 */
	private void setPosition(){
		// x = 240 minus half the background width centres the panel on x = 240; children are
		// placed relative to this group, so y = -75 puts the two buttons below it.
		this.setPosition(240-imgBg.getWidth()/2, 306);
		
		imgFail.setPosition(47, 328);
		imgAgain.setPosition(-43, -75);
		imgResurrection.setPosition(146, -75);
		failGroup.setPosition(140, 269);
		imgCancel.setPosition(198, 67);
	}
	
	/**
	 * 添加到组中
	 */
	private void addToGroup(){
		// Actors added later draw on top, so the fail text and effect group lie beneath the
		// background while the buttons and cancel image lie above it.
		this.addActor(imgFail);
		this.addActor(failGroup);
		this.addActor(imgBg);
		
		this.addActor(imgAgain);
		this.addActor(imgResurrection);
		
		this.addActor(imgCancel);
	}
	
	/**
	 * 添加控制
	 */
	private void addListener(){
		imgCancel.addListener(new MyClickListener(imgCancel){
			@Override
			public void onTouchUp() {
				// Leaves the level: closes the panel, unloads the game screen and switches to
				// screen 3; the again button's listeners are then cleared so it no longer reacts.
				MyWin.isFlag = false;
				// 关闭失败界面
				close();
				MyGamePause.isOpen = false;
				MMGameScreen.gs.unLoad();
				
				RestGroup.isOpenTarget = false;
				MyGame.mg.switchScreen(3);
				
				imgAgain.clearListeners();
			}
		});
		imgAgain.addListener(new MyClickListener(imgAgain){
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyGamePause.isOpen = false;
				// A replay costs 5 holy water if available, else one bottle; e.g. 7 water leaves
				// 2, and 3 water with 2 bottles leaves 1 bottle. With neither, the Mall opens over
				// a mask that its cancel removes.
				if (HolySource.myHolyWater >= 5) {
					HolySource.myHolyWater -= 5;
					OpenGame(Properties.gid);//游戏开始
				}else {
					if (Properties.myHolyWaterBottle>0) {
						Properties.myHolyWaterBottle--;
						OpenGame(Properties.gid);//游戏开始
					}else {
						getStage().addActor(translucent1);
						getStage().addActor(new Mall(){
							@Override
							public void onCancel() {
								translucent1.remove();
							}
						});
					}
				}
				
				// Both counts are saved in every branch, including the Mall branch where neither
				// changed.
				MyPreferences.putInt("圣水瓶", Properties.myHolyWaterBottle);
				MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
				MyPreferences.Finish();
			}
		});
		imgResurrection.addListener(new MyClickListener(imgResurrection){
			@Override
			public void onTouchUp() {
				MyGamePause.isOpen = false;
				// The SDK payment for item code "21" is started on the Android UI thread.
				MyGame.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SdkProxy.pay(MyGame.activity, "21", new OnPayListener() {
							@Override
							public void onPaySuccess() {
								// The store answers on the phone's UI thread: the purchase changes the game and the scene
								// on the render thread.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										Tools.showToast("购买成功");
										App.deleteMusic();
										Def.isGameStop = false;
										Def.isGameTouch = false;
										MMIconM.isOpenTip = false;
										// When condition[5] is not -1 the time is restored,
										// otherwise the step count; both take
										// MMGameView.stepsOrTime.
										if (MMMap.condition[5]!=-1) {
											MMGameView.mView.setTime(MMGameView.stepsOrTime);
										}else {
											MMGameView.mView.setStepCount(MMGameView.stepsOrTime);
										}
										// Same steps as close(): detach, then notify the subclass.
										remove();
										onCancel();
									}
								});
							}
							@Override
							public void onPayFailure(int errorInt, String errorString) {
								Tools.showToast("购买失败");
							}
							@Override
							public void onPayCanceled() {
								Tools.showToast("用户取消");
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * 关闭自身
	 */
	public void close(){
		// Detaches before notifying the subclass; callers set any other flags themselves.
		this.remove();
		onCancel();
	}
	
	/**
	 * 重新开始游戏
	 * @param id
	 */
	private void OpenGame(int id){
		// The only caller passes Properties.gid itself, so the same level is reloaded on screen 4.
		Properties.gid = id;
		MMGameScreen.gs.unLoad();
		MyGame.mg.switchScreen(4);
	}

	/**
	 * Called by close() and after a successful resurrection, once the panel has been removed.
	 */
	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		// 关闭失败界面
		MyWin.isFlag = false;
		// Runs the same sequence as the cancel button, then returns true.
		close();
		MyGamePause.isOpen = false;
		MMGameScreen.gs.unLoad();
		
		RestGroup.isOpenTarget = false;
		MyGame.mg.switchScreen(3);
		
		imgAgain.clearListeners();
		return true;
	}
}
