/*
 * Maps 23 names to int constants numbered in steps of one from 0x7f0d0000 to 0x7f0d0016, following
 * the case-sensitive ASCII order of the names. Eight names have a twin ending in _sample that
 * takes the next value, as epk 0x7f0d0003 and epk_sample 0x7f0d0004.
 */
package de.selvira.cubetto.drawables;

public final class FontResources {
	/**
	 * Being compile-time constants, these values are copied by javac into the classes that read
	 * them, and those classes keep the old numbers until they are recompiled.
	 */
	public static final int bpmn = 0x7f0d0000;
	public static final int bpmn_sample = 0x7f0d0001;
	public static final int e3_db = 0x7f0d0002;
	public static final int epk = 0x7f0d0003;
	public static final int epk_sample = 0x7f0d0004;
	public static final int flow = 0x7f0d0005;
	public static final int flow_sample = 0x7f0d0006;
	public static final int generic = 0x7f0d0007;
	public static final int generic_sample = 0x7f0d0008;
	public static final int mindmap2 = 0x7f0d0009;
	public static final int mindmap2_sample = 0x7f0d000a;
	public static final int roboto_bold_italic_ttf = 0x7f0d000b;
	public static final int roboto_bold_ttf = 0x7f0d000c;
	public static final int roboto_italic_ttf = 0x7f0d000d;
	public static final int roboto_light_italic_ttf = 0x7f0d000e;
	public static final int roboto_light_ttf = 0x7f0d000f;
	public static final int roboto_regular_ttf = 0x7f0d0010;
	public static final int swimlanes = 0x7f0d0011;
	public static final int swimlanes_sample = 0x7f0d0012;
	public static final int uml = 0x7f0d0013;
	public static final int uml_sample = 0x7f0d0014;
	public static final int vsm = 0x7f0d0015;
	public static final int vsm_sample = 0x7f0d0016;
}
