package com.mimeza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntMap;
import com.mimeza.utils.MyPreferences;

/**
 * The game's sound: music tracks music/music<ID>.wav (looping) and sound effects sound/sound<ID>.wav.
 * One switch turns both on or off; it and the volume are kept with the player's preferences.
 */
public class MyMusic {
	private static final MyMusic music = new MyMusic();
	private final IntMap<Sound> sounds = new IntMap<Sound>();
	private Music current;

	public static MyMusic getMusic() {
		return music;
	}

	public boolean getIsOpen() {
		return MyPreferences.getBoolean("music_open", true);
	}

	private float getVolume() {
		return MyPreferences.getInt("music_volume", 100) / 100f;
	}

	public void playSound(int id) {
		if (getIsOpen()) {
			Sound s = sounds.get(id);
			if (s == null) {
				s = Gdx.audio.newSound(Gdx.files.internal("sound/sound" + id + ".wav"));
				sounds.put(id, s);
			}
			s.play(getVolume());
		}
	}

	/** Stops the current track and starts track id, looping. */
	public void PlayMusicForID(int id) {
		disposeMusic();
		current = Gdx.audio.newMusic(Gdx.files.internal("music/music" + id + ".wav"));
		current.setLooping(true);
		current.setVolume(getVolume());
		playMusic();
	}

	/** Plays or resumes the current track when the switch is on. */
	public void playMusic() {
		if (current != null && getIsOpen()) {
			current.play();
		}
	}

	public void pauseMusic() {
		if (current != null) {
			current.pause();
		}
	}

	public void disposeMusic() {
		if (current != null) {
			current.stop();
			current.dispose();
			current = null;
		}
	}

	public void setPlayMusic(boolean open) {
		MyPreferences.putBoolean("music_open", open);
		MyPreferences.Finish();
		if (open) {
			playMusic();
		} else {
			pauseMusic();
		}
	}

	/** v from 0 to 1. */
	public void setVolume(float v) {
		MyPreferences.putInt("music_volume", Math.round(v * 100));
		MyPreferences.Finish();
		if (current != null) {
			current.setVolume(v);
		}
	}
}
