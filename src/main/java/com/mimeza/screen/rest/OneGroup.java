/*
 * Builds one vertical page of the level map: a background, ten OneGK markers and a seasonal
 * particle effect. A page that holds a still-closed hidden level also gets a lock covered by
 * clouds. Pages are 850 units tall and stacked by index, all shifted by one offset so the focused
 * level sits at y 425. The lock becomes tappable once the level before it is passed. Paying keys
 * marks the hidden level open, saves, and starts a frame-driven animation in lockImg.draw; its end
 * sends the clouds off screen through addCloundAction.
 */
package com.mimeza.screen.rest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.others.Properties;
import com.mimeza.single.mall.Mall;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;

import java.util.Random;

/**
 * 一页
 */
public class OneGroup extends Group {
    /**
     * The page index fills the %d to pick the background image.
     */
    private String mapPathFormat = "imgs/screen/rest/bg/map%d.jpg";
    private Image imgBg;
    /**
     * Every constructor assigns ogroup, so it refers to the last page built.
     */
    public static OneGroup ogroup;
    public static OneGroup firstGroup;
    private TextureAtlas cloundAtlas;
    private Image[] cloundImg;
    /**
     * 有锁的关卡id
     */
    private int[] cloundGKNum = {13, 29, 46, 61, 86, 111};
    /**
     * 所有云朵的位移
     */
    private int[][] oneCloundXY = {{106, 112}, {306, 120}, {230, 50}, {338, 15}, {210, 100}, {0, 0}, {0, 104}, {40, 75}, {-75, 50}, {126, 0}, {340, 75},};
    private Group unlockWaitGroup;
    private Image lockImg;
    /**
     * isPlay turns true once keys are paid, and isDisplay turns true when the lock animation has
     * finished; index is the current animation frame.
     */
    private boolean isPlay;
    private int index;
    private Array<Sprite> lockSprite;
    private boolean isDisplay;
    int lockId;
    private Group fallingSpringGroup, fallingAutumnGroup;
    /**
     * Keys required for each lock, at the same index as cloundGKNum and Properties.hiddenLevel.
     */
    private int[] needKey = {3, 5, 8, 12, 12, 11};
    int item;

    public OneGroup(int item) {
        if (item == 0)
            firstGroup = this;

        ogroup = this;
        imgBg = new Image(Tools.getTexture(String.format(mapPathFormat, item)));
        imgBg.setPosition(getX(), getY());

        addActor(imgBg);

        // Added from slot 9 down to 0, so lower levels are added last and drawn over higher ones.
        for (int j = 9; j >= 0; j--) {//添加本页的10个关卡
            addActor(new OneGK(item, j));
        }
        // Pages stack 850 apart and all shift down by the same offset; with an offset of 1555,
        // page 2 sits at y 145.
        setPosition(0, item * 850 - getMapOffset());

        index = 0;
        // cloundGKNum holds 1-based level numbers: value / 10 is the page and value - 1 the gid.
        // They fall on pages 1, 2, 4, 6, 8 and 11, so a page has at most one lock, which the
        // single-lock fields below rely on.
        for (int i = 0; i < cloundGKNum.length; i++) {
            int lockPage = cloundGKNum[i] / 10;
            if (lockPage == item) {
                if (Properties.hiddenLevel[i] == 0) {//关卡还没开启
                    initTextureAndAddListener(i);
                }
            }
        }
        createFallingSpringGroup();
        createFallingAutumnGroup();
        // Integer division makes this true only for pages 0 and 1, which get the spring effect;
        // later pages get autumn.
        if (item / 2 == 0) {
            addActor(fallingSpringGroup);
        } else {
            addActor(fallingAutumnGroup);
        }

    }

    public void createUnLockWaitGroup() {
        // Built lazily and positioned from lockImg, so lockImg must exist first.
        if (unlockWaitGroup == null) {
            unlockWaitGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_unlock",
                    new String[]{"imgs/screen/rest/pe/pe_unlock.jpg",});
            unlockWaitGroup.setPosition(lockImg.getX() + lockImg.getWidth() / 2, lockImg.getY() + lockImg.getHeight() / 2 - 10);
        }

    }

    public void createFallingSpringGroup() {
        if (fallingSpringGroup == null) {
            fallingSpringGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_spring",
                    new String[]{"imgs/screen/rest/pe/pe_spring0.png",
                            "imgs/screen/rest/pe/pe_spring1.png",
                            "imgs/screen/rest/pe/pe_spring2.png",
                            "imgs/screen/rest/pe/pe_spring3.png",
                            "imgs/screen/rest/pe/pe_spring4.png",
                            "imgs/screen/rest/pe/pe_spring5.png",});
            fallingSpringGroup.setPosition(290, 425);
        }

    }

    public void createFallingAutumnGroup() {
        if (fallingAutumnGroup == null) {
            fallingAutumnGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_autumn",
                    new String[]{"imgs/screen/rest/pe/pe_autumn0.png",
                            "imgs/screen/rest/pe/pe_autumn1.png",});
            fallingAutumnGroup.setPosition(290, 425);
        }

    }

    private float getMapOffset() {
        //将当前选中关卡互动图标显示在屏幕中间
        int xx = Properties.gid;
        // If the stored level is still only openable, the current level is centred instead.
        if (Properties.myGk[xx] == 0)
            xx = Properties.getCurrentGQ();
        // For level index 23, XY[23][1] is 280, so the offset is 2 * 850 + (280 - 425) = 1555,
        // which puts that marker at 145 + 280 = 425.
        float offset = xx / 10 * 850 + (OneGK.XY[xx][1] - 425);
        offset = Math.max(0, offset);
        // Clamped to the range 0 to 9350.
        offset = Math.min(9350, offset);
        return offset;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }

    private void initTextureAndAddListener(int i) {
        lockId = i;
        cloundAtlas = Loader.loader.getLoad("imgs/screen/rest/lock.pack");
        cloundImg = new Image[11];

        // The lock animation below reads frames 0 to 8 of these sprites.
        lockSprite = cloundAtlas.createSprites("unlock");
        lockImg = new Image(cloundAtlas.findRegion("unlock_lock")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Runs once the keys are paid and until the last frame has been shown.
                if (isPlay && !isDisplay) {
                    //开锁动画效果
                    lockSprite.get(index).setPosition(lockImg.getX() - 33, lockImg.getY() - 72);
                    lockSprite.get(index).draw(batch, parentAlpha);
                    // The frame advances only when Def.Times is a multiple of 5, which slows the
                    // animation.
                    if (Def.Times % 5 == 0) {
                        //控制显示速度
                        index++;
                        // Once frame 8 has been shown, the clouds are sent off and the lock
                        // removed from the page.
                        if (index >= 9) {
                            isDisplay = true;
                            addCloundAction();
                            lockImg.remove();
                        }
                    }
                }
            }
        };
        // Centred on x 240, and 90 above the hidden level's marker; for level 13 that is XY[12]
        // with y 128, so the lock sits at y 218.
        lockImg.setPosition(240 - lockImg.getWidth() / 2, OneGK.XY[cloundGKNum[i] - 1][1] + 90);
        lockImg.setVisible(false);
        for (int k = 0; k < cloundImg.length; k++) {
            cloundImg[k] = new Image(cloundAtlas.findRegion("cloud" + k));
            // Each cloud takes its x from oneCloundXY and its y from the hidden level's height
            // plus that entry's offset; the table has 11 entries, matching cloundImg.
            cloundImg[k].setPosition(oneCloundXY[k][0], OneGK.XY[cloundGKNum[i] - 1][1] + oneCloundXY[k][1]);
            addActor(cloundImg[k]);
            // Only clouds 0, 4 and 9 respond to taps, by showing the tip.
            switch (k) {
                case 0:
                case 4:
                case 9:
                    cloundImg[k].addListener(new MyClickListener(cloundImg[k], false) {
                        @Override
                        public void onTouchUp() {
                            final tips tip = new tips();
                            tip.setScale(0);
                            // Scaling grows from this origin, so the tip pops out from its left
                            // edge, 94 up.
                            tip.setOrigin(0, 94);
                            Action act = Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut);
                            Action act2 = Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    tip.remove();
                                }
                            });
                            Action fade = Actions.fadeOut(0.3f);
                            // Scales in over 0.3 s, holds for 0.8 s, fades for 0.3 s, then removes
                            // itself.
                            tip.addAction(Actions.sequence(act, Actions.delay(0.8f), fade, act2));
                            OneGroup.this.getStage().addActor(tip);
                        }
                    });
                    break;
            }
        }
        addActor(lockImg);

        //必须是上一关过关
        if (Properties.myGk[cloundGKNum[i] - 2] == 1) {
            lockImg.setVisible(true);
            createUnLockWaitGroup();
            addActor(unlockWaitGroup);
            lockImg.addListener(new MyClickListener(lockImg) {
                @Override
                public void onTouchUp() {
                    // Uses this lock's own price from needKey.
                    if (Properties.myKey >= needKey[i]) {
                        MyMusic.getMusic().playSound(41);
                        //隐藏关卡消失
                        Properties.hiddenLevel[lockId] = 1;
                        Properties.myKey -= needKey[i];
                        // Removing the listener keeps a second tap from charging the keys again.
                        lockImg.removeListener(this);
                        unlockWaitGroup.remove();
                        isPlay = true;
                    } else {
                        // The toast gives the shortfall; needing 5 keys with 2 held shows 3.
                        Tools.showToast("您的金钥匙不够，还需要收集"
                                + (needKey[i] - Properties.myKey) + "把哟！");
                        final Image translucent = Widgets.getImgMask();
                        //购买钥匙
                        OneGroup.this.getStage().addActor(translucent);
                        // The mask is removed only from the mall's cancel callback.
                        OneGroup.this.getStage().addActor(new Mall() {
                            @Override
                            public void onCancel() {
                                translucent.remove();
                            }
                        });

                    }
                    // Runs on both branches, so the keys and opened locks are written even when
                    // they did not change.
                    Properties.saveData();
                    MyPreferences.Finish();
                }
            });

        }
    }

    /**
     * Clouds 0 to 4 slide 480 to the right and clouds 5 to 10 slide 480 to the left, each taking 1
     * to 2 seconds, then remove themselves.
     */
    private void addCloundAction() {
        Random random = new Random();
        for (int k = 0; k < cloundImg.length; k++) {
            final Image img = cloundImg[k];
            // A value in [0, 1), so each cloud gets its own duration and they leave at staggered
            // times.
            float f = random.nextFloat();
            Action action1 = Actions.moveBy(480, 0, 1 + f);
            Action action2 = Actions.moveBy(-480, 0, 1 + f);
            Action actionfinish = Actions.run(new Runnable() {
                @Override
                public void run() {
                    img.remove();
                }
            });
            if (k > 4) {
                img.addAction(Actions.sequence(action2, actionfinish));
            } else {
                img.addAction(Actions.sequence(action1, actionfinish));
            }
        }
    }

    /**
     * Tip bubble shown when certain clouds are tapped; its image comes from the lock atlas named
     * by getAtlasPath.
     */
    private class tips extends MyGroup {
        private Image imgBg;


        @Override
        public void setWidgetListeners() {

        }

        @Override
        public void initWidget() {
            imgBg = new Image(atlas.findRegion("img_tips"));
        }

        @Override
        public void initPos() {
            // Sized to its image and placed at a fixed point, because the tip is added to the
            // stage rather than to the page.
            setSize(imgBg.getWidth(), imgBg.getHeight());
            setPosition(33, 390);
        }

        @Override
        public void addToCurrGroup() {
            addActor(imgBg);
        }

        @Override
        public String getAtlasPath() {
            return "imgs/screen/rest/lock.pack";
        }
    }

}
