package unnamed;

public class Rect
{
	// the soft keys held down, for the menus' pressed images
	public static boolean leftKeyPressed;
	public static boolean rightKeyPressed;
	public int x;
	public int y;
	public int width;
	public int height;

	public void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void reset()
	{
		setBounds(0, 0, 0, 0);
	}
}
