/*
 * Defines String constants set from literals, which javac inlines into the classes referencing
 * them, so edited values reach those classes only after recompiling. Every value except NE's is
 * "NE_" followed by the field name, e.g. NODE is "NE_NODE". The layout, position and color keys
 * repeat the suffixes of MM2Constants under this prefix, so no value here equals one there.
 */
package de.selvira.cubetto.e3.constants;

public class NEConstants {
	
	/****************************************************************************************************************************
	 * Network language 
	 */
	public static final String NE					= "MM_NE";
	/**
	 * NE just above is the only field that does not use the NE_ rule: its value is "MM_NE", which
	 * starts like MM_EPK and the MM_ values of MM2Constants.
	 */
	public static final String PRESENTATION			= "NE_PRESENTATION";
	public static final String NODE					= "NE_NODE";
	public static final String EDGE_RETURN_JUMP		= "NE_EDGE_RETURN_JUMP";
	/**
	 * NODE__INCOMING and NODE__OUTGOING, like EDGE__SOURCE and EDGE__DRAIN, extend the NODE and
	 * EDGE values with two underscores.
	 */
	public static final String NODE__INCOMING		= "NE_NODE__INCOMING";
	public static final String NODE__OUTGOING		= "NE_NODE__OUTGOING";
	public static final String EDGE__SOURCE			= "NE_EDGE__SOURCE";
	public static final String EDGE__DRAIN			= "NE_EDGE__DRAIN";
	public static final String POSITION_NW			= "NE_POSITION_NW";
	public static final String POSITION_NE			= "NE_POSITION_NE";
	public static final String POSITION_CENTER		= "NE_POSITION_CENTER";
	public static final String POSITION_SW			= "NE_POSITION_SW";
	public static final String POSITION_SE			= "NE_POSITION_SE";
	
	
	/**
	 * The fourteen EDGE_LAYOUT__ keys are the EDGE_LAYOUT value "NE_EDGE_LAYOUT" plus two
	 * underscores and a suffix, with a second level for the arrow keys; suffixes and their order
	 * match MM2Constants.
	 */
	public static final String EDGE_LAYOUT__LINEWIDTH							= "NE_EDGE_LAYOUT__LINEWIDTH";
	public static final String EDGE_LAYOUT__ARROW_LEFT__STYLE					= "NE_EDGE_LAYOUT__ARROW_LEFT__STYLE";
	public static final String EDGE_LAYOUT__ARROW_LEFT__WIDTH					= "NE_EDGE_LAYOUT__ARROW_LEFT__WIDTH";
	public static final String EDGE_LAYOUT__ARROW_LEFT__HEIGHT					= "NE_EDGE_LAYOUT__ARROW_LEFT__HEIGHT";
	public static final String EDGE_LAYOUT__ARROW_LEFT__STROKE_COLOR			= "NE_EDGE_LAYOUT__ARROW_LEFT__STROKE_COLOR";
	public static final String EDGE_LAYOUT__ARROW_LEFT__FILL_COLOR				= "NE_EDGE_LAYOUT__ARROW_LEFT__FILL_COLOR";
	public static final String EDGE_LAYOUT__ARROW_RIGHT__STYLE					= "NE_EDGE_LAYOUT__ARROW_RIGHT__STYLE";
	public static final String EDGE_LAYOUT__ARROW_RIGHT__WIDTH					= "NE_EDGE_LAYOUT__ARROW_RIGHT__WIDTH";
	public static final String EDGE_LAYOUT__ARROW_RIGHT__HEIGHT					= "NE_EDGE_LAYOUT__ARROW_RIGHT__HEIGHT";
	public static final String EDGE_LAYOUT__ARROW_RIGHT__STROKE_COLOR			= "NE_EDGE_LAYOUT__ARROW_RIGHT__STROKE_COLOR";
	public static final String EDGE_LAYOUT__ARROW_RIGHT__FILL_COLOR				= "NE_EDGE_LAYOUT__ARROW_RIGHT__FILL_COLOR";
	public static final String EDGE_LAYOUT__LINESTYLE							= "NE_EDGE_LAYOUT__LINESTYLE";
	public static final String EDGE_LAYOUT__FOREGROUND							= "NE_EDGE_LAYOUT__FOREGROUND";
	public static final String EDGE_LAYOUT__WEIGHT								= "NE_EDGE_LAYOUT__WEIGHT";
	
	/**
	 * The NODE_LAYOUT__ keys follow the same form under "NE_NODE_LAYOUT", so a shared suffix such
	 * as LINEWIDTH still gives distinct edge and node strings.
	 */
	public static final String NODE_LAYOUT__MIN_HEIGHT							= "NE_NODE_LAYOUT__MIN_HEIGHT";
	public static final String NODE_LAYOUT__BACKGROUND							= "NE_NODE_LAYOUT__BACKGROUND";
	public static final String NODE_LAYOUT__MIN_WIDTH							= "NE_NODE_LAYOUT__MIN_WIDTH";
	public static final String NODE_LAYOUT__SHAPE								= "NE_NODE_LAYOUT__SHAPE";
	public static final String NODE_LAYOUT__TEXT_OUTSIDE						= "NE_NODE_LAYOUT__TEXT_OUTSIDE";
	public static final String NODE_LAYOUT__LINEWIDTH							= "NE_NODE_LAYOUT__LINEWIDTH";
	public static final String NODE_LAYOUT__FLEXIBLE_HEIGHT						= "NE_NODE_LAYOUT__FLEXIBLE_HEIGHT";
	public static final String NODE_LAYOUT__GRADIENT							= "NE_NODE_LAYOUT__GRADIENT";
	public static final String NODE_LAYOUT__FLEXIBLE_WIDTH						= "NE_NODE_LAYOUT__FLEXIBLE_WIDTH";
	public static final String NODE_LAYOUT__FOREGROUND							= "NE_NODE_LAYOUT__FOREGROUND";
	public static final String NODE_LAYOUT__ICON_POSITION						= "NE_NODE_LAYOUT__ICON_POSITION";
	public static final String NODE_LAYOUT__GLOSSY								= "NE_NODE_LAYOUT__GLOSSY";
	public static final String NODE_LAYOUT__ICON								= "NE_NODE_LAYOUT__ICON";
	public static final String NODE_LAYOUT__ICON_SIZE							= "NE_NODE_LAYOUT__ICON_SIZE";
	
	/**
	 * The three color values share the NE_COLOR__ prefix and match MM2_COLOR__ in MM2Constants
	 * only in their endings.
	 */
	public static final String COLOR__BLUE					= "NE_COLOR__BLUE";
	public static final String COLOR__GREEN					= "NE_COLOR__GREEN";
	public static final String COLOR__RED					= "NE_COLOR__RED";

	/**
	 * EDGE_LAYOUT, NODE_LAYOUT and EDGE come after the keys whose values begin with their strings,
	 * but every value is a plain literal, so the order of declaration has no effect.
	 */
	public static final String EDGE_LAYOUT		= "NE_EDGE_LAYOUT";
	public static final String NODE_LAYOUT		= "NE_NODE_LAYOUT";
	public static final String OT_SHAPE			= "NE_OT_SHAPE";
	public static final String EDGE				= "NE_EDGE";

}
