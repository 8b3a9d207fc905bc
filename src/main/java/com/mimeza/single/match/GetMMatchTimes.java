/*
 * Builds a modal dialog offering more monthly match times, with a mask, a close button and up to
 * three panels chosen by getViewType. Type 0 (isPntOverLimit false) shows buy and play side by
 * side; type 1 (limit reached, WeChat switch on, not yet shared) shows buy and share; type 2 shows
 * only buy, centred. The constructor runs initWidgets, setPos, setListener and addToGroup in that
 * order, because each step uses the images created before it. Buying pay code "71" adds distance
 * match times, saves them and refreshes MonthMatch.monthMatch's start button.
 */
package com.mimeza.single.match;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.utils.MyPreferences;
import com.mimeza.utils.ShareUtils;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;
import com.kxmm.config.GlobalConfig;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

public class GetMMatchTimes extends Group implements OnClickBackListener {
    private Image imgTran;
    private Image imgBg;
    private Image btnCancel;
    private Image imgShare;        //分享图片
    private Image ibtnShare;
    private Image imgBuy;            //购买图片
    private Image ibtnBuy;
    /**
     * Number of match times granted by one purchase.
     */
    public static final int distance = 3;
    private Image imgPlay;        //在玩图片
    private Image ibtnPlay;
    private TextureAtlas atlas;
    /**
     * Holds the most recently constructed dialog.
     */
    public static GetMMatchTimes mMatchtimes;

    public GetMMatchTimes(TextureAtlas atlas) {
        mMatchtimes = this;
        this.atlas = atlas;
        initWidgets();
        setPos();
        setListener();
        addToGroup();
    }

    private void initWidgets() {
        // Added first in addToGroup, so the mask sits under every other child.
        imgTran = Widgets.getImgMask();
        imgBg = new Image(atlas.findRegion("get_mm_times/img_bg"));
        btnCancel = new Image(atlas.findRegion("get_mm_times/btn_close"));
        imgPlay = new Image(atlas.findRegion("get_mm_times/img_play"));
        imgShare = new Image(atlas.findRegion("get_mm_times/img_share"));
        imgBuy = new Image(atlas.findRegion("get_mm_times/img_buy"));
        ibtnPlay = new Image(atlas.findRegion("get_mm_times/btn_play"));
        ibtnShare = new Image(atlas.findRegion("get_mm_times/btn_share"));
        ibtnBuy = new Image(atlas.findRegion("get_mm_times/btn_buy_after"));
    }

    private void setPos() {
        // The background is centred on (240, 425), and the side panels split around x = 240: buy
        // ends at 237 and play or share starts at 243, leaving a 6 px gap.
        imgBg.setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2);
        btnCancel.setPosition(imgBg.getX() + imgBg.getWidth() - 90, imgBg.getY() + imgBg.getHeight() - 70);
        imgShare.setPosition(243, 425 - imgShare.getHeight() / 2);
        // Each action button sits 10 px below its panel and is centred on it horizontally.
        ibtnShare.setPosition(imgShare.getX() + (imgShare.getWidth() / 2 - ibtnShare.getWidth() / 2),
                imgShare.getY() - 10 - ibtnShare.getHeight());
        imgPlay.setPosition(243, 425 - imgPlay.getHeight() / 2);
        ibtnPlay.setPosition(imgPlay.getX() + (imgPlay.getWidth() / 2 - ibtnPlay.getWidth() / 2),
                imgPlay.getY() - 10 - ibtnPlay.getHeight());
        // Only type 2 centres the buy panel, because no second panel shares the row.
        if (getViewType() == 2) {
            imgBuy.setPosition(240 - imgBuy.getWidth() / 2, 425 - imgBuy.getHeight() / 2);
            ibtnBuy.setPosition(imgBuy.getX() + (imgBuy.getWidth() / 2 - ibtnBuy.getWidth() / 2),
                    imgBuy.getY() - 10 - ibtnBuy.getHeight());
        } else {
            imgBuy.setPosition(237 - imgBuy.getWidth(), 425 - imgBuy.getHeight() / 2);
            ibtnBuy.setPosition(imgBuy.getX() + (imgBuy.getWidth() / 2 - ibtnBuy.getWidth() / 2),
                    imgBuy.getY() - 10 - ibtnBuy.getHeight());
        }
    }

    private void setListener() {
        btnCancel.addListener(new MyClickListener(btnCancel) {
            @Override
            public void onTouchUp() {
                // Closing only detaches the dialog; no match data changes.
                remove();
            }
        });
        ibtnBuy.addListener(new MyClickListener(ibtnBuy) {
            @Override
            public void onTouchUp() {
                MyGame.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkProxy.pay(MyGame.activity, "71", new OnPayListener() {
                            @Override
                            public void onPaySuccess() {
                                // The store answers on the phone's UI thread: the purchase changes the game and the scene
                                // on the render thread.
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Closes the dialog first, then adds 3 times and writes
                                        // the new total under "mm_times_month" before MonthMatch's
                                        // start button is refreshed.
                                        remove();
                                        MatchData.addMtm(distance);
                                        MyPreferences.putInt("mm_times_month", MatchData.getMtm());
                                        MyPreferences.Finish();
                                        Tools.showToast("购买成功");
                                        MonthMatch.monthMatch.setBtnStart();
                                    }
                                });
                            }

                            @Override
                            public void onPayCanceled() {
                                Tools.showToast("用户取消");
                            }

                            @Override
                            public void onPayFailure(int arg0, String arg1) {
                                Tools.showToast("购买失败");
                            }
                        });
                    }
                });
            }
        });
        ibtnPlay.addListener(new MyClickListener(ibtnPlay) {
            @Override
            public void onTouchUp() {
                // Play only acts while isPntOverLimit is false, and then removes both this dialog
                // and the MonthMatch screen.
                if (!MatchData.isPntOverLimit()) {
                    remove();
                    MonthMatch.monthMatch.remove();
                }
            }
        });
    }

    private void addToGroup() {
        addActor(imgTran);
        addActor(imgBg);
        addActor(btnCancel);
        addActor(imgBuy);
        addActor(ibtnBuy);
        // ibtnShare itself is never added: in type 1, ShareUtils places the share button at its
        // computed position, given this group and 2. Type 2 adds neither extra panel.
        if (getViewType() == 0) {
            addActor(imgPlay);
            addActor(ibtnPlay);
        } else if (getViewType() == 1) {
            addActor(imgShare);
            ShareUtils.addShareButton(this, 2, ibtnShare.getX(), ibtnShare.getY());
        }
    }

    //获得界面的类型
    private int getViewType() {
        // setPos calls this once and addToGroup up to twice, so the layout and the added panels
        // agree only while MatchData and the switch stay unchanged during construction.
        return (!MatchData.isPntOverLimit()) ? 0 :
                (GlobalConfig.isWechatSwitchOn() && (!MatchData.isShared())) ? 1 :
                        2;
    }

    @Override
    public boolean onClickBack() {
        // Back closes the dialog like the close button and returns true.
        remove();
        return true;
    }
}
