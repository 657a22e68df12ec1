package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the three sound tracks: 0 the title music and 1 the game music, both looped, and 2 the
 * one-shot sound-on jingle. Sound plays only while volume is above 0. A player that cannot be
 * made or started leaves the game silent.
 */
public final class SoundManager {

	private static final String[] FILES = { "/Sounds/title.wav", "/Sounds/game.wav", "/Sounds/toggle.wav" };
	private static final boolean[] LOOPED = { true, true, false };

	public static int volume = 0;
	private static SoundManager instance;

	private Player[] players = new Player[FILES.length];
	/** Tracks that could not be made or started; they are not tried again. */
	private boolean[] failed = new boolean[FILES.length];
	/** The music resume() brings back; -1 before any. */
	private int music = -1;
	/** The track last started, until stopped. */
	private int playing = -1;

	public SoundManager() {
		SoundManager.instance = this;
	}

	public static SoundManager getInstance() {
		if (SoundManager.instance == null) new SoundManager();
		return SoundManager.instance;
	}

	/** Sets the level; 0 stops whatever plays. */
	public static void setVolume(int level) {
		SoundManager.volume = level;
		if (level <= 0 && SoundManager.instance != null) SoundManager.instance.stopTrack();
	}

	public static void toggleVolume() {
		SoundManager.setVolume(SoundManager.volume == 0 ? 99 : 0);
	}

	/** Realizes and prefetches a track so that it starts quickly. */
	public void preload(int id) {
		this.prepare(id);
	}

	/** The prefetched player of a track; null if it cannot be made. */
	private Player prepare(int id) {
		if (id < 0 || id >= FILES.length || this.failed[id]) return null;
		if (this.players[id] == null) {
			try {
				InputStream in = this.getClass().getResourceAsStream(FILES[id]);
				if (in == null) throw new NullPointerException(FILES[id]);
				Player p = Manager.createPlayer(in, "audio/x-wav");
				p.realize();
				p.prefetch();
				if (LOOPED[id]) p.setLoopCount(-1);
				this.players[id] = p;
			} catch (Throwable t) {
				this.failed[id] = true;
				return null;
			}
		}
		return this.players[id];
	}

	/** Starts a track from the beginning; a looped one also becomes the music resume() restarts. */
	public void playTrack(int id) {
		if (id >= 0 && id < FILES.length && LOOPED[id]) this.music = id;
		this.stopTrack();
		if (SoundManager.volume <= 0) return;
		Player p = this.prepare(id);
		if (p == null) return;
		try {
			p.setMediaTime(0);
		} catch (Throwable t) {
		}
		this.start(id, p);
	}

	private void start(int id, Player p) {
		try {
			p.start();
			this.playing = id;
		} catch (Throwable t) {
			this.failed[id] = true;
			this.playing = -1;
		}
	}

	/** Stops playback and rewinds; the current music stays for resume(). */
	public void stopTrack() {
		this.halt(true);
	}

	/** Stops playback and keeps the position. */
	public void pause() {
		this.halt(false);
	}

	private void halt(boolean rewind) {
		if (this.playing < 0) return;
		Player p = this.players[this.playing];
		this.playing = -1;
		try {
			p.stop();
			if (rewind) p.setMediaTime(0);
		} catch (Throwable t) {
		}
	}

	/** Restarts the current music if nothing plays; cheap enough for every frame. */
	public void resume() {
		if (SoundManager.volume <= 0 || this.music < 0) return;
		if (this.playing == this.music && this.players[this.music] != null
				&& this.players[this.music].getState() == Player.STARTED) return;
		Player p = this.prepare(this.music);
		if (p != null && p.getState() != Player.STARTED) this.start(this.music, p);
	}
}
