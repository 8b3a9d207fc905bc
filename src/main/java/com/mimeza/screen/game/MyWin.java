/*
 * Shows the level-victory panel and applies its rewards. init records the level result in
 * Properties, awards holy water by star count and saves it, builds the panel's actors and stacks
 * them on the stage. It also queues the timed star effects and works out any key reward. draw then
 * grows the backdrop sprite over about 20 frames and, once it is full size, adds the OK, close and
 * holy images to MyGame.myStage. The OK button, the close button and the back key all call close,
 * save money and switch to screen 3. The static fields are shared with other classes, and init
 * must run once before the panel is drawn, since it creates every actor that draw and the
 * listeners use.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.Properties;
import com.mimeza.screen.game.pe.FireM;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.success.MySuccess;
import com.mimeza.utils.Def;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.ShareUtils;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.config.GlobalConfig;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

public class MyWin extends Group implements OnClickBackListener {
    public static int rewardHolyWater = 0;//因为胜利得到的圣水数量
    /**
     * Star total compared against the needStarNum thresholds in getKeyNum; for the first key level
     * it is the sum over all levels.
     */
    public static int tempStarNum = 0;
    public static int key = 0;//获得的钥匙的数量
    public static int thisStar;//这一关的星星
    public static boolean isFlag;
    public static int thisMoney;//这一关的金币
    public AssetManager assetManager;
    public Sprite imDK;
    public ImageButton imOK;
    public Group starGroup1;
    public Group starGroup2;
    public Group starGroup3;
    public Image img_bg_success;
public Image img_bg_light;
    public Image imgCancel;
    public Image imgHoly;
public Image imgTran;
    public Image imgStarOne;
    public Image imgStarTwo;
    public Image imgStarThree;
    public Group starBgLightGroup;
    /**
     * Frame index that DrawCD cycles through 0..5, stepping once every 10 ticks of Def.Times.
     */
    int index;
    /**
     * Shared FireM instance from FireM.getFireM, lifted above each newly shown star actor by
     * putUpFire.
     */
    FireM fire;
    /**
     * Frame counter bumped on every draw and wrapped back to 0 when it reaches 30.
     */
    int OFFxy;
    /**
     * Passed to Properties.GameWinForGK together with the level id when the win is recorded.
     */
    int thisTime;

    public int TempZhuan = 0;

    public TextureRegion trMoney;
    public TextureRegion trHoly;

    private TextureAtlas gameAtlas;
    private TextureAtlas gkMapAtlas;
    private TextureAtlas numbersAtlas;
    /**
     * Current backdrop scale; it grows by 0.05 per drawn frame until it reaches 1.
     */
    float sc;
    /**
     * Becomes true once the backdrop reaches full size; from then on draw skips the scaling and
     * shows the reward digits.
     */
    boolean isSC;
    private Sprite[] numbers1;
    private Sprite[] numbers0;
    private Sprite[] numbers2;
    private boolean isHolyOrBottle;//圣水数量是否不少于5，为true显示圣水的图片，false显示圣水瓶的图片

    //达到需求星星数量就给与相应数量的钥匙
    private int[] getKeyOfGkNum = {12, 28, 45, 60, 85 , 110, 120};
    /**
     * Row i belongs to the key level getKeyOfGkNum[i], and each row holds ascending star
     * thresholds. For example, row 6 is {8, 13, 18}, so 14 stars meets column 1.
     */
    public int[][] needStarNum = {{16, 20, 28}, {20, 30, 40}, {28, 35, 42}, {24, 28, 30}, {38, 50, 60},
            {35, 48, 61}, {8, 13, 18}};

    /**
     * Keys granted for the threshold met at the same row and column of needStarNum; in the row 6
     * example, column 1 gives 2 keys.
     */
    public int[][] rewardKeyNum = {{1, 2, 3}, {1, 3, 5}, {2, 5, 8}, {5, 8, 12}, {5, 8, 12},
                             {5, 7, 11}, {1, 2, 3}};

    //用来看看当前星星的数量
    int myStar = 0;

    //创建胜利时的星星特效
    public void createStarGroup () {
        // The null check builds the three effect groups only once for each MyWin instance.
        if (starGroup1 == null) {
            starGroup1 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star_one",
                "imgs/screen/game/pe/pe_start_one0.png");
            starGroup2 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star_two",
                "imgs/screen/game/pe/pe_star_two0.png");
            starGroup3 = Tools.createEffectFalseGroup("imgs/screen/game/pe/pe_star_three",
                "imgs/screen/game/pe/pe_star_three0.png");
            starGroup1.setPosition(212, 505);
            starGroup2.setPosition(334, 527);
            starGroup3.setPosition(480, 537);
        }
    }


    /**
     * Entry point that must run once after construction. The order matters: the result is saved
     * first, then initTexture creates the images before the addActor calls use them, and the star
     * effects start 1 second later through this group's actions.
     */
    public void init(final Stage stage) {
        //胜利声音
        MyMusic.getMusic().playSound(55);

        //加载本窗体需要图集
        gameAtlas = Loader.loader.getLoad("imgs/screen/game/single/game_win.pack");
        gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
        numbersAtlas = Loader.loader.getLoad("imgs/others/numbers.pack");


        //打开胜利窗口时不能触发游戏主窗口内所有的touch
        MyGame.isPause = true;
        // Game touch is disabled here and enabled again a few lines below, after the textures are
        // built.
        Def.isGameTouch = false;

        assetManager = new AssetManager();
        //打开本窗口后，暂停按钮不能触发事件
        MyGamePauseNew.isOpen = true;

        //游戏通过
        Properties.GameWinForGK(Properties.gid, thisTime);
        Properties.GameStarForGK(Properties.gid, thisStar);
        Properties.myGk[Properties.gid] = 1;


        // 游戏胜利一个关卡，会有三种星星数量的变化，每种星星可以的到不同数量的圣水
        /**
         * 最新星星数量
         */
        int i;
        // myStar is a field that starts at 0 and is never reset, so calling init a second time on
        // the same instance would count the stars twice.
        for (i = 0; i < Properties.everyGkStar.length; i++) {
            myStar += Properties.everyGkStar[i];
        }

        // One star awards no holy water, two stars award 2 and three stars award 5.
        rewardHolyWater = 0;
        switch (thisStar) {
            case 2:
                rewardHolyWater = 2;
                break;

            case 3:
                rewardHolyWater = 5;
                break;
        }

        // The award is added to the running total and written to preferences at once, so it lasts
        // even if the panel is left through the back key.
        HolySource.myHolyWater += rewardHolyWater;
        MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
        MyPreferences.Finish();



        initTexture();
        isSC = false;
        sc = 0.0f;//缩放比例
        Def.isGameStop = true;
        Def.isGameTouch = true;
        //创建胜利的时候显示星星动画效果
        createStarGroup();

        //开始添加背景动画光


        starBgLightGroup = Tools.createEffectGroup("imgs/screen/game/pe/pe_bg_light", new String[]{"imgs/screen/game/pe/pe_bg_light1.png"});
        starBgLightGroup.setPosition(240, 615);


        // The order of addActor calls sets the stacking: mask at the bottom, then the rotating
        // light, the light particles, this group (which draws imDK) and finally the success title
        // on top.
        stage.addActor(imgTran);
        stage.addActor(img_bg_light);
        addRotationAction(img_bg_light);
        stage.addActor(starBgLightGroup);
        stage.addActor(this);//先添加进去，然后再去根据条件展示图片
        stage.addActor(img_bg_success);
        //判断星星动画什么时候出现




        //开始播放星星数量相对应的动画
        Action runAct = Actions.run(new Runnable() {
            @Override
            public void run() {

                // One star: starGroup1 appears at once, and the star image follows 2 seconds later
                // on starGroup1's action queue.
                if (thisStar == 1) {
                    stage.addActor(starGroup1);
                    MyMusic.getMusic().playSound(79);
                    putUpFire(starGroup1);
                    Action runAct = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(imgStarOne);
                            putUpFire(imgStarOne);
                        }
                    });
                    // starGroup1 serves as the timer host, so the delayed image only appears while
                    // that group is on the stage acting.
                    starGroup1.addAction(Actions.sequence(Actions.delay(2f), runAct));
                }

                // Two stars: starGroup1 appears at once, starGroup2 at 0.4 s and the two-star
                // image at 1.4 s.
                if (thisStar == 2) {
                    stage.addActor(starGroup1);
                    MyMusic.getMusic().playSound(79);
                    putUpFire(starGroup2);
                    Action runAct = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(imgStarTwo);
                            putUpFire(imgStarTwo);
                        }
                    });
                    Action runAct1 = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(starGroup2);
                            MyMusic.getMusic().playSound(79);
                        }
                    });
                    starGroup1.addAction(Actions.sequence(Actions.delay(0.4f), runAct1, Actions.delay(1f)
                            , runAct));
                }

                // Three stars: the three groups appear at 0, 0.4 and 0.8 s, and the three-star
                // image at 1.8 s.
                if (thisStar == 3) {
                    stage.addActor(starGroup1);
                    MyMusic.getMusic().playSound(79);
                    putUpFire(starGroup3);
                    Action runAct = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(imgStarThree);
                            putUpFire(imgStarThree);
                        }
                    });
                    Action runAct1 = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(starGroup2);
                            MyMusic.getMusic().playSound(79);
                        }
                    });
                    Action runAct2 = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(starGroup3);
                            MyMusic.getMusic().playSound(79);
                        }
                    });
                    starGroup1.addAction(Actions.sequence(Actions.delay(0.4f), runAct1, Actions.delay(0.4f), runAct2, Actions.delay(1f)
                            , runAct));
                }
            }
        });
        // The star sequence starts 1 second after init, timed by this group's own actions, which
        // only run because this group was just added to the stage.
        addAction(Actions.sequence(Actions.delay(1f), runAct));
        fire = FireM.getFireM();
        fire.init(stage);


        // Three digit sets, each indexed by digit value 0..9: level-map digits, score digits from
        // the score regions and small text digits.
        numbers0 = new Sprite[10];
        numbers1 = new Sprite[10];
        numbers2 = new Sprite[10];

        for (i = 0; i < numbers0.length; i++) {
            numbers0[i] = new Sprite(gkMapAtlas.findRegion("gk" + i));
            numbers1[i] = new Sprite(gameAtlas.findRegion("score" + i));
            numbers2[i] = new Sprite(gameAtlas.findRegion("text" + i));
        }
        // Integer division drops the remainder before scaling, for example score 1250 gives 1250 /
        // 100 = 12, times 10 = 120; any score under 100 gives 0.
        thisMoney = MyGameView.score / 100 * 10;
        OFFxy = 0;
        getKeyNum();
        System.out.println("获得星星的数量：" + tempStarNum);
        System.out.println("获得的金钥匙数量：" + key);
    }

    /**
     * Lifts the shared fire effect one z-index above the given actor so that the sparks draw over
     * a star that was just added.
     */
    private void putUpFire (Actor actor) {//把火焰提到此actor的上面
        fire.setZIndex(actor.getZIndex() + 1);
    }

    /**
     * Acts only when the one-based level number gid + 1 equals a key level whose myRewardGroup
     * entry is still 0, and it stops at the first match. Later rows sum the zero-based indices
     * from the previous key level up to this one. For example, level 120 sums indices 110..119,
     * and 14 stars gives 2 keys.
     */
    private void getKeyNum() {
        for (int i = 0; i < getKeyOfGkNum.length; i++) {
            if (Properties.gid + 1 == getKeyOfGkNum[i] && Properties.myRewardGroup[i] == 0) {
                int num = 0;
                if (i == 0) {
                    // For later key levels, only the stars of the levels since the previous key
                    // level count. For example, at level 28 levels 13 to 28 are summed; 31 stars
                    // meets 30 and gives 3 keys.
                    tempStarNum = myStar;
                }else {
                    for (int t = getKeyOfGkNum[i - 1]; t < getKeyOfGkNum[i]; t++) {
                        num += Properties.everyGkStar[t];
                        tempStarNum = num;
                    }
                }
                // Scanning from the highest threshold down picks the largest reward met. If no
                // threshold is met, setKey is not called.
                for (int j = needStarNum[i].length - 1; j >= 0; j--) {
                    if (tempStarNum >= needStarNum[i][j]) {
                        key = rewardKeyNum[i][j];
                        Properties.setKey(key);
                        break;
                    }
                }
            break;
            }
        }
    }

    private void initTexture() {
        //初始化显示圣水还是圣水瓶
        if (HolySource.myHolyWater >= 5) {
            isHolyOrBottle=true;
        }

        img_bg_success = new Image(gameAtlas.findRegion("img_success"));
        img_bg_success.setPosition(37, 540);
        // The title starts at 3.5x scale and 0.7 alpha, then shrinks to 1x while fading to full
        // alpha over 0.8 s.
        img_bg_success.setColor(new Color(1, 1, 1, 0.7f));
        img_bg_success.setOrigin(img_bg_success.getWidth() / 2, img_bg_success.getHeight() / 2);
        img_bg_success.setScale(3.5f);
        //布局设计
        Action s1 = Actions.scaleTo(1, 1, 0.8f, Interpolation.linear);//缩小
        Action a1 = Actions.fadeIn(0.8f, Interpolation.linear);//渐现
        img_bg_success.addAction(Actions.parallel(s1, a1));

        //圣水或者圣水瓶
        imgHoly = new Image(gkMapAtlas.findRegion(isHolyOrBottle ? "holy" : "holyBottle"));
        imgHoly.setPosition(42, 750);
        // Stays hidden until draw adds it to the stage after the backdrop finishes scaling.
        imgHoly.setVisible(false);


        trMoney = new TextureRegion(gameAtlas.findRegion("diamond"));
        trHoly = new TextureRegion(gameAtlas.findRegion("holy"));

        imDK = new Sprite(gameAtlas.findRegion("bg"));

        imgCancel = Widgets.getBtnClose();
        // imDK is still at (0,0) here, so the button is placed at the region's width minus 45 and
        // height plus 160.
        imgCancel.setPosition(imDK.getX() + imDK.getRegionWidth() - 45,
                imDK.getY() + imDK.getRegionHeight() + 160);
        //自定义一个在按钮上绘制分数和奖励图标的ImageButton
        imOK = new ImageButton(Tools.ForDrawable(gameAtlas.findRegion("start_btn"))) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                DrawNum.drawIntegerNumberFromMiddle(MyGameView.score, 295, 408, numbers1, batch);
                Properties.setScore(MyGameView.score);
                MySuccess.setCJ(5, MyGameView.score);

                batch.draw(trMoney, 130, 316);
                batch.draw(trHoly, 298 , 317);
            }
        };


        //当显示两个按钮的时候
        if (GlobalConfig.isWechatSwitchOn()) {
            imOK.setPosition(240 - imOK.getWidth() - 5, 233);
        } else {
            imOK.setPosition(240 - imOK.getWidth() / 2, 233);
        }


        imOK.addListener(new MyClickListener(imOK) {
            @Override
            public void onTouchUp() {
                RestGroup.isNextGame = true;
                isFlag = true;
                MyGamePauseNew.isOpen = false;
                RestGroup.isOpenLibao = false;
                MyMusic.getMusic().playSound(15);


                //小道具使用次数清零
                PropClickListener.initTempUseTimes();
                //当前关是钥匙奖励关卡或者最高关卡时，不打开目标窗口
                for (int i = 0; i < getKeyOfGkNum.length; i++) {
                    // isOpenTarget ends false if any key-level entry matches or this is the
                    // highest level. Each entry that does not match sets it to true, so with no
                    // match it ends true.
                    if ( (Properties.gid + 1 == getKeyOfGkNum[i] && Properties.myRewardGroup[i] == 0) ||
                            (Properties.gid + 1 == Properties.hightestLevel) ||
                            (Properties.gid + 1 == getKeyOfGkNum[i])) {
                        RestGroup.isOpenTarget = false;
                        break;
                    }else {
                        RestGroup.isOpenTarget = true;
                    }
                }

                backToRest();
            }
        });

        // Same exit as onClickBack, except that the target window is kept closed.
        imgCancel.addListener(new MyClickListener(imgCancel) {
            @Override
            public void onTouchUp() {
                MyGame.isPause = false;
                close();
                Properties.setMoney(thisMoney);
                //保存金钱信息
                MyRms.rms.saveData();
                RestGroup.isOpenTarget = false;
                isFlag = true;
                RestGroup.isOpenLibao = false;
                MyGame.mg.switchScreen(3);
            }
        });

        imgTran = Widgets.getImgMask();
        img_bg_light = new Image(gameAtlas.findRegion("bg_light"));
        img_bg_light.setOrigin(img_bg_light.getWidth() / 2, img_bg_light.getHeight() / 2);
        // Centred horizontally on x = 240, with its origin at the centre so the rotation spins in
        // place.
        img_bg_light.setPosition(240 - img_bg_light.getWidth() / 2, 425);

        imgStarOne = new Image(gameAtlas.findRegion("starOne"));
        imgStarTwo = new Image(gameAtlas.findRegion("starTwo"));
        imgStarThree = new Image(gameAtlas.findRegion("starThree"));
        // All three star images share one spot, and only the one that matches thisStar is added to
        // the stage.
        imgStarOne.setPosition(49, 432);
        imgStarTwo.setPosition(49, 432);
        imgStarThree.setPosition(49, 432);
    }

    //让一个窗体持续的旋转
    private void addRotationAction(Image img) {
        // A 360° turn every 5 seconds, repeated forever.
        RotateByAction r = Actions.rotateBy(360, 5);
        RepeatAction rep1 = Actions.repeat(1, r);
        img.addAction(Actions.forever(rep1));
    }


    /**
     * Used by the OK button: it closes the panel, switches to screen 3 and then saves the coins
     * earned.
     */
    private void backToRest() {
        close();
        MyGame.mg.switchScreen(3);
        GameScreen.gs.unLoad();
        Properties.setMoney(thisMoney);
        MyRms.rms.saveData();
        MyMusic.getMusic().playSound(15);
    }

    /**
     * Clears the game stop and touch flags, unloads the game screen and restores input before
     * detaching this group and imOK from the stage.
     */
    private void close() {

        Def.isGameStop = false;
        Def.isGameTouch = false;
        GameScreen.gs.unLoad();
        MyGame.setInput();
        remove();
        imOK.remove();
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {

        //缩放效果
        if (!isSC) {
            // At 0.05 per frame the backdrop reaches full size after 20 frames. The isSC gate
            // makes sure the buttons are added to MyGame.myStage only once.
            sc += 0.05f;
            if (sc >= 1.0f) {
                sc = 1.0f;
                isSC = true;
                MyGame.myStage.addActor(imOK);
                if (GlobalConfig.isWechatSwitchOn()) {
                    ShareUtils.addShareButton(this, 0, 245.0F, 278.0F);
                }
                MyGame.myStage.addActor(imgCancel);

                MyGame.myStage.addActor(imgHoly);
            }
            imDK.setScale(sc, sc);
            // The size is reset to 480x465 each frame, and the position below recentres it on x =
            // 240, y = 455 using that size.
            imDK.setSize(480, 465);
        }
        imDK.setPosition(240 - imDK.getWidth() / 2, 425 - imDK.getHeight() / 2 + 30);

        //绘制背景图
        imDK.draw(batch, parentAlpha);

        // After the scaling finishes, shows the coins earned at (165,294) and the holy water
        // reward at (323,295) with the text digits.
        if (isSC) {
            //显示得到的水晶和圣水得到的数量

            DrawCD(batch, parentAlpha, imDK.getX() + 27 , imDK.getY() + 25);
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, thisMoney, 165, 294);
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers2, rewardHolyWater, 323, 295);

        }

        OFFxy++;
        if (OFFxy >= 30) {
            OFFxy = 0;
        }

    }

    /**
     * Only advances the frame index, once every 10 ticks of Def.Times, wrapping it from 6 back to
     * 0.
     */
    private void DrawCD(Batch batch, float parentAlpha, float x, float y) {

        //每10帧切换一次帧索引

        if ((Def.Times % 10) == 0) {
            index++;
            if (index >= 6) {
                index = 0;
            }
        }

    }


    /**
     * Moves on through Properties.NextGame, saves the coins and switches to screen 2 instead of
     * screen 3.
     */
    public void ToNextRest() {
        Properties.NextGame();

        Properties.setMoney(thisMoney);
        GameScreen.gs.unLoad();
        MyGame.mg.switchScreen(2);
        MyRms.rms.saveData();
    }


    /**
     * Back-key exit: it resumes the game, closes the panel, saves the coins, marks the target
     * window to open and switches to screen 3; it returns true.
     */
    @Override
    public boolean onClickBack() {
        MyGame.isPause = false;
        close();
        Properties.setMoney(thisMoney);
        //保存金钱信息
        MyRms.rms.saveData();
        RestGroup.isOpenTarget = true;
        isFlag = true;
        RestGroup.isOpenLibao = false;
        MyGame.mg.switchScreen(3);
        return true;
    }
}
