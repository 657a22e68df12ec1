package unnamed;

/**
 * Platform mode read by the menu. 0 is the plain MIDP build; modes 3 and 5 put the markers
 * beside the selected player name 20 pixels out instead of 4.
 */
public final class AndroidImageAccess
{
	public static int mode = 0;
}
