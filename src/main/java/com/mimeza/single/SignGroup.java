/*
 * Shows a 16-tile daily sign-in panel and grants one day's reward per calendar day. initData reads
 * the saved day index, signed flag and date from MyPreferences, and moves the index forward modulo
 * 16 once a signed day has passed; the later init steps build and lay out the tiles from that
 * state. Tapping today's tile calls getReward, which credits currency and picks an animation, and
 * sign runs a second later to persist the flag and animate the check mark. While the rest-screen
 * guide is unfinished, a guide hand points at the first tile and then at the cancel button, and
 * exit hands control back to the rest group.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyMusic;
import com.mimeza.others.Guidance;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.screen.rest.single.TopBox;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.mall.DiamondBunch;
import com.mimeza.single.mall.RisingStuff;
import com.mimeza.single.mall.SingleStuff;
import com.mimeza.util.MyNumber;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class SignGroup extends BaseGroup implements OnClickBackListener {

    /**
     * Length of the sign-in cycle; it sizes the tile arrays and wraps the day index, matching the
     * 16 entries of rewardContent and the 4 x 4 grid laid out in initPosition.
     */
    private static final int CYCLE_DAYS = 16;
    /**
     * Preference keys; SIGNED and SIGN_DATE are written both by getReward and by sign.
     */
    private static final String SIGNED = "signed";
    private static final String SIGN_DATE = "sign_date";
    private static final String SIGN_DAY_INDEX = "sign_day_index";
    /**
     * Set to the newest instance in the constructor; the guide and cancel listeners close the
     * panel through it.
     */
    public static SignGroup signGroup;

    /**
     * Reward animation now on screen; while it still has a parent, the first cancel or back press
     * removes it instead of closing the panel.
     */
    private Group animGroup;
    private Actor guideHand;
    private Actor guideEffect;
    private Image imgCancel;
    private Image[] imgItemBg;
    private Image[] imgItemContent;
    private Image[] imgItemTitle;
    private Image[] imgMarks;
    private Group[] blingGroup;
    private Image imgBg, imgTran;
    private Array<Sprite> spItemFlash;

    private Image imgLibao;
    private Array<Sprite> spLightBg;
    private Array<Sprite> spLightMask;

    /**
     * Bottom-left corner of the top-left tile; later rows are placed downward from first_y.
     */
    private float first_x, first_y;
    /**
     * Frame counters: index steps the flash over today's tile, light_index and mask_index step the
     * gift animation, and frequency counts full passes of the mask frames.
     */
    int index = 0;
    int light_index = 0;
    int mask_index = 0;
    int frequency = 0;
    /**
     * Set by getReward on days 0, 5, 10 and 15; draw clears it after two mask passes.
     */
    private boolean showLibaoAnim;

    /* Index of the current day within the sign-in cycle. */
    private int sign_day_index;
    private String sign_date;
    /**
     * Whether today's reward has been taken; while false, draw shows the flash and addListener
     * wires the tap listeners.
     */
    private boolean signed;
    private TextureAtlas atlasSign;
    /**
     * Per-tile display values: negatives pick a gift image and title, values below 10 are bottle
     * counts, and larger values are diamond amounts that also choose the diamond image tier.
     */
    private int[] rewardContent = new int[]{
            -1, 500,   1000, 1,
            800, -2, 1000,  800,
            3,  2000, -3,   800,
            1500, 2000, 1000, -4};

    /**
     * Dates are stored at day precision, so any change of this string, that is a new calendar day,
     * counts as a new sign-in day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set by sign; while the guide is active it is the only thing that lets cancel and back react.
     */
    boolean afterClickSign;
    float duration = 0.3f;
    /**
     * The order of the init calls matters: initData sets sign_day_index and signed, initWidgets
     * sizes imgMarks from the index, and addToGroup and addListener read both.
     */
    public SignGroup() {

        first_x = 27;
        first_y = 468;

        signGroup = this;

        initData();
        initWidgets();
        initPosition();
        addToGroup();
        addListener();

        if(!Guidance.guideRest){

            guide();
        }
    }

    /**
     * Draws frame animations on top of the children, stepping to the next frame each time
     * Def.Times is a multiple of 5.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if(!signed){

            // The flash sits on today's tile, 5 px right of and 100 px above its corner.
            spItemFlash.get(index).setPosition(imgItemBg[sign_day_index].getX() + 5, imgItemBg[sign_day_index].getY() + 100);
            spItemFlash.get(index).draw(batch, parentAlpha);

            if (Def.Times % 5 == 0) {

                index++;
                if (index >= spItemFlash.size) {
                    index = 0;
                }
            }
        }

        // The gift animation is centred on (240, 425) and layered as full-screen mask, rotating
        // light, gift image, then overlay light.
        if (showLibaoAnim) {

            spLightBg.get(light_index).setPosition(240 - spLightBg.get(light_index).getWidth() / 2, 425 - spLightBg.get(light_index).getHeight() / 2);
            spLightMask.get(mask_index).setPosition(240 - spLightMask.get(mask_index).getWidth() / 2, 425 - spLightMask.get(mask_index).getHeight() / 2);

            imgTran.draw(batch, parentAlpha);
            spLightBg.get(light_index).draw(batch, parentAlpha);
            imgLibao.draw(batch, parentAlpha);
            spLightMask.get(mask_index).draw(batch, parentAlpha);

            if (Def.Times % 5 == 0) {

                light_index++;
                mask_index++;
                if (light_index >= spLightBg.size) {
                    light_index = 0;
                }
                // A wrap of the mask frames counts as one pass; the light frames wrap on their own
                // without being counted.
                if (mask_index >= spLightMask.size) {
                    frequency++;
                    mask_index = 0;
                }
            }

            if (frequency == 2) {
                showLibaoAnim = false;
            }
        }
    }

    /**
     * Places the guide hand below the centre of the first tile; its tap does what a tile tap does,
     * then points the hand at the cancel button.
     */
    private void guide() {

        guideHand = Guidance.getGuideHand();
        guideHand.setX(imgItemBg[0].getX() + imgItemBg[0].getWidth() / 2);
        guideHand.setY(imgItemBg[0].getY() - guideHand.getHeight() / 2);
        guideHand.addListener(new MyClickListener(guideHand, false) {

            @Override
            public void onTouchUp() {

                MyMusic.getMusic().playSound(15);
                getReward();

                Action act = Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        sign();
                    }
                });
                // The one-second delay lets the reward animation start before the check mark
                // lands.
                addAction(Actions.delay(1f, act));
                // afterSign runs here at once and again from sign, which clears the hand's
                // listeners first, so after sign the hand keeps a single exit listener.
                afterSign();
            }
        });

        guideEffect = Guidance.getGuideClickEffect();
        guideEffect.setPosition(guideHand.getX() + 11, guideHand.getY() + guideHand.getHeight() - 12);
        addActor(guideEffect);
        addActor(guideHand);
    }

    /**
     * Mirrors the hand horizontally and moves it onto the cancel button, one z-step above it; the
     * listener added here closes the panel.
     */
    private void afterSign() {

        guideHand.setScale(-1, 1);
        guideHand.setX(imgCancel.getX() + imgCancel.getWidth() / 2);
        guideHand.setY(imgCancel.getY() - guideHand.getHeight() + imgCancel.getHeight());
        guideHand.setZIndex(imgCancel.getZIndex() + 1);

        guideEffect.setPosition(guideHand.getX() - 10, guideHand.getY() + guideHand.getHeight() - 10);
        guideEffect.setZIndex(imgCancel.getZIndex() + 1);
        guideHand.addListener(new MyClickListener(guideHand, false){

            @Override
            public void onTouchUp() {

                MyMusic.getMusic().playSound(15);
                signGroup.exit();
            }
        });
    }

    /**
     * Loads the day index and signed flag from preferences and starts a new day when the stored
     * date is not today.
     */
    private void  initData(){

        Date date = new Date();
        sign_day_index = MyPreferences.getInt(SIGN_DAY_INDEX, -1);

        // First run: the cycle starts at day 0, unsigned, with today's date stored.
        if ( sign_day_index == -1) {

            sign_day_index = 0;
            MyPreferences.putInt(SIGN_DAY_INDEX, sign_day_index);
            MyPreferences.putStr(SIGN_DATE, sdf.format(date));
            MyPreferences.Finish();

        } else {
            // A day that was never signed keeps its index, so skipped days do not move the cycle
            // forward.
            signed = MyPreferences.getBoolean(SIGNED, false);

            if (signed) {

                sign_date = MyPreferences.getStr(SIGN_DATE, sdf.format(date));

                // Example: index 15 signed on an earlier date gives (15 + 1) % 16 = 0, so the
                // cycle restarts at the first tile.
                if (!sign_date.equals(sdf.format(date))) {

                    sign_day_index++;
                    sign_day_index %= CYCLE_DAYS;
                    signed = false;
                    MyPreferences.putInt(SIGN_DAY_INDEX, sign_day_index);
                    MyPreferences.putBoolean(SIGNED, signed);
                    MyPreferences.putStr(SIGN_DATE, sdf.format(date));
                    MyPreferences.Finish();
                }
            }
        }
    }

    /**
     * Grows the panel from the scale 0 set in initPosition to full size; the origin is the
     * background's top-right corner.
     */
    public void addAction(){

        Action showUp = Actions.scaleTo(1, 1, duration, Interpolation.swingOut);
        addAction(showUp);
    }

    /**
     * Reverse of the show animation; removal, onCancel and the guide hand-off all wait until the
     * 0.3 s shrink has finished.
     */
    @Override
    public void exit() {
        Action shrink = Actions.scaleTo(0, 0, duration, Interpolation.swingIn);
        Action afterShrink = Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                onCancel();

                if(!Guidance.guideRest){

                    guideHand.remove();
                    guideEffect.remove();
                    // With the guide still running, control passes to the rest group's wheel guide
                    // after the panel leaves.
                    Rest.rest.restGroup.guideWheel();
                }
            }
        });
        // Rebuilds the TopBox diamond frame, which showDiamondAnim and showBothAnim take apart
        // when they move the money widgets onto the stage.
        TopBox.tb.removeDiamondFrame();
        TopBox.tb.addDiamondFrame();
        addAction(Actions.sequence(shrink, afterShrink));
    }

    private void addListener() {
        imgCancel.addListener(new MyClickListener(imgCancel){

            @Override
            public void onTouchUp() {

                MyMusic.getMusic().playSound(3);

                // During the guide, cancel does nothing until a reward has been signed.
                if(Guidance.guideRest || afterClickSign){

                    if (animGroup != null && animGroup.hasParent()){

                        animGroup.remove();
                    }else {

                        signGroup.exit();
                    }
                }
            }
        });

        // Already signed today: only today's mark is shown and no tap listener is attached, so the
        // tile cannot be claimed again.
        if(signed){

            addActor(imgMarks[sign_day_index]);

        }else {

            // The tile background and its content image both claim the reward; the guard in
            // getReward makes a second tap on either do nothing.
            imgItemBg[sign_day_index].addListener(new MyClickListener(imgItemBg[sign_day_index]){

                @Override
                public void onTouchUp() {

                    MyMusic.getMusic().playSound(15);
                    getReward();

                    Action act = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            sign();
                        }
                    });

                    addAction(Actions.delay(1f, act));
                }
            });

            imgItemContent[sign_day_index].addListener(new MyClickListener(imgItemContent[sign_day_index]){

                @Override
                public void onTouchUp() {

                    MyMusic.getMusic().playSound(15);
                    getReward();

                    Action act = Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            sign();
                        }
                    });

                    addAction(Actions.delay(1f, act));
                }
            });
        }
    }

    /**
     * Runs one second after the claim tap; it writes the signed flag and today's date with Finish
     * and animates today's check mark.
     */
    private void sign(){

        signed = true;
        afterClickSign = true;
        MyPreferences.putBoolean(SIGNED, signed);
        MyPreferences.putStr(SIGN_DATE, sdf.format(new Date()));
        MyPreferences.Finish();

        // The mark starts at 2.5x size and 70% alpha around its centre, then shrinks to normal
        // size while fading in over 0.4 s.
        imgMarks[sign_day_index].setColor(new Color(1, 1,1, 0.7f));
        imgMarks[sign_day_index].setOrigin(imgMarks[sign_day_index].getWidth() / 2, imgMarks[sign_day_index].getHeight() / 2);
        imgMarks[sign_day_index].setScale(2.5f);

        Action shrink = Actions.scaleTo(1, 1, 0.4f, Interpolation.linear);
        Action fadeIn = Actions.fadeIn(0.4f, Interpolation.linear);

        imgMarks[sign_day_index].addAction(Actions.parallel(shrink, fadeIn));
        addActor(imgMarks[sign_day_index]);

        // Drops the tap listeners so today's tile cannot start another claim.
        imgItemBg[sign_day_index].clearListeners();
        imgItemContent[sign_day_index].clearListeners();

        // In guide mode the hand's claim listener is replaced by the exit listener that afterSign
        // adds.
        if (!Guidance.guideRest) {

            guideHand.clearListeners();
            afterSign();
        }

    }

    /**
     * Credits the currency immediately and saves it together with the signed flag, so a second tap
     * before sign() runs 1 s later credits nothing. flag means 0 diamonds only, 1 bottles only, 2
     * both.
     */
    private void getReward(){

        if (signed)
            return;
        signed = true;
        MyPreferences.putBoolean(SIGNED, signed);
        MyPreferences.putStr(SIGN_DATE, sdf.format(new Date()));

        int diamond_quantity = 0;
        int holy_bottle_quantity = 0;
        int flag = 0;

        // Example: index 4 credits 800 diamonds with flag 0, which leads to showDiamondAnim(800).
        switch (sign_day_index){

            case 0:
                holy_bottle_quantity = 2;
                diamond_quantity = 1000;
                flag = 2;
                break;
            case 1:
                diamond_quantity = 500;
                flag = 0;
                break;
            case 2:
                diamond_quantity = 1000;
                flag = 0;
                break;
            case 3:
                holy_bottle_quantity = 1;
                flag = 1;
                break;
            case 4:
                diamond_quantity = 800;
                flag = 0;
                break;
            case 5:
                holy_bottle_quantity = 3;
                diamond_quantity = 1500;
                flag = 2;
                break;
            case 6:
                diamond_quantity = 1000;
                flag = 0;
                break;
            case 7:
                diamond_quantity = 800;
                flag = 0;
                break;
            case 8:
                holy_bottle_quantity = 3;
                flag = 1;
                break;
            case 9:
                diamond_quantity = 2000;
                flag =0;
                break;
            case 10:
                diamond_quantity = 1000;
                holy_bottle_quantity = 2;
                flag = 2;
                break;
            case 11:
                diamond_quantity = 800;
                flag = 0;
                break;
            case 12:
                diamond_quantity = 1500;
                flag = 0;
                break;
            case 13:
                diamond_quantity = 2000;
                flag = 0;
                break;
            case 14:
                diamond_quantity = 1000;
                flag = 0;
                break;
            case 15:
                diamond_quantity = 6666;
                holy_bottle_quantity = 5;
                flag = 2;
                break;
            default:break;
        }

        Properties.myMoney += diamond_quantity;
        Properties.myHolyWaterBottle += holy_bottle_quantity;

        // Days 0, 5, 10 and 15 are the gift tiles and show the gift animation instead of a
        // currency animation; the currency above is credited either way.
        if (sign_day_index % 5 != 0) {
            switch (flag) {

                case 0:
                    showDiamondAnim(diamond_quantity);
                    break;
                case 1:
                    showBackpackAnim(holy_bottle_quantity);
                    break;
                case 2:
                    showBothAnim(diamond_quantity, holy_bottle_quantity);
                    break;
                default:
                    break;
            }
        } else{

            showLibaoAnim = true;
        }

        // Stores the new balances through MyRms after both counters change.
        MyRms.rms.saveData();
    }

    /**
     * Moves the money image and button from TopBox onto the stage and places this panel just above
     * them, then plays a diamond bunch and, after 2 s, a rising amount near the money image.
     */
    private void showDiamondAnim(final int diamond_quantity) {

        TopBox.tb.removeDiamondFrame();
        getStage().addActor(TopBox.tb.imgMoney);
        getStage().addActor(TopBox.tb.ibtnMoney);
        setZIndex(TopBox.tb.ibtnMoney.getZIndex() + 1);

        Action addRisingStuff = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, diamond_quantity, TopBox.tb.imgMoney.getX() + 5, TopBox.tb.imgMoney.getY() - 25));
            }
        });

        DiamondBunch bunch = new DiamondBunch(TopBox.tb.imgMoney.getX(), TopBox.tb.imgMoney.getY());
        bunch.addAction(Actions.delay(2f, addRisingStuff));
        // Shifting by the panel's negative position cancels its own offset, so the bunch's
        // coordinates, taken from the money image, are measured from the panel's parent origin.
        bunch.setPosition(-getX(), -getY());
        addActor(bunch);
        // Keeps the cancel button above the animation so it can still be tapped to dismiss it.
        imgCancel.setZIndex(bunch.getZIndex() + 1);
        animGroup = bunch;
    }

    /**
     * Raises the backpack button relative to this panel, flies a single bottle toward it and adds
     * the rising amount 0.9 s later.
     */
    private void showBackpackAnim(final int holy_bottle_quantity) {

        Rest.rest.restGroup.ibtnBackPack.setZIndex(getZIndex() + 1);
        setZIndex(getZIndex() + 2);

        Action addRisingStuff = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_BOTTLE, holy_bottle_quantity, Rest.rest.restGroup.ibtnBackPack.getX() + Rest.rest.restGroup.ibtnBackPack.getWidth() / 4,
                    Rest.rest.restGroup.ibtnBackPack.getY() + Rest.rest.restGroup.ibtnBackPack.getHeight()));
            }
        });

        SingleStuff stuff = new SingleStuff(RisingStuff.Stuff.HOLY_BOTTLE, Rest.rest.restGroup.ibtnBackPack.getX(),
            Rest.rest.restGroup.ibtnBackPack.getY() + Rest.rest.restGroup.ibtnBackPack.getHeight() / 2);
        stuff.addAction(Actions.delay(0.9f, addRisingStuff));
        stuff.setPosition(-getX(), -getY());
        addActor(stuff);
        imgCancel.setZIndex(stuff.getZIndex() + 1);
        animGroup = stuff;
    }

    /**
     * Runs both rewards in turn inside one masked group: diamond at 0 s with its rising amount at
     * 0.9 s, bottle joining at 1 s with its amount at 1.9 s, and the group removed at 2 s.
     */
    private void showBothAnim(final int diamond_quantity, final int holy_bottle_quantity) {

        TopBox.tb.removeDiamondFrame();
        getStage().addActor(TopBox.tb.imgMoney);
        getStage().addActor(TopBox.tb.ibtnMoney);
        Rest.rest.restGroup.ibtnBackPack.setZIndex(getZIndex() + 1);

        Action addRisingDiamond = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.DIAMOND, diamond_quantity, TopBox.tb.imgMoney.getX() + 5,
                        TopBox.tb.imgMoney.getY() - 25));
            }
        });

        Action addRisingHolyBottle = Actions.run(new Runnable() {
            @Override
            public void run() {
                getStage().addActor(new RisingStuff(RisingStuff.Stuff.HOLY_BOTTLE, holy_bottle_quantity, Rest.rest.restGroup.ibtnBackPack.getX() + Rest.rest.restGroup.ibtnBackPack.getWidth() / 4,
                        Rest.rest.restGroup.ibtnBackPack.getY() + Rest.rest.restGroup.ibtnBackPack.getHeight()));
            }
        });

        final SingleStuff ssDiamond = new SingleStuff(RisingStuff.Stuff.DIAMOND, TopBox.tb.imgMoney.getX(),
                TopBox.tb.imgMoney.getY(), false);
        ssDiamond.addAction(Actions.delay(0.9f, addRisingDiamond));

        final SingleStuff ssHolyBottle = new SingleStuff(RisingStuff.Stuff.HOLY_BOTTLE, Rest.rest.restGroup.ibtnBackPack.getX(),
                Rest.rest.restGroup.ibtnBackPack.getY() + Rest.rest.restGroup.ibtnBackPack.getHeight() / 2, false);
        // This delay only counts while the bottle is in the group, since it is added 1 s after the
        // diamond.
        ssHolyBottle.addAction(Actions.delay(0.9f, addRisingHolyBottle));

        final Group both = new Group();
        both.addActor(Widgets.getBlankMask());
        both.addActor(ssDiamond);

        Action addHolyBottle = Actions.run(new Runnable() {
            @Override
            public void run() {
                both.addActor(ssHolyBottle);
            }
        });
        Action remove = Actions.run(new Runnable() {
            @Override
            public void run() {
                both.remove();
            }
        });

        both.addAction(Actions.sequence(Actions.delay(1f, addHolyBottle), Actions.delay(1f, remove)));

        both.setPosition(-getX(), -getY());
        addActor(both);
        imgCancel.setZIndex(both.getZIndex() + 1);
        animGroup = both;
    }

    /**
     * Adds children in draw order: background, cancel, tiles, contents, titles, sparkles, marks;
     * later ones draw on top.
     */
    private void addToGroup() {
        addActor(imgBg);
        addActor(imgCancel);

        for (Image imgItemBg : imgItemBg) {
            addActor(imgItemBg);
        }
        for (Image imgItemContent : imgItemContent) {
            addActor(imgItemContent);
        }
        for (Image title : imgItemTitle) {
            addActor(title);
        }
        // Sparkles go only on gift tiles not yet reached, for example index 3 adds them to tiles
        // 5, 10 and 15.
        for (int i = 0; i < blingGroup.length; i++) {

            if (i % 5 == 0){

                if (i > sign_day_index){

                    addActor(blingGroup[i]);
                }
            }
        }
        // Marks for the past days of the cycle; today's mark is added by addListener or sign.
        for (int i = 0; i < sign_day_index; i++) {
            addActor(imgMarks[i]);
        }
    }

    /**
     * Sets the panel scale to 0 for the show animation, then lays out the 4 x 4 grid row by row
     * from the top-left.
     */
    private void initPosition() {
        setOrigin(imgBg.getWidth(), imgBg.getHeight());
        setScale(0);
        setPosition(7, 63);

        // The cancel button sits near the background's top-right corner.
        imgCancel.setX(imgBg.getWidth() - imgCancel.getWidth() * 1.2f);
        imgCancel.setY(imgBg.getHeight() - imgCancel.getHeight() * 2.2f);
        imgLibao.setPosition(240 - imgLibao.getWidth() / 2f, 425 - imgLibao.getHeight() / 2f);

        int index = 0;
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 4; k++) {

                // Index i*4 + k; example index 6 is row 1, column 2, at x = 27 + 2 * (2 + width)
                // and y = 468 - (7 + height).
                imgItemBg[index++].setPosition(first_x + (2 + imgItemBg[0].getWidth()) * k, first_y - (7 + imgItemBg[0].getHeight()) * i);
            }
        }

        index = 0;
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 4; k++) {

                // Content is centred in its tile and lifted 10 px; the sparkle group is placed at
                // the content's centre.
                imgItemContent[index].setPosition(first_x + (2 + imgItemBg[0].getWidth()) * k + (imgItemBg[0].getWidth() / 2 - imgItemContent[index].getWidth() / 2),
                        first_y - (7 + imgItemBg[0].getHeight()) * i + (imgItemBg[0].getHeight() / 2 - imgItemContent[index].getHeight() / 2) + 10);

                blingGroup[index].setPosition(imgItemContent[index].getX() + imgItemContent[index].getWidth() / 2, imgItemContent[index].getY() + imgItemContent[index].getHeight() / 2);
                index++;

            }
        }

        index = 0;
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 4; k++) {
                imgItemTitle[index++].setPosition(first_x + (2 + imgItemBg[0].getWidth()) * k + (imgItemBg[0].getWidth() / 2 - imgItemTitle[0].getWidth() / 2),
                        first_y - (7 + imgItemBg[0].getHeight()) * i + 10);
            }
        }

        float offsetX = imgItemBg[0].getWidth() / 2 - imgMarks[0].getWidth() / 2;
        float offsetY = imgItemBg[0].getHeight() / 2 - imgMarks[0].getHeight() / 2;
        for (int i = 0; i < imgMarks.length; i++) {
            imgMarks[i].setPosition(imgItemBg[i].getX() + offsetX, imgItemBg[i].getY() + offsetY + 15);
        }
    }

    /**
     * Loads the sign atlas and builds every tile image from rewardContent; gift tiles (index
     * divisible by 5) get the special background.
     */
    private void initWidgets() {

        atlasSign = Loader.loader.getLoad("imgs/others/sign.pack");
        
        imgBg = new Image(atlasSign.findRegion("sign_bg"));
        imgCancel = new Image(atlasSign.findRegion("btn_cancel"));
        spItemFlash = atlasSign.createSprites("img_flash/flash");

        imgItemBg = new Image[CYCLE_DAYS];
        imgItemContent = new Image[CYCLE_DAYS];
        imgItemTitle = new Image[CYCLE_DAYS];
        blingGroup = new Group[CYCLE_DAYS];
        imgTran = Widgets.getImgMask();
        imgLibao = new Image(atlasSign.findRegion("img_showLibao_anim/libao"));
        spLightBg = atlasSign.createSprites("img_showLibao_anim/bg");
        spLightMask = atlasSign.createSprites("img_showLibao_anim/mask");

        for (int i = 0; i < imgItemBg.length; i++) {

            if (i % 5 == 0) {

                imgItemBg[i] = new Image(atlasSign.findRegion("special_bg"));

            } else {

                imgItemBg[i] = new Image(atlasSign.findRegion("normal_bg"));
            }
        }

        for (int i = 0; i < imgItemContent.length; i++) {

            if (rewardContent[i] < 0) {

                switch (rewardContent[i]) {

                    case -1:
                        imgItemContent[i] = new Image(atlasSign.findRegion("img_content/libao0"));
                        break;
                    case -2:
                        imgItemContent[i] = new Image(atlasSign.findRegion("img_content/libao1"));
                        break;
                    case -3:
                        imgItemContent[i] = new Image(atlasSign.findRegion("img_content/libao2"));
                        break;
                    case -4:
                        imgItemContent[i] = new Image(atlasSign.findRegion("img_content/libao3"));
                        break;
                }

            } else if (rewardContent[i] < 10) {

                imgItemContent[i] = new Image(atlasSign.findRegion("img_content/holy_water_bottle"));

            } else {

                // Example: 500 at index 1 falls through to diamond0, and 2000 at index 9 picks
                // diamond4.
                if (rewardContent[i] >= 2000) {
                    imgItemContent[i] = new Image(atlasSign.findRegion("img_content/diamond4"));
                } else if (rewardContent[i] >= 1500) {
                    imgItemContent[i] = new Image(atlasSign.findRegion("img_content/diamond3"));
                } else if (rewardContent[i] >= 1000) {
                    imgItemContent[i] = new Image(atlasSign.findRegion("img_content/diamond2"));
                } else if (rewardContent[i] >= 800) {
                    imgItemContent[i] = new Image(atlasSign.findRegion("img_content/diamond1"));
                } else {

                    imgItemContent[i] = new Image(atlasSign.findRegion("img_content/diamond0"));
                }
            }

            // Only bottle and diamond images shrink by 15 px in each dimension; gift images keep
            // their size.
            if (rewardContent[i] > 0) {
                imgItemContent[i].setSize(imgItemContent[i].getWidth() - 15, imgItemContent[i].getHeight() - 15);
            }
        }

        for (int i = 0; i < imgItemTitle.length; i++) {

            // Copied to a final local so the anonymous title image can read its own reward value.
            final int k = i;
            if (rewardContent[i] < 0) {

                switch (rewardContent[i]) {
                    case -1:
                        imgItemTitle[i] = new Image(atlasSign.findRegion("img_title/libao_faucet"));
                        break;
                    case -2:
                        imgItemTitle[i] = new Image(atlasSign.findRegion("img_title/libao_peach"));
                        break;
                    case -3:
                        imgItemTitle[i] = new Image(atlasSign.findRegion("img_title/libao_sterious"));
                        break;
                    case -4:
                        imgItemTitle[i] = new Image(atlasSign.findRegion("img_title/libao_extreme"));
                        break;
                }

            } else {

                // Numeric titles are empty images whose draw prints the reward value 40 px right
                // of and 10 px above the title position.
                imgItemTitle[i] = new Image() {

                    @Override
                    public void draw(Batch batch, float parentAlpha) {

                        super.draw(batch, parentAlpha);

                        drawRewardNumber(rewardContent[k], getX() + 40, getY() + 10, batch);
                    }
                };
            }
        }

        // Marks exist only for days up to today, so the array has sign_day_index + 1 entries.
        imgMarks = new Image[sign_day_index + 1];
        for (int i = 0; i < imgMarks.length; i++) {
            imgMarks[i] = new Image(atlasSign.findRegion("check_mark"));
        }

        for (int i = 0; i < blingGroup.length; i++) {
            blingGroup[i] = Tools.createEffectGroup("imgs/others/pe/pe_bling", new String[]{"imgs/others/pe/pe_bling0.png"});

        }
    }

    private void drawRewardNumber(int number, float x, float y, Batch batch) {

        // Draws the value centred at the given point with the pink number font and a "c" prefix.
        MyNumber.draw("c" + number, x, y, MyNumber.Origin.center, -1, 3, true, MyNumber.pink_19_width17, MyNumber.character_19_plus, batch);
    }

    /**
     * Same rules as the cancel button, without the sound; it returns true in every case, so the
     * back press is consumed even while the guide blocks closing.
     */
    @Override
    public boolean onClickBack() {

        if(Guidance.guideRest || afterClickSign) {

            if (animGroup != null && animGroup.hasParent()){

                animGroup.remove();
            }else {

                signGroup.exit();
            }
        }

        return true;
    }

    /**
     * Called from exit once the panel has shrunk and been removed.
     */
    public abstract void onCancel();
}
