/*
 * Builds one level marker on the map: a tappable icon whose texture and tap response come from the
 * level's state code in Properties.myGk, plus a glow effect and a bobbing medal when the level is
 * openable. The constructor turns a page and a slot into a global index. It also registers the
 * instance in the static firstStop, lastStop or currStop fields when that index matches. draw
 * paints the child actors first and then the star badge and level number, rereading Properties
 * each frame so both follow its current values.
 */
package com.mimeza.screen.rest;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.single.GameBeforeGkTarget;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.kxmm.mine.listener.MyClickListener;

/**
 * 关卡类
 */
public class OneGK extends Group {
    /**
     * 关卡ID，从0开始。分页ID
     */
    public int gid, pid;
    /**
     * 各个关卡标点位置
     */
    public static int[][] XY = {
            //第1页
            {136, 145}, {228, 206}, {330, 260}, {268, 334}, {146, 363}, {95, 440}, {190, 545}, {276, 610}, {328, 693}, {343, 784}
            , {270, 20}, {170, 66}, {100, 128}, {163, 227}, {250, 307}, {306, 398}, {253, 493}, {166, 573}, {90, 667}, {95, 786}
            , {280, 50}, {220, 150}, {138, 213}, {70, 280}, {200, 333}, {120, 415}, {210, 487}, {283, 587}, {210, 690}, {240, 780}
            , {200, 0}, {300, 90}, {290, 240}, {310, 360}, {300, 510}, {160, 540}, {90, 640}, {130, 720}, {250, 725}, {360, 780}
            , {360, 20}, {240, 80}, {110, 120}, {150, 250}, {170, 380}, {80, 480}, {220, 520}, {325, 600}, {220, 690}, {100, 770}
            , {130, 10}, {210, 90}, {310, 160}, {315, 280}, {190, 330}, {70, 420}, {180, 460}, {290, 510}, {250, 600}, {160, 660}
            //第2页
            , {136, 145}, {228, 206}, {330, 260}, {268, 334}, {146, 363}, {95, 440}, {190, 545}, {276, 610}, {328, 693}, {343, 784}
            , {270, 20}, {170, 66}, {100, 128}, {163, 227}, {250, 307}, {306, 398}, {253, 493}, {166, 573}, {90, 667}, {95, 786}
            , {280, 50}, {220, 150}, {138, 213}, {70, 280}, {200, 333}, {120, 415}, {210, 487}, {283, 587}, {210, 690}, {240, 780}
            , {200, 0}, {300, 90}, {290, 240}, {310, 360}, {300, 510}, {160, 540}, {90, 640}, {130, 720}, {250, 725}, {360, 780}
            , {360, 20}, {240, 80}, {110, 120}, {150, 250}, {170, 380}, {80, 480}, {220, 520}, {325, 600}, {220, 690}, {100, 770}
            , {130, 10}, {210, 90}, {310, 160}, {315, 280}, {190, 330}, {70, 420}, {180, 460}, {290, 510}, {250, 600}, {160, 660},
    };
    /**
     * Level icon placed at XY[gid]; the constructor picks its texture from the level's state.
     */
    public ImageButton imgStart;
    /**
     * Created only when the level state is 0, so it stays null for passed and locked levels.
     */
    public Group peGroup;
    /**
     * Like peGroup, this exists only for a level whose state is 0.
     */
    public Image imgMedal;
    TextureAtlas mapGkAtlas;
    /**
     * These three statics are overwritten by every new instance whose gid matches, so after the
     * pages are built each one points at the last matching marker.
     */
    public static OneGK lastStop; //末尾关卡
    public static OneGK firstStop;//开始关卡
    public static OneGK currStop;//当前关卡
    int tongID;
    /**
     * 当前关卡点背景 背景
     */
    public TextureRegion trCurrStop;
    /**
     * Stays null unless the level's star count is 1, 2 or 3.
     */
    TextureRegion trStar;
    /**
     * Digit sprites, indexed by the digit they show, which the number drawing in draw uses.
     */
    private Sprite[] numbers;

    public OneGK(int pItem, int gItem) {
        // Each page holds ten slots, so page 2, slot 3 gives gid 23; that index is used for XY,
        // myGk and everyGkStar.
        gid = pItem * 10 + gItem; //全局id
        pid = pItem;  //屏幕页
        //获取关卡
        if (gid == 0)
            firstStop = this;
        if (gid == Properties.gid)
            lastStop = this;
        if (gid == Properties.getCurrentGQ())
            currStop = this;
        mapGkAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
        // State 1 means passed (level3 texture), 0 means openable (level2 texture), and any other
        // value gets the locked level1 texture.
        if (Properties.myGk[gid] == 1) {
            //已过关
            imgStart = Tools.createImageButton(new TextureRegion(mapGkAtlas.findRegion("level3")));
        } else if (Properties.myGk[gid] == 0) {
            //可开启
            trCurrStop = new TextureRegion(mapGkAtlas.findRegion("level2"));
            imgStart = Tools.createImageButton(trCurrStop); //可点击，背景会带闪烁

            // When both RestGroup flags are set, an openable level is shown with the locked
            // texture; its effect and medal are hidden further down.
            if (RestGroup.isStartLastestGq && RestGroup.isOpenTarget) {
                //关卡隐藏
                imgStart = Tools.createImageButton(new TextureRegion(mapGkAtlas.findRegion("level1")));
            }

        } else {
            //不可用
            imgStart = Tools.createImageButton(new TextureRegion(mapGkAtlas.findRegion("level1")));
        }
        imgStart.setPosition(XY[gid][0], XY[gid][1]);
        tongID = 0;
        // Any non-negative state gets the entry listener, and a negative state only plays a
        // refusal sound.
        if (Properties.myGk[gid] >= 0) {
            //可进入的关卡
            clickListener = new MyClickListener(imgStart) {
                @Override
                public void onTouchUp() {
                    MyMusic.getMusic().playSound(44);
                    Guidance.beforeLevelPanel();
                    // A fresh GameBeforeGkTarget is built for this gid on each tap and becomes the
                    // rest group's base group.
                    Rest.rest.target = new GameBeforeGkTarget();
                    Rest.rest.target.init(MyGame.myStage, OneGK.this.gid, false);
                    Rest.rest.restGroup.baseGroup = Rest.rest.target;
                    // Only the first level, and only while the rest guide is not done, ends that
                    // guide from this tap.
                    if (OneGK.this.gid == 0 && !Guidance.guideRest) {
                        Rest.rest.restGroup.finishRestGuide();
                    }
                }
            };
            imgStart.addListener(clickListener);
        } else
            imgStart.addListener(new MyClickListener(imgStart) {
                @Override
                public void onTouchUp() {
                    MyMusic.getMusic().playSound(45);
                }
            });
        if (Properties.myGk[gid] == 0) {
            peGroup = Tools.createEffectGroup("imgs/screen/rest/pe/pe_btn_red",
                    new String[]{"imgs/screen/rest/pe/pe_btn_red1.png", "imgs/screen/rest/pe/pe_btn_red0.png",});
            // Centred on the icon, and added before imgStart so the effect is drawn behind it.
            peGroup.setPosition(imgStart.getX() + imgStart.getWidth() / 2f, imgStart.getY() + imgStart.getHeight() / 2f);
            addActor(peGroup);
            if (RestGroup.isStartLastestGq && RestGroup.isOpenTarget)
                peGroup.setVisible(false);
        }
        addActor(imgStart);
        if (Properties.myGk[gid] == 0) {
            //可进入关卡添加我所在关卡
            imgMedal = new Image(mapGkAtlas.findRegion("map_my"));
            // Placed 5 units above the icon's top edge.
            imgMedal.setPosition(imgStart.getX(), imgStart.getY() + imgStart.getHeight() + 5);
            Action moveUp = Actions.moveBy(0, 5, 0.5f);
            Action moveDown = Actions.moveBy(0, -5, 0.5f);
            SequenceAction bob = Actions.sequence(moveUp, moveDown);
            // Each pass moves up 5 and back down 5, so the net move is zero and the endless loop
            // never drifts.
            RepeatAction repeatedBob = Actions.repeat(2, bob);
            imgMedal.addAction(Actions.forever(repeatedBob));
            addActor(imgMedal);
            if (RestGroup.isStartLastestGq && RestGroup.isOpenTarget)
                imgMedal.setVisible(false);
        }
        if (Properties.everyGkStar[gid] == 1)
            trStar = new TextureRegion(mapGkAtlas.findRegion("Star1"));
        else if (Properties.everyGkStar[gid] == 2)
            trStar = new TextureRegion(mapGkAtlas.findRegion("Star2"));
        else if (Properties.everyGkStar[gid] == 3)
            trStar = new TextureRegion(mapGkAtlas.findRegion("Star3"));
        numbers = new Sprite[10];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new Sprite(mapGkAtlas.findRegion("map_number" + i));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn first so the star badge and number land on top of the icon.
        super.draw(batch, parentAlpha);
        if (Properties.myGk[gid] >= 1 && Properties.everyGkStar[gid] > 0) {
            // Centres the badge horizontally on the icon and rests it 5 below the icon's top; an
            // icon 60 wide and a region 30 wide give an x offset of 30 - 15 = 15.
            batch.draw(trStar,
                    XY[gid][0] + (imgStart.getWidth() / 2 - trStar.getRegionWidth() / 2),
                    XY[gid][1] + imgStart.getHeight() - 5);//在关卡图标上边添加星级
        }
        // The shown number is gid + 1, so gid 12 reads "13". It is skipped for a negative state,
        // and for the current level while both RestGroup flags are set.
        if (Properties.myGk[gid] != -1
                && (gid != Properties.getCurrentGQ() || !RestGroup.isStartLastestGq || !RestGroup.isOpenTarget))
            Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers,
                    gid + 1,
                    XY[gid][0] + imgStart.getWidth() / 2,
                    XY[gid][1] + imgStart.getHeight() / 2 - 3);
    }

    public MyClickListener clickListener;

}
