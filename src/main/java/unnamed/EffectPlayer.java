package unnamed;

/** Plays one of the game's sounds through the game's player (GameScreen2.playSound). */
public class EffectPlayer
{
	/**
	 * Plays a sound when sound is on: once, if no sound plays (once == true),
	 * or cutting the sound that plays (once == false).
	 */
	public void play(int sound, boolean once) {
		GameScreen2 game = GameScreen2.instance;
		if (game == null) {
			return;
		}
		if (!once && GameScreen2.soundEnabled) {
			game.stopSound();
		}
		game.playSound((byte) sound);
	}
}
