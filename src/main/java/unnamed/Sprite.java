/*
 * Describes one frame cut from a shared Image. setFromArray unpacks a ten-short record into
 * placement offset, source region, size, anchor, tile index, duration and a mirror bit. draw blits
 * that region, flipping the placement offset when the transform flags ask for it. Static helpers
 * mirror or reverse a row-major width-by-height raster in place, in int and byte versions.
 * loadImages hands one decoded image to a whole set of sprites, and copy/copyAll replace sprites
 * with ClonedSprite wrappers.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Drawable
{
	public short     offsetX;
	public short     offsetY;
	public short     width;
	public short     height;
	public short     anchorX;
	public short     anchorY;
	public short     tileIndex;
	public short     duration;
	public byte      mirror;
	/**
	 * Top-left of the frame's source region within image, passed to drawRegion.
	 */
	short    regionX;
	short    regionY;
	private static int hashSalt = 55524;
	Image image;

	/**
	 * Copies placement, size, anchor, tile, duration and mirror, but not regionX, regionY or
	 * image.
	 */
	void copyTo(Sprite seq)
	{
		seq.offsetX    = this.offsetX;
		seq.offsetY    = this.offsetY;
		seq.width     = this.width;
		seq.height    = this.height;
		seq.anchorX   = this.anchorX;
		seq.anchorY   = this.anchorY;
		seq.tileIndex = this.tileIndex;
		seq.duration  = this.duration;
		seq.mirror    = this.mirror;
	}

	/**
	 * Bit 2 mirrors the frame across the anchor: the offset becomes -(offset + width). Example:
	 * offsetX -5 with width 20 spans -5 to 15, and mirrored it starts at -15 and spans -15 to 5.
	 * flippedY does the same with bit 1 and height.
	 */
	public int flippedX(int flags)
	{
		return (flags & 2) == 0 ? this.offsetX : -(this.offsetX + this.width);
	}

	public int flippedY(int flags)
	{
		return (flags & 1) == 0 ? this.offsetY : -(this.offsetY + this.height);
	}

	/**
	 * In a row-major raster, reversing the whole array moves (r, c) to (h-1-r, w-1-c), the same as
	 * both mirrors together. So transform 3 takes one pass; otherwise bit 2 mirrors each row and
	 * bit 1 each column. arr needs at least width * height items.
	 */
	static void transformInts(final int[] arr, final int width, final int height, int transform)
	{
		if (transform == 3)
		{
			reverseInts(arr, width, height);
		}
		else
		{
			if ((transform & 2) != 0)
			{
				mirrorRows(arr, width, height);
			}
			if ((transform & 1) != 0)
			{
				mirrorColumns(arr, width, height);
			}
		}
	}

	static void reverseInts(final int[] arr, int width, int height)
	{
		int j = arr.length - 1;
		for (int i = 0; i < j; i++, j--)
		{
			final int tmp = arr[i];
			arr[i] = arr[j];
			arr[j] = tmp;
		}
	}

	/**
	 * Swaps from both ends of each row towards the middle; an odd width leaves the centre item, so
	 * row [a, b, c] becomes [c, b, a].
	 */
	static void mirrorRows(final int[] arr, int width, final int height)
	{
		int index = 0;
		for (int i = 0; i < height; i++)
		{
			int left = index;
			int right = index + width - 1;
			for (int half = width >>> 1, k = 0; k < half; k++)
			{
				final int tmp = arr[left];
				arr[left] = arr[right];
				arr[right] = tmp;
				++left;
				--right;
			}
			index += width;
		}
	}

	/**
	 * Walks each column with two indices a stride of width apart, swapping top and bottom items
	 * towards the middle.
	 */
	static void mirrorColumns(final int[] arr, final int width, final int height)
	{
		for (int i = 0; i < width; i++)
		{
			int j = i;
			int l = j + width * (height - 1);
			for (int half = height >>> 1, k = 0; k < half; k++)
			{
				final int tmp = arr[j];
				arr[j] = arr[l];
				arr[l] = tmp;
				j += width;
				l -= width;
			}
		}
	}

	/**
	 * Byte version of transformInts, with the same bit meanings and the same one-pass reverse for
	 * 3.
	 */
	static void transformBytes(final byte[] arr, final int width, final int height, final int transform)
	{
		if (transform == 3)
		{
			reverseBytes(arr, width, height);
		}
		else
		{
			if ((transform & 2) != 0)
			{
				mirrorRowsBytes(arr, width, height);
			}
			if ((transform & 1) != 0)
			{
				mirrorColumnsBytes(arr, width, height);
			}
		}
	}

	static void reverseBytes(final byte[] arr, int width, int height)
	{
		int j = arr.length - 1;
		for (int i = 0; i < j; i++, j--)
		{
			final byte b = arr[i];
			arr[i] = arr[j];
			arr[j] = b;
		}
	}

	static void mirrorRowsBytes(final byte[] arr, int width, final int height)
	{
		int index = 0;
		for (int i = 0; i < height; i++)
		{
			int left = index;
			int right = index + width - 1;
			for (int half = width >>> 1, k = 0; k < half; k++)
			{
				final byte b = arr[left];
				arr[left] = arr[right];
				arr[right] = b;
				++left;
				--right;
			}
			index += width;
		}
	}

	static void mirrorColumnsBytes(final byte[] arr, final int width, final int height)
	{
		for (int i = 0; i < width; i++)
		{
			int j = i;
			int l = j + width * (height - 1);
			for (int half = height >>> 1, k = 0; k < half; k++)
			{
				final byte b = arr[j];
				arr[j] = arr[l];
				arr[l] = b;
				j += width;
				l -= width;
			}
		}
	}

	/**
	 * The flags go straight to drawRegion as the MIDP transform: 2 is TRANS_MIRROR, 1 is
	 * TRANS_MIRROR_ROT180 and 3 is TRANS_ROT180. These match the offset flips computed here.
	 * Frames with zero width or height are skipped.
	 */
	public void draw(Graphics graphics, int offX, int offY, int flags)
	{
		int posX = offX + ((flags & 2) == 0 ? this.offsetX : -(this.offsetX + this.width));
		int posY = offY + ((flags & 1) == 0 ? this.offsetY : -(this.offsetY + this.height));

		short w = this.width;
		short h = this.height;

		short srcX = this.regionX;
		short srcY = this.regionY;

		if (w > 0 && h > 0)
			{
				graphics.drawRegion(image, srcX, srcY, w, h, flags, posX, posY, Graphics.TOP | Graphics.LEFT);
			}
	}

	/**
	 * One Image made from j and arr is shared by every sprite in the array.
	 */
	static void loadImages(Sprite[] sprites, int j, byte[] arr, DataInputStream stream)
	{
		Image image = ImageLoader.createImage(j, arr);

		for (int i = 0; i < sprites.length; ++i)
		{
			sprites[i].image = image;
		}
	}

	/**
	 * Record layout: 0-1 offset, 2-3 region, 4-5 size, 6-7 anchor, 8 tile index with the mirror
	 * flag in the top bit, 9 duration. The short is sign-extended before >>> 15, so mirror is 0 or
	 * -1. Example: arr[8] = (short) 0x8005 gives tileIndex 5 and mirror -1.
	 */
	void setFromArray(short arr[])
	{
		this.offsetX    = arr[0];
		this.offsetY    = arr[1];
		this.regionX    = arr[2];
		this.regionY    = arr[3];
		this.width        = arr[4];
		this.height        = arr[5];
		this.anchorX    = arr[6];
		this.anchorY    = arr[7];
		this.tileIndex    = (short) (arr[8] & 0x7fff);
		this.duration    = arr[9];
		this.mirror       = (byte) (arr[8] >>> 15);
	}

	/**
	 * setIndex does nothing in this class, so on a plain Sprite this returns the same as copy.
	 */
	public Sprite copyWithIndex(int idx)
	{
		Sprite s = this.copy();
		s.setIndex(idx);
		return s;
	}

	public Sprite copy()
	{
		ImageLoader.prepareCopy();
		return new ClonedSprite(this);
	}

	public boolean isSequence()
	{
		return false;
	}

	public void setIndex(int idx)
	{
	}

	/**
	 * Replaces each element with its copy, but only when the first element is not a sequence; an
	 * empty array is left as it is.
	 */
	public static void copyAll(Sprite[] spriteSequence)
	{
		if (spriteSequence.length > 0 && !spriteSequence[0].isSequence())
		{

			for (int i = 0; i < spriteSequence.length; i++)
			{
				Sprite s = spriteSequence[i];
				spriteSequence[i] = s.copy();
			}

		}

	}

	Sprite()
	{
	}
}
