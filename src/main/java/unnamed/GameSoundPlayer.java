package unnamed;

/** The game's sound player: one slot for each of its sounds. */
public class GameSoundPlayer extends SoundPlayer
{
	/**
	 * The owner is not kept; only the slot count reaches SoundPlayer.
	 */
	public GameSoundPlayer(GameScreen2 owner, int slots) {
		super(slots);
	}
}
