package com.mimeza.utils;

import android.app.Activity;
import android.widget.Toast;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.mimeza.MyGame;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Scanner;

public class Tools {

	/** Today's day of the month and the number of days in this month, by the network time. */
	public static int currDay, lastDay;

	/** Draws value with digits[d] for digit d, centred on x, bottom at y. */
	public static void DrawNumbForMiddleNoBit2(Batch batch, float parentAlpha, Sprite[] digits, int value, float x,
			float y) {
		drawNumForMiddleBit(batch, parentAlpha, digits, null, value, x, y);
	}

	public static void DrawNumbForMiddleNoBit(Batch batch, float parentAlpha, Sprite[] digits, int value, float x,
			float y) {
		drawNumForMiddleBit(batch, parentAlpha, digits, null, value, x, y);
	}

	/** The sign (when not null) then the digits of value, centred on x, bottom at y. */
	public static void drawNumForMiddleBit(Batch batch, float parentAlpha, Sprite[] digits, Sprite sign, int value,
			float x, float y) {
		String s = String.valueOf(value);
		float w = sign == null ? 0 : sign.getWidth();
		for (int i = 0; i < s.length(); i++) {
			w += digits[s.charAt(i) - '0'].getWidth();
		}
		x -= w / 2;
		if (sign != null) {
			x = drawSprite(batch, parentAlpha, sign, x, y);
		}
		for (int i = 0; i < s.length(); i++) {
			x = drawSprite(batch, parentAlpha, digits[s.charAt(i) - '0'], x, y);
		}
	}

	private static float drawSprite(Batch batch, float parentAlpha, Sprite s, float x, float y) {
		s.setPosition(x, y);
		s.draw(batch, parentAlpha);
		return x + s.getWidth();
	}

	public static Drawable ForDrawable(TextureRegion region) {
		return new TextureRegionDrawable(region);
	}

	public static ImageButton createImageButton(TextureRegion up) {
		return new ImageButton(new TextureRegionDrawable(up));
	}

	public static ImageButton createImageButton(TextureRegion up, TextureRegion down) {
		return new ImageButton(new TextureRegionDrawable(up), new TextureRegionDrawable(down));
	}

	/** A looping particle effect drawn at the returned group's origin. */
	public static Group createEffectGroup(String effectPath, String[] imagePaths) {
		return effectGroup(effectPath, imagePaths, true);
	}

	/** A particle effect that plays once, from the start each time the group is put on a stage. */
	public static Group createEffectFalseGroup(String effectPath, String imagePath) {
		return effectGroup(effectPath, new String[] { imagePath }, false);
	}

	/**
	 * The effect and its images (taken from Loader, matched by file name) are loaded when the group is
	 * made, so that no later frame loads at once what a loading screen has queued meanwhile.
	 */
	private static Group effectGroup(final String effectPath, final String[] imagePaths, final boolean continuous) {
		Group group = new Group();
		group.addActor(new Actor() {
			final ParticleEffect effect = new ParticleEffect();

			{
				effect.loadEmitters(Gdx.files.internal(effectPath));
				for (ParticleEmitter e : effect.getEmitters()) {
					Array<Sprite> sprites = new Array<Sprite>();
					for (String name : e.getImagePaths()) {
						sprites.add(new Sprite(Loader.loader.getTexture(imagePath(name))));
					}
					e.setSprites(sprites);
					e.setContinuous(continuous);
				}
				effect.start();
			}

			String imagePath(String name) {
				name = name.replace('\\', '/');
				name = name.substring(name.lastIndexOf('/') + 1);
				for (String p : imagePaths) {
					if (p.endsWith("/" + name)) {
						return p;
					}
				}
				return Gdx.files.internal(effectPath).parent().child(name).path();
			}

			@Override
			protected void setStage(Stage stage) {
				super.setStage(stage);
				if (stage != null && !continuous) {
					effect.reset();
				}
			}

			@Override
			public void act(float delta) {
				super.act(delta);
				effect.update(delta);
			}

			@Override
			public void draw(Batch batch, float parentAlpha) {
				effect.setPosition(getX(), getY());
				effect.draw(batch);
			}
		});
		return group;
	}

	/** Shows a dialog and slides it down from the top of the screen to (x, y). */
	public static Action getDialogShowUpAction(float x, float y) {
		return Actions.sequence(Actions.show(), Actions.moveTo(x, 850),
				Actions.moveTo(x, y, 0.3f, Interpolation.swingOut));
	}

	/** Slides a dialog up out of the screen and hides it, so that it no longer takes the back key. */
	public static Action getDialogMoveUpAction(float x) {
		return Actions.sequence(Actions.moveTo(x, 850, 0.3f, Interpolation.swingIn), Actions.hide());
	}

	/** The server's time as "yyyy-MM-dd HH:mm:ss", null when it can't be had. */
	public static String getNetworkTime() {
		Long ms = getNetworkMilliseconds();
		return ms == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** The server's time in milliseconds, null when it can't be had. */
	public static Long getNetworkMilliseconds() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(
					System.getProperty("gameserver.url", "http://127.0.0.1:18080") + "/time").openConnection();
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
				return Long.parseLong(s.next().trim());
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static int getRandom(int n) {
		return MathUtils.random(n - 1);
	}

	public static Texture getTexture(String path) {
		return Loader.loader.getTexture(path);
	}

	/** Whether a network interface other than loopback is up. */
	public static boolean isNetworkConnected(Activity activity) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback()) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/** Sets currDay and lastDay from the network time; keeps them when it can't be had. */
	public static void setCurrLastDay() {
		Long ms = getNetworkMilliseconds();
		if (ms != null) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(ms);
			currDay = c.get(Calendar.DAY_OF_MONTH);
			lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
	}

	/** Shows msg in a toast; a toast belongs to the UI thread, so it is posted there. */
	public static void showToast(final String msg) {
		MyGame.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyGame.activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
