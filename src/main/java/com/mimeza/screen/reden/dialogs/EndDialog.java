/*
 * Builds the end-of-round dialog, which shows how many times the screen was slid and the amount
 * earned. Its buttons close it, open the wallet view and, when the WeChat switch is on, share. The
 * constructor ends the round in RedsData and, when online, reports the slide count on a background
 * thread. The returned money then replaces the 00.00 shown until then. The overridden widget hooks
 * create, place and add the images from the dialog atlas.
 */
package com.mimeza.screen.reden.dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mimeza.MyGame;
import com.mimeza.MyMusic;
import com.mimeza.config.Env;
import com.mimeza.mine.group.MySwingGroup;
import com.mimeza.others.Properties;
import com.mimeza.protocol.reden.RedenRobProtocol;
import com.mimeza.screen.reden.RedsData;
import com.mimeza.screen.reden.pojo.RedenRob;
import com.mimeza.util.MyNumber;
import com.mimeza.util.MyUtil;
import com.mimeza.utils.DrawNum;
import com.mimeza.utils.Loader;
import com.mimeza.utils.ShareUtils;
import com.mimeza.utils.Tools;
import com.kxmm.config.GlobalConfig;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;

public class EndDialog extends MySwingGroup implements OnClickBackListener {

	public static EndDialog endDialog;

	private TextureAtlas atlas;

	private Image imgBg;
	private Image imgCancel;
	private Image btnInWallet;
	private Image btnShare;

	private Image imgSlideNum;
	private Image imgIncome;
	private Image imgNote;

	/**
	 * This is volatile so the network thread's write is seen when drawing. It stays 0 when offline
	 * or when the request returns null.
	 */
	private volatile float money;

	private RedenRob rr;

	private final String zero_income = "00.00";

	public EndDialog() {
		MyMusic.getMusic().playSound(65);
		endDialog = this;

		RedsData.setStart(false);

		((MyClickListener) mask_bg.getListeners().get(0)).setDisable(true);
		numbers0 = new Sprite[10];
		// atlas is assigned only in initWidget, so building the digit sprites here depends on
		// initWidget having already run.
		for (int i = 0; i < numbers0.length; ++i) {
			numbers0[i] = new Sprite(atlas.findRegion("numbers/times" + i));
		}

		Env.init(MyGame.activity);
		
		// 网络不顺畅
		if (!Tools.isNetworkConnected(MyGame.activity)) {
			// When offline only a toast is shown, and the income keeps its zero text.
			Tools.showToast("对不起，您的网络不稳定。");
		} else {
			// 联网处理
			new Thread() {
				@Override
				public void run() {
					// The request carries the user id and the slide count; on a reply, the stored
					// uid is replaced by the returned one.
					Env.env.put("uid", Properties.getUid());
					Env.env.put("rob_times", RedsData.getSlidingScreenNum());
					// 联网查询数据
					rr = new RedenRobProtocol().load(MyGame.activity, MyUtil.jsonEnclose(Env.env).toString());

					// 更新数据
					if (rr != null) {
						Properties.setUid(rr.uid);
						money = rr.money;
					}
				}
			}.start();
		}
	}

	@Override
	public void onClickKeyBack() {
		// The key-back path leaves for screen 3, while onClickBack only closes the dialog.
		MyGame.mg.switchScreen(3);
	}

	@Override
	public void setWidgetListeners() {
		imgCancel.addListener(new MyClickListener(imgCancel) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				EndDialog.this.disappear();
			}
		});

		btnInWallet.addListener(new MyClickListener(btnInWallet) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// The wallet view is added to the stage above this dialog, which stays open.
				EndDialog.this.getStage().addActor(new MyReden(false));
			}
		});
	}

	@Override
	public void initWidget() {
		atlas = Loader.loader.getLoad("imgs/screen/reden/dialog/dialog.pack");

		imgBg = new Image(atlas.findRegion("bg")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// The slide count is redrawn with digit sprites centred on (271, 335) every frame,
				// so it follows RedsData as it changes.
				DrawNum.drawIntegerNumberFromMiddle(RedsData.getSlidingScreenNum(), 271, 335, numbers0, batch);
			}
		};
		imgCancel = new Image(atlas.findRegion("btn_close"));
		btnInWallet = new Image(atlas.findRegion("endDialog/deposit"));
		btnShare = new Image(atlas.findRegion("endDialog/wxShare"));

		imgSlideNum = new Image(atlas.findRegion("endDialog/slideNum"));
		imgIncome = new Image(atlas.findRegion("endDialog/income")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Zero shows as the fixed 00.00; other amounts go through String.valueOf, so 1.5
				// shows as 1.5.
				MyNumber.draw(
						money == 0f ? zero_income : String.valueOf(money),
						getX() + getWidth() * 0.75f - 5 - 10, getY() + getHeight() / 2, MyNumber.Origin.center,
						1.0f, 1.0f, false, MyNumber.white_20_bold, MyNumber.dot_6_white, batch);
			}
		};
		imgNote = new Image(atlas.findRegion("text_note"));

	}

	@Override
	public void initPos() {
		// Close is inset from the top-right corner, and the two bottom buttons sit 20.5 either
		// side of the centre at y = 25.
		imgCancel.setPosition(imgBg.getWidth() - imgCancel.getWidth() * 1.7f, imgBg.getHeight() - imgCancel.getHeight() * 1.5f);
		btnInWallet.setPosition(imgBg.getWidth() / 2 - btnInWallet.getWidth() - 20.5f, 25);
		btnShare.setPosition(imgBg.getWidth() / 2 + 20.5f, 25);

		imgSlideNum.setPosition(imgBg.getWidth() / 2 - imgSlideNum.getWidth() / 2, 330);
		imgIncome.setPosition(imgBg.getWidth() / 2 - imgIncome.getWidth() / 2, 186);
		imgNote.setPosition(imgBg.getWidth() / 2 - imgNote.getWidth() / 2, 120);
		setSize(imgBg.getWidth(), imgBg.getHeight());
	}

	@Override
	public void addToCurrGroup() {
		addActor(imgBg);
		addActor(imgCancel);
		addActor(btnInWallet);

		addActor(imgSlideNum);
		addActor(imgIncome);
		addActor(imgNote);

		// Sharing uses the button ShareUtils adds at btnShare's position, and only when the WeChat
		// switch is on.
		if(GlobalConfig.isWechatSwitchOn()){
			ShareUtils.addShareButton(this, 3, imgBg.getWidth() / 2 + 20.5f, 25);
		}
	}

	@Override
	public String getAtlasPath() {
		return null;
	}

	@Override
	public boolean onClickBack() {
		disappear();
		return true;
	}

	private Sprite[] numbers0;
}
