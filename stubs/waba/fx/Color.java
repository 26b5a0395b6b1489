/* Stand-in for SuperWaba's waba.fx.Color: only the members this project calls. */
package waba.fx;

public class Color
{
	public static final Color BLACK = new Color(0, 0, 0);
	/** The color as 0xRRGGBB, which the stand-in's controls hand to AWT. */
	public final int rgb;

	public Color(int red, int green, int blue)
	{
		rgb = (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
	}
}
