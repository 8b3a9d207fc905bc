/*
 * A modal panel for entering an exchange code: a full-screen mask under a centred panel holding a
 * background, a text field of at most 20 characters, and confirm and close buttons. Confirm trims
 * the text and refuses an empty code with a toast. Otherwise it posts the code as the form field
 * "code" to the /redeem path of the server named by the gameserver.url system property. The reply
 * arrives asynchronously, and its "msg" field is shown as a toast. The close button and the back
 * key both just remove the group from its parent.
 */
package com.mimeza.single.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.kxmm.mine.listener.MyClickListener;
import com.kxmm.mine.listener.OnClickBackListener;
import com.mimeza.MyMusic;
import com.mimeza.utils.Loader;
import com.mimeza.utils.Tools;
import com.mimeza.utils.Widgets;

/** The exchange-code panel: the code typed in is checked by the game server, whose answer is shown. */
public class Redeem extends Group implements OnClickBackListener {
	public TextField tfCode;
	public Image imgConfirm, imgClose;

	public Redeem() {
		// Added first, so it lies beneath the panel, covering the 480x850 world and taking the
		// touches that miss the panel.
		addActor(Widgets.getImgMask());
		Group panel = new Group();
		Image imgBg = new Image(Tools.getTexture("imgs/others/settings/redeem/redeem_bg.png"));
		imgConfirm = new Image(Tools.getTexture("imgs/others/settings/redeem/btn_confirm.png"));
		imgClose = new Image(Tools.getTexture("imgs/others/settings/btn_close.png"));
		BitmapFont font = Loader.loader.getBitmapFont("font/edit_info.fnt");
		TextField.TextFieldStyle style = new TextField.TextFieldStyle();
		style.font = font;
		style.fontColor = font.getColor();
		style.background = new TextureRegionDrawable(Tools.getTexture("imgs/others/settings/redeem/input_bg.png"));
		tfCode = new TextField("", style);
		tfCode.setMaxLength(20);
		tfCode.setSize(300, 50);
		// Centres the 300 px wide field horizontally, with its bottom edge at the background's
		// vertical middle.
		tfCode.setPosition(imgBg.getWidth() / 2 - 150, imgBg.getHeight() / 2);
		imgConfirm.setPosition(imgBg.getWidth() / 2 - imgConfirm.getWidth() / 2, 30);
		imgClose.setPosition(imgBg.getWidth() - imgClose.getWidth(), imgBg.getHeight() - imgClose.getHeight());
		panel.addActor(imgBg);
		panel.addActor(tfCode);
		panel.addActor(imgConfirm);
		panel.addActor(imgClose);
		// 240 and 425 are half of the 480x850 world, so the background's centre lands on the
		// screen's centre.
		panel.setPosition(240 - imgBg.getWidth() / 2, 425 - imgBg.getHeight() / 2);
		addActor(panel);

		imgConfirm.addListener(new MyClickListener(imgConfirm) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				// Trimming makes a code of only spaces count as empty.
				confirm(tfCode.getText().trim());
			}
		});
		imgClose.addListener(new MyClickListener(imgClose) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(3);
				Redeem.this.exit();
			}
		});
	}

	private void confirm(String code) {
		if (code.isEmpty()) {
			Tools.showToast("请输入兑换码");
			return;
		}
		Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.POST)
				.url(System.getProperty("gameserver.url", "http://127.0.0.1:18080") + "/redeem")
				.formEncodedContent(java.util.Collections.singletonMap("code", code)).build();
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				try {
					// A body that isn't JSON, or that lacks "msg", throws a runtime exception; it
					// is routed to failed, so the player sees the same toast as for a network
					// error.
					JsonValue json = new JsonReader().parse(httpResponse.getResultAsString());
					Tools.showToast(json.getString("msg"));
				} catch (RuntimeException e) {
					failed(e);
				}
			}

			@Override
			public void failed(Throwable t) {
				Tools.showToast("对不起，您的网络不稳定。");
			}

			@Override
			public void cancelled() {
			}
		});
	}

	public void exit() {
		remove();
	}

	@Override
	public boolean onClickBack() {
		exit();
		return true;
	}
}
