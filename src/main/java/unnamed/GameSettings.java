/*
 * Holds a level and a speed on top of Drawable, both initialised to -1.
 */
package unnamed;

public class GameSettings extends Drawable {
   public byte level = -1;
   private short speed = -1;
}
