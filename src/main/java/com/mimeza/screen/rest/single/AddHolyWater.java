/*
 * Pop-up panel for topping up holy water to its cap of 30. On construction it works out how much
 * water is missing and picks a price tier from that. It then builds a progress bar and a central
 * button: when the water is full the button opens the pre-level target panel, otherwise it spends
 * money to fill the water, or opens the mall when money is short. A separate buy button opens the
 * mall's gift page. The caller slides the panel in with addAction(), and close() slides it back
 * up, removes it and calls the subclass's onCancel().
 */
package com.mimeza.screen.rest.single;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.screen.rest.Rest;
import com.mimeza.single.base.BaseGroup;
import com.mimeza.single.holy.HolySource;
import com.mimeza.single.mall.Mall;
import com.mimeza.utils.Loader;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

public abstract class AddHolyWater extends BaseGroup implements OnClickBackListener {
    private TextureAtlas atlas, gkMapAtlas, numbersAtlas;
    private Image translucent1;
    private Image imgBg, imgCancel, imgHoly, imgHolyWater, imgHolyBg, imgBubblesHolyWaterBottle, imgHolyWaterBottle, imgContinueGame, ibtnBuy;
    private TextureRegion trNeedDiamond, trHolyWaterFullProgress, trHolyWaterCurrentProgress, trRedCircle, trXieGang;
    /**
     * ibtnId is the price tier, where 0 means full and 1 to 6 index moneyNum and the holyWaterN
     * image. poorHolyWater is the shortfall measured when the panel was built.
     */
    private int ibtnId, poorHolyWater;
    private ClickListener btnListener;
    /**
     * These are shortfall thresholds, and the tier is the count of thresholds the shortfall
     * reaches.
     */
    private int[] needHolyWater = new int[]{1, 6, 11, 16, 21, 26};

    /**
     * These are prices indexed by ibtnId. The switch in createBtnListener subtracts the same
     * amounts, so both must change together.
     */
    final int moneyNum[] = {0, 1000, 2000, 4000, 8000, 10000, 12000};

    private Sprite numbers0[];

    public AddHolyWater(Image translucent) {
        // A fresh mask kept for the mall opened by the buy button. The translucent argument is the
        // caller's mask and only gets a close-on-tap listener.
        this.translucent1 = Widgets.getImgMask();

        // Order matters: the tier must exist before initTexture loads its price image, and the
        // images must exist before setPosition reads their sizes. addToGroup builds the bar and
        // button, which need the atlas and the digit sprites.
        getNeedDiamond();
        initTexture();
        setPosition();
        addToGroup();
        addListener( translucent );
        addBubblesAction( imgBubblesHolyWaterBottle );
    }

    private void createBtnListener() {

        // This listener is rebuilt by every refreshContinueBtn call, so it is bound to the current
        // button image.
        btnListener = new MyClickListener( imgContinueGame ) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound( 15 );
                // Tier 0 has price 0 and a shortfall of 0, so this branch only opens the target
                // panel for the current level.
                if (Properties.myMoney >= moneyNum[ ibtnId ]) {
                    switch (ibtnId) {
                        case 0:
                            Rest.rest.target = new GameBeforeGkTarget();
                            Rest.rest.target.init( MyGame.myStage, Properties.getCurrentGQ(), false );
                            Rest.rest.restGroup.panelFromHolyWater = Rest.rest.target;
                            break;
                        case 1:
                            Properties.myMoney -= 1000;
                            break;
                        case 2:
                            Properties.myMoney -= 2000;
                            break;
                        case 3:
                            Properties.myMoney -= 4000;
                            break;
                        case 4:
                            Properties.myMoney -= 8000;
                            break;
                        case 5:
                            Properties.myMoney -= 10000;
                            break;
                        case 6:
                            Properties.myMoney -= 12000;
                            break;
                    }
                    // Adds the shortfall computed at construction, caps the total at 30, and saves
                    // money and water before the display is refreshed.
                    HolySource.myHolyWater += poorHolyWater;
                    if (HolySource.myHolyWater >= 30) {
                        HolySource.myHolyWater = 30;
                    }
                    MyPreferences.putInt( "金钱", Properties.myMoney );
                    MyPreferences.putInt( "my_holy_water", HolySource.myHolyWater );
                    MyPreferences.Finish();
                    // Resetting to tier 0 makes the rebuilt button the continue button.
                    ibtnId = 0;
                    refreshHoly();
                    refreshContinueBtn();
                    // 刷新相关的显示
                    Rest.rest.restGroup.refreshHoly();
                } else {
                    // When money is short, a mask and a mall panel go onto the stage, and the
                    // mall's cancel removes that mask.
                    final Image translucent = Widgets.getImgMask();
                    getStage().addActor( translucent );
                    Mall mall = new Mall() {
                        @Override
                        public void onCancel() {
                            translucent.remove();
                        }
                    };
                    Rest.rest.restGroup.panelFromHolyWater = mall;
                    getStage().addActor( mall );
                }

            }
        };
    }

    public void addAction() {
        // Starting from y = 850, this move leaves the background's centre at y = 425. For example,
        // a background 300 high ends at y = 275.
        Action moveDown = Actions.moveBy( 0, -425 - imgBg.getHeight() / 2, 0.3f, Interpolation.swingOut );
        addAction( moveDown );
    }

    /**
     * 计算缺少的圣水量，并据此确定按钮的状态
     */
    private void getNeedDiamond() {
        // For example, 18 water gives a shortfall of 12, which reaches 1, 6 and 11, so ibtnId = 3
        // and the price is moneyNum[3] = 4000. Full water reaches no threshold and leaves ibtnId
        // at 0.
        poorHolyWater = 30 - HolySource.myHolyWater;
        if (poorHolyWater == 0) {
            ibtnId = 0;
        }
        for (int i = 0; i < needHolyWater.length; i++) {
            if (poorHolyWater >= needHolyWater[ i ]) {
                ibtnId = i + 1;
            }
        }
    }

    private void initTexture() {

        atlas = Loader.loader.getLoad( "imgs/screen/rest/single/add_holy_water.pack" );
        gkMapAtlas = Loader.loader.getLoad( "imgs/screen/rest/rest.pack" );
        numbersAtlas = Loader.loader.getLoad( "imgs/others/holy/digits.pack" );

        // Tier 0 has no price image, so trNeedDiamond stays null. Only the non-zero-tier button
        // draws it.
        if (ibtnId >= 1) {
            trNeedDiamond = new TextureRegion( atlas.findRegion( "holyWater" + ibtnId ) );
        }
        trRedCircle = new TextureRegion( atlas.findRegion( "jiaobiao" ) );
        imgBg = new Image( atlas.findRegion( "bg" ) );
        imgCancel = new Image( Tools.getTexture( "imgs/others/settings/btn_close.png" ) );
        imgHolyWater = new Image( atlas.findRegion( "shengshui1" ) );
        imgHolyBg = new Image( atlas.findRegion( "jindu2" ) );
        trXieGang = new TextureRegion( gkMapAtlas.findRegion( "xiegang" ) );
        imgBubblesHolyWaterBottle = new Image( atlas.findRegion( "paopao" ) ) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw( batch, parentAlpha );
                if (Properties.myHolyWaterBottle > 0) {
                    // The bottle-count badge is drawn only when the player has bottles. It sits 30
                    // left of and 35 below the bubble's top-right corner.
                    batch.draw( trRedCircle, imgBubblesHolyWaterBottle.getX() + imgBubblesHolyWaterBottle.getWidth() - 30, imgBubblesHolyWaterBottle.getY() + imgBubblesHolyWaterBottle.getHeight() - 35 );
                    Tools.DrawNumbForMiddleNoBit2( batch, parentAlpha, numbers0, Properties.myHolyWaterBottle, 224, 176 );
                }
            }
        };
        imgHolyWaterBottle = new Image( atlas.findRegion( "shengshuiping" ) );
        ibtnBuy = new Image( atlas.findRegion( "buy" ) );
        numbers0 = new Sprite[ 10 ];
        for (int i = 0; i < numbers0.length; i++) {
            numbers0[ i ] = new Sprite( numbersAtlas.findRegion( i + "" ) );
        }
    }

    private void setPosition() {
        // The panel starts centred on x = 240 at y = 850, the same spot close() returns to.
        this.setPosition( 240 - imgBg.getWidth() / 2, 850 );
        imgCancel.setPosition( imgBg.getX() + imgBg.getWidth() - imgCancel.getWidth(), imgBg.getY() + imgBg.getHeight() - imgCancel.getHeight() );
        imgHolyWater.setPosition( 40, 286 );
        imgHolyBg.setPosition( 43, 269 );
        imgBubblesHolyWaterBottle.setPosition( imgBg.getWidth() / 2 - imgBubblesHolyWaterBottle.getWidth() / 2, 85 );
        imgHolyWaterBottle.setPosition( imgBg.getWidth() / 2 - imgHolyWaterBottle.getWidth() / 2, 118 );
        ibtnBuy.setPosition( imgBg.getWidth() / 2 - ibtnBuy.getWidth() / 2, 38 );
    }

    private void addToGroup() {
        this.addActor( imgBg );
        this.addActor( imgCancel );
        this.addActor( imgHolyWater );
        this.addActor( imgHolyBg );
        this.addActor( imgBubblesHolyWaterBottle );
        this.addActor( imgHolyWaterBottle );
        this.addActor( ibtnBuy );
        refreshHoly();
        refreshContinueBtn();
    }

    @Override
    public void act(float delta) {
        super.act( delta );
    }

    private void addListener(Image translucent) {

        translucent.addListener( new MyClickListener( translucent ) {
            @Override
            public void onTouchUp() {
                AddHolyWater.this.close();
            }
        } );
        imgCancel.addListener( new MyClickListener( imgCancel ) {

            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound( 3 );
                AddHolyWater.this.close();
            }
        } );
        ibtnBuy.addListener( new MyClickListener( ibtnBuy ) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound( 15 );

                AddHolyWater.this.getStage().addActor( translucent1 );
                Mall mall = new Mall( Mall.CurrentPanel.GIFT ) {
                    @Override
                    public void onCancel() {
                        translucent1.remove();
                    }
                };
                Rest.rest.restGroup.baseGroup = mall;
                AddHolyWater.this.getStage().addActor( mall );
            }
        } );

    }

    private void refreshHoly() {
        // Each call builds a new Image, so the old bar is removed first.
        if (imgHoly != null)
            imgHoly.remove();
        imgHoly = getHolyWaterLength( HolySource.myHolyWater );
        imgHoly.setPosition( 46, 271 );
        addActor( imgHoly );
    }

    private void refreshContinueBtn() {
        if (imgContinueGame != null)
            imgContinueGame.remove();
        // Tier 0 shows the continue image. Any other tier shows the not-full image with its price
        // drawn over it.
        if (ibtnId == 0) {
            imgContinueGame = new Image( atlas.findRegion( "jixuyouxi" ) );
        } else {
            imgContinueGame = new Image( atlas.findRegion( "weiman" ) ) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    super.draw( batch, parentAlpha );
                    batch.draw( trNeedDiamond, 179, 288 );
                }
            };
        }
        imgContinueGame.setPosition( 131, 257 );
        createBtnListener();
        imgContinueGame.addListener( btnListener );
        addActor( imgContinueGame );
        // Each new button image gets its own pulsing action, because the previous image was
        // removed.
        addBubblesAction( imgContinueGame );
    }

    @Override
    public void exit() {
        close();
    }

    public void close() {
        // clearActions stops a slide-in that is still running, so the two moves do not fight. The
        // panel then returns to its setPosition spot before removal and onCancel.
        Action moveUp = Actions.moveTo( 240 - imgBg.getWidth() / 2, 850, 0.3f, Interpolation.swingIn );
        Action afterMoveUp = Actions.run( new Runnable() {
            @Override
            public void run() {
                AddHolyWater.this.remove();
                onCancel();
            }
        } );
        clearActions();
        addAction( Actions.sequence( moveUp, afterMoveUp, Actions.delay( 0.5f ) ) );
    }

    /**
     * 得到对应圣水量的进度条
     */
    private Image getHolyWaterLength(int holyWater) {
        if (trHolyWaterFullProgress == null) {
            trHolyWaterFullProgress = new TextureRegion( atlas.findRegion( "jindu1" ) );
        }
        // For example, 18 water gives a rate of 0.6, so the bar region is 60% of jindu1's width
        // from its left edge, at full height.
        float rate = (float) holyWater / 30;
        int progressWidth = (int) (trHolyWaterFullProgress.getRegionWidth() * rate);
        int progressHeight = trHolyWaterFullProgress.getRegionHeight();
        trHolyWaterCurrentProgress = new TextureRegion( trHolyWaterFullProgress, 0, 0, progressWidth, progressHeight );
        return new Image( trHolyWaterCurrentProgress ) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw( batch, parentAlpha );
                // Draws the "current/30" label over the bar, reading the water amount at draw
                // time.
                Tools.DrawNumbForMiddleNoBit2( batch, parentAlpha, numbers0, HolySource.myHolyWater, 71, 273 );
                batch.draw( trXieGang, 81, 273 );
                Tools.DrawNumbForMiddleNoBit2( batch, parentAlpha, numbers0, 30, 97, 273 );
            }
        };
    }

    private void addBubblesAction(Image img) {
        img.setOrigin( img.getWidth() / 2, img.getHeight() / 2 );
        // Scaling each axis out and back by equal amounts restores the original scale after every
        // sequence, so the endless loop pulses around the centre origin without drifting.
        Action actLeftRight = Actions.scaleBy( 0.05F, -0.05F, 1 );
        Action actUpDown = Actions.scaleBy( -0.05F, 0.05F, 1 );
        SequenceAction sequence = Actions.sequence( actLeftRight, actUpDown );
        RepeatAction repeatedAction = Actions.repeat( 2, sequence );
        img.addAction( Actions.forever( repeatedAction ) );
    }

    @Override
    public boolean onClickBack() {
        close();
        // Returning true marks the back press as handled once the close animation has started.
        return true;
    }

    /**
     * Called after the panel has slid out and been removed.
     */
    public abstract void onCancel();
}
