package unnamed;

/** The game's sound player: one slot for each of its sounds. */
public class SoundManager2 extends SoundPlayer
{
	public SoundManager2(GameScreen2 owner, int slots) {
		super(slots);
	}
}
