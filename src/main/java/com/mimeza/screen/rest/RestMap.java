/*
 * Draws the level-select map as background slices stacked 850 units apart, with a lock icon on
 * each locked level and a clickable image on each unlocked one. Level state comes from
 * Properties.myGk: -1 draws a lock in draw(), and any other value picks the image "level" + (value
 * + 2) in initWidgets(). Tapping an unlocked level opens a GameBeforeGkTarget panel for that level
 * index, and a particle group marks the level whose state is 0.
 */
package com.mimeza.screen.rest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.kxmm.mine.listener.MyClickListener;

public class RestMap extends Group {

    /**
     * draw() places slice i at i * 850 above the group's Y.
     */
    private TextureRegion trMapBgs[] = new TextureRegion[ 6 ];
    private static final String MAP_BG_PATH_FORMAT = "gkMap/map%d.jpg";
    private TextureAtlas atlas;
    private TextureRegion trLock;
    private Image btnRed, btnGreen;

    public RestMap() {
        initWidgets();
    }

    private void initWidgets() {
        atlas = Loader.loader.getLoad( "gkMap/gkMap.pack" );
        for (int i = 0; i < trMapBgs.length; i++) {
            trMapBgs[ i ] = new TextureRegion( Tools.getTexture( String.format( MAP_BG_PATH_FORMAT, i ) ) );
        }
        trLock = atlas.findRegion( "level1" );
        for (int i = 0; i < Properties.myGk.length; i++) {
            // The anonymous listener cannot reference the loop counter, so it captures this final
            // copy.
            final int id = i;
            if (Properties.myGk[ i ] != -1) {
                btnGreen = new Image( atlas.findRegion( "level" + (Properties.myGk[ i ] + 2) ) ) {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw( batch, parentAlpha );
                    }
                };
                // Every ten levels share one background slice. For example, level 13 uses {163,
                // 227} and lands at y = 227 + 1 * 850 = 1077.
                btnGreen.setPosition( pos[ i ][ 0 ], pos[ i ][ 1 ] + (i / 10) * 850 );
                btnGreen.addListener( new MyClickListener( btnGreen ) {

                    @Override
                    public void onTouchUp() {
                        Guidance.beforeLevelPanel();
                        GameBeforeGkTarget gkTarget = new GameBeforeGkTarget();
                        gkTarget.init( MyGame.myStage, id, false );
                        MyMusic.getMusic().playSound( 0 );
                        // Tapping the first level while Guidance.guideRest is false also ends the
                        // rest-screen guide.
                        if (id == 0 && !Guidance.guideRest) {
                            Rest.rest.restGroup.finishRestGuide();
                        }
                    }
                } );
                addActor( btnGreen );
                // btnRed ends up as the last level whose state is 0, and the effect group below is
                // centred on it.
                if (Properties.myGk[ i ] == 0) {
                    btnRed = btnGreen;
                }
            }
        }
        Group peBtnRed = Tools.createEffectGroup( "gkMap/dtbs", new String[]{ "gkMap/pp2.png", "gkMap/pp1.png" } );
        peBtnRed.setPosition( btnRed.getX() + btnRed.getWidth() / 2, btnRed.getY() + btnRed.getHeight() / 2 );
        addActor( peBtnRed );
        // The effect group was added last, so one index above it keeps the button drawn over the
        // particles.
        btnRed.setZIndex( peBtnRed.getZIndex() + 1 );
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (int i = 0; i < trMapBgs.length; i++) {
            batch.draw( trMapBgs[ i ], 0, getY() + i * 850 );
        }
        // Locks are drawn straight to the batch rather than as child actors, so the group's Y is
        // added by hand here.
        for (int i = 0; i < Properties.myGk.length; i++) {
            if (Properties.myGk[ i ] == -1) {
                batch.draw( trLock, pos[ i ][ 0 ], getY() + pos[ i ][ 1 ] + (i / 10) * 850 );
            }
        }
        super.draw( batch, parentAlpha );
    }

    /**
     * Each row of ten belongs to one background slice, and its y values are relative to that
     * slice.
     */
    private final static int pos[][] = {
            {136, 145}, {228, 206}, {330, 260}, {268, 334}, {146, 363},
            {95, 440}, {190, 545}, {276, 610}, {328, 693}, {343, 784},
            {270, 20}, {170, 66}, {100, 128}, {163, 227}, {250, 307},
            {306, 398}, {253, 493}, {166, 573}, {90, 667}, {95, 786},
            {280, 50}, {220, 150}, {138, 213}, {70, 280}, {200, 333},
            {120, 415}, {210, 487}, {283, 587}, {210, 690}, {240, 780},
            {200, 0}, {300, 90}, {290, 240}, {310, 360}, {300, 510},
            {160, 540}, {90, 640}, {130, 720}, {250, 725}, {360, 780},
            {360, 20}, {240, 80}, {110, 120}, {150, 250}, {170, 380},
            {80, 480}, {220, 520}, {325, 600}, {220, 690}, {100, 770},
            {130, 10}, {210, 90}, {310, 160}, {315, 280}, {190, 330},
            {70, 420}, {180, 460}, {290, 510}, {250, 600}, {160, 660},
    };
}
