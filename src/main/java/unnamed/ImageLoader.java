/*
 * Reads numbered resources from /res/: whole files as byte arrays, images decoded once and cached
 * by id, and sprite sets parsed from a count, records and trailing PNG. openResource keeps one
 * shared stream for DataReader, closing the earlier one first, and finishLoading closes it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the resources: each id is one file, /res/&lt;id&gt;.
 */
public class ImageLoader
{
	// the resource that DataReader reads, opened by openResource
	static DataInputStream stream;
	static IntHashTable images = new IntHashTable(64);

	public static InputStream open(int id)
	{
		return ImageLoader.class.getResourceAsStream("/res/" + id);
	}

	public static void openResource(int id)
	{
		finishLoading();
		stream = new DataInputStream(open(id));
	}

	public static void finishLoading()
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
			}
			stream = null;
		}
	}

	public static Image getImage(int id)
	{
		Image image = (Image) images.get(id);
		// On a miss the file is decoded and cached; a failed decode caches nothing, so null is
		// returned and later calls try again.
		if (image == null)
		{
			try
			{
				image = Image.createImage(open(id));
				images.put(id, image);
			}
			catch (Exception e)
			{
				System.out.println("no image " + id);
			}
		}
		return image;
	}

	public static Image createImage(int id, byte[] data)
	{
		// id is unused; the whole array is decoded.
		return Image.createImage(data, 0, data.length);
	}

	public static byte[] loadBytes(int id)
	{
		try
		{
			InputStream in = open(id);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			// Copies up to 1024 bytes a pass until read returns -1, so a 2500-byte file arrives in
			// at least three reads.
			for (int n = in.read(chunk); n > 0; n = in.read(chunk))
			{
				out.write(chunk, 0, n);
			}
			in.close();
			return out.toByteArray();
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * A sprite set: a short count, ten shorts a sprite, then the PNG they cut.
	 */
	public static Sprite[] loadSprites(int id)
	{
		byte[] data = loadBytes(id);
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
		try
		{
			// A count of 3 means 2 + 3 * 20 = 62 bytes of header before the PNG.
			Sprite[] sprites = new Sprite[in.readShort()];
			short[] values = new short[10];
			for (int i = 0; i < sprites.length; i++)
			{
				for (int k = 0; k < values.length; k++)
				{
					values[k] = in.readShort();
				}
				sprites[i] = new Sprite();
				sprites[i].setFromArray(values);
			}
			byte[] png = new byte[in.available()];
			in.readFully(png);
			Sprite.loadImages(sprites, id, png, in);
			return sprites;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static void prepareCopy()
	{
	}
}
