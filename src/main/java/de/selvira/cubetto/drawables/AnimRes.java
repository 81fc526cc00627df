/*
 * Gives names to four int constants, 0x7f020000 through 0x7f020003, numbered upward in declared
 * order.
 */
package de.selvira.cubetto.drawables;

public final class AnimRes {
	public static final int slide_in_left = 0x7f020000;
	public static final int slide_in_right = 0x7f020001;
	public static final int slide_out_left = 0x7f020002;
	public static final int slide_out_right = 0x7f020003;
}
