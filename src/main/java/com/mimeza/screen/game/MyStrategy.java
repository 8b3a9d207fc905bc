/*
 * Shows a tips overlay that, on addAction, slides down from the same start height as the pause
 * panel. It holds a background, a close button and ten OneStrategy entries, and a vertical drag
 * scrolls those entries within fixed bounds. A tap on the shared translucent mask, the close
 * button or the back key runs close. close slides the panel back up, removes it, clears
 * MyGameView.isClick and then calls the owner's onCancel.
 */
package com.mimeza.screen.game;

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
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

/*游戏中技巧*/
public abstract class MyStrategy extends Group implements OnClickBackListener {

    private TextureAtlas atlas;

    private Image imgBg;//背景
    private Image imgCancel;//关闭

    /**
     * The mask's listener makes any tap outside the panel close it, the same as the close button.
     */
    public MyStrategy(Image translucent) {
        translucent.addListener(new MyClickListener(translucent) {
            @Override
            public void onTouchUp() {
                close();
            }
        });
        Def.isGameStop = true;
        Def.isGameTouch = true;

        // 初始化文件
        initTexture();

        //设置位置
        setPosition();

        //添加到容器
        addToGroup();

        //添加事件
        addListener();

        // These ten entries are added after the background and the close button, so the group's
        // last child is the tenth entry, and the drag bounds test its y.
        for (int i = 0; i < 10; i++) {
            this.addActor(new OneStrategy(i));
        }

        //获取手指每一次滑动的偏移
        //添加触摸事件
        this.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Stores the press height so the first drag step measures from it.
                OFFy = y;
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

                // The offset is measured from the previous event, not from the press. For example,
                // moving from y 300 to 280 gives -20.
                float offy = y - OFFy;
                for (int i = 0; i < getChildren().size; i++) {
                    Actor actor = getChildren().get(i);
                    if (actor instanceof OneStrategy) {
                        float yy = getChildren().get(i).getY() + offy;

                        // Dragging down shifts entries until the last one reaches y 0 or lower,
                        // and after that every entry is pinned at 0.
                        if (y < OFFy) {

                            if (getChildren().get(getChildren().size - 1).getY() <= 0) {
                                getChildren().get(i).setY(0);
                            } else {
                                getChildren().get(i).setY(yy);
                            }
                        } else {
                            // Dragging up shifts entries only while the last one is below y 407,
                            // and they stop once it reaches that height.
                            if (!(getChildren().get(getChildren().size - 1).getY() >= 407)) {
                                getChildren().get(i).setY(yy);
                            }
                        }

                    }
                }
                OFFy = y;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Logs entry heights after each drag, to help tune the bounds.
                System.out.println("getChildren().get(0).getY():" + getChildren().get(0).getY());
                System.out.println("getChildren().get(1).getY():" + getChildren().get(1).getY());
                System.out.println("getChildren().get(2).getY():" + getChildren().get(2).getY());
                System.out.println("getChildren().get(3).getY():" + getChildren().get(3).getY());
                System.out.println("getChildren().get(getChildren().size-1).getY():" + getChildren().get(getChildren().size-1).getY());
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public void addAction() {
        // Moves down by 425 plus half the background height from y 850, so the panel ends at 425
        // minus half its height; for example, a height of 400 ends at 225.
        Action moveDown = Actions.moveBy(0, -425 - imgBg.getHeight()/2, 0.3f, Interpolation.swingOut);
        this.addAction(moveDown);
    }

    private float OFFy;

    /**
     * 初始化GUI
     */
    private void initTexture() {
        atlas = Loader.loader.getLoad("imgs/screen/game/single/help.pack");
        imgBg = new Image(atlas.findRegion("bg"));
        imgCancel = Widgets.getBtnClose();
    }

    /**
     * 设置位置
     */
    private void setPosition() {

        // Uses the same start as the pause panel: centred on x = 240 at y 850, which addAction
        // then slides down from.
        setPosition(240 - imgBg.getWidth() / 2, 850);
        imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth(),
                imgBg.getY() + imgBg.getHeight() - imgCancel.getHeight());
    }

    /**
     * 添加事件
     */
    private void addListener() {
        imgCancel.addListener(new MyClickListener(imgCancel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                close();
            }
        });
    }

    /**
     * 添加到容器
     */
    private void addToGroup() {
        addActor(imgBg);
        addActor(imgCancel);
    }

    /**
     * 关闭
     */
    public void close(){

        // Returns the panel to its addAction start point before removing it.
        Action moveUp = Actions.moveTo(240 - imgBg.getWidth() / 2, 850,0.3f, Interpolation.swingIn);
        Action afterMoveUp = Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                //播放动画
                MyGameView.isClick = false;
                onCancel();
            }
        });
        // Removal and onCancel run only after the slide-up ends, and the trailing delay follows
        // the removal.
        this.addAction(Actions.sequence(moveUp, afterMoveUp, Actions.delay(0.5f)));
        // Music resumes at once, not after the slide-up animation.
        MyMusic.getMusic().playMusic();
    }
    /**
     * Owners use this to release whatever they placed for the overlay, such as the shared mask.
     */
    public abstract void onCancel();

    @Override
    public boolean onClickBack() {
        close();
        return true;
    }
}
