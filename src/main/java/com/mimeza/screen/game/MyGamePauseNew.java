/*
 * Builds the in-game pause panel. Its constructor marks the game as stopped and touch-blocked and
 * publishes itself through the static pause and isOpen. It then attaches a volume slider that
 * starts hidden. The overridden hooks create the widgets, place them, add them and wire their
 * listeners. Those buttons close the panel, open the card or strategy overlays, toggle sound, show
 * or hide the slider, replay the level, or leave or resume it. Each of these close paths ends in
 * disappear, which clears the flags the constructor set and resumes music.
 */
package com.mimeza.screen.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.mine.group.MySwingGroup;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.single.Knob;
import com.mimeza.single.settings.MyCard;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

/*暂停界面*/
public class MyGamePauseNew extends MySwingGroup implements OnClickBackListener {

    private Image imgBg;//背景
    private Image imgCancel;//关闭

    private Image imgInfo;//任务信息
    private Image imgSound;//音效
    private Image imgVolume;//音量
    private Image imgRepeatLevel;//重玩关卡
    private Image imgExitLevel;//退出关卡
    private Image imgStrategy;//技巧
    private Image imgTranOfStrategy;//技巧的第二个入口

    /**
     * Holds the newest panel. isOpen is set true in the constructor and set false by disappear,
     * and the close, exit and back paths also clear it directly.
     */
    public static MyGamePauseNew pause; //游戏暂停
    public static boolean isOpen; //判断是否打开了

    /**
     * Kept per panel, as each new panel starts with its slider hidden.
     */
    private boolean isVolumeOut; //判断音量是否打开了
    private Knob pinkBg; //音量后面的粉色背景
    private Slider slider;//音量滑动条

    private TextureAtlas uiAtlas;

    /**
     * createVolumeSlider reads imgVolume's position, so imgVolume must already be built and placed
     * when this body runs.
     */
    public MyGamePauseNew() {

        pause = this;
        isOpen = true;
        Def.isGameStop = true;
        Def.isGameTouch = true;

        createVolumeSlider();
        addToGroup();
    }

    /**
     * Undoes the constructor's flags and also clears MyGameView.isClick and MyGame.isPause, so the
     * game loop and its touch handling resume.
     */
    @Override
    protected void disappear() {
        super.disappear();

        MyMusic.getMusic().playMusic();
        //游戏开始
        Def.isGameStop = false;
        //全局事件
        Def.isGameTouch = false;
        //播放动画
        MyGameView.isClick = false;
        //游戏暂停
        MyGame.isPause = false;
        isOpen = false;
    }

    @Override
    public void setDisappearAction() {
        // Music restarts as soon as the closing action is set up, not when it finishes.
        super.setDisappearAction();
        MyMusic.getMusic().playMusic();
    }

    @Override
    public void setWidgetListeners() {

        //关闭
        imgCancel.addListener(new MyClickListener(imgCancel) {
            @Override
            public void onTouchUp() {
                // The close button and the back key play sound 3, while every other button here
                // plays sound 15.
                MyMusic.getMusic().playSound(3);
                MyMusic.getMusic().playMusic();
                disappear();
                MyGame.isPause = false;
                isOpen = false;
            }
        });

        //卡片
        imgInfo.addListener(new MyClickListener(imgInfo) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // A blank mask goes onto the stage under the card, and the card's onCancel removes
                // that same mask instance.
                final Image blank = Widgets.getBlankMask();
                getStage().addActor(blank);
                getStage().addActor(new MyCard() {
                    @Override
                    public void onCancel() {
                        blank.remove();
                    }
                });
            }
        });

        //音效
        imgSound.addListener(new MyClickListener(imgSound) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // This swaps the music state and the icon together, using the same two region
                // names initWidget chooses between.
                if (MyMusic.getMusic().getIsOpen()) {
                    MyMusic.getMusic().setPlayMusic(false);
                    imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("music_btn1")));
                } else {
                    MyMusic.getMusic().setPlayMusic(true);
                    imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("music_btn")));
                }
            }
        });

        //音量
        imgVolume.addListener(new MyClickListener(imgVolume) {
            @Override
            public void onTouchUp() {

                MyMusic.getMusic().playSound(15);
                // The flag, the slider and the pink fill always change together, so they stay in
                // step on every tap.
                if (!isVolumeOut) {
                    isVolumeOut = true;
                    slider.setVisible(true);
                    pinkBg.setVisible(true);
                } else {
                    isVolumeOut = false;
                    slider.setVisible(false);
                    pinkBg.setVisible(false);
                }
            }
        });

        //重玩当前关卡
        imgRepeatLevel.addListener(new MyClickListener(imgRepeatLevel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyMusic.getMusic().playMusic();
                disappear();

                // The panel closes first, and then the level-intro target view is set up for the
                // current gid with the flag true.
                GameBeforeGkTarget g = new GameBeforeGkTarget();
                g.init(getStage(), Properties.gid, true);
            }
        });

        //退出当前关卡
        imgExitLevel.addListener(new MyClickListener(imgExitLevel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                MyMusic.getMusic().playMusic();
                // MyGame.isExit chooses both the button's label in initWidget and what a tap does
                // here. When true, the game switches to screen 3 and unloads the game screen;
                // otherwise the panel just closes, as the cancel button does.
                if (MyGame.isExit) {
                    disappear();
                    //播放动画
                    MyGameView.isClick = false;
                    //游戏暂停
                    MyGame.isPause = false;
                    //游戏暂停标识符
                    isOpen = false;
                    //在此关卡关闭
                    RestGroup.isOpenTarget = false;
                    //切换界面
                    MyGame.mg.switchScreen(3);
                    //释放内存
                    GameScreen.gs.unLoad();
                } else {
                    disappear();
                    MyGame.isPause = false;
                    isOpen = false;
                }
            }
        });

        //技巧
        imgStrategy.addListener(new MyClickListener(imgStrategy) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // The overlay gets the shared translucent mask, and its onCancel takes the mask
                // off the stage once the overlay has closed.
                MyStrategy myStrategy = new MyStrategy(translucent) {
                    @Override
                    public void onCancel() {
                        translucent.remove();
                    }
                };

                // The mask is added before the overlay, so it sits below the overlay in stage
                // order and catches taps outside it.
                getStage().addActor(translucent);
                myStrategy.addAction();
                getStage().addActor(myStrategy);
            }
        });

        //技巧的第二个入口
        imgTranOfStrategy.addListener(new MyClickListener(imgTranOfStrategy) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // This second entry behaves exactly like imgStrategy's listener.
                MyStrategy myStrategy = new MyStrategy(translucent) {
                    @Override
                    public void onCancel() {
                        translucent.remove();
                    }
                };

                getStage().addActor(translucent);
                myStrategy.addAction();
                getStage().addActor(myStrategy);
            }
        });

    }

    /**
     * One mask instance is reused by both strategy entries, and removing it in onCancel lets it be
     * added again next time.
     */
    private Image translucent = Widgets.getImgMask();

    /**
     * 初始化控件
     */
    @Override
    public void initWidget() {
        // Used only to cut imgTranOfStrategy's region.
        uiAtlas = Loader.loader.getLoad("imgs/screen/game/gameview.pack");

        TextureAtlas atl = Loader.loader.getLoad("imgs/others/settings/my_card.pack");
        // Holds the sprites for digits 0 to 9, indexed by digit, which the background uses to draw
        // the level number.
        final Sprite[] numbers = new Sprite[10];

        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new Sprite(atl.findRegion("pass_nums/" + i));
        }
        imgBg = new Image(atlas.findRegion("bg")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Draws the one-based level number over the background; for example, gid 0 is
                // shown as 1.
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers, Properties.gid + 1, 48, 323);
            }
        };
        imgCancel = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
        imgInfo = new Image(atlas.findRegion("calling_card"));
        imgSound = new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen() ? "music_btn" : "music_btn1"));
        imgVolume = new Image(atlas.findRegion("voice"));
        imgRepeatLevel = new Image(atlas.findRegion("replayLevel"));
        imgExitLevel = new Image(atlas.findRegion(MyGame.isExit ? "exitLevel" : "continueGame"));
        imgStrategy = new Image(atlas.findRegion("help"));
        // Takes a 152 by 41 sub-region of "xg", starting at offset 120, 120 within that region.
        imgTranOfStrategy = new Image(new TextureRegion(uiAtlas.findRegion("xg"), 120, 120, 152, 41));
    }


    /**
     * 初始化位置
     */
    @Override
    public void initPos() {
        // Centres the panel on x = 240; a 400-wide background gives x = 40.
        setPosition(240 - imgBg.getWidth() / 2, 850);
        setSize(imgBg.getWidth(), imgBg.getHeight());
        // Pins the close button to the background's top-right corner, 10 units below its top edge.
        imgCancel.setPosition(imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth(),
                imgBg.getY() + imgBg.getHeight() - imgCancel.getHeight() - 10);

        imgInfo.setPosition(100, 208);
        imgSound.setPosition(191, 208);
        imgVolume.setPosition(288, 208);

        imgRepeatLevel.setPosition(52, 102);
        imgExitLevel.setPosition(241, 102);

        imgStrategy.setPosition(165, 19);
        // Both strategy entries share a spot. imgTranOfStrategy is added later, so it draws on top
        // and receives touches first.
        imgTranOfStrategy.setPosition(165, 19);
    }

    @Override
    public void addToCurrGroup() {
        // Add order sets draw order, with the background first so every button renders above it.
        addActor(imgBg);
        addActor(imgCancel);
        addActor(imgInfo);
        addActor(imgSound);
        addActor(imgVolume);
        addActor(imgRepeatLevel);
        addActor(imgExitLevel);
        addActor(imgStrategy);
        addActor(imgTranOfStrategy);
    }

    private void addToGroup() {
        addActor(pinkBg);
        addActor(slider);

        // Both start hidden, which matches isVolumeOut starting false.
        pinkBg.setVisible(false);
        slider.setVisible(false);
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/game/single/pause.pack";
    }

    private TextureRegion trPinkBg;

    private TextureRegion slider_background;
    private TextureRegion slider_knob;

    /**
     * The pink Knob acts as a fill bar below imgVolume whose width follows the slider value.
     */
    private void createVolumeSlider() {

        this.trPinkBg = new TextureRegion(atlas.findRegion("plan"));
        pinkBg = new Knob(trPinkBg);
        pinkBg.setPosition(imgVolume.getX() + 3, imgVolume.getY() - trPinkBg.getRegionHeight() - 5);
        final int width = trPinkBg.getRegionWidth();
        // Logs the fill region's full width, which serves as the 100% fill length.
        System.out.println("width:" + width);
        // Starts empty, matching the slider's initial value of 0, its minimum.
        pinkBg.setKnobWidth(0);

        slider_background = new TextureRegion(atlas.findRegion("music_bg"));
        slider_knob = new TextureRegion(atlas.findRegion("drag"));

        Slider.SliderStyle ss = new Slider.SliderStyle();
        ss.background = new TextureRegionDrawable(slider_background);
        ss.knob = new TextureRegionDrawable(slider_knob);

        // The range is 0 to 1 in steps of 0.1, so there are 11 positions, and each value is used
        // directly as volume and fill fraction.
        slider = new Slider(0f, 1f, 0.1f, false, ss);
        slider.setPosition(imgVolume.getX(), imgVolume.getY() - trPinkBg.getRegionHeight() - 10);
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // With a fill region 200 wide, a value of 0.3 sets the volume to 0.3 and the fill
                // width to 60.
                MyMusic.getMusic().setVolume(slider.getValue());
                pinkBg.setKnobWidth(width * slider.getValue());
            }
        });
    }

    /**
     * The back key acts like the close button and returns true.
     */
    @Override
    public boolean onClickBack() {
        MyMusic.getMusic().playSound(3);
        MyMusic.getMusic().playMusic();
        disappear();
        MyGame.isPause = false;
        isOpen = false;
        return true;
    }
}
