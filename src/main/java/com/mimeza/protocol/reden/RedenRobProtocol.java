package com.mimeza.protocol.reden;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.mimeza.screen.reden.dialogs.MyReden;
import com.mimeza.screen.reden.pojo.RedenRob;

/** The rob request: posts the player's env, uid and slide count; the income goes into the wallet. */
public class RedenRobProtocol {
	/** The answer, or null when the server can't be reached or answers nonsense. */
	public RedenRob load(Activity ctx, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(
					System.getProperty("gameserver.url", "http://127.0.0.1:18080") + "/reden/rob").openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			JsonValue v = new JsonReader().parse(c.getInputStream());
			RedenRob rr = new RedenRob();
			rr.uid = v.getString("uid");
			rr.money = v.getFloat("money");
			MyReden.deposit(rr.money);
			return rr;
		} catch (Exception e) {
			return null;
		}
	}
}
