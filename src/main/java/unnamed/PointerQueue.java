/*
 * Static pointer-event queue. onPointer shifts raw coordinates by the canvas origin, clips them to
 * a region, normalises types 1, 2 and 3 (press, move while pressed, release) and stores them in a
 * 20-slot ring buffer. pollEvent moves the oldest event into the current-event fields that the
 * getters return. init must run before any input because it allocates the one-channel tracking
 * arrays, and setEnabled(true) allocates the buffer; while disabled, events are not queued. lockA
 * guards the buffer and its counters, and lockB guards the clip rectangle.
 */
package unnamed;

public final class PointerQueue
{
  private static final Object lockA = new Object();
  private static final Object lockB = new Object();
  private static boolean enabled;
  private static int clipX;
  private static int clipY;
  private static int clipW;
  private static int clipH;
  /**
   * Width and height as passed to setClip; a negative value means the clip follows the screen
   * size.
   */
  private static int fixedW;
  private static int fixedH;
  /**
   * Event times are kept as int offsets from this class-load time.
   */
  private static final long startTime = System.currentTimeMillis();
  private static int readIndex;
  private static int writeIndex;
  private static PointerEvent[] events;
  private static boolean[] pressed;
  private static long[] startTimes;
  private static int[] lastX;
  private static int[] lastY;
  private static long[] lastTimes;
  private static boolean[] lastPressed;
  private static boolean pendingStop;
  private static boolean paused;
  private static boolean muted;
  private static int offsetX;
  private static int offsetY;
  private static int queueCount;
  private static int eventX;
  private static int eventY;
  private static byte eventType;
  private static long eventTime;
  private static byte eventId;

  private PointerQueue() {}

  public static boolean setEnabled(boolean enable)
  {
    synchronized (lockA) {
      // Setting the current value again changes nothing, and the method returns true in every
      // case.
      if (enabled != enable) {
        enabled = enable;

        if (enabled) {
          int i;
          events = new PointerEvent[20];
          for (i = events.length - 1; i >= 0; i--) {
            events[i] = new PointerEvent(null);
          }
          reset();
        } else {
          events = null;
          queueCount = 0;
        }
      }
    }

    return true;
  }

  public static boolean isEnabled()
  {
    return enabled;
  }

  public static void updateViewport() {
    // A negative fixed size re-runs setClip, so the clip picks up the current screen size.
    if ((fixedW < 0) || (fixedH < 0)) {
      setClip(clipX, clipY, fixedW, fixedH);
    }
    setOffset(BaseCanvas.canvas.getOriginX(), BaseCanvas.canvas.getOriginY());
  }

  public static void setOffset(int x, int y) {
    offsetX = x;
    offsetY = y;
  }

  public static boolean setClip(int x, int y, int w, int h)
  {
    synchronized (lockB) {
      fixedW = w;
      fixedH = h;
      clipX = x;
      clipY = y;
      // A negative w or h means the full screen width or height.
      if (w < 0) {
        clipW = BaseCanvas.canvas.getScreenWidth();
      } else {
        clipW = w;
      }
      if (h < 0) {
        clipH = BaseCanvas.canvas.getScreenHeight();
      } else {
        clipH = h;
      }
    }
    return true;
  }

  public static boolean pollEvent() {
    // Returns false when nothing is queued or while paused, leaving the fields from the previous
    // poll in place.
    if ((queueCount <= 0) || (paused)) {
      return false;
    }
    boolean ret = false;

    synchronized (lockA) {
      if (enabled) {
        PointerEvent event = events[readIndex];
        eventX = event.x;
        eventY = event.y;
        eventType = event.type;
        // The stored offset is added back to startTime to give absolute milliseconds.
        eventTime = (event.timeOffset + startTime);
        eventId = event.channel;

        queueCount -= 1;
        readIndex = ((readIndex + 1) % 20);
        ret = true;
      }
    }

    return ret;
  }

  public static void reset()
  {
    synchronized (lockA) {
      queueCount = 0;
      // Starting at 19 makes the first advanceWrite wrap writeIndex to 0, the read slot.
      writeIndex = 19;
      readIndex = 0;
      eventX = 0;
      eventY = 0;
      eventType = 0;
      eventTime = -1L;
    }
  }

  public static int getEventX() {
    return eventX;
  }

  public static int getEventY() {
    return eventY;
  }

  public static byte getEventType() {
    return eventType;
  }

  public static byte getEventId()
  {
    return eventId;
  }
  
  public static boolean not(boolean p)
  {
    return !p;
  }
  
  public static void init()
  {
    fixedW = -1;
    fixedH = -1;
    clipW = BaseCanvas.canvas.getScreenWidth();
    clipH = BaseCanvas.canvas.getScreenHeight();
    startTimes = new long[1];
    lastX = new int[1];
    lastY = new int[1];
    lastTimes = new long[1];
    lastPressed = new boolean[1];
    pressed = new boolean[1];
  }

  public static void onPointer(byte channel, int x, int y, byte type, long timeOffset)
  {
    // Only channel 0 passes unless pendingStop is set, and muted drops all input. timeOffset is
    // treated as absolute milliseconds, since enqueue subtracts startTime.
    if ((!muted) && ((pendingStop) || (channel == 0))) {
      x -= offsetX;
      y -= offsetY;
      boolean inside;
      synchronized (lockB) {
        inside = (x >= clipX) && (y >= clipY) && (x < clipX + clipW) && (y < clipY + clipH);

        // a held press that leaves the clip area is released at its edge
        if ((inside == false) && (pressed[channel])) {
          // For example, with clip 0,0,240,320 a held pointer at x 250 becomes a type 3 event at x
          // 239.
          type = 3;

          if (x < clipX)
            x = clipX;
          else if (x >= clipX + clipW) {
            x = clipX + clipW - 1;
          }
          if (y < clipY)
            y = clipY;
          else if (y >= clipY + clipH) {
            y = clipY + clipH - 1;
          }
          inside = true;
        }
      }

      if (inside != false) {
        // With no press held, a stray type 3 is dropped and a type 2 is promoted to type 1, so
        // each queued sequence opens with a press.
        if (pressed[channel] == false) {
          if (type == 3) {
            return;
          }

          if (type == 2) {
            type = 1;
          }

        }

        // A new press while one is held first closes the old one with a type 3 at its last
        // position and time.
        if ((type == 1) && (pressed[channel] != false)) {
          enqueue(channel, lastX[channel], lastY[channel], (byte)3, lastTimes[channel]);
        }

        enqueue(channel, x, y, type, timeOffset);
      }
    }
  }

  public static void setPaused(boolean p)
  {
    paused = p;
  }

  public static void releaseAll()
  {
    // Closes every held press with a type 3 at its last position, stamped with the current time.
    long time = System.currentTimeMillis();
    for (int i = 0; i < pressed.length; i++) {
      if (pressed[i] != false)
        enqueue((byte)i, lastX[i], lastY[i], (byte)3, time);
    }
  }

  public static void setMuted(boolean m)
  {
    muted = m;
  }

  private static void enqueue(byte channel, int x, int y, byte type, long timeOffset)
  {
    synchronized (lockA) {
      if (enabled) {
        advanceWrite();
        queueCount += 1;

        PointerEvent ev = events[writeIndex];
        ev.x = ((short)x);
        ev.y = ((short)y);
        ev.type = type;
        ev.channel = channel;
        ev.timeOffset = ((int)(timeOffset - startTime));
      }
    }

    // Tracking is updated even when the queue is disabled, so press state stays current.
    pressed[channel] = ((type == 1) || (type == 2));
    lastX[channel] = x;
    lastY[channel] = y;
    lastTimes[channel] = timeOffset;
  }

  // when the ring buffer is full, drop the oldest events while keeping press/release pairs consistent
  private static void advanceWrite()
  {
    writeIndex = ((writeIndex + 1) % 20);

    // The buffer is full when writeIndex wraps onto readIndex while events are queued. A press
    // followed by a type 3 is dropped as a pair, cutting the count by 2. A press followed by
    // anything else is swapped forward so the following event is dropped instead, and a leading
    // type 3 is swapped past the dropped slot so it stays queued.
    if ((queueCount > 0) && (writeIndex == readIndex)) {
      int advance = 1;
      int p = readIndex;
      byte type = events[p].type;
      boolean dragFirst = false;

      if (type == 3) {
        dragFirst = true;
        p = (p + 1) % 20;
        type = events[p].type;
      }

      if (type == 1) {
        int p2 = (p + 1) % 20;
        if (events[p2].type == 3)
          advance = 2;
        else {
          swap(p, p2);
        }
      }
      if (dragFirst) {
        if (advance == 2) {
          p = (p + 1) % 20;
        }
        swap(readIndex, p);
      }
      readIndex = ((readIndex + advance) % 20);
      queueCount -= advance;
    }
  }

  private static void swap(int p1, int p2) {
    PointerEvent temp = events[p1];
    events[p1] = events[p2];
    events[p2] = temp;
  }
}
