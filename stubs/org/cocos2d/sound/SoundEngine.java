package org.cocos2d.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;

/** Engine stand-in: music through MediaPlayer, effects through SoundPool. */
public class SoundEngine {
	private static SoundEngine engine;
	private final Map<Integer, MediaPlayer> sounds = new HashMap<Integer, MediaPlayer>();
	private final Map<Integer, Integer> effects = new HashMap<Integer, Integer>();
	private SoundPool soundPool;
	private MediaPlayer playing;

	public static SoundEngine sharedEngine() {
		if (engine == null) {
			engine = new SoundEngine();
		}
		return engine;
	}

	public static void purgeSharedEngine() {
		engine = null;
	}

	public synchronized void preloadSound(Context ctx, int resId) {
		if (!sounds.containsKey(resId)) {
			MediaPlayer player = MediaPlayer.create(ctx, resId);
			if (player != null) {
				sounds.put(resId, player);
			}
		}
	}

	public synchronized void playSound(Context ctx, int resId, boolean loop) {
		preloadSound(ctx, resId);
		MediaPlayer player = sounds.get(resId);
		if (player != null) {
			player.setLooping(loop);
			player.start();
			playing = player;
		}
	}

	public synchronized void pauseSound() {
		if (playing != null && playing.isPlaying()) {
			playing.pause();
		}
	}

	public synchronized void resumeSound() {
		if (playing != null && !playing.isPlaying()) {
			playing.start();
		}
	}

	public synchronized void realesAllSounds() {
		for (MediaPlayer player : sounds.values()) {
			player.release();
		}
		sounds.clear();
		playing = null;
	}

	public synchronized void preloadEffect(Context ctx, int resId) {
		if (soundPool == null) {
			soundPool = new SoundPool.Builder().setMaxStreams(8)
					.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
		}
		if (!effects.containsKey(resId)) {
			effects.put(resId, soundPool.load(ctx, resId, 1));
		}
	}

	public synchronized void playEffect(Context ctx, int resId) {
		try {
			preloadEffect(ctx, resId);
			soundPool.play(effects.get(resId), 1, 1, 0, 0, 1);
		} catch (Exception e) {
			CCDirector.logError(e);
		}
	}

	public synchronized void realesAllEffects() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		effects.clear();
	}
}
