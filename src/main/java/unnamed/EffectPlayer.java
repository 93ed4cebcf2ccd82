package unnamed;

/** Plays one of the game's sounds through the game's player (GameScreen2.playSound: when sound is on and none plays). */
public class EffectPlayer
{
	public void play(int sound, boolean once) {
		if (GameScreen2.instance != null) {
			GameScreen2.instance.playSound((byte) sound);
		}
	}
}
