/*
 * Builds the level-failed dialog. Creating it plays a sound, stops play and touches, and marks the
 * pause dialog open. It then lays out the panel, hooks up the buttons and starts two idle element
 * animations. Cancel and the back key go to screen 3. Retry spends holy water or a bottle to
 * reload the same level on screen 2, or opens the shop if neither is available. Resurrection makes
 * a purchase and, if it succeeds, restores steps or time and resumes play. Subclasses supply
 * onCancel, which runs after the dialog is removed.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.MyMap;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.icon.IconM;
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

public abstract class MyGameFail extends Group implements OnClickBackListener {
	private Image imgBg, imgAgain, imgResurrection, imgFail, imgCancel,
			imgThink;
	private TextureAtlas atlas;
	private Group failGroup;
	/**
	 * Marks which of the two idle animations is playing; resetSwitches keeps at least one true.
	 */
	private boolean[] switches=new boolean[2] ;
	private Array<Sprite>[] eleSprite;
	private Image[] imgEles;
	/**
	 * One {x, y} pair per animated element, relative to the dialog.
	 */
	private int[][] XY={{55,66},{142,78}};
	private Random random =new Random();
	private Image translucent1 = Widgets.getImgMask();
	
	public MyGameFail(Image translucent) {
		MyMusic.getMusic().playSound(21);
		Def.isGameTouch = true;
		Def.isGameStop = true;
		MyGamePauseNew.isOpen = true;
		initTexture();
		setPosition();
		addToGroup();
		addListener();
		addEle();
	}

	private void addEle() {
		resetSwitches();
		eleSprite=new Array[2];
		imgEles=new Image[2];
		for(int i=0;i<imgEles.length;i++){
			
			final int eleIndex=i;
			// Frames come from the atlas regions ele0 and ele1, in their index order.
			eleSprite[i]=atlas.createSprites("ele"+i);
			imgEles[i]=new Image(){
				// Current frame, kept separately by each image.
				int index=0;
				@Override
				public void draw(Batch batch, float parentAlpha) {
					super.draw(batch, parentAlpha);
					// play the animation while switched on, otherwise show the first frame
					if(switches[eleIndex]){
						
						Sprite sprite=eleSprite[eleIndex].get(index);
						sprite.setPosition(getX(), getY());
						sprite.draw(batch);
						// Frames advance only when the global Def.Times is a multiple of 15,
						// wrapping at the frame count. With 4 frames, index runs 0, 1, 2, 3, 0.
						if (Def.Times % 15 == 0) {
							index=++index%eleSprite[eleIndex].size;
						}	
						// Wrapping past the last frame turns this animation off and rerolls the
						// switches, so at least one stays on.
						if(index==0 && Def.Times % 15 == 0) {
							switches[eleIndex] =false;
							resetSwitches();
						}	 
					}else{
						// When off, the image shows the first frame, so the next run starts from
						// the beginning.
						index=0;
						Sprite sprite=eleSprite[eleIndex].get(index);						
						sprite.setPosition(getX(), getY());
						sprite.draw(batch);								
					}
				}

				
			};
			imgEles[i].setPosition(XY[i][0],XY[i][1]);
			addActor(imgEles[i]);
		}
		
		
	}

	private boolean isAllTurnOff(){
		for(boolean isOn:switches){
			if(isOn){
				return false;
			}
		}
		return true;
	}
	// randomly turn on idle animations, making sure at least one is on
	private void resetSwitches(){
		for(int i=0;i<switches.length;i++){
			if(!switches[i]){
				// Each switch that is off gets a 50% chance to turn on; switches already on stay
				// on.
				switches[i]=random.nextInt(2)==0?true:false;
			}
		}
		if(isAllTurnOff()){
			// If both come up off, one picked at random is forced on.
			switches[random.nextInt(2)] =true;
		}
	}
	private void initTexture() {
		atlas = Loader.loader.getLoad("imgs/screen/game/single/game_fail.pack");
		imgBg = new Image(atlas.findRegion("bg"));
		imgAgain = new Image(atlas.findRegion("again_btn" + 1));
		imgResurrection = new Image(atlas.findRegion("resurrection_btn"));
		imgFail = new Image(atlas.findRegion("text"));
		imgCancel = new Image(atlas.findRegion("failure_no"));
		failGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_failures",
				new String[] { "imgs/screen/game/pe/pe_failures0.jpg",
						"imgs/screen/game/pe/pe_failures1.jpg",
						"imgs/screen/game/pe/pe_failures2.png", });
		imgThink = new Image(atlas.findRegion("think"));
	}

	private void setPosition() {
		// Centers the dialog horizontally on a 480-wide layout at y = 306. Child positions are
		// relative to it, so the buttons at y = -75 sit below the panel.
		setPosition(480 / 2 - imgBg.getWidth() / 2, 612 / 2);
		imgFail.setPosition(47, 328);
		imgAgain.setPosition(-43, -75);
		imgResurrection.setPosition(146, -75);
		failGroup.setPosition(280 / 2, 538 / 2);
		imgCancel.setPosition(396 / 2, 134 / 2);
		imgThink.setPosition(110/2 - imgThink.getWidth() + 15, 132/2 + imgThink.getHeight() - 10);
	}

	private void addToGroup() {
		// Drawing order: the caption and effect are added before imgBg and draw behind it; the
		// buttons and think image are added after and draw on top.
		addActor(imgFail);
		addActor(failGroup);
		addActor(imgBg);
		addActor(imgAgain);
		addActor(imgResurrection);
		addActor(imgCancel);
		addActor(imgThink);
	}

	private void addListener() {
		imgCancel.addListener(new MyClickListener(imgCancel) {

			@Override
			public void onTouchUp() {
				// Removes the dialog and runs onCancel before switching to screen 3; clearing
				// imgAgain's listeners stops any later retry.
				close();
				MyGamePauseNew.isOpen = false;
				GameScreen.gs.unLoad();
				RestGroup.isOpenTarget = false;
				MyGame.mg.switchScreen(3);
				imgAgain.clearListeners();
			}
		});
		imgAgain.addListener(new MyClickListener(imgAgain) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				MyGamePauseNew.isOpen = false;
				// Holy water is spent first, 5 per retry; a bottle is used only when water is
				// below 5. For example, 3 water and 2 bottles become 3 water and 1 bottle.
				if(HolySource.myHolyWater >= 5){
					HolySource.myHolyWater -= 5;
					OpenGame(Properties.gid);
				}else if (Properties.myHolyWaterBottle > 0){
					Properties.myHolyWaterBottle--;
					OpenGame(Properties.gid);
				}else{
					// With neither available, the shop opens over the mask, and the shop's
					// onCancel removes the mask.
					getStage().addActor(translucent1);
					getStage().addActor(new Mall(){
						@Override
						public void onCancel() {
							translucent1.remove();							
						}
					});
				}
				// Both counts are saved in every branch, including when nothing was spent.
				MyPreferences.putInt("圣水瓶", Properties.myHolyWaterBottle);
				MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
				MyPreferences.Finish();
			}
		});
		imgResurrection.addListener(new MyClickListener(imgResurrection) {
			@Override
			public void onTouchUp() {
				MyGamePauseNew.isOpen = false;
				// The pay call is made on the Android UI thread through the activity.
				MyGame.activity.runOnUiThread(new Runnable(){

					@Override
					public void run() {
						SdkProxy.pay(MyGame.activity, "51",
								new OnPayListener() {
									@Override
									public void onPaySuccess() {
										// The store answers on the phone's UI thread: the purchase changes the game and the scene
										// on the render thread.
										Gdx.app.postRunnable(new Runnable() {
											@Override
											public void run() {
												Tools.showToast("购买成功");
												Def.isGameStop = false;
												Def.isGameTouch = false;
												IconM.isOpenTip = false;
												// Restores the time limit when condition[5] is set,
												// otherwise the move count. Both use stepsOrTime.
												if (MyMap.condition[5] != -1) {
													MyGameView.mView
															.setTime(MyGameView.stepsOrTime);
												} else {
													MyGameView.mView
															.setStepCount(MyGameView.stepsOrTime);
												}
												// After a revive, the revoke prop is switched off
												// and its icon is shown greyed.
												PropClickListener.isRevokeActive = false;
												MyGameView.mView.props[2]
														.setDrawable(MyGameView.mView
																.getDrawableRevokeGray());
												MyGameFail.this.remove();
												MyGameFail.this.onCancel();
											}
										});
									}

									@Override
									public void onPayFailure(int code,
											String message) {
										// Failure and cancel only show a toast; the dialog stays
										// open and play stays stopped.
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

	public void close() {
		remove();
		onCancel();
	}

	private void OpenGame(int id) {
		// Sets the level id and then switches to screen 2.
		Properties.gid = id;
		MyGame.mg.switchScreen(2);
	}

	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		close();
		MyGamePauseNew.isOpen = false;
		GameScreen.gs.unLoad();
		RestGroup.isOpenTarget = false;
		MyGame.mg.switchScreen(3);
		imgAgain.clearListeners();	
		return true;
	}
}
