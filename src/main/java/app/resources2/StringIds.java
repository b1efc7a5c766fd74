/*
 * Holds fifteen string resource identifiers as public non-final static fields, so any code may
 * reassign them.
 */
package app.resources2;

/** String resource IDs. */
public abstract class StringIds {

	public static int string1 = 2131951670;

	public static int string2 = 2131951671;

	public static int string3 = 2131951672;

	public static int string4 = 2131951673;

	public static int string5 = 2131951674;

	public static int string6 = 2131951675;

	public static int string7 = 2131951676;

	public static int string8 = 2131951677;

	/**
	 * The sequence skips one value between string8 and string9; every other neighbour differs by
	 * one.
	 */
	public static int string9 = 2131951679;

	public static int string10 = 2131951680;

	public static int string11 = 2131951681;

	public static int string12 = 2131951682;

	public static int string13 = 2131951683;

	public static int string14 = 2131951684;

	public static int string15 = 2131951685;
}
