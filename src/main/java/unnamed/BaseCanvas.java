/*
 * Runs the game loop on its own thread, started the first time the canvas is shown. Each pass
 * measures the frame time, drains queued events, lets the subclass update its layout, then
 * repaints and sleeps. Key presses become game key numbers, kept as bits in heldKeys and passed to
 * GameScreen2's screen manager, which calls releaseKey back on release. The static buffers and
 * positions are shared big-endian cursors for record data that callers set before reading or
 * writing, and each record id gets its own record store.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The full-screen canvas and its game loop: keys, events, records and the record (de)serialisation helpers.
 */
public abstract class BaseCanvas extends ThemeCanvas implements Runnable
{
	/**
	 * The latest canvas built; ScreenManager.releaseKey reaches back through it.
	 */
	public static BaseCanvas canvas;
	public static int readPos;
	public static byte[] readBuffer;
	public static int writePos;
	public static byte[] writeBuffer;

	MIDlet midlet;
	Thread loop;
	int state;
	/**
	 * A fixed queue of 16; postEvent drops events once it is full.
	 */
	int[] events = new int[16];
	int eventCount;
	/**
	 * One bit per game key number (1 << key); the highest number, 29, still fits in an int.
	 */
	int heldKeys;
	/**
	 * A snapshot taken by updateKeys; isKeyPressed ORs it with heldKeys, so a key pressed and
	 * released between snapshots still reads as pressed.
	 */
	int latchedKeys;
	long lastFrame = System.currentTimeMillis();
	int frameDelta;

	public BaseCanvas(MIDlet midlet)
	{
		this.midlet = midlet;
		canvas = this;
		setFullScreenMode(true);
		PointerQueue.init();
	}

	public abstract void updateLayout();

	public abstract void drawFrame(Graphics g);

	public void paint(Graphics g)
	{
		drawFrame(g);
	}

	public void run()
	{
		// Only setState(3) ends the loop, and it also destroys the MIDlet.
		while (state != 3)
		{
			long now = System.currentTimeMillis();
			// Milliseconds since the previous pass, returned by currentTime; the first pass counts
			// from construction.
			frameDelta = (int) (now - lastFrame);
			lastFrame = now;
			handleEvents();
			updateLayout();
			repaint();
			serviceRepaints();
			try
			{
				Thread.sleep(Config.frameDelayEnabled ? Config.frameDelay : 20);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	public void showNotify()
	{
		// showNotify can come many times, but only the first starts the thread; every show posts
		// event 2 and every hide posts event 1.
		if (loop == null)
		{
			loop = new Thread(this);
			loop.start();
		}
		postEvent(2);
	}

	public void hideNotify()
	{
		postEvent(1);
	}

	public void setState(int state)
	{
		this.state = state;
		if (state == 3)
		{
			midlet.notifyDestroyed();
		}
	}

	public void postEvent(int event)
	{
		synchronized (events)
		{
			if (eventCount < events.length)
			{
				events[eventCount++] = event;
			}
		}
	}

	void handleEvents()
	{
		while (eventCount > 0)
		{
			int event;
			// Takes the oldest event under the lock and shifts the rest down, so events run in
			// posting order; handleEvent runs outside the lock, so it may post more.
			synchronized (events)
			{
				event = events[0];
				eventCount--;
				System.arraycopy(events, 1, events, 0, eventCount);
			}
			handleEvent(event);
		}
	}

	public void handleEvent(int event)
	{
		// On hide, keys and pointers are cleared so nothing stays held while the canvas is hidden.
		if (event == 1)
		{
			resetKeys();
			PointerQueue.releaseAll();
		}
	}

	public void resumeCanvas()
	{
		setFullScreenMode(true);
		repaint();
	}

	/**
	 * The device key as the game numbers it: digits 16..25, '*' 10, '#' 3, soft keys 27/29,
	 * clear 4, back 15, else the game action (1 up, 2 left, 5 right, 6 down, 8 fire).
	 */
	int gameKey(int keyCode)
	{
		if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND)
		{
			// Character codes less 32: '0' (48) gives 16, '*' (42) gives 10, '#' (35) gives 3.
			return keyCode - 32;
		}
		switch (keyCode)
		{
		case -6:
		case -21:
			return 27;
		case -7:
		case -22:
			return 29;
		case -8:
			return 4;
		case -11:
			return 15;
		}
		try
		{
			return getGameAction(keyCode);
		}
		catch (IllegalArgumentException e)
		{
			// getGameAction rejects unknown codes; 0 means no game key, and both key handlers
			// ignore it.
			return 0;
		}
	}

	protected void keyPressed(int keyCode)
	{
		int key = gameKey(keyCode);
		if (key == 0)
		{
			return;
		}
		heldKeys |= 1 << key;
		// Each press sets or clears both soft-key flags, so only the latest press counts.
		Rect.leftKeyPressed = key == 27;
		Rect.rightKeyPressed = key == 29;
		GameScreen2 game = GameScreen2.instance;
		// Back (15) and keys pressed while suspended or at the wrong size only set their held bit.
		if (key != 15 && game.running && !GameScreen2.wrongSize && !GameScreen2.suspended)
		{
			game.screenManager.pressKey(key);
		}
	}

	protected void keyReleased(int keyCode)
	{
		int key = gameKey(keyCode);
		if (key != 0 && GameScreen2.instance.running)
		{
			GameScreen2.instance.screenManager.releaseKey(key);
		}
	}

	void releaseKey(int key)
	{
		// Any release clears both soft-key flags.
		heldKeys &= ~(1 << key);
		Rect.leftKeyPressed = false;
		Rect.rightKeyPressed = false;
	}

	public void updateKeys()
	{
		latchedKeys = heldKeys;
	}

	public void resetKeys()
	{
		heldKeys = 0;
		latchedKeys = 0;
	}

	public boolean isKeyPressed(byte key)
	{
		return ((latchedKeys | heldKeys) & (1 << key)) != 0;
	}

	public int currentTime()
	{
		return frameDelta;
	}

	public int getScreenWidth()
	{
		return getWidth();
	}

	public int getScreenHeight()
	{
		return getHeight();
	}

	public int getOriginX()
	{
		return 0;
	}

	public int getOriginY()
	{
		return 0;
	}

	protected void pointerPressed(int x, int y)
	{
		PointerQueue.onPointer((byte) 0, x, y, (byte) 1, System.currentTimeMillis());
	}

	protected void pointerDragged(int x, int y)
	{
		PointerQueue.onPointer((byte) 0, x, y, (byte) 2, System.currentTimeMillis());
	}

	protected void pointerReleased(int x, int y)
	{
		PointerQueue.onPointer((byte) 0, x, y, (byte) 3, System.currentTimeMillis());
	}

	public byte[] loadRecord(int id)
	{
		try
		{
			// With false, a store that does not exist throws, and the catch returns null.
			RecordStore store = RecordStore.openRecordStore("record" + id, false);
			try
			{
				return store.getRecord(1);
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void saveRecord(int id, byte[] data)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("record" + id, true);
			try
			{
				// The first save adds the record, and later saves overwrite record 1, the one
				// loadRecord reads.
				if (store.getNumRecords() == 0)
				{
					store.addRecord(data, 0, data.length);
				}
				else
				{
					store.setRecord(1, data, 0, data.length);
				}
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			// Failures are only printed; the caller is not told.
			System.out.println("record " + id + " not saved: " + e);
		}
	}

	public static int readInt()
	{
		int v = 0;
		for (int i = 0; i < 4; i++)
		{
			// Big-endian: bytes 01 02 03 04 give 0x01020304; masking with 0xff stops sign
			// extension.
			v = (v << 8) | (readBuffer[readPos++] & 0xff);
		}
		return v;
	}

	public static long readLong()
	{
		// Java evaluates left to right, so the high word is read first; the low word is masked so
		// its sign does not fill the high half.
		return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
	}

	public static String readString()
	{
		// A one-byte length, then that many bytes decoded with the platform's default encoding.
		int length = readBuffer[readPos++];
		String s = new String(readBuffer, readPos, length);
		readPos += length;
		return s;
	}

	public static void writeInt(int v)
	{
		for (int i = 24; i >= 0; i -= 8)
		{
			// Shifts 24, 16, 8, 0 write the high byte first, the order readInt expects.
			writeBuffer[writePos++] = (byte) (v >> i);
		}
	}

	public static void writeLong(long v)
	{
		writeInt((int) (v >> 32));
		writeInt((int) v);
	}

	public static void writeString(String s)
	{
		byte[] bytes = s.getBytes();
		// One length byte before the bytes, matching readString; writeBuffer must have room for
		// both.
		writeBuffer[writePos++] = (byte) bytes.length;
		System.arraycopy(bytes, 0, writeBuffer, writePos, bytes.length);
		writePos += bytes.length;
	}

	public static void drawCursor(Graphics g, int x, int y, int width, int height)
	{
		g.fillRect(x, y, width, height);
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2)
	{
		g.drawLine(x1, y1, x2, y2);
	}
}
