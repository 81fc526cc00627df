/*
 * Gives names to two int constants, 0x7f0b0000 and 0x7f0b0001.
 */
package de.selvira.cubetto.drawables;

public final class LayoutRes {
	public static final int presentation_view = 0x7f0b0000;
	public static final int project_view = 0x7f0b0001;
}
