/*
 * Runs the panel that opens before a level: it slides down over a translucent mask and shows the
 * level number, the level goal, three paid boosters and a start button. init must run first: it
 * loads the atlases, builds the images in initTexture, then runs propBg before selectProp, because
 * the booster buttons are centred on the slot backgrounds, and runs judgeTarget last. Buying a
 * booster changes only the in-memory balance and PropClickListener.temp_use_times. Closing through
 * exit, the back key or the mask reloads the saved balance and undoes those boosters. Starting
 * spends holy water or a bottle, saves the counts and switches screens.
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.listener.PropClickListener;
import com.mimeza.others.MapData;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.screen.rest.RestGroup;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.Mall;
import com.mimeza.single.match.MatchData;
import com.mimeza.utils.Def;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

import java.util.Date;

/**
 * Layout coordinates centre things horizontally about x 240 (many positions use 240 - width / 2).
 */
public class GameBeforeGkTarget extends BaseGroup implements OnClickBackListener {
    int index;
    /**
     * Number of element goals, counted in judgeTarget; it also sizes img_target.
     */
    int targetCount;
    /**
     * One flag per booster slot, true while that slot's booster is bought in this panel.
     */
    public boolean[] selected;
    public Image imgBackground;
    public Image imgCancel;
    public Image imgTran;
    public Image imgPropTip;
    public Image imgHoly;

    /**
     * Booster price by slot index.
     */
    public int[] money = {1000, 1500, 2500};
    public Image[] img_propBg, ibtn_uncheckedProp, img_mark, ibtn_virtualProp;
    public Image[] img_target;
    public Image ibtnStartGame;

    public TextureRegion target_image, target_text;

    /**
     * One highlight animation per slot, drawn over slots that are not yet bought.
     */
    public Array<Sprite>[] sp_prop_select;

    /**
     * Mask put behind the gift shop that opens when the start button is tapped with no holy water
     * and no bottle.
     */
    private Image translucent1 = new Image(Tools.getTexture("imgs/translucent.png"));
    /**
     * On move levels the bought overlay reuses these same regions, so only the mark shows the
     * purchase.
     */
    private String[] stepNotSelectedImgPath = {"prop1", "prop2", "prop3"};
    private String[] timeNotSelectedImgPath = {"prop1", "prop2", "prop4"};
    private String[] timeSelectedImgPath = {"prop11", "prop22", "prop44"};
    float x;

    /**
     * numbers0 draws the level number and numbers1 draws the goal counts; both are rebuilt on
     * every init.
     */
    public static Sprite[] numbers0, numbers1;
    public TextureAtlas atlas, gkMapAtlas;
    int guankaId;
    /**
     * True when at least 5 holy water is held at build time; it picks the start button image and
     * the flying icon image.
     */
    boolean isHolyOrBottle;

    /**
     * Builds the pre-level panel and slides it onto the stage.
     *
     * @param stage the stage
     * @param id    the level id
     */
    public void init(Stage stage, int id, boolean isNeedChangeMusic) {
        guankaId = id;
        index = 0;
        Def.isGameStop = true;
        Def.isGameTouch = true;
        // Both atlases must be loaded before initTexture, which reads regions from atlas.
        atlas = Loader.loader.getLoad("imgs/screen/rest/single/rest_target.pack");
        gkMapAtlas = Loader.loader.getLoad("imgs/screen/rest/rest.pack");
        initTexture();
        addActor(imgBackground);
        addActor(imgCancel);
        addActor(ibtnStartGame);
        addActor(imgPropTip);
        propBg();
        selectProp();
        judgeTarget();

        // Keeps the background under the goal image and the start button, which were added after
        // it.
        imgBackground.setZIndex(0);
        if (img_target != null && img_target[0] != null) img_target[0].setZIndex(1);
        ibtnStartGame.setZIndex(1);
        // Built after initTexture but before the first draw, because the background's draw
        // override reads numbers0.
        numbers0 = new Sprite[10];
        numbers1 = new Sprite[10];
        for (int i = 0; i < numbers0.length; i++) {
            numbers0[i] = new Sprite(atlas.findRegion("gk" + i));
            numbers1[i] = new Sprite(Loader.loader.getLoad("imgs/others/settings/my_card.pack")
                    .findRegion("pass_nums/" + i));
        }
        // The mask goes on the stage before this group, so the panel draws above it; topBox is
        // raised above the mask so it stays drawn over it.
        stage.addActor(imgTran);
        Rest.rest.restGroup.topBox.setZIndex(imgTran.getZIndex() + 1);
        stage.addActor(this);

        // Slides the panel down by 425 plus half the background height; for a 600-high background
        // that is 725 units in 0.3 s. exit moves it back up by the same amount.
        addAction(Actions.moveBy(0, -425 - imgBackground.getHeight() / 2, 0.3f, Interpolation.swingOut));

    }

    private void initTexture() {
        imgBackground = new Image(atlas.findRegion("bg")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // The level number is shown 1-based, so guankaId 0 shows 1, centred on x 240 and
                // 45 units below the background's top.
                Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, GameBeforeGkTarget.numbers0, guankaId + 1
                        , 240, 850 + imgBackground.getHeight() - 45);

                // The single goal image is drawn only for wood, ice, mushroom or score goals;
                // element goals are separate actors made in judgeTarget.
                if (MapData.conditions[guankaId][1] != -1 || MapData.conditions[guankaId][2] != -1
                        || MapData.conditions[guankaId][3] != -1 || MapData.conditions[guankaId][5] != -1) {
                    batch.draw(target_text, 130, 1177);

                    batch.draw(target_image, 303, 1160);
                }
            }
        };
        imgBackground.setPosition(240 - imgBackground.getWidth() / 2, 850);

        imgCancel = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
        // Places the close button in the background's top-right corner, 5 units higher.
        imgCancel.setPosition(imgBackground.getX() + imgBackground.getWidth() - imgCancel.getWidth()
                , imgBackground.getY() + imgBackground.getHeight() - imgCancel.getHeight() + 5);
        imgCancel.addListener(new MyClickListener(imgCancel) {
            @Override
            public void onTouchUp() {
                GameBeforeGkTarget.this.exit();
            }
        });
        imgTran = new Image(Tools.getTexture("imgs/translucent.png"));
        imgTran.setPosition(0, 0);
        imgTran.addListener(new MyClickListener(imgTran) {
            @Override
            public void onTouchUp() {
                // A tap outside the panel closes it like exit(), without the sound. The saved
                // balance is restored too, and the boosters chosen here are undone.
                Def.isGameStop = false;
                Def.isGameTouch = false;
                Properties.myMoney = MyPreferences.getInt("金钱", Properties.myMoney);
                undoProps();
                Action runAct = Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        GameBeforeGkTarget.this.remove();
                        GameBeforeGkTarget.this.imgTran.remove();
                    }
                });
                GameBeforeGkTarget.this.addAction(
                        Actions.sequence(Actions.moveBy(0, 425 + imgBackground.getHeight() / 2, 0.3f, Interpolation.swingIn), runAct)
                );
            }
        });
        // With less than 5 holy water the panel shows the bottle start image and flies a bottle
        // icon.
        if (HolySource.myHolyWater >= 5) {
            isHolyOrBottle = true;
        }
        ibtnStartGame = new Image(Tools.ForDrawable(atlas.findRegion(isHolyOrBottle ? "gameBegin" : "gameBeginOfHolyHotter")));
        ibtnStartGame.setPosition(240 - ibtnStartGame.getWidth() / 2, 885);
        ibtnStartGame.setOrigin(ibtnStartGame.getWidth() / 2, ibtnStartGame.getHeight() / 2);
        // Starts invisible at scale 0 and pops in through addStartAction.
        ibtnStartGame.setScale(0);
        ibtnStartGame.addAction(addStartAction());
        imgPropTip = new Image(atlas.findRegion("prop_tip"));
        imgPropTip.setPosition(240 - imgPropTip.getWidth() / 2, 892);
        imgPropTip.setScale(0);
        imgPropTip.setOrigin(imgPropTip.getWidth() / 2, imgPropTip.getHeight() / 2);
        imgPropTip.addAction(addPropTipAction());
        // The icon starts near the top-left corner and flies to the start button when the button
        // is tapped.
        imgHoly = new Image(atlas.findRegion(isHolyOrBottle ? "holy" : "holyBottle"));
        imgHoly.setPosition(42, 1407);
        ibtnStartGame.addListener(new MyClickListener(ibtnStartGame, false) {
            @Override
            public void onTouchUp() {
                addActor(imgHoly);
                PropClickListener.reset();
                // 把满状态时间记录下来
                if (HolySource.myHolyWater >= 30) {
                    MyPreferences.putLong("restore_time", new Date().getTime());
                    MyPreferences.Finish();
                }
                // With neither holy water nor a bottle, the gift shop opens and the start listener
                // is kept, so the player can tap again after buying.
                if (HolySource.myHolyWater < 5 && Properties.myHolyWaterBottle <= 0) {
                    getStage().addActor(translucent1);
                    // 道具礼包
                    getStage().addActor(new Mall(Mall.CurrentPanel.GIFT) {
                        @Override
                        public void onCancel() {
                            translucent1.remove();
                        }
                    });
                } else {
                    // Listeners are cleared before the flight, so further taps cannot spend a
                    // second time.
                    ibtnStartGame.clearListeners();
                    addHolyAction(imgHoly);
                }
            }
        });
    }

    private Action addStartAction() {

        Action scaleTo = Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut);
        // The button waits 2 s and then grows to full size in 0.3 s.
        return Actions.delay(2, scaleTo);
    }

    private Action addPropTipAction() {

        Action scaleTo = Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut);
        Action shrink = Actions.scaleTo(0, 0, 0.3f);
        // The tip appears at 0.4 s, grows for 0.3 s, holds for 1 s and shrinks for 0.3 s, ending
        // at 2.0 s, just as the start button starts to grow in the same place.
        return Actions.sequence(Actions.delay(0.4f), scaleTo, Actions.delay(1), shrink);
    }

    /**
     * Plays a sound, flies the icon to the start button over 0.5 s, waits 0.5 s, then spends and
     * starts the level. Holy water is used before bottles.
     */
    private void addHolyAction(final Image holy) {
        Action holy_water_moveTo = Actions.moveTo(230, 900, 0.5f);
        Action holy_water_bottle_moveTo = Actions.moveTo(230, 905, 0.5f);

        Action showIcon = Actions.run(new Runnable() {
            @Override
            public void run() {
                MyMusic.getMusic().playSound(80);
                holy.setVisible(true);
            }
        });

        Action spendAndStart = Actions.run(new Runnable() {
            @Override
            public void run() {
                // The choice is made again when the flight ends: 5 holy water if held, otherwise
                // one bottle.
                if (HolySource.myHolyWater >= 5) {
                    HolySource.myHolyWater -= 5;
                    MatchData.increasePnt();
                    // MatchData.addMtd(2) runs only on the use for which isPntJustReachLimit
                    // returns true.
                    if (MatchData.isPntJustReachLimit()) {
                        MatchData.addMtd(2);
                    }
                    // The level is started before the counts are saved; the saving below still
                    // runs in the same runnable.
                    startGameByGid(guankaId);
                } else if (Properties.myHolyWaterBottle > 0) {
                    Properties.myHolyWaterBottle--;
                    startGameByGid(guankaId);
                }
                // Both counts and the money spent on boosters are saved whichever branch ran,
                // even if neither did.
                MyPreferences.putInt("圣水瓶", Properties.myHolyWaterBottle);
                MyPreferences.putInt("金钱", Properties.myMoney);
                MyPreferences.putInt("my_holy_water", HolySource.myHolyWater);
                MyPreferences.Finish();
            }
        });
        // The bottle flight ends 5 units higher than the holy water flight.
        if (HolySource.myHolyWater >= 5) {
            holy.addAction(Actions.sequence(showIcon, holy_water_moveTo, Actions.delay(0.5f), spendAndStart));
        } else if (Properties.myHolyWaterBottle > 0) {
            holy.addAction(Actions.sequence(showIcon, holy_water_bottle_moveTo, Actions.delay(0.5f), spendAndStart));
        }

    }

    /**
     * The first matching condition column wins, in the order wood (1), ice (2), mushroom (3,
     * valued 3 or 5) and score (5). For example, a level with columns 1 and 5 both set shows the
     * wood goal.
     */
    private void judgeTarget() {
        if (MapData.conditions[guankaId][1] != -1) {
            target_text = new TextureRegion(atlas.findRegion("allOfWood"));

            target_image = new TextureRegion(atlas.findRegion("target_wood"));
        } else if (MapData.conditions[guankaId][2] != -1) {
            target_text = new TextureRegion(atlas.findRegion("allOfIce"));

            target_image = new TextureRegion(atlas.findRegion("target_ice"));
        } else if (MapData.conditions[guankaId][3] == 3) {
            target_text = new TextureRegion(atlas.findRegion("mushroomOfThree"));

            target_image = new TextureRegion(atlas.findRegion("target_mushroom"));
        } else if (MapData.conditions[guankaId][3] == 5) {
            target_text = new TextureRegion(atlas.findRegion("mushroomOfFive"));

            target_image = new TextureRegion(atlas.findRegion("target_mushroom"));
        } else if (MapData.conditions[guankaId][5] != -1) {
            target_text = new TextureRegion(atlas.findRegion("allOfScore"));

            target_image = new TextureRegion(atlas.findRegion("target_score"));
        } else {
            // Element goals come from columns 6 to 10, which map to regions ele0 to ele4. If
            // columns 7 and 9 are set, targetCount is 2 and img_target holds ele1 and ele3 in that
            // order.
            int[] ele_id = new int[5];
            for (int i = 0; i < ele_id.length; i++) {
                if (MapData.conditions[guankaId][i + 6] != -1) {
                    targetCount += 1;
                    ele_id[i] = 1;
                }
            }
            img_target = new Image[targetCount];
            for (int i = 0, j = 0; i < ele_id.length; i++) {

                if (ele_id[i] == 1) {
                    img_target[j] = new Image(atlas.findRegion("ele" + i));
                    addActor(img_target[j]);
                    j++;
                }

            }
            // The start x depends on the goal count, with a 40-unit gap between images. With two
            // images 60 wide, they sit at x 149 and 249.
            int x = 40;
            //设置图片的位置
            for (int i = 0; i < img_target.length; i++) {
                switch (targetCount) {
                    case 1:
                        img_target[i].setPosition(199 + i * (img_target[i].getWidth() + x), 1175);
                        break;
                    case 2:
                        img_target[i].setPosition(149 + i * (img_target[i].getWidth() + x), 1175);
                        break;
                    case 3:
                        img_target[i].setPosition(119 + i * (img_target[i].getWidth() + x), 1175);
                        break;
                }
            }
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // Children are drawn first, so the goal counts appear above the images.
        super.drawChildren(batch, parentAlpha);
        int num = 0;
        int[] eleNum = new int[5];

        for (int i = 0; i < eleNum.length; i++) {
            if (MapData.conditions[guankaId][i + 6] != -1) {
                num += 1;
                eleNum[i] = MapData.conditions[guankaId][i + 6];
            }
        }
        // i walks img_target in the order judgeTarget built it. Columns at -1 leave 0 in eleNum
        // and are skipped. Each count is centred on the right edge of its image.
        for (int j = 0, i = 0; j < eleNum.length; j++) {
            if (eleNum[j] != 0) {
                switch (num) {
                    case 1:
                        Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, eleNum[j],
                                img_target[i].getX() + img_target[i].getWidth(), 1175);
                        break;
                    case 2:
                        Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, eleNum[j],
                                img_target[i].getX() + img_target[i].getWidth(), 1175);
                        break;
                    case 3:
                        Tools.DrawNumbForMiddleNoBit2(batch, parentAlpha, numbers1, eleNum[j],
                                img_target[i].getX() + img_target[i].getWidth(), 1175);
                        break;
                }
                i++;
            }

        }
    }

    private void propBg() {
        img_propBg = new Image[3];
        for (int i = 0; i < img_propBg.length; i++) {
            img_propBg[i] = new Image(atlas.findRegion("prop_bg"));
            // Slot x is 77 + i * (width + 8); for 120-wide backgrounds this gives 77, 205 and 333,
            // all at y 995.
            img_propBg[i].setPosition(72 + i * (8 + img_propBg[i].getWidth()) + 5, 995);
            addActor(img_propBg[i]);
        }
    }

    private void draw_prop_select(Batch batch, float parentAlpha,
                                  int[] prop_select_index) {
        // Each caller passes its own index array, and the loop covers every unbought slot, not
        // only the caller's.
        for (int i = 0; i < sp_prop_select.length; i++) {
            if (!selected[i]) {
                sp_prop_select[i].get(prop_select_index[i]).setPosition(img_propBg[i].getX(), img_propBg[i].getY());
                sp_prop_select[i].get(prop_select_index[i]).draw(batch, parentAlpha);
                // The frame moves on only when Def.Times is a multiple of 5, and it wraps to 0
                // after the last sprite.
                if (Def.Times % 5 == 0) {
                    prop_select_index[i]++;
                    if (prop_select_index[i] >= sp_prop_select[i].size) {
                        prop_select_index[i] = 0;
                    }
                }
            }
        }
    }

    private void selectProp() {
        ibtn_uncheckedProp = new Image[3];
        ibtn_virtualProp = new Image[3];
        img_mark = new Image[3];
        selected = new boolean[3];
        sp_prop_select = new Array[3];
        for (int i = 0; i < ibtn_uncheckedProp.length; i++) {
            final int item = i;
            img_mark[i] = new Image(atlas.findRegion("mark"));
            sp_prop_select[i] = atlas.createSprites("prop_select/prop_select");
            // Score levels use the time booster images, and their bought overlay differs from the
            // unbought image.
            if (MapData.conditions[guankaId][5] != -1) {
                ibtn_virtualProp[i] = new Image(atlas.findRegion(timeSelectedImgPath[i]));
                ibtn_uncheckedProp[i] = new Image(Tools.ForDrawable(atlas.findRegion(timeNotSelectedImgPath[i]))) {
                    int[] prop_select_index = new int[3];

                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        draw_prop_select(batch, parentAlpha, prop_select_index);
                    }
                };
            } else {
                ibtn_virtualProp[i] = new Image(atlas.findRegion(stepNotSelectedImgPath[i]));

                ibtn_uncheckedProp[i] = new Image(Tools.ForDrawable(atlas.findRegion(stepNotSelectedImgPath[i]))) {
                    int[] prop_select_index = new int[3];

                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        super.draw(batch, parentAlpha);
                        draw_prop_select(batch, parentAlpha, prop_select_index);
                    }
                };
            }
            ibtn_uncheckedProp[i].setOrigin(ibtn_uncheckedProp[i].getWidth() / 2, ibtn_uncheckedProp[i].getHeight() / 2);
            // Centres the button on its slot background; the bought overlay is placed at the same
            // spot so it covers the button.
            ibtn_uncheckedProp[i].setPosition(
                    img_propBg[i].getX() + (img_propBg[i].getWidth() / 2 - ibtn_uncheckedProp[i].getWidth() / 2),
                    img_propBg[i].getY() + (img_propBg[i].getHeight() / 2 - ibtn_uncheckedProp[i].getHeight() / 2));
            ibtn_virtualProp[i].setPosition(ibtn_uncheckedProp[i].getX(),
                    ibtn_uncheckedProp[i].getY());
            ibtn_uncheckedProp[i].addListener(new MyClickListener(ibtn_uncheckedProp[i]) {
                @Override
                public void onTouchUp() {
                    MyMusic.getMusic().playSound(15);
                    addUncheckedListener(item);
                }
            });
            // Tapping the mark sells the booster back: it hides the mark and overlay, clears the
            // flag and lowers the use count.
            img_mark[i].addListener(new MyClickListener(img_mark[i]) {
                @Override
                public void onTouchUp() {
                    img_mark[item].remove();
                    ibtn_virtualProp[item].remove();
                    selected[item] = false;
                    MyMusic.getMusic().playSound(3);
                    // Deselecting refunds this slot's price in memory only, as the charge was never
                    // saved; the level start saves the balance.
                    Properties.myMoney += money[item];
                    PropClickListener.temp_use_times[item + 3]--;
                }
            });
            addActor(ibtn_uncheckedProp[i]);
        }
    }

    /**
     * Add unchecked listener.
     *
     * @param item the item
     */
    public void addUncheckedListener(int item) {
        // Money is taken only from the in-memory balance here; the level start saves it. exit()
        // reloads it from preferences and undoes the boosters, so closing the panel puts the
        // charge back. Slot i maps to PropClickListener.temp_use_times[i + 3].
        if (Properties.myMoney >= money[item]) {
            // For example, a balance of 2000 with slot 0 leaves 1000. With slot 2 (2500), the shop
            // opens instead and nothing is charged.
            Properties.myMoney -= money[item];
            PropClickListener.temp_use_times[item + 3]++;
            img_mark[item].setPosition(img_propBg[item].getX() + 30,
                    img_propBg[item].getY() + 20);
            // The mark starts at 0.7 alpha and 2.5 scale, then shrinks to 1 and fades to full over
            // 0.4 s.
            img_mark[item].setColor(new Color(1, 1, 1, 0.7f));
            img_mark[item].setOrigin(img_mark[item].getWidth() / 2, img_mark[item].getHeight() / 2);
            img_mark[item].setScale(2.5f);
            Action scaleTo = Actions.scaleTo(1, 1, 0.4f, Interpolation.linear);
            Action fadeIn = Actions.fadeIn(0.4f, Interpolation.linear);
            img_mark[item].addAction(Actions.parallel(scaleTo, fadeIn));
            // Overlay and mark are added last, so they draw above the slot button.
            addActor(ibtn_virtualProp[item]);
            addActor(img_mark[item]);
            selected[item] = true;
        } else {
            // Not enough money opens the shop over a mask, and the mask is removed when the shop
            // is cancelled.
            final Image translucent = Widgets.getImgMask();
            getStage().addActor(translucent);
            getStage().addActor(new Mall() {
                @Override
                public void onCancel() {
                    translucent.remove();
                }
            });
        }
    }

    private void startGameByGid(int id) {
        // The flag is true only when the chosen level equals Properties.getCurrentGQ().
        RestGroup.isStartLastestGq = Properties.getCurrentGQ() == id;
        Properties.gid = id;
        MyGame.mg.switchScreen(2);
        // Rest assets are unloaded after the screen switch is requested.
        Rest.unLoad();
    }

    private void undoProps() {
        // As the tick mark does, for each booster still chosen.
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) PropClickListener.temp_use_times[i + 3]--;
            selected[i] = false;
        }
    }

    @Override
    public void exit() {
        // Unlike a tap on the mask, closing here plays a sound.
        MyMusic.getMusic().playSound(3);
        Def.isGameStop = false;
        Def.isGameTouch = false;
        // Restores the saved balance and undoes the boosters chosen in this panel.
        Properties.myMoney = MyPreferences.getInt("金钱", Properties.myMoney);
        undoProps();
        Action runAct = Actions.run(new Runnable() {
            @Override
            public void run() {
                GameBeforeGkTarget.this.remove();
                GameBeforeGkTarget.this.imgTran.remove();
            }
        });
        // Slides back up by the distance init moved it down, then removes both the panel and the
        // mask.
        addAction(Actions.sequence(Actions.moveBy(0, 425 + imgBackground.getHeight() / 2, 0.3f, Interpolation.swingIn), runAct));
    }

    @Override
    public boolean onClickBack() {
        // The back key closes the panel the same way the close button does.
        exit();
        return true;
    }
}
