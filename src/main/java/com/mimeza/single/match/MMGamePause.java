/*
 * Builds the month-match pause panel: a scene2d Group that starts above the screen, slides down
 * over the game, and offers a player card, a music toggle, a volume slider, an exit button and a
 * continue-or-replay button. The constructor marks the game stopped, then creates, positions and
 * adds the actors and wires their listeners. Closing by the close button, the back key or the
 * continue case ends in addOutAction, which slides the panel up, removes it, clears the stop flags
 * and calls the subclass's onCancel. Replaying spends one daily or monthly try from MatchData,
 * saves it and switches screen.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.screen.game.MyGameView;
import com.mimeza.screen.mmgame.MMGameScreen;
import com.mimeza.screen.mmgame.MMGameView;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.single.Knob;
import com.mimeza.single.settings.MyCard;
import com.mimeza.utils.Def;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

public abstract class MMGamePause extends Group implements OnClickBackListener {
    private Image imgBg,imgCancel,imgInfo,imgVolume,imgExitLevel,imgContinueOrRepeatLevel;
    private Image imgSound;
    private Knob pinkBg;
    private Slider slider;
    private TextureRegion trPinkBg;
    private TextureRegion slider_background;
    private TextureRegion slider_knob;
    private TextureAtlas atlas;
    private Sprite[] numbers2;
    private TextureRegion tr_mm_times;
    /**
     * Mirrors the visibility of slider and pinkBg; only the volume button's listener changes it.
     */
    private boolean isVolumeOut;

    public MMGamePause(){
        // These flags stay set until the run step queued by addOutAction clears them, so a panel
        // that never goes through addOutAction leaves the game stopped.
        Def.isGameStop=true;
        Def.isGameTouch=true;

        // Order matters: setPos needs the images from initWidgets, createVolumeSlider places the
        // slider under imgVolume so it must follow setPos, and addToGroup adds pinkBg and slider,
        // which exist only after createVolumeSlider.
        initWidgets();
        setPos();
        createVolumeSlider();
        addToGroup();
        setListener();
    }

    private void initWidgets() {
        atlas= Loader.loader.getLoad("imgs/screen/game/single/pause.pack");
        TextureAtlas atl=Loader.loader.getLoad("imgs/others/settings/my_card.pack");
        // Digit sprites indexed by digit value, captured by imgBg's draw override to print the
        // level number.
        Sprite[] numbers=new Sprite[10];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i]=new Sprite(atl.findRegion("pass_nums/"+i));
        }

        numbers2=new Sprite[10];
        for (int i = 0; i < numbers2.length; i++) {
            numbers2[i]=new Sprite(Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack").findRegion("number/mm_times"+i));
        }

        tr_mm_times =new TextureRegion(Loader.loader.getTextureAtlas("imgs/month_match/month_match.pack").findRegion("red_points"));

        imgBg=new Image(atlas.findRegion("img_bg_month_match")){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // mid is a zero-based level index kept in 0..2 by updateMid, so adding one shows
                // levels 1 to 3 at a fixed spot on the background.
                DrawNum.drawIntegerNumberFromLeft(MatchData.mid+1,38,322,numbers,batch);
            }
        };

        imgCancel=new Image(atlas.findRegion("close_btn"));
        imgInfo=new Image(atlas.findRegion("calling_card"));
        imgSound=new Image(atlas.findRegion(MyMusic.getMusic().getIsOpen()?"music_btn":"music_btn1"));
        imgVolume=new Image(atlas.findRegion("voice"));
        imgExitLevel =new Image(atlas.findRegion("exitLevel"));
        // The texture is chosen once here: with no daily and no monthly tries left the button
        // reads as continue, otherwise as replay; the click listener checks the counts again when
        // pressed.
        imgContinueOrRepeatLevel =new Image(atlas.findRegion((MatchData.getMtd()==0&&MatchData.getMtm()==0)?"continueGame":"replayLevel")){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                // The badge shows the total of both try counters, floored at zero; for example 1
                // daily plus 2 monthly draws 3, and a total of 0 draws nothing.
                int mm_times=MatchData.getMtd()+MatchData.getMtm();
                mm_times=Math.max(0,mm_times);

                if (mm_times!=0){
                    // The red badge hangs over the button's top-right corner by 10 pixels on each
                    // axis, and the next call centres the digits on the badge's midpoint.
                    batch.draw(tr_mm_times,imgContinueOrRepeatLevel.getX()+imgContinueOrRepeatLevel.getWidth()-tr_mm_times.getRegionWidth()+10,imgContinueOrRepeatLevel.getY()+imgContinueOrRepeatLevel.getHeight()-tr_mm_times.getRegionHeight()+10);
                    DrawNum.drawIntegerNumberFromCenter(mm_times,imgContinueOrRepeatLevel.getX()+imgContinueOrRepeatLevel.getWidth()-tr_mm_times.getRegionWidth()+tr_mm_times.getRegionWidth()/2+10,imgContinueOrRepeatLevel.getY()+imgContinueOrRepeatLevel.getHeight()-tr_mm_times.getRegionHeight()+tr_mm_times.getRegionHeight()/2+10,-1f,numbers2,batch);
                }


            }
        };
    }

    private void setListener() {
        imgCancel.addListener(new MyClickListener(imgCancel) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(3);
                MyMusic.getMusic().playMusic();
                addOutAction();
            }
        });

        imgInfo.addListener(new MyClickListener(imgInfo) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // The mask is added to the stage before the card so it draws below it; the card's
                // onCancel removes only the mask.
                final Image blank= Widgets.getBlankMask();
                getStage().addActor(blank);
                getStage().addActor(new MyCard(){
                    @Override
                    public void onCancel() {
                        blank.remove();
                    }
                });
            }
        });

        imgSound.addListener(new MyClickListener(imgSound) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // Flips the music setting and swaps the icon to match: music_btn while on,
                // music_btn1 while off, the same choice made at construction.
                if (MyMusic.getMusic().getIsOpen()) {
                    MyMusic.getMusic().setPlayMusic(false);
                    imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("music_btn1")));
                } else {
                    MyMusic.getMusic().setPlayMusic(true);
                    imgSound.setDrawable(Tools.ForDrawable(atlas.findRegion("music_btn")));
                }
            }
        });

        imgVolume.addListener(new MyClickListener(imgVolume) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // The slider and its pink fill are shown and hidden together. Each pause panel
                // starts with them hidden.
                if (!isVolumeOut){
                    isVolumeOut=true;
                    slider.setVisible(true);
                    pinkBg.setVisible(true);
                } else {
                    isVolumeOut=false;
                    slider.setVisible(false);
                    pinkBg.setVisible(false);
                }

            }
        });

        imgExitLevel.addListener(new MyClickListener(imgExitLevel) {
            @Override
            public void onTouchUp() {
                // Leaving the match resets these shared flags, queues the slide-out, then switches
                // to screen 3 and unloads the match screen.
                RestGroup.goToMM = true;
                MyMusic.getMusic().playSound(15);
                MyMusic.getMusic().playMusic();
                addOutAction();
                MMGameView.isClick=false;
                MyGame.isPause = false;
                RestGroup.isOpenTarget =false;

                MyGame.mg.switchScreen(3);
                MMGameScreen.gs.unLoad();
            }
        });

        imgContinueOrRepeatLevel.addListener(new MyClickListener(imgContinueOrRepeatLevel) {
            @Override
            public void onTouchUp() {

                // With no tries left the button just closes the panel like the close button.
                // Otherwise it moves to the next level, spends a daily try before a monthly one,
                // saves, and switches to screen 4; for example 0 daily and 2 monthly leaves 1
                // monthly.
                if (MatchData.getMtd()==0&&MatchData.getMtm()==0){
                    MyMusic.getMusic().playSound(3);
                    MyMusic.getMusic().playMusic();
                    addOutAction();
                } else {
                    MatchData.updateMid();
                    if (MatchData.getMtd()>0){
                        MatchData.decreaseMtd();
                    } else if (MatchData.getMtm()>0){
                        MatchData.decreaseMtm();
                    }
                    MatchData.saveData();
                    MyPreferences.Finish();
                    MyGame.mg.switchScreen(4);

                }
            }
        });
    }

    private void setPos() {
        // Starts off-screen above, centred on x=240; addOutAction moves back to this same point.
        setPosition(240-imgBg.getWidth()/2,850);

        imgCancel.setPosition(imgBg.getX()+imgBg.getWidth()-15,imgBg.getY()+imgBg.getHeight()-20);
        imgInfo.setPosition(100, 208);
        imgSound.setPosition(245-54, 208);
        imgVolume.setPosition(392-104,208);
        // Exit and continue-or-replay sit on either side of the background's centre line with a
        // 10-pixel gap each, at 1.5 times the exit button's height.
        imgExitLevel.setPosition(imgBg.getWidth()/2+10,imgExitLevel.getHeight()*1.5f);
        imgContinueOrRepeatLevel.setPosition(imgBg.getWidth()/2-imgContinueOrRepeatLevel.getWidth()-10,imgExitLevel.getHeight()*1.5f);
    }

    private void addToGroup() {
        addActor(imgBg);
        addActor(imgCancel);
        // pinkBg is added before slider so the slider draws on top of the fill.
        addActor(pinkBg);
        addActor(slider);
        pinkBg.setVisible(false);
        slider.setVisible(false);

        addActor(imgInfo);
        addActor(imgSound);
        addActor(imgVolume);
        addActor(imgExitLevel);
        addActor(imgContinueOrRepeatLevel);


    }

    private void createVolumeSlider() {
        trPinkBg=new TextureRegion(atlas.findRegion("plan"));
        pinkBg=new Knob(trPinkBg);
        pinkBg.setPosition(imgVolume.getX()+3,imgVolume.getY()-trPinkBg.getRegionHeight()-5);

        final int width=trPinkBg.getRegionWidth();
        System.out.println("width:"+width);
        // The fill starts at zero width; the listener then sets it to the full region width times
        // the slider value.
        pinkBg.setKnobWidth(0);

        slider_background=new TextureRegion(atlas.findRegion("music_bg"));
        slider_knob=new TextureRegion(atlas.findRegion("drag"));

        Slider.SliderStyle ss=new Slider.SliderStyle();
        ss.background=new TextureRegionDrawable(slider_background);
        ss.knob=new TextureRegionDrawable(slider_knob);

        // Range 0 to 1 in steps of 0.1; the slider begins at its minimum, and the listener fires
        // only on change, so the current volume is left as it is until the player drags.
        slider=new Slider(0,1,0.1f,false,ss);
        slider.setPosition(imgVolume.getX(),imgVolume.getY()-trPinkBg.getRegionHeight()-10);
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                MyMusic.getMusic().setVolume(slider.getValue());
                // Fill width tracks the value: for a region 200 wide and a value of 0.3 the fill
                // is 60 wide.
                pinkBg.setKnobWidth(width*slider.getValue());
            }
        });
    }

    public void addIntoAction(){
        // Moves down by 425 plus half the background height from y=850, so the background ends
        // centred on y=425; for a height of 400 it lands at y=225. The owner must call this, since
        // the constructor does not.
        Action moveDown=Actions.moveBy(0, -425-imgBg.getHeight()/2,0.3f, Interpolation.swingOut);
        addAction(moveDown);
    }
    public void addOutAction(){
        Action moveUp=Actions.moveTo(240-imgBg.getWidth()/2,850,0.3f, Interpolation.swingIn);
        Action afterMoveUp=Actions.run(new Runnable() {
            @Override
            public void run() {
                // Runs only after the slide-up finishes: the panel leaves the stage, the subclass
                // hook fires, and the stop and touch flags set in the constructor are cleared.
                remove();
                MyGameView.isClick=false;
                MMGamePause.this.onCancel();
                Def.isGameStop=false;
                Def.isGameTouch=false;
            }
        });
        addAction(Actions.sequence(moveUp,afterMoveUp,Actions.delay(0.5f)));
    }
    /**
     * Hook for the owner, called after the panel has slid out and been removed.
     */
    public abstract void onCancel();

    @Override
    public boolean onClickBack() {
        MyMusic.getMusic().playMusic();
        addOutAction();
        return true;
    }
}
