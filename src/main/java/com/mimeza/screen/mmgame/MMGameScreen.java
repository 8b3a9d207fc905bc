/*
 * Runs a game screen: on show it loads its texture packs, builds the background and the map, icon,
 * effect, view and score components on the shared stage, adds a top bar, routes input through one
 * multiplexer and queues a sound followed by background music. The static stage, gs and
 * mulitiplexerGame are set in show and point at the current screen's state. The top bar shows
 * score, steps and a target count as digit images, which updateTopNum rebuilds by name, and it
 * slides into place on open. unLoad releases the packs requested through loadmore, and render only
 * clears the screen.
 */
package com.mimeza.screen.mmgame;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.screen.mmgame.icon.MMIconM;
import com.mimeza.screen.mmgame.pe.MyEff;
import com.mimeza.screen.mmgame.pe.ScoreRecorder;
import com.mimeza.screen.mmgame.pe.Zhuan;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;

public class MMGameScreen implements Screen {
    /**
     * Distance the top bar slides down on open; it starts at y 850 and ends at 724.
     */
    private float TOP_HEIGHT = 126;
    public static Stage stage;
    /**
     * Set to this instance in show.
     */
    public static MMGameScreen gs;
    public static InputMultiplexer mulitiplexerGame;
    public MMMap myMap;
    public MMIconM iconM;
    public ScoreRecorder scoreRecorder;
    public Zhuan zhuan;
    public MMGameView mView;
    public MyEff myEff;

    @Override
    public void show() {
        gs=this;
        stage = MyGame.myStage;
        mulitiplexerGame = new InputMultiplexer();
        open();
    }

    private void loadAssets() {
        // The icon pack goes through Load with the stage and the rest through loadmore. They are
        // requested here, before addTop reads public.pack and the number packs.
        Loader.loader.Load("imgs/screen/game/pe/icon/tl/icon.pack", stage);
        Loader.loader.loadmore("imgs/screen/game/frame_anim/fa_eliminate1.pack");
        Loader.loader.loadmore("imgs/screen/game/gameview.pack");
        Loader.loader.loadmore("imgs/screen/game/frame_anim/fa_eliminate.pack");
        Loader.loader.loadmore("imgs/screen/game/praise.pack");

        Loader.loader.loadmore("imgs/others/numbers.pack");

        Loader.loader.loadmore("imgs/others/prop/prop.pack");
        Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_mallet.pack");
        Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_revoke.pack");
        Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_shuffle.pack");
        Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_exchange.pack");
        Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_vary.pack");

        Loader.loader.loadmore("imgs/screen/game/single/game_target.pack");
        Loader.loader.loadmore("imgs/screen/game/single/game_win.pack");
        Loader.loader.loadmore("imgs/screen/game/single/pause.pack");
        Loader.loader.loadmore("imgs/screen/game/single/help.pack");
        Loader.loader.loadmore("imgs/screen/game/frame_anim/fa_victory.pack");
        Loader.loader.loadmore("imgs/screen/game/single/game_fail.pack");

        Loader.loader.loadmore("imgs/others/prop/prop_help.pack");

        Loader.loader.loadmore("imgs/screen/rest/single/rest_target.pack");
        Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_add_steps.pack");

        Loader.loader.loadmore("imgs/others/prop/frame_anim/fa_add_steps1.pack");

        Loader.loader.loadmore("imgs/others/score_numbers.pack");
        Loader.loader.loadmore("imgs/screen/game/frame_anim/warp_gate.pack");

        Loader.loader.loadmore("imgs/month_match/cat.pack");
        Loader.loader.loadmore("imgs/month_match/frame_anim/fa_cat_vanish.pack");
        Loader.loader.loadmore("imgs/month_match/reel.pack");

        loadTopRes();
    }

    @Override
    public void render(float delta) {
        // Only clears the colour buffer; this screen draws nothing itself.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);// 清屏到本屏幕颜色值：黑
        Gdx.gl.glClearColor(0, 0, 0, 0);
    }

    /**
     * Counterpart of loadAssets: releases each pack that loadAssets requests through loadmore,
     * plus the top-bar packs.
     */
    public void unLoad() {
        Loader.loader.unload("imgs/screen/game/frame_anim/fa_eliminate1.pack");
        Loader.loader.unload("imgs/screen/game/gameview.pack");
        Loader.loader.unload("imgs/screen/game/frame_anim/fa_eliminate.pack");
        Loader.loader.unload("imgs/screen/game/praise.pack");

        Loader.loader.unload("imgs/screen/game/single/game_target.pack");
        Loader.loader.unload("imgs/screen/game/single/game_win.pack");
        Loader.loader.unload("imgs/screen/game/single/pause.pack");
        Loader.loader.unload("imgs/screen/game/single/help.pack");
        Loader.loader.unload("imgs/screen/game/frame_anim/fa_victory.pack");
        Loader.loader.unload("imgs/screen/game/single/game_fail.pack");
        Loader.loader.unload("imgs/others/prop/prop_help.pack");

        Loader.loader.unload("imgs/screen/rest/single/rest_target.pack");

        Loader.loader.unload("imgs/others/prop/frame_anim/fa_add_steps.pack");

        Loader.loader.unload("imgs/others/prop/prop.pack");
        Loader.loader.unload("imgs/others/prop/frame_anim/fa_mallet.pack");
        Loader.loader.unload("imgs/others/prop/frame_anim/fa_revoke.pack");
        Loader.loader.unload("imgs/others/prop/frame_anim/fa_shuffle.pack");
        Loader.loader.unload("imgs/others/prop/frame_anim/fa_exchange.pack");
        Loader.loader.unload("imgs/others/prop/frame_anim/fa_vary.pack");
        Loader.loader.unload("imgs/others/prop/frame_anim/fa_add_steps1.pack");
        Loader.loader.unload("imgs/others/numbers.pack");

        Loader.loader.unload("imgs/others/score_numbers.pack");
        Loader.loader.unload("imgs/screen/game/frame_anim/warp_gate.pack");

        Loader.loader.unload("imgs/month_match/cat.pack");
        Loader.loader.unload("imgs/month_match/frame_anim/fa_cat_vanish.pack");
        Loader.loader.unload("imgs/month_match/reel.pack");


        unloadTopRes();

    }

    /**
     * Components are created, then initialised in turn on the shared stage and multiplexer. addTop
     * comes after those inits and reads the step and collected counts from the map.
     */
    private void open() {
        loadAssets();
        Image bg = new Image(Loader.loader.getTexture("imgs/month_match/mm_bg.png"));
        stage.addActor(bg);
        myMap = new MMMap();
        iconM = new MMIconM();
        zhuan = new Zhuan();
        myEff = new MyEff();
        mView = new MMGameView();
        scoreRecorder = new ScoreRecorder();
        myMap.init(stage);
        iconM.init(stage, mulitiplexerGame);
        zhuan.init(stage);
        myEff.init(stage, mulitiplexerGame);
        mView.init(stage, mulitiplexerGame);
        scoreRecorder.init(stage, mulitiplexerGame);

        addTop();

        // The stage is added last, so any processors the components added during init get first
        // look at input, since InputMultiplexer asks processors in the order they were added.
        mulitiplexerGame.addProcessor(stage);
        // 设置inputProcess
        Gdx.input.setInputProcessor(mulitiplexerGame);
        // Picks background music track 2 or 3 at random; a result other than 0 or 1 starts no
        // music.
        Action runAct = Actions.run(new Runnable() {
            @Override
            public void run() {
                int id = Tools.getRandom(2);
                switch (id) {
                    case 0:
                        MyMusic.getMusic().PlayMusicForID(2);
                        break;
                    case 1:
                        MyMusic.getMusic().PlayMusicForID(3);
                        break;
                }
            }
        });
        Action runAct1 = Actions.run(new Runnable() {
            @Override
            public void run() {
                MyMusic.getMusic().playSound(78);
            }
        });
        // Sound 78 plays first, then the music choice, both run as stage actions.
        stage.addAction(Actions.sequence(runAct1, runAct));
    }

    /**
     * Current top bar; addTop removes the old one before building a new one, so repeated calls
     * don't stack bars.
     */
    private Group topGroup;

    private void addTop() {
        if (topGroup != null)
            topGroup.remove();
        topGroup = new Group();

        // 载入资源
        TextureAtlas publicAtlas = Loader.loader.getTextureAtlas("imgs/month_match/public.pack");

        // Starts above its resting place and is moved down by TOP_HEIGHT over 0.3 s at the end of
        // addTop.
        topGroup.setPosition(0, 850);

        Image bg = new Image(publicAtlas.findRegion("bg_top_all"));
        bg.setPosition(0, 20);
        topGroup.addActor(bg);

        // These calls add digit images to topGroup, so topGroup must already exist. The score
        // comes from MMGameView.score, and the steps and collected count come from the map.
        updateScore(MMGameView.score);

        updateStep(MMMap.myMap.getSteps());
        updateTarget(myMap.getCollectedReds());

        // 暂停按钮
        ImageButton pause = Tools.createImageButton(publicAtlas
                .findRegion("btn_suspended"));
        // Right edge at x 480.
        pause.setPosition(480 - pause.getWidth(), 65);
        // Greys the button while it is pressed, restores white on release, and opens the view's
        // menu on click.
        pause.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mView.openMune();
                super.clicked(event, x, y);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pause.setColor(Color.GRAY);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pause.setColor(Color.WHITE);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        topGroup.addActor(pause);

        topGroup.addAction(Actions.moveBy(0, -TOP_HEIGHT, 0.3f));

        stage.addActor(topGroup);
    }

    public void updateScore(int score) {
        updateTopNum("score_num", score, 370, 78, 12,
                Loader.loader.getTextureAtlas("imgs/month_match/score_num.pack"));
    }

    public void updateProgress(float progress) {
        // Maps a 0–100 percentage to an index counting down from 35: 0 gives progress35, 40 gives
        // 35 − 14 = progress21, and 100 gives progress0. The cast truncates any fraction.
        int id = (int) (35 - (progress / 100) * 35);
        String name = "progress" + id;
        // Returns early when an image with that name is already a child; otherwise it only logs
        // the index.
        for (Actor actor : topGroup.getChildren()) {
            if (actor instanceof Image && name.equals(actor.getName())) {
                return;
            }
        }
        Log.e("mm", "progres " + id);
    }

    public void updateStep(int step) {
        updateTopNum("step_num", step, 42, 65, 28,
                Loader.loader.getTextureAtlas("imgs/month_match/step_num.pack"));
    }

    public void updateTarget(int target) {
        updateTopNum("target_num", target, 200, 78, 15,
                Loader.loader.getTextureAtlas("imgs/month_match/score_num.pack"));
    }

    /**
     * Digit spacing defaults to the pixel width of the atlas's "1" region.
     */
    private void updateTopNum(String name, int num, float x, float y,
                              TextureAtlas atlas) {
        updateTopNum(name, num, x, y, atlas.findRegion("1").getRegionWidth(), atlas);
    }

    private void updateTopNum(String name, int num, float x, float y, int size,
                              TextureAtlas atlas) {
        // Negative values are shown as 0, so every character is a digit with a matching region.
        num = Math.max(num, 0);
        // Removes the previous digits with this name first; iterating the copy from toArray keeps
        // the removals from disturbing the loop.
        for (Actor actor : topGroup.getChildren().toArray()) {
            if (actor instanceof Image && name.equals(actor.getName())) {
                actor.remove();
            }
        }
        String sl = String.valueOf(num);
        // Centres the digits on x using integer division. For example, 1234 at size 12 starts at x
        // − 24, placing the digits at 346, 358, 370 and 382 for x 370; three digits at size 15
        // start at x − 22.
        float offx = -(sl.length() * size / 2);
        for (int i = 0; i < sl.length(); i++) {
            // Each digit character names its atlas region.
            Image img = new Image(atlas.findRegion(String.valueOf(sl.charAt(i))));
            img.setPosition(x + offx, y);
            img.setName(name);
            offx += size;
            topGroup.addActor(img);
        }

    }

    /**
     * Packs for the top bar's background, pause button and digits.
     */
    private void loadTopRes() {
        Loader.loader.loadmore("imgs/month_match/public.pack");
        Loader.loader.loadmore("imgs/month_match/level_num.pack");
        Loader.loader.loadmore("imgs/month_match/score_num.pack");
        Loader.loader.loadmore("imgs/month_match/step_num.pack");
    }

    private void unloadTopRes() {
        Loader.loader.unload("imgs/month_match/public.pack");
        Loader.loader.unload("imgs/month_match/level_num.pack");
        Loader.loader.unload("imgs/month_match/score_num.pack");
        Loader.loader.unload("imgs/month_match/step_num.pack");
    }


    @Override
    public void resize(int width, int height) {
        // Refits the shared stage's viewport to the new size and centres its camera.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
