/*
 * Draws the board's frame-by-frame elimination effects and the animated warp gates on one actor.
 * init must run first. It loads the effect atlas into the static per-id frame arrays, adds the
 * actor to the stage and builds masks for warp-gate entrances. addEFF queues an effect for a board
 * cell, and each draw plays the gates and then every queued effect, dropping effects whose frames
 * have run out. Frames advance on the shared Def.Times counter rather than on elapsed time.
 */
package com.mimeza.screen.mmgame.pe;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.mimeza.screen.mmgame.MMGameScreen;
import com.mimeza.screen.mmgame.MMMap;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画类，绘制各类消除帧动画及传送门效果
 *
 */
public class MyEff extends Actor {
    public static MyEff myEff;

    public static Array<Sprite>[] myList;

    public static final int fa_normal = 0;

    public static final int EFF_DJ0 = 1;
    public static final int EFF_DJ1 = 2;
    public static final int fa_bomb = 3;
    public static final int EFF_QZ = 4;
    public static final int EFF_TS = 5;

    public static final int fa_candy = 6;

    public static final int EFF_LD = 7;

    public static final int EFF_HY = 8;

    public static final int EFF_EGGFLOWER = 9;

    /**
     * 各动画的最大帧数，下标与 myList 对应
     */
    private int[] maxIndexs = { 5, 7, 6, 8, 4, 5, 6, 6, 6, 19 };

    public void addEFF(int Row, int Col, int id) {
        if (Row == 0) {
            return;
        }
        // Row 0 is never queued, and id must be 0 to 9 to index both myList and maxIndexs.
        palyList.add(new effect(Row, Col, id));
    }



    private TextureAtlas atlas, atlasWg;/** 资源图集名称 */
    ArrayList<effect> palyList;/** 动画链表 */
    private List<Sprite> gridMasks;/** 传送门网格 */
    private int fa_wg_index;/** 当前帧 */
    private Array<Sprite> faWg;/**传送门动画帧组*/
    private Sprite spWg;/** 传送门图片 */

    public void init(Stage stage, InputMultiplexer input) {
        myEff = this;
        if (atlas == null) {
            atlas = Loader.loader.getLoad("imgs/screen/game/frame_anim/fa_eliminate1.pack");//从图集获取动画
        }
        // Slots follow the id constants above; for example, EFF_QZ = 4 reads the qz frames. Each
        // array needs at least as many frames as maxIndexs gives for its id.
        myList = new Array[10];
        myList[0] = atlas.createSprites("xc");
        myList[1] = atlas.createSprites("zs");
        myList[2] = atlas.createSprites("bz");
        myList[3] = atlas.createSprites("sd");
        myList[4] = atlas.createSprites("qz");
        myList[5] = atlas.createSprites("teshu");
        myList[6] = atlas.createSprites("ty");

        myList[7] = atlas.createSprites("ld");
        myList[8] = atlas.createSprites("hy");
        myList[9] = atlas.createSprites("eggFlower/eggFlower");

        stage.addActor(this);

        palyList = new ArrayList<effect>();

        initGridMasks();
    }
    /**网格遮罩*/
    private void initGridMasks() {
        for (int i = 0; i < MMMap.warp_gate_array.length; i++) {
            for (int j = 0; j < MMMap.warp_gate_array[i].length; j++) {
                int wgValue = MMMap.warp_gate_array[i][j];
                // Only entrance cells (type 1) get a mask; a value of 0 means no gate.
                if (wgValue != 0 && MMMap.getWgTypeByWgValue(wgValue) == 1) {//wgType  1 入口  2 出口

                    //根据背景图绘制遮罩
                    float x = 60 * j +  30;
                    // Cell (i, j) has x = 60j + 30 and its bottom edge at 790 - OFFSET_Y - 60(i +
                    // 1); for example, column 2 gives x = 150.
                    float y = 790 - MMMap.OFFSET_Y - 60 * (i + 1);

                    // The mask copies the matching 60x60 piece of the background, so drawn over
                    // the cell it hides what lies there. The source row is 850 - y - 60 because
                    // texture rows count down while stage y counts up.
                    Sprite spMask = new Sprite(new TextureRegion(MMGameScreen.gs.myMap.trBg, (int) x, (int) (850 - y - 60), 60, 60));
                    spMask.setPosition(x, y);
                    if (gridMasks == null) {
                        gridMasks = new ArrayList<Sprite>();
                    }
                    // The gate frames are loaded on the first entrance found. With no entrance,
                    // faWg and gridMasks stay null and no gate is drawn.
                    if (atlasWg == null) {
                        atlasWg = Loader.loader.getTextureAtlas("imgs/screen/game/frame_anim/warp_gate.pack");
                        //动画图集
                        faWg = atlasWg.createSprites("transfer");
                    }
                    //遮罩
                    gridMasks.add(spMask);
                }
            }
        }
    }

    public void draw(Batch batch, float parentAlpha) {
        drawWarpGate(batch);
        // Gates are drawn first so effects appear on top. A finished effect is removed and i is
        // stepped back so the next one is not skipped.
        for (int i = 0; i < palyList.size(); i++) {
            if (palyList.get(i).isOpen) {
                palyList.get(i).draw(batch, parentAlpha);
            } else {
                palyList.remove(i--);
            }
        }
    }

    private void drawWarpGate(Batch batch) {
        if (faWg != null) {
            // The gate frame advances every tenth tick and wraps to 0 after the last frame.
            if (Def.Times % 10 == 0) {
                fa_wg_index = ++fa_wg_index % faWg.size;
            }
            spWg = faWg.get(fa_wg_index);
        }
        if (gridMasks != null) {
            for (int i = 0; i < MMMap.warp_gate_array.length; i++) {
                for (int j = 0; j < MMMap.warp_gate_array[i].length; j++) {
                    int wgValue = MMMap.warp_gate_array[i][j];
                    if (MMMap.getWgTypeByWgValue(wgValue) == 2) {
                        float x = 60 * j + 30;
                        // An exit is drawn 120 above the entrance formula for the same row, which
                        // is 60 above the top edge of that row's cell.
                        float y = 790 - MMMap.OFFSET_Y - (i - 1) * 60;
                        spWg.setPosition(x, y);
                        spWg.draw(batch);
                    }
                }
            }
            for (Sprite spMask : gridMasks) {
                // Each entrance mask is drawn first, then the current gate frame with its top
                // aligned to the mask's top.
                spMask.draw(batch);
                spWg.setX(spMask.getX());
                spWg.setY(spMask.getY() + 60 - spWg.getHeight());
                spWg.draw(batch);
            }
        }
    }

    public MyEff() {

    }
    /**
     * 单个消除帧动画
     *
     **/
    class effect {
        int Row;
        int Col;
        int index;
        int maxIndex;
        int time;
        boolean isOpen = true;
        Array<Sprite> thisList;

        public effect(int Row, int Col, int id) {
            // The Array is new but holds the same Sprite objects as myList, so draw sets a frame's
            // position right before drawing it.
            this.thisList = new Array<Sprite>(myList[id]);
            this.Row = Row;
            this.Col = Col;
            index = 0;
            maxIndex = maxIndexs[id];
        }

        public void draw(Batch batch, float parentAlpha) {
            if (isOpen) {
                // The frame is centred on cell (Row, Col) with x = 60Col + 60 - width/2; for
                // example, column 1 with width 80 gives 80.
                thisList
                        .get(index)
                        .setPosition(
                                Col * 60 + 30 + 30 - thisList.get(index).getWidth() / 2,
                                850 - MMMap.OFFSET_Y - 60 - Row * 60 + 30
                                        - thisList.get(index).getHeight() / 2);
                thisList.get(index).draw(batch, parentAlpha);
                // Only the 19-frame egg flower reaches 10, so it steps every second tick while the
                // others step every fifth.
                if (maxIndex >= 10) {// 帧数较多的动画换帧更快
                    time = Def.Times % 2;
                } else {
                    time = Def.Times % 5;
                }
                if (time == 0) {
                    index++;
                    // After the last frame isOpen turns false, and MyEff.draw removes the effect
                    // on its next pass.
                    if (index >= maxIndex) {
                        isOpen = false;
                    }
                }
            }
        }
    }
}
