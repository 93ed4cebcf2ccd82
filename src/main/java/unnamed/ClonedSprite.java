package unnamed;

/**
 * A copy of a sprite that shares its image.
 */
public class ClonedSprite extends Sprite
{
	ClonedSprite(Sprite source)
	{
		source.copyTo(this);
		this.regionX = source.regionX;
		this.regionY = source.regionY;
		this.image = source.image;
	}

	public boolean isSequence()
	{
		return true;
	}

	public void setIndex(int idx)
	{
		this.tileIndex = (short) idx;
	}
}
