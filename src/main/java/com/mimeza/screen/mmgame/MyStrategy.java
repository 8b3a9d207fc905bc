/*
 * Shows a help panel that starts off-screen above, drops in when addAction() is called, and slides
 * back up on close. The constructor makes a click on the translucent mask close the panel and
 * pauses the game and touches through the global flags. It then adds the background, the close
 * button and ten OneStrategy entries that can be scrolled by vertical drag. Closing slides the
 * panel back to its start position, removes it, clears MMGameView.isClick and calls the subclass's
 * onCancel.
 */
package com.mimeza.screen.mmgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyMusic;
import com.mimeza.screen.game.OneStrategy;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

public abstract class MyStrategy extends Group implements OnClickBackListener{
	/** 上一次触摸的y坐标 */
	private float OFFy;
	private TextureAtlas atlas;
	private Image imgBg;
	private Image imgCancel;
	
	public MyStrategy(Image translucent){
		translucent.addListener(new MyClickListener(translucent){
			@Override
			public void onTouchUp() {
				close();
			}
		});
		Def.isGameStop = true;// 暂停游戏
		Def.isGameTouch = true;// 游戏界面不可操作
		initTexture();
		setPosition();
		addToGroup();
		addListener();
		
		// Children are now the background, the close button, then the ten entries, so the drag
		// handler treats the last child as the lowest scroll bound.
		for (int i = 0; i < 10; i++) {
			this.addActor(new OneStrategy(i));
		}
		this.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				OFFy = y;
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// offy is the drag distance since the previous event, and every entry moves by it
				// unless the last child has hit a bound.
				float offy = y-OFFy;
				for (int i = 0; i < MyStrategy.this.getChildren().size; i++) {
					Actor actor = MyStrategy.this.getChildren().get(i);
					if (actor instanceof OneStrategy) {
						// 按拖动距离滚动攻略条目,并限制在上下边界内
						float yy = getChildren().get(i).getY()+offy;
						// Dragging down once the last child is at y <= 0 sets each entry to y = 0.
						// Dragging up is blocked once it reaches 407; e.g. at 400 a drag of +10
						// moves all entries to 410, and further upward drags do nothing.
						if (y < OFFy) {
							if (getChildren().get(getChildren().size-1).getY() <= 0) {
								getChildren().get(i).setY(0);
							}else {
								getChildren().get(i).setY(yy);
							}
						}else if (!(getChildren().get(getChildren().size-1).getY() >= 407)) {
							getChildren().get(i).setY(yy);
						}
					}
				}
				OFFy = y;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				System.out.println("getChildren().get(0).getY():"+getChildren().get(0).getY());
				System.out.println("getChildren().get(1).getY():"+getChildren().get(1).getY());
				System.out.println("getChildren().get(2).getY():"+getChildren().get(2).getY());
				System.out.println("getChildren().get(3).getY():"+getChildren().get(3).getY());
				System.out.println("getChildren().get(getChildren().size-1).getY():"+getChildren().get(getChildren().size-1).getY());
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
	
	public void addAction(){
		// Slides down by 425 plus half the background height; e.g. a 300-high background moves the
		// panel from y 850 to 275 over 0.3 s.
		Action moveDown = Actions.moveBy(0, -(425+imgBg.getHeight()/2), 0.3f, Interpolation.swingOut);
		this.addAction(moveDown);
	}
	
	/**
	 * 读取图片
	 */
	private void initTexture(){
		atlas = Loader.loader.getLoad("imgs/screen/game/single/help.pack");
		imgBg = new Image(atlas.findRegion("bg"));
		imgCancel = Widgets.getBtnClose();
	}
	
	/**
	 * 设置位置
	 */
	private void setPosition(){
		this.setPosition(240-imgBg.getWidth()/2, 850);
		// The background sits at the group origin, so this puts the close button in its top-right
		// corner.
		imgCancel.setPosition(imgBg.getX()+imgBg.getWidth()-imgCancel.getWidth(), imgBg.getY()+imgBg.getHeight()-imgCancel.getHeight());
	}

	/**
	 * 点击事件
	 */
	private void addListener(){
		imgCancel.addListener(new MyClickListener(imgCancel){
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				close();
			}
		});
	}
	
	/**
	 * 添加到group中
	 */
	private void addToGroup(){
		this.addActor(imgBg);
		this.addActor(imgCancel);
	}
	/**
	 * 关闭界面
	 */
	public void close(){
		// Returns to the starting position, then removes the panel and notifies the subclass; the
		// 0.5 s delay runs after removal.
		Action moveUp = Actions.moveTo(240-imgBg.getWidth()/2, 850, 0.3f, Interpolation.swingIn);
		Action afterMoveUp = Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
				MMGameView.isClick = false;
				onCancel();
			}
		});
		this.addAction(Actions.sequence(moveUp,afterMoveUp,Actions.delay(0.5f)));
		
		// Music resumes as soon as close() is called, before the slide finishes.
		MyMusic.getMusic().playMusic();
	}

	/**
	 * Called once the panel has slid up and been removed.
	 */
	public abstract void onCancel();

	@Override
	public boolean onClickBack() {
		this.close();
		return true;
	}
}
