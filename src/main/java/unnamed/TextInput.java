/*
 * Wraps a T9TextInput for typing a name. processKey passes each key through T9 and restarts
 * editing on key 4 or a pending delete. It ends editing once the buffer reaches
 * HighScoreScreen.maxNameLength. On a confirm key or forceCommit, it checks the buffer against a
 * blocked-word list loaded on first use. handleTyping, run afterwards, applies T9's last
 * character: it commits, deletes or appends, using the lastKey that processKey stored.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class TextInput
{
    public BaseCanvas canvas;



    public static final String[] inputModes =
    {
        "abc", "Abc", "ABC"
    };
    public T9TextInput t9;
    private boolean active;
    /**
     * committed holds the accepted text and buffer the text being edited; beginEdit sets both to
     * the seed.
     */
    private String committed;
    private String buffer;
    public boolean changed;
    public boolean pendingDelete = false;
    public boolean forceCommit = false;

    public TextInput(BaseCanvas canvas)
    {
        this.canvas = canvas;
        t9 = new T9TextInput();
    }

    public void beginEdit(String seed)
    {
        active = true;
        committed = seed;
        buffer = seed;
        t9.setEnabled(true);
    }

    /**
     * T9 stays enabled only when accept is true; changed is raised either way.
     */
    public void endEdit(boolean accept)
    {
        active = false;
        t9.setEnabled(accept);
        changed = true;
    }

    public boolean isActive()
    {
        return active;
    }

    public String getCommitted()
    {
        return committed;
    }

    public String getBuffer()
    {
        return buffer;
    }


    public int lastKey;


    /**
     * Returns the key as mapped by T9 while editing, or the raw key otherwise. lastKey keeps it
     * for handleTyping.
     */
    public int processKey(int k)
    {
        if (active)
        {
            k = t9.onKey(k);

            // Once the buffer holds maxNameLength characters, editing ends when T9 has timed out
            // or reports a change. That change flag is consumed here.
            if (buffer.length() >= HighScoreScreen.maxNameLength)
            {
                if (t9.timeout <= 0)
                {
                    endEdit(false);
                }
                else if (t9.changed)
                {
                    t9.changed = false;
                    endEdit(false);
                }
            }
        }
        else
        {
            // Key 4 or a pending delete restarts editing on the current buffer; handleTyping then
            // treats key 4 as a delete.
            if (canvas.isKeyPressed((byte) 4) || pendingDelete)
            {
                beginEdit(buffer);
            }
        }

        lastKey = k;


        if (k == 8 || k == 27 || forceCommit)
        {
            // Loaded once, on the first confirm, as GameConfig.blockedNameCount entries.
            if (GameState.blockedNames == null){
                GameState.blockedNames = new String[GameConfig.blockedNameCount];
                loadWords(1025,GameState.blockedNames);
            }

            GameState.nameBlocked = false;

            for (int a = 0; a < GameState.blockedNames.length; a++)
            {
                // The match ignores case because both sides are upper-cased.
                if (buffer.toUpperCase().equals(GameState.blockedNames[a].toUpperCase())){
                    GameState.nameBlocked = true;
                    break;
                }
            }
            
            // A blocked name empties the buffer, restarts editing and sets GameState.screenId to
            // 26. Otherwise editing restarts on the kept buffer, and handleTyping commits it
            // because lastKey is still the confirm key.
            if (GameState.nameBlocked)
            {
                buffer = "";
                beginEdit(buffer);
                GameState.screenId = 26;
                return k;
            }

            beginEdit(buffer);

            return k;
        }
        else
        {
            return k;
        }

        
    }


    /**
     * Reads one entry per line into theme, one byte per char. A '~' inside a line becomes a
     * newline, a \r\n pair counts as one break, and the list ends at a line starting with '$'.
     * Example: "AB~C\r\nD\n$" gives "AB\nC" and "D". theme must have room for every entry.
     */
    public void loadWords(int stbord, String[] theme)
    {
        int i = 0;
        int k = 0;
        byte[] data = ImageLoader.loadBytes(stbord);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        char c = (char) bais.read();
        while (c != '$')
        {
            theme[i] = "";
            while (c != '\n' && c != '\r')
            {
                if (c == '~'){
                    theme[i] += '\n';
                } else{
                    theme[i] += c;
                }

                c = (char) bais.read();
            }
            c = (char) bais.read();
            if (c == '\n' || c == '\r'){
                c = (char) bais.read();
            }
            i++;
        }

        data = null;

    }

    /**
     * Ticks T9, then applies its last character in priority order: commit, then delete, then
     * append. Returns true whenever editing is active.
     */
    public boolean handleTyping()
    {
        boolean handled = false;

        if (active)
        {
            t9.tick(canvas.currentTime());

            char inputChar = t9.getLastChar();

            if (lastKey == 8 || lastKey == 27 || forceCommit)
            {
                forceCommit = false;
                committed = buffer;
                active = false;
                t9.setEnabled(false);

                handled = true;
            }
            else
            if (inputChar == 8 || inputChar == 127 || lastKey == 4 || pendingDelete)
            {
                pendingDelete = false;
                lastKey = 0;
                // A delete on an empty buffer ends editing with an empty committed text.
                if (buffer.length() > 0)
                {
                    buffer = buffer.substring(0, buffer.length() - 1);
                }
                else
                {
                    committed = buffer;
                    active = false;
                    t9.setEnabled(false);
                }

                handled = true;
            }
            else
            if (inputChar != ' ' && inputChar > ' ')
            {
                // a case switch replaces the previous character
                if (t9.isLastShift() && buffer.length() > 0)
                {
                    buffer = buffer.substring(0, buffer.length() - 1);
                }
                buffer += inputChar;
                handled = true;
            }
            else
            {
                handled = true;
            }



        }

        return handled;
    }

}
