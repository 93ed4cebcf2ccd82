package unnamed;

import java.util.Vector;

/**
 * The game's texts: line n of the resource is text n, '~' is a line break
 * inside a text, and a line that starts with '$' ends the table.
 */
public class TextTable
{
	private String[] texts;
	int id;

	public TextTable(int id)
	{
		this.id = id;
	}

	/** Loads the table and makes it the game's texts. */
	public void prepare()
	{
		byte[] data = ImageLoader.loadBytes(id);
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int i = 0;
		while (i < data.length && data[i] != '$')
		{
			line.setLength(0);
			for (; i < data.length && data[i] != '\n'; i++)
			{
				char c = (char) (data[i] & 0xff);
				if (c == '~')
				{
					line.append('\n');
				}
				else if (c != '\r')
				{
					line.append(c);
				}
			}
			i++;
			lines.addElement(line.toString());
		}
		texts = new String[lines.size()];
		lines.copyInto(texts);
		GameScreen2.texts = this;
	}

	/** The text with that id; "" for an id past the table. */
	public String get(int id)
	{
		if (id < 0 || id >= texts.length)
		{
			return "";
		}
		return texts[id];
	}
}
