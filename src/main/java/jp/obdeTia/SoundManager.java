/*
 * Plays sounds by integer id. Ids loaded with loadMusic are MediaPlayer tracks and ids loaded with
 * loadSe are SoundPool effects; playSound, stopSound and setVolume send an id to its track when a
 * player exists for it, and to the effects otherwise. init must run before any other call, because
 * it creates the pool and the maps and reads the master volumes. Effects registered with addLoopSe
 * loop and remember whether they are on, so resume can restart them after pause stops every
 * stream.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SoundManager implements MediaPlayer.OnCompletionListener {
	private SoundPool soundPool;
	HashMap<Integer, MediaPlayer> players;

	HashMap<Integer, Float> playerVolumes;

	/**
	 * Maps a caller id to its SoundPool sound id; streamIds is keyed by that sound id, not by the
	 * caller id, and holds the last stream started for it.
	 */
	HashMap<Integer, Integer> soundIds;
	HashMap<Integer, Integer> streamIds;
	/**
	 * Extra repeats passed to play for effects that do not loop; loadSe sets it to 0, which means
	 * play once.
	 */
	HashMap<Integer, Integer> seLoops;
	/**
	 * Parallel to loopSeActive: index i of loopSeActive tells whether loopSeIds[i] should be
	 * playing.
	 */
	ArrayList<Integer> loopSeIds;
	ArrayList<Boolean> loopSeActive;
	ArrayList<MediaPlayer> playingPlayers;
	HashMap<Integer, Float> seVolumes;

	private GameController game;
	boolean paused;
	boolean muted = false;

	/**
	 * Master volumes as fractions: index 0 for tracks and index 1 for effects.
	 */
	private float[] volumes = { 1.0f, 1.0f };;

	public SoundManager() {
		super();
	}

	public void init(GameController g) {
		game = g;
		// A pool of at most five streams playing at the same time.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		paused = false;
		playingPlayers = new ArrayList<MediaPlayer>();
		players = new HashMap<Integer, MediaPlayer>();
		playerVolumes = new HashMap<Integer, Float>();
		loopSeIds = new ArrayList<Integer>();
		loopSeActive = new ArrayList<Boolean>();
		seVolumes = new HashMap<Integer, Float>();
		seLoops = new HashMap<Integer, Integer>();
		soundIds = new HashMap<Integer, Integer>();
		streamIds = new HashMap<Integer, Integer>();
		muted = false;
		// The preference is stored as a percent, so 80 becomes 0.8.
		volumes[0] = game.helper.readIntPref("sound", "volume0", 100) * 0.01f;
		volumes[1] = game.helper.readIntPref("sound", "volume1", 100) * 0.01f;
	}

	public void loadMusic(String str, int id) {
		loadMusic(str, id, true);
	}

	/**
	 * Does nothing when no raw resource has this name; otherwise any player for this id is stopped
	 * and released before the new one is created.
	 */
	public void loadMusic(String str, int id, boolean loop) {
		Context ctx = game.activity.getApplicationContext();
		int resid = ctx.getResources().getIdentifier(str, "raw",
				ctx.getPackageName());
		if (resid == 0) {
			return;
		}
		MediaPlayer player = players.get(id);

		if (player != null) {
			stopMusic(id);
			player.release();
			player=null;
		}
		try {
			player = MediaPlayer.create(
					ctx,
					Uri.parse("android.resource://" + ctx.getPackageName()
							+ "/raw/" + str));
		} catch (Resources.NotFoundException e) {
		}
		if (player != null) {
			players.put(id, player);
			playerVolumes.put(id, 1f);
			player.setVolume(1f * volumes[0], 1f * volumes[0]);
			player.setLooping(loop);
		}
	}

	public void loadSe(String str, int id) {
		Context ctx = game.activity.getApplicationContext();
		int resid = ctx.getResources().getIdentifier(str, "raw",
				ctx.getPackageName());
		if (resid == 0) {
			return;
		}
		try {
			int soundId = soundPool.load(ctx, resid, 1);
			soundIds.put(id, soundId);
			seLoops.put(id, 0);
		}catch (Resources.NotFoundException e) {
			DebugLog.logPair("NotFoundException",""+e.toString());
		}
	}

	/**
	 * Registers only effects that were already loaded, and only when complex is true, with a
	 * stored volume of 1.
	 */
	public void addLoopSe(int id, boolean complex) {
		if (!complex) {
			return;
		}
		if (soundIds.get(id) == null)
			return;
		loopSeIds.add(id);
		loopSeActive.add(false);
		seVolumes.put(id, 1f);
	}

	/**
	 * An effect plays at its stored volume as a percent, so 0.5 becomes 50; an effect without a
	 * stored volume plays at 100.
	 */
	public void playSound(int id) {
		MediaPlayer player = players.get(id);
		if (player != null) {
			startMusic(id);
		} else {
			Float vol = seVolumes.get(id);
			playSe(vol != null ? vol*100f : 100f, id);
		}
	}

	private void startMusic(int id) {
		if (muted) {
			return;
		}
		MediaPlayer player = players.get(id);
		if (player == null) {
			return;
		}
		// A track that is already playing is stopped and prepared again first, so it restarts from
		// the beginning.
		if (playingPlayers.contains(player)) {
			stopMusic(id);
		}
		player.start();
		player.seekTo(0);
		player.setOnCompletionListener(this);
		playingPlayers.add(player);
	}

	private void playSe(float vol, int id) {
		Integer soundId = soundIds.get(id);
		if (soundId == null)
			return;
		// The volume is a percent times the master volume; for example, 50 with a master of 0.8
		// gives 0.4.
		float vol2 = 0.01f * vol * volumes[1];
		// A looping effect stops its previous stream so only one copy runs, then loops forever
		// (-1) and is marked active.
		if (loopSeIds.contains(id)) {
			Integer stream = streamIds.get(soundId);
			if (stream != null) {
				soundPool.stop(stream);
			}

			streamIds.put(soundId, soundPool.play(soundId, vol2, vol2, 0, -1,
					1f));
			loopSeActive.set(loopSeIds.indexOf(id), true);
		} else {
			streamIds.put(soundId, soundPool.play(soundId,vol2, vol2,
					seLoops.get(id), 0, 1f));
		}
	}

	public void stopSound(int id) {
		MediaPlayer player = players.get(id);
		if (player != null) {
			stopMusic(id);
		} else {
			stopSe(id);
		}
	}

	public void onStart() {
	}

	/**
	 * A stopped MediaPlayer must be prepared again before it can start, so prepare follows stop;
	 * the player leaves playingPlayers even when it was not playing.
	 */
	private void stopMusic(int id) {
		if (muted) {
			return;
		}
		MediaPlayer player = players.get(id);
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.stop();
			player.setOnCompletionListener(null);
			try {
				player.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		playingPlayers.remove(player);
	}

	private void stopSe(int id) {
		Integer soundId = soundIds.get(id);
		if (soundId == null)
			return;
		Integer stream = streamIds.get(soundId);
		if (stream != null) {
			soundPool.stop(stream);
			streamIds.remove(soundId);
		}
		// Clearing the flag keeps resume from starting this loop again.
		if (loopSeIds.contains(id)) {
			loopSeActive.set(loopSeIds.indexOf(id), false);
		}
	}

	public void stopAllExcept(int id) {
		stopAllExceptIds(new int[] { id }, 1);
	}

	/**
	 * Only the first l entries of ids are kept playing, so l must not exceed ids.length; every
	 * other loaded effect and track is stopped.
	 */
	public void stopAllExceptIds(int[] ids, int l) {
		boolean ok;
		for (Integer i : soundIds.keySet()) {
			ok = true;
			for (int j = 0; j < l; j++) {
				if (ids[j] == i) {
					ok = false;
				}
			}
			if (ok) {
				stopSe(i);
			}
		}
		for (Integer i : players.keySet()) {
			ok = true;
			for (int j = 0; j < l; j++) {
				if (ids[j] == i) {
					ok = false;
				}
			}
			if (ok) {
				stopMusic(i);
			}
		}
	}

	/**
	 * Active loops restart at 100 percent times the master volume.
	 */
	private void resumeLoops() {
		int l = loopSeIds.size();
		for (int i = 0; i < l; i++) {
			if (loopSeActive.get(i)) {
				playSe(100f, loopSeIds.get(i));
			}
		}
	}

	/**
	 * vol is a percent. For an effect, only its current stream changes, and the value is stored
	 * for looping effects only, and only when a stream exists.
	 */
	public void setVolume(float vol, int id) {
		MediaPlayer player = players.get(id);
		if (player != null) {
			player.setVolume(vol / 100 * volumes[0], vol / 100 * volumes[0]);
			playerVolumes.put(id, 0.01f * vol);
		} else {
			Integer soundId = soundIds.get(id);
			if (soundId == null)
				return;
			Integer stream = streamIds.get(soundId);
			if (stream != null) {
				soundPool.setVolume(stream, vol / 100 * volumes[1], vol / 100
						* volumes[1]);
				if (loopSeIds.contains(id)) {
					seVolumes.put(id, 0.01f * vol);
				}
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DebugLog.log("サウンド再生終了時に呼ばれる");
		// A track that ended is no longer playing, so resume does not start it again.
		playingPlayers.remove(mp);
	}

	/**
	 * Acts only after pause. It starts again the tracks still in playingPlayers, then the loops
	 * still flagged active.
	 */
	public void resume() {
		if(paused){
			muted = true;
			MediaPlayer player;
			for (int i = 0, l = playingPlayers.size(); i < l; i++) {
				player = playingPlayers.get(i);
				if (player != null) {
					player.start();
					player.setOnCompletionListener(this);
				}
			}
			resumeLoops();
			paused = false;
			muted = false;
		}
	}

	/**
	 * Every effect stream is stopped, while the loop flags are kept so resume can restart the
	 * loops. Tracks that are playing are paused and stay in playingPlayers.
	 */
	public void pause() {
		Integer stream;
		for(int id:soundIds.values()){
			stream = streamIds.get(id);
			if (stream != null) {
				soundPool.stop(stream);
				streamIds.remove(id);
			}
		}
		muted = true;

		MediaPlayer player;
		for (int i = 0, l = playingPlayers.size(); i < l; i++) {
			player = playingPlayers.get(i);
			if (player != null) {
				try {
					if (player.isPlaying()) {
						player.pause();
						player.setOnCompletionListener(null);
					}
				} catch (IllegalStateException e) {
				}
			}
		}

		paused = true;
		muted = false;
	}

	/**
	 * Frees every player and the pool; only a new init makes the manager usable again.
	 */
	public void release() {
		muted = true;
		for (MediaPlayer player : players.values()) {
			player.release();
		}
		soundPool.release();
		muted = false;
	}
}
