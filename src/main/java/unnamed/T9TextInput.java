/*
 * Turns keypad presses into characters by multi-tap. Repeated presses of one digit within the
 * timeout cycle through that key's letters, star toggles upper case, and pound gives a space.
 * onKey stores the chosen character as pending. tick, called with the elapsed time, counts the
 * timeout down and moves the pending character and shift flag into lastChar and lastShift, where
 * callers read them. Only the last key handled between two ticks survives.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Handles T9 key-repeat mapping and text editing behavior.
 */
public class T9TextInput {
    private volatile boolean enabled = false;
    private boolean pending;
    private int lastKey;
    private int cycleIndex;
    private int previousKey;
    public int timeout;
    private int capsMode;

    private char pendingChar;
    private boolean pendingShift;
    private int previousCapsMode;

    private char lastChar;
    private boolean lastShift;
    public boolean changed = false;

    /**
     * Letters cycled by each digit key, indexed by digit. The digit itself comes last, and keys 1
     * and 0 only ever give their digit.
     */
    private static final String[] KEY_LETTERS = {
            "0",
            "111",
            "abc2",
            "def3",
            "ghi4",
            "jkl5",
            "mno6",
            "pqrs7",
            "tuv8",
            "wxyz9",
    };

    /**
     * Enables or disables the T9 input mode.
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
        reset();
    }

    /**
     * Clears all pending input state.
     */
    public void reset() {
        this.pending = false;
        this.changed = false;
        this.lastKey = 0;
        this.cycleIndex = 0;
        this.previousKey = 0;
        this.capsMode = 1;
        this.pendingChar = 0;
        this.pendingShift = false;
        this.previousCapsMode = 1;
        this.lastChar = 0;
        this.lastShift = false;
    }

    public char getLastChar() {
        return lastChar;
    }

    public boolean isLastShift() {
        return lastShift;
    }

    /**
     * A character stays readable through getLastChar until the following tick, because pendingChar
     * is moved out and cleared here.
     */
    public void tick(int dt) {
        if (!enabled) {
            return;
        }

        if (timeout > 0) {
            timeout -= dt;
        }
        if (pending && timeout <= 0) {
            pending = false;
        }

        previousCapsMode = capsMode;
        lastChar = pendingChar;
        pendingChar = 0;

        lastShift = pendingShift;
        pendingShift = false;
        changed = false;
        // Remembering the key here lets mapKey tell a repeat of the key already pressed before
        // this tick from a repeat within the same tick.
        previousKey = lastKey;
    }

    /**
     * Maps the incoming key (digit or special) into text input behavior.
     *
     * @param keyCode key code from canvas (0 / '*' / '#' / digit).
     * @return 0 when the key was consumed as a character, otherwise the key code.
     */
    public int onKey(int keyCode) {
        if (keyCode == 0 || !enabled) {
            return keyCode;
        }

        keyCode = mapKey(keyCode);

        // Printable ASCII and newline are consumed. Star comes back from mapKey as 0, so it is
        // also returned as 0.
        if ((keyCode >= 32 && keyCode <= 127) || keyCode == 10) {
            pendingChar = (char) keyCode;
            // Letters are made upper case by subtracting 32 while capsMode is 1, which is the
            // state reset() starts in.
            if (pendingChar >= 'a' && pendingChar <= 'z' && capsMode == 1) {
                pendingChar = (char) (pendingChar - 32);
            }
            if (timeout <= 0) {
                pending = false;
            }

            return 0;
        }

        return keyCode;
    }

    private int mapKey(int keyCode) {
        if (keyCode == Canvas.KEY_STAR) {
            advanceCaps();
            keyCode = 0;
            cycleIndex = 0;
            timeout = 0;
        } else if (keyCode == Canvas.KEY_POUND) {
            keyCode = ' ';
            cycleIndex = 0;
            timeout = 0;
        } else if (keyCode >= '0' && keyCode <= '9') {
            String letters = KEY_LETTERS[keyCode - '0'];


            // A repeat counts only while the 750 ms timeout from the last press is still running.
            // For example, three quick presses of 2 give a, b and c, a fourth gives 2, and a fifth
            // wraps back to a.
            if (keyCode == lastKey && timeout > 0) {
                cycleIndex++;
                if (cycleIndex >= letters.length()) {
                    cycleIndex = 0;
                }

                // Same key as the one held over from the previous tick.
                if (previousKey == keyCode) {
                    pendingShift = true;
                }
            } else {
                // A different key, or a press after the timeout, starts again at the key's first
                // letter and marks changed.
                lastKey = keyCode;
                cycleIndex = 0;
                changed = true;
            }
            keyCode = letters.charAt(cycleIndex);
            timeout = 750;
        } else {
            // Any other key cancels the cycle, so the next digit starts fresh.
            cycleIndex = 0;
            timeout = 0;
        }

        return keyCode;
    }

    private void advanceCaps() {
        // Toggles capsMode between 1 and 0; the clamp also pulls any larger value back to 1.
        capsMode = capsMode ^ 1;
        if (capsMode >= 1) {
            capsMode = 1;
        }
        pending = false;
    }


}
