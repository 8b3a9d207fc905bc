/*
 * Adds a share button image at (x, y) to parent; a tap plays sound 15 and hands the scene and a
 * callback to WeChatShare.share.
 */
package com.mimeza.utils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kxmm.mine.listener.MyClickListener;
import com.mimeza.MyMusic;
import com.mimeza.single.match.MatchData;
import wechat.WeChatShare;

/** The WeChat share button. Scenes: 0 a level won, 2 an extra month-match attempt, 3 a red envelope. */
public class ShareUtils {

	public static void addShareButton(Group parent, final int scene, float x, float y) {
		Image btn = new Image(Tools.getTexture("imgs/others/share/btn_share.png"));
		btn.setPosition(x, y);
		btn.addListener(new MyClickListener(btn) {
			@Override
			public void onTouchUp() {
				MyMusic.getMusic().playSound(15);
				WeChatShare.share(scene, new Runnable() {
					@Override
					public void run() {
						// Only scene 2 acts in the callback, granting one more month-match attempt
						// through MatchData; the other scenes share with no effect here.
						if (scene == 2) {
							MatchData.increaseMtdByWechat();
						}
					}
				});
			}
		});
		parent.addActor(btn);
	}
}
