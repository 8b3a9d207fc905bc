/*
 * A scene2d panel for buying one prop with in-game coins. The constructor loads the atlas regions,
 * places the widgets, wires the click handlers and then adds the actors in a fixed back-to-front
 * order. The plus, minus and buy handlers and the overridden draw methods all share quantity, so
 * each frame shows the current count, the balance and the total price. A purchase costs
 * prop_need[propId] times quantity, deducted from Properties.myMoney. If the balance is too low, a
 * Mall opens over a mask instead. Cancel and the back key both clear the disable flags on the two
 * prop listener classes and remove the panel.
 */
package com.mimeza.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.listener.PropClickListener;
import com.mimeza.listener.mm.MMPropClickListener;
import com.mimeza.others.Properties;
import com.mimeza.single.mall.Mall;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

/**
 * 显示单个商品真实购买面板
 */
public class SinglePropShop extends Group implements OnClickBackListener {

    private final static String PROP_ICON_FORMAT = "prop%d";
    private final static String PROP_TEXT_FORMAT = "buy_props/text_imgs/img_text_prop%d";
    /**
     * Unit price per prop, indexed by propId, so propId must be 0 to 5 for both the buy handler
     * and the price drawing.
     */
    private final static int[] prop_need = {450, 750, 1250, 1000, 1500, 2500};

    private TextureAtlas atlas;
    //图片集合
    private Image imgBg;      //背景框
    private Image imgPropIcon;   //具体道具的图标
    private Image imgText;  //解释
    private Image btnCancel;//取消按钮
    private Image btnPlus;    //增加数量
    private Image btnMinus;   //减少数量
    private Image btnBuy;     //购买按钮

    private TextureRegion gold_ten_thousand;
    private TextureRegion white_ten_thousand;

    private int quantity;   //购买数量
    private int propId;     //道具id

    /**
     * The order matters: initImages must create every Image before initPositions reads their sizes
     * and before the listeners and addActor calls use them.
     */
    public SinglePropShop(int propId) {
        this.propId = propId;
        quantity = 1;

        initImages();
        initPositions();
        addListeners();
        addToGroup();
    }

    private void addToGroup() {
        this.addActor(imgBg);
        this.addActor(imgText);
        this.addActor(imgPropIcon);
        this.addActor(btnCancel);
        this.addActor(btnBuy);
        this.addActor(btnPlus);
        this.addActor(btnMinus);
    }

    private void addListeners() {
        btnCancel.addListener(new MyClickListener(btnCancel) {
            @Override
            public void onTouchUp() {
                // Clears the static disable flags of both listener classes before the panel leaves
                // the stage.
                PropClickListener.disable = false;
                MMPropClickListener.disable = false;
                remove();
            }
        });

        btnBuy.addListener(new MyClickListener(btnBuy) {
            @Override
            public void onTouchUp() {
                // For example, propId 2 with quantity 3 costs 1250 * 3 = 3750.
                int amount = prop_need[propId] * quantity;
                // When the balance is short, nothing is deducted. The Mall is added after the mask
                // so it sits on top of it, and its onCancel takes the mask away again.
                if (Properties.myMoney < amount) {
                    //弹出商城页面
                    final Image imgMask = Widgets.getImgMask();
                    getStage().addActor(imgMask);
                    getStage().addActor(new Mall() {
                        @Override
                        public void onCancel() {
                            imgMask.remove();
                        }
                    });
                } else {
                    // On success the panel stays open with the same quantity. Both listener
                    // classes get the bought uses added to the prop's slot in temp_use_times, and
                    // the new balance is stored under the 金钱 key.
                    Properties.myMoney -= amount;
                    PropClickListener.temp_use_times[propId] += quantity;
                    MMPropClickListener.temp_use_times[propId] += quantity;
                    MyPreferences.putInt("金钱", Properties.myMoney);
                    MyPreferences.Finish();
                    Tools.showToast("购买成功！");
                }
            }
        });

        btnPlus.addListener(new MyClickListener(btnPlus) {
            @Override
            public void onTouchUp() {
                // There is no upper limit; larger counts only raise the price drawn on the buy
                // button.
                quantity++;
            }
        });

        btnMinus.addListener(new MyClickListener(btnMinus) {
            @Override
            public void onTouchUp() {
                // Keeps quantity at 1 or more, so the price is never zero.
                if (quantity > 1) quantity--;
            }
        });
    }

    private void initPositions() {
        // The panel group sits at y 362. All child positions below are relative to the group, and
        // the background stays at the group's origin.
        this.setY(362);
        imgText.setX(240 - imgText.getWidth() / 2);
        imgText.setY(230);

        imgPropIcon.setX(64);
        imgPropIcon.setY(imgBg.getHeight() / 2 - imgPropIcon.getHeight() / 2);

        btnCancel.setPosition(444, 259);
        btnBuy.setX(220);
        btnBuy.setY(imgBg.getHeight() / 2 - btnBuy.getHeight() / 2);

        btnPlus.setPosition(60, 30);
        btnMinus.setPosition(148, 30);
    }

    private void initImages() {
        atlas = Loader.loader.getLoad("imgs/others/prop/prop.pack");

        // There are two digit sets, indexed by digit value: numbers draws the quantity and balance
        // on the background, and numbers2 draws the price on the buy button.
        final Sprite[] numbers = new Sprite[10];
        final Sprite[] numbers2 = new Sprite[10];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new Sprite(atlas.findRegion("buy_props/numbers/" + i));
            numbers2[i] = new Sprite(atlas.findRegion("buy_props/amount_nums/" + i));
        }

        // These suffix images follow a count of ten-thousands whenever a value reaches 10000.
        gold_ten_thousand = atlas.findRegion("buy_props/amount_w");
        white_ten_thousand = atlas.findRegion("buy_props/ten_thousand");


        imgBg = new Image(atlas.findRegion("buy_props/bg")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // The background sits at the group origin, so these fixed coordinates are relative
                // to the panel.
                DrawNum.drawIntegerNumberFromMiddle(quantity, 120, 42, numbers, batch);
                if (Properties.myMoney < 10000) {
                    DrawNum.drawIntegerNumberFromMiddle(Properties.myMoney, 365, 42, numbers, batch);
                } else {
                    // Integer division drops the remainder: a balance of 25300 shows as the digit
                    // 2 followed by the white suffix.
                    int tenk = Properties.myMoney / 10000;
                    DrawNum.drawIntegerNumberFromMiddle(tenk, 365 - white_ten_thousand.getRegionWidth() / 2, 42, numbers, batch);
                    // The suffix starts half the suffix width left of 365 and then moves right by
                    // half the width of the digits.
                    batch.draw(white_ten_thousand, 365 - white_ten_thousand.getRegionWidth() / 2 + DrawNum.getIntegerNumberWidth(tenk, 0, numbers) / 2, 41);
                }
            }
        };
        imgText = new Image(atlas.findRegion(String.format(PROP_TEXT_FORMAT, propId)));
        imgPropIcon = new Image(atlas.findRegion(String.format(PROP_ICON_FORMAT, propId)));
        btnCancel = new Image(atlas.findRegion("buy_props/btn_cancel"));
        btnBuy = new Image(atlas.findRegion("buy_props/btn_buy")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // Recomputed every frame, so the price follows quantity at once. For example,
                // quantity 20 of prop 5 gives 50000, drawn as 5 plus the gold suffix.
                int amount = quantity * prop_need[propId];
                if (amount < 10000) {
                    // An Image draws in its parent's coordinates, so the button's own x and y are
                    // added to place the digits on the button, 20 to the right of its centre.
                    DrawNum.drawIntegerNumberFromMiddle(amount, btnBuy.getX() + btnBuy.getWidth() / 2 + 20, btnBuy.getY() + 17, numbers2, batch);
                } else {
                    DrawNum.drawIntegerNumberFromMiddle(amount / 10000, btnBuy.getX() + btnBuy.getWidth() / 2 + 20 - gold_ten_thousand.getRegionWidth() / 2, btnBuy.getY() + 17, numbers2, batch);
                    batch.draw(gold_ten_thousand, btnBuy.getX() + btnBuy.getWidth() / 2 + 20 - gold_ten_thousand.getRegionWidth() / 2 + DrawNum.getIntegerNumberWidth(amount / 10000, 0, numbers2) / 2, btnBuy.getY() + 17);
                }
            }
        };
        btnPlus = new Image(atlas.findRegion("buy_props/btn_plus"));
        btnMinus = new Image(atlas.findRegion("buy_props/btn_minus"));


        //添加几种缩放动画
        addScaleActions();
    }

    private void addScaleActions() {
        // The origins are centred so the scale pulses stretch around the middle of each image
        // rather than its corner.
        imgPropIcon.setOrigin(imgPropIcon.getWidth() / 2, imgPropIcon.getHeight() / 2);
        btnBuy.setOrigin(btnBuy.getWidth() / 2, btnBuy.getHeight() / 2);

        // The icon squashes one way and then the other, 1.3 s each, which makes a 2.6 s cycle
        // repeated forever. The buy button below uses a slightly smaller and faster version.
        Action scale0 = Actions.scaleTo(1.02f, 0.98f, 1.30f, Interpolation.linear);
        Action scale1 = Actions.scaleTo(0.98f, 1.02f, 1.30f, Interpolation.linear);
        Action scaleSeq = Actions.sequence(scale0, scale1);
        imgPropIcon.addAction(Actions.forever(scaleSeq));

        scale0 = Actions.scaleTo(1.015f, 0.985f, 1.25f, Interpolation.linear);
        scale1 = Actions.scaleTo(0.985f, 1.015f, 1.25f, Interpolation.linear);
        scaleSeq = Actions.sequence(scale0, scale1);
        btnBuy.addAction(Actions.forever(scaleSeq));
    }

    @Override
    public boolean onClickBack() {
        PropClickListener.disable = false;
        MMPropClickListener.disable = false;
        remove();
        return true;
    }

}
