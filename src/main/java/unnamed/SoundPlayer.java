package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The game's sounds: each slot holds one WAV clip, and one sound plays at a time
 * through an MMAPI player. A player is made for each play (MicroEmulator closes a
 * player once its clip has ended) and is let go when it reports its end.
 * The game plays on channel 0 only and stops all with -1; every sound plays once.
 */
public class SoundPlayer implements PlayerListener
{
	private byte[][] clips;
	private Player player;
	private boolean active = true;

	public SoundPlayer(int slots) {
		clips = new byte[slots][];
	}

	/** Reads sound resource resourceId into a slot (the game passes loopCount 1, format 1: WAV). */
	public void load(int slot, int resourceId, int loopCount, int format) {
		clips[slot] = ImageLoader.loadBytes(resourceId);
	}

	public boolean isLoaded(int slot) {
		return clips[slot] != null;
	}

	/** Whether a sound plays (until its player reports the end). */
	public synchronized boolean isPlaying(int channel) {
		return player != null;
	}

	/** Plays a slot's sound, cutting the one that plays. */
	public void play(int channel, int slot) {
		if (!active || clips[slot] == null) {
			return;
		}
		stop(channel);
		Player p = null;
		try {
			p = Manager.createPlayer(new ByteArrayInputStream(clips[slot]), "audio/x-wav");
			p.addPlayerListener(this);
			p.realize();
			p.prefetch();
			synchronized (this) {
				player = p;
			}
			p.start();
		} catch (Throwable e) {
			// no player on this host (no audio line: MicroEmulator throws IllegalArgumentException)
			release(p);
		}
	}

	/** Stops the sound that plays. */
	public void stop(int channel) {
		Player p;
		synchronized (this) {
			p = player;
			player = null;
		}
		if (p != null) {
			try {
				p.stop();
				p.close();
			} catch (Throwable e) {
				// it ended meanwhile: MicroEmulator closes a stopped clip itself, on its sound thread
			}
		}
	}

	/** false stops the sound and refuses to play until true again. */
	public void setActive(boolean on) {
		active = on;
		if (!on) {
			stop(-1);
		}
	}

	/** A player that ended, stopped, failed or closed is let go. */
	public void playerUpdate(Player p, String event, Object eventData) {
		if (END_OF_MEDIA.equals(event) || STOPPED.equals(event) || CLOSED.equals(event)
				|| ERROR.equals(event) || DEVICE_UNAVAILABLE.equals(event)) {
			release(p);
		}
	}

	/** Lets go of the player if it is the one playing, and closes it (closing twice does nothing). */
	private void release(Player p) {
		if (p == null) {
			return;
		}
		synchronized (this) {
			if (player == p) {
				player = null;
			}
		}
		p.close();
	}
}
