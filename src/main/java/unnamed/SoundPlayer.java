package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The game's sounds: each slot holds one sound resource, each channel plays one
 * sound at a time through an MMAPI player. A player is made for each play (some
 * hosts, MicroEmulator among them, close a player once its clip has ended), and the
 * channel is free again when the player reports its end.
 */
public class SoundPlayer implements PlayerListener
{
	/** Content types by the format number given to load(). */
	private static final String[] TYPES = { "audio/x-wav", "audio/x-wav", "audio/midi", "audio/mpeg" };
	/** How long past its clip's length a silent player keeps its channel. */
	private static final long GRACE = 2000;

	private byte[][] data;
	private String[] types;
	private int[] loops;
	private long[] lengths;
	private Player[] players;
	private long[] ends;
	private boolean active = true;

	public SoundPlayer(int slots, int channels) {
		data = new byte[slots][];
		types = new String[slots];
		loops = new int[slots];
		lengths = new long[slots];
		players = new Player[channels];
		ends = new long[channels];
	}

	/**
	 * Reads sound resource resourceId into a slot; it plays loopCount times
	 * (-1: until stopped); format 1 is WAV, 2 MIDI, 3 MP3.
	 */
	public void load(int slot, int resourceId, int loopCount, int format) {
		InputStream in = null;
		try {
			in = ImageLoader.open(resourceId);
			if (in == null) {
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			byte[] bytes = out.toByteArray();
			types[slot] = TYPES[format > 0 && format < TYPES.length ? format : 0];
			loops[slot] = loopCount == 0 ? 1 : loopCount;
			lengths[slot] = clipLength(bytes);
			data[slot] = bytes;
		} catch (Exception e) {
			data[slot] = null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// the clip is read; a failed close changes nothing
			}
		}
	}

	/** The clip's length in ms from a WAV header (byte rate at 28, data from 44), or -1. */
	private static long clipLength(byte[] b) {
		if (b.length <= 44 || b[0] != 'R' || b[1] != 'I' || b[2] != 'F' || b[3] != 'F') {
			return -1;
		}
		long byteRate = (b[28] & 0xff) | (b[29] & 0xff) << 8 | (b[30] & 0xff) << 16 | (b[31] & 0xff) << 24;
		return byteRate > 0 ? (b.length - 44) * 1000L / byteRate : -1;
	}

	public boolean isLoaded(int slot) {
		return data[slot] != null;
	}

	/** Whether a sound plays on the channel (until its player reports the end). */
	public boolean isPlaying(int channel) {
		Player p;
		synchronized (this) {
			p = players[channel];
			if (p == null || System.currentTimeMillis() < ends[channel]) {
				return p != null;
			}
		}
		stop(channel);
		return false;
	}

	/** Plays a slot's sound on a channel, cutting what that channel played. */
	public void play(int channel, int slot) {
		if (!active || data[slot] == null) {
			return;
		}
		stop(channel);
		Player p = null;
		try {
			p = Manager.createPlayer(new ByteArrayInputStream(data[slot]), types[slot]);
			p.addPlayerListener(this);
			p.realize();
			if (loops[slot] != 1) {
				p.setLoopCount(loops[slot]);
			}
			p.prefetch();
			synchronized (this) {
				players[channel] = p;
				ends[channel] = lengths[slot] < 0 || loops[slot] < 0 ? Long.MAX_VALUE
						: System.currentTimeMillis() + lengths[slot] * loops[slot] + GRACE;
			}
			p.start();
		} catch (Throwable e) {
			// no player for this sound on this host (no audio line, unsupported type)
			release(p);
		}
	}

	/** Stops a channel, or all channels with -1. */
	public void stop(int channel) {
		for (int i = 0; i < players.length; i++) {
			if (channel == -1 || channel == i) {
				Player p;
				synchronized (this) {
					p = players[i];
					players[i] = null;
				}
				if (p != null) {
					try {
						p.stop();
					} catch (Throwable e) {
						// it ended meanwhile
					}
					p.close();
				}
			}
		}
	}

	/** false stops every sound and refuses to play until true again. */
	public void setActive(boolean on) {
		active = on;
		if (!on) {
			stop(-1);
		}
	}

	/** A player that ended, stopped, failed or closed frees its channel. */
	public void playerUpdate(Player player, String event, Object eventData) {
		if (END_OF_MEDIA.equals(event) || STOPPED.equals(event) || CLOSED.equals(event)
				|| ERROR.equals(event) || DEVICE_UNAVAILABLE.equals(event)) {
			release(player);
		}
	}

	/** Frees the channels that the player holds and closes it (closing twice does nothing). */
	private void release(Player player) {
		if (player == null) {
			return;
		}
		synchronized (this) {
			for (int i = 0; i < players.length; i++) {
				if (players[i] == player) {
					players[i] = null;
				}
			}
		}
		player.close();
	}
}
