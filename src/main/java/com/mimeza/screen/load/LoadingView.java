/*
 * Draws the loading screen: a background, a progress bar whose fill slides in from the left behind
 * a clip, a particle group riding the fill's leading edge, and two looping sprite animations
 * painted over the children. initPos needs the widgets built by initWidget and places the bar
 * background first, because the positions of the fill, the cap and the label, and the fill's start
 * x, all derive from it. setProgressValue takes the load fraction, which getProgressX turns into a
 * horizontal offset.
 */
package com.mimeza.screen.load;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.mine.group.MyGroup;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.kxmm.config.GlobalConfig;

public class LoadingView extends MyGroup {

    private TextureAtlas loadAtlas;

    private Group loadGroup;

    private Image img_bg;
    private Image progress_bg, progress, progress_block, img_loading;

    private TextureRegion tr_progress, tr_progress_block;
    private float progress_value;
    /**
     * Fill x at progress 0, one texture width left of the centred position.
     */
    private float progress_init_x;

    private Array<Sprite> green,blue;
    private Animation<TextureRegion> anim_blue,anim_green;
    /**
     * blue_delay holds the blue animation back until one green cycle has played.
     */
    float blue_delay,st_blue,st_green;

    public void setProgressValue(float pv) {
        this.progress_value = pv;
    }

    @Override
    public void setWidgetListeners() {

    }

    @Override
    public void initWidget() {
        loadAtlas = Loader.loader.getTextureAtlas("imgs/screen/load/load.pack");

        img_bg = new Image(Tools.getTexture("imgs/screen/start/back0.jpg"));

        String[] pic_load = {"imgs/screen/load/pe/pe_load0.png"};
        loadGroup = Tools.createEffectGroup("imgs/screen/load/pe/pe_load", pic_load);

        progress_bg = new Image(loadAtlas.findRegion("loading_bar/progress_bg"));
        tr_progress = new TextureRegion(loadAtlas.findRegion("loading_bar/progress"));
        // Leftmost 20 pixels of the fill texture, shown as a fixed cap at the start of the bar.
        tr_progress_block = new TextureRegion(tr_progress, 0, 0, 20, tr_progress.getRegionHeight());
        progress_block = new Image(tr_progress_block);
        // The batch is ended before clipBegin so that earlier draws flush unclipped, and ended
        // again before clipEnd so that the fill flushes while the scissor is active.
        progress = new Image() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.end();
                clipBegin(getX() + 15.5f, getY() + 1, progress_bg.getWidth(), progress_bg.getHeight());
                batch.begin();
                batch.draw(tr_progress, getProgressX()+25, getProgressY() + 2.5f);
                // Keeps the particle group 2 units left of the fill's right edge, since the fill
                // is drawn at +25 and the group is placed at +23.
                loadGroup.setPosition(tr_progress.getRegionWidth() + getProgressX() + 23, getProgressY() + 6);
                batch.end();
                clipEnd();
                batch.begin();
            }
        };
        img_loading = new Image(loadAtlas.findRegion("loading_bar/loading"));
        // 动画
        initAnimation();
    }

    public void initAnimation(){
        green = atlas.createSprites("ele0");
        blue = atlas.createSprites("ele1");

        anim_green = new Animation<TextureRegion>(0.15f,green);
        anim_blue = new Animation<TextureRegion>(0.11f,blue);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        st_green += Gdx.graphics.getDeltaTime();
        TextureRegion trGreen = anim_green.getKeyFrame(st_green);
        // After one pass the animation rests on frame 0, and the timer resets a second later. For
        // example, 4 frames at 0.15 s play for 0.6 s, then pause until 1.6 s.
        if(st_green> anim_green.getAnimationDuration()){
            trGreen = green.get(0);
            if(st_green > anim_green.getAnimationDuration()+1)
                st_green = 0;
        }

        batch.draw(trGreen,386,0);

        TextureRegion trBlue;
        // blue_delay is never reset, so this wait happens only once; afterwards blue loops with
        // the same rest-and-reset pattern as green.
        if(blue_delay >= anim_green.getAnimationDuration()){
            st_blue += Gdx.graphics.getDeltaTime();
            trBlue = anim_blue.getKeyFrame(st_blue);
            if(st_blue > anim_blue.getAnimationDuration()){
                trBlue = blue.get(0);
                if(st_blue > anim_blue.getAnimationDuration()+1)
                    st_blue = 0;
            }
        }else{
            blue_delay += Gdx.graphics.getDeltaTime();
            trBlue = blue.get(0);
        }

        batch.draw(trBlue,218,102);
    }

    private void setProgressInitX() {
        // init progress_x
        float ox = progress_bg.getWidth() / 2 - tr_progress.getRegionWidth() / 2.0f;
        // getProgressX adds value times texture width. With a bg width of 400 and a texture of
        // 360, ox is 20, so the fill sits at bgX − 340 at 0 and at bgX + 20 at 1.
        progress_init_x = progress_bg.getX() + ox - tr_progress.getRegionWidth();
    }

    private float getProgressX() {
        float progress_width = progress_value * tr_progress.getRegionWidth();
        return progress_init_x + progress_width;
    }

    private float getProgressY() {
        // getRegionHeight()/2 is integer division, so an odd height rounds down.
        return progress_bg.getY() + progress_bg.getHeight() / 2
                - tr_progress.getRegionHeight() / 2;
    }

    @Override
    public void initPos() {
        progress_bg.setX(GlobalConfig.getScWidth()/2.0f - progress_bg.getWidth()/2);
        progress_bg.setY(50);

        progress.setPosition(progress_bg.getX(), progress_bg.getY());
        progress_block.setPosition(progress_bg.getX() + 3,
                progress_bg.getY() + 6);
        setProgressInitX();

        img_loading.setPosition(progress_bg.getX()
                        + (progress_bg.getWidth() / 2 - img_loading.getWidth() / 2),
                progress_bg.getY() + (progress_bg.getHeight() / 2 - img_loading.getHeight() / 2) + 4);
    }

    @Override
    public void addToCurrGroup() {
        // Add order is draw order, with the background at the back and the particle group in
        // front.
        addActor(img_bg);
        addActor(progress_bg);
        addActor(progress);
        addActor(progress_block);
        addActor(img_loading);
        addActor(loadGroup);
    }

    @Override
    public String getAtlasPath() {
        return "imgs/screen/start/start.pack";
    }

}
