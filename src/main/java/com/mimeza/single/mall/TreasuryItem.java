/*
 * Shows one shop row for a treasury bundle: a background image with a buy button pinned to its
 * right edge that wobbles all the time. A touch on the button plays a sound, reads the button's
 * name (0 to 5) as the slot, and starts an SDK payment with the matching pay code on the Android
 * UI thread. On success the bought prop's use count rises by 10 and is saved through MyRms, and a
 * SingleStuff animation and a delayed RisingStuff are added to Mall.mall. act drives the wobble by
 * stepping a 20-step counter.
 */
package com.mimeza.single.mall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.others.Properties;
import com.mimeza.utils.Def;
import com.mimeza.utils.MyRms;
import com.mimeza.utils.Tools;
import com.kxmm.mine.listener.MyClickListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

//宝藏
public class TreasuryItem extends Group {
    /**
     * Slot read from the button's name at each touch; it only feeds the switch below.
     */
    private int payId;
    private Image ibtnBuy;

    public TreasuryItem(Image imgItemBg, Image ibtnBuy) {
        this.ibtnBuy = ibtnBuy;
        addActor(imgItemBg);
        // Puts the button 10 px in from the background's right edge, centred vertically; e.g. a
        // 300x80 background and a 60x40 button give (230, 20).
        ibtnBuy.setPosition(imgItemBg.getWidth() -
                        ibtnBuy.getWidth() - 10,
                imgItemBg.getHeight() / 2 -
                        ibtnBuy.getHeight() / 2);
        addActor(ibtnBuy);
        setIbtnBuy();
    }

    private void setIbtnBuy() {
        // A centre origin makes the wobble in act squash and stretch the button about its middle
        // rather than its corner.
        ibtnBuy.setOrigin(ibtnBuy.getWidth() * 0.5f,
                ibtnBuy.getHeight() * 0.5f);
        ibtnBuy.addListener(new MyClickListener(ibtnBuy) {
            @Override
            public void onTouchUp() {
                MyMusic.getMusic().playSound(15);
                // Mall's purchase sound runs 0.7 s after the touch sound, as an action on this
                // group.
                addAction(Actions.delay(0.7f, Mall.mall.buySoundAction()));
                // The button's name must be a decimal integer, since Integer.parseInt throws on
                // anything else; a number outside 0 to 5 falls through the switch and buys
                // nothing.
                payId = Integer.parseInt(ibtnBuy.getName());
                // Slot n maps to pay code 52 + n; e.g. slot 2 sends "54".
                switch (payId) {
                    case 0:
                        buyTreasury("52");
                        break;
                    case 1:
                        buyTreasury("53");
                        break;
                    case 2:
                        buyTreasury("54");
                        break;
                    case 3:
                        buyTreasury("55");
                        break;
                    case 4:
                        buyTreasury("56");
                        break;
                    case 5:
                        buyTreasury("57");
                        break;
                }
            }
        });
    }

    private void buyTreasury(final String payId) {
        // Numeric copy of the code for the switch in onPaySuccess, while the string form goes to
        // SdkProxy.pay.
        final int pay_id = Integer.parseInt(payId);
        System.out.println("pay_id:" + pay_id);
        // SdkProxy.pay is called on the activity's UI thread, not on the render thread that
        // delivered the touch.
        MyGame.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkProxy.pay(MyGame.activity, payId, new OnPayListener() {
                    // Start values that stay 0 and DIAMOND only if the code matches none of the
                    // cases below.
                    private int quantity = 0;
                    private RisingStuff.Stuff stuff = RisingStuff.Stuff.DIAMOND;
                    @Override
                    public void onPaySuccess() {
                        // The store answers on the phone's UI thread: the purchase changes the game and the scene
                        // on the render thread.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Each code adds 10 uses to one props_use_times slot, and slot
                                // order differs from code order: 52 goes to 0, 53 to 2, 54 to 4,
                                // 55 to 3, 56 to 1 and 57 to 5. E.g. code 55 raises
                                // props_use_times[3] and shows PROP3.
                                switch (pay_id) {
                                    case 52:
                                        quantity = 10;
                                        Properties.props_use_times[0] += quantity;
                                        stuff = RisingStuff.Stuff.PROP0;
                                        break;
                                    case 53:
                                        quantity = 10;
                                        Properties.props_use_times[2] += quantity;
                                        stuff = RisingStuff.Stuff.PROP2;
                                        break;
                                    case 54:
                                        quantity = 10;
                                        Properties.props_use_times[4] += quantity;
                                        stuff = RisingStuff.Stuff.PROP4;
                                        break;
                                    case 55:
                                        quantity = 10;
                                        Properties.props_use_times[3] += quantity;
                                        stuff = RisingStuff.Stuff.PROP3;
                                        break;
                                    case 56:
                                        quantity = 10;
                                        Properties.props_use_times[1] += quantity;
                                        stuff = RisingStuff.Stuff.PROP1;
                                        break;
                                    case 57:
                                        quantity = 10;
                                        Properties.props_use_times[5] += quantity;
                                        stuff = RisingStuff.Stuff.PROP5;
                                        break;
                                }
                                // Persists the new count at once, before any animation is queued.
                                MyRms.rms.saveData();
                                final SingleStuff ss = new SingleStuff(stuff);
                                Mall.mall.addActor(ss);
                                Mall.mall.animBuy = ss;
                                Mall.mall.scrollSwitch = true;
                                // Lifts the cancel button one level above the new SingleStuff so
                                // it stays drawn on top.
                                Mall.mall.ibtnCancel.setZIndex(ss.getZIndex() + 1);
                                // Final copies let the delayed runnable see the values as they
                                // stand now.
                                final RisingStuff.Stuff f_stuff = stuff;
                                final int f_quantity = quantity;
                                final Action risingStuff = Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The rising item starts at the backpack button's left
                                        // edge, 10 px below its top.
                                        getStage().addActor(new RisingStuff(f_stuff, f_quantity,
                                                Mall.mall.ibtnBackpack.getX(),
                                                Mall.mall.ibtnBackpack.getY() +
                                                        Mall.mall.ibtnBackpack.getHeight() - 10));
                                    }
                                });
                                // The rising item appears 0.9 s after the SingleStuff is added.
                                ss.addAction(Actions.delay(0.9f, risingStuff));
                                Tools.showToast("购买成功");
                            }
                        });
                    }

                    @Override
                    public void onPayFailure(int arg0, String arg1) {
                        // Shows the SDK's code and message first, then the general failure text.
                        Tools.showToast(arg0 + ";" + arg1);
                        Tools.showToast("购买失败");
                    }

                    @Override
                    public void onPayCanceled() {
                        Tools.showToast("用户取消");
                    }
                });
            }
        });
    }

    //    ******************************控制大小*********************************
    boolean isAbleToSetScale = true;            //是否允许缩放
    /**
     * Position from 0 to 19 in the wobble cycle.
     */
    int count;

    @Override
    public void act(float delta) {
        super.act(delta);
        // The scale changes at most once per arming, because the flag is cleared right after and
        // only set again below.
        if (isAbleToSetScale) {
            // type picks the quarter (0 to 3) of the 20-step cycle and index the step within it,
            // so the offset grows from 0.002 to 0.010. Quarters 0 and 3 widen X and narrow Y by
            // 0.03 in total; quarters 1 and 2 do the reverse. After 20 steps the scale is back
            // where it began.
            int type = count / 5;
            int index = count % 5;
            float scaleX = ibtnBuy.getScaleX(),
                    scaleY = ibtnBuy.getScaleY();
            float scaleOffset = 0.002f * (index + 1);
            switch (type) {
                case 0:
                case 3:
                    scaleX += scaleOffset;
                    scaleY -= scaleOffset;
                    break;
                case 1:
                case 2:
                    scaleY += scaleOffset;
                    scaleX -= scaleOffset;
                    break;
            }
            ibtnBuy.setScale(scaleX, scaleY);
            isAbleToSetScale = false;
        }
        // On frames where Def.Times is a multiple of 10 the counter advances, wrapping from 19 to
        // 0, and the next act applies one step.
        if (Def.Times % 10 == 0) {
            count = ++count % 20;
            isAbleToSetScale = true;
        }
    }
}
