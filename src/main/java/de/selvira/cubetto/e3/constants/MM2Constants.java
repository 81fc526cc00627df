/*
 * Gathers String constants set from literals, each equal to its own field name, e.g. MM2_TOPIC is
 * "MM2_TOPIC". javac inlines such constants into the classes using them, so a changed value needs
 * those classes rebuilt. The values carry two prefixes, MM2_ and MM_, and none of them equals any
 * value in NEConstants, whose layout, position and color keys repeat the MM2_ suffixes under NE_.
 */
package de.selvira.cubetto.e3.constants;

public class MM2Constants {

	public static final String MM2_MT						= "MM2_MT";
	
	/****************************************************************************************************************************
	 * Mindmap language 
	 */
	public static final String MM2_TOPIC					= "MM2_TOPIC";
	public static final String MM2_TOPIC_HULL				= "MM2_TOPIC_HULL";
	public static final String MM2_MAIN_TOPIC				= "MM2_MAIN_TOPIC";
	public static final String MM2_NODE_LAYOUT				= "MM2_NODE_LAYOUT";
	public static final String MM2_PT						= "MM2_PT";
	public static final String MM2_EDGE_LAYOUT				= "MM2_EDGE_LAYOUT";
	public static final String MM2_EDGE_RETURN_JUMP			= "MM2_EDGE_RETURN_JUMP";
	public static final String MM2_VT						= "MM2_VT";
	/**
	 * The five position values share the prefix MM2_POSITION_ with one underscore and end in
	 * CENTER, NE, NW, SE or SW; NEConstants holds the same five endings with NE_ in place of MM2_.
	 */
	public static final String MM2_POSITION_CENTER			= "MM2_POSITION_CENTER";
	public static final String MM2_POSITION_NE				= "MM2_POSITION_NE";
	public static final String MM2_POSITION_NW				= "MM2_POSITION_NW";
	public static final String MM2_POSITION_SE				= "MM2_POSITION_SE";
	public static final String MM2_POSITION_SW				= "MM2_POSITION_SW";
	
	
	/**
	 * Each of the fourteen edge layout keys is the MM2_EDGE_LAYOUT value followed by two
	 * underscores and a suffix, and the arrow keys nest a second level, e.g. "MM2_EDGE_LAYOUT"
	 * plus "__ARROW_LEFT" plus "__WIDTH"; the LEFT and RIGHT groups use the same five suffixes.
	 */
	public static final String MM2_EDGE_LAYOUT__LINEWIDTH							= "MM2_EDGE_LAYOUT__LINEWIDTH";
	public static final String MM2_EDGE_LAYOUT__ARROW_LEFT__STYLE					= "MM2_EDGE_LAYOUT__ARROW_LEFT__STYLE";
	public static final String MM2_EDGE_LAYOUT__ARROW_LEFT__WIDTH					= "MM2_EDGE_LAYOUT__ARROW_LEFT__WIDTH";
	public static final String MM2_EDGE_LAYOUT__ARROW_LEFT__HEIGHT					= "MM2_EDGE_LAYOUT__ARROW_LEFT__HEIGHT";
	public static final String MM2_EDGE_LAYOUT__ARROW_LEFT__STROKE_COLOR			= "MM2_EDGE_LAYOUT__ARROW_LEFT__STROKE_COLOR";
	public static final String MM2_EDGE_LAYOUT__ARROW_LEFT__FILL_COLOR				= "MM2_EDGE_LAYOUT__ARROW_LEFT__FILL_COLOR";
	public static final String MM2_EDGE_LAYOUT__ARROW_RIGHT__STYLE					= "MM2_EDGE_LAYOUT__ARROW_RIGHT__STYLE";
	public static final String MM2_EDGE_LAYOUT__ARROW_RIGHT__WIDTH					= "MM2_EDGE_LAYOUT__ARROW_RIGHT__WIDTH";
	public static final String MM2_EDGE_LAYOUT__ARROW_RIGHT__HEIGHT					= "MM2_EDGE_LAYOUT__ARROW_RIGHT__HEIGHT";
	public static final String MM2_EDGE_LAYOUT__ARROW_RIGHT__STROKE_COLOR			= "MM2_EDGE_LAYOUT__ARROW_RIGHT__STROKE_COLOR";
	public static final String MM2_EDGE_LAYOUT__ARROW_RIGHT__FILL_COLOR				= "MM2_EDGE_LAYOUT__ARROW_RIGHT__FILL_COLOR";
	public static final String MM2_EDGE_LAYOUT__LINESTYLE							= "MM2_EDGE_LAYOUT__LINESTYLE";
	public static final String MM2_EDGE_LAYOUT__FOREGROUND							= "MM2_EDGE_LAYOUT__FOREGROUND";
	public static final String MM2_EDGE_LAYOUT__WEIGHT								= "MM2_EDGE_LAYOUT__WEIGHT";
	
	/**
	 * The fourteen node layout keys follow the same form under MM2_NODE_LAYOUT; LINEWIDTH and
	 * FOREGROUND occur in both groups, yet the full strings differ, e.g.
	 * "MM2_NODE_LAYOUT__LINEWIDTH" against "MM2_EDGE_LAYOUT__LINEWIDTH".
	 */
	public static final String MM2_NODE_LAYOUT__MIN_HEIGHT							= "MM2_NODE_LAYOUT__MIN_HEIGHT";
	public static final String MM2_NODE_LAYOUT__BACKGROUND							= "MM2_NODE_LAYOUT__BACKGROUND";
	public static final String MM2_NODE_LAYOUT__MIN_WIDTH							= "MM2_NODE_LAYOUT__MIN_WIDTH";
	public static final String MM2_NODE_LAYOUT__SHAPE								= "MM2_NODE_LAYOUT__SHAPE";
	public static final String MM2_NODE_LAYOUT__TEXT_OUTSIDE						= "MM2_NODE_LAYOUT__TEXT_OUTSIDE";
	public static final String MM2_NODE_LAYOUT__LINEWIDTH							= "MM2_NODE_LAYOUT__LINEWIDTH";
	public static final String MM2_NODE_LAYOUT__FLEXIBLE_HEIGHT						= "MM2_NODE_LAYOUT__FLEXIBLE_HEIGHT";
	public static final String MM2_NODE_LAYOUT__GRADIENT							= "MM2_NODE_LAYOUT__GRADIENT";
	public static final String MM2_NODE_LAYOUT__FLEXIBLE_WIDTH						= "MM2_NODE_LAYOUT__FLEXIBLE_WIDTH";
	public static final String MM2_NODE_LAYOUT__FOREGROUND							= "MM2_NODE_LAYOUT__FOREGROUND";
	public static final String MM2_NODE_LAYOUT__ICON_POSITION						= "MM2_NODE_LAYOUT__ICON_POSITION";
	public static final String MM2_NODE_LAYOUT__GLOSSY								= "MM2_NODE_LAYOUT__GLOSSY";
	public static final String MM2_NODE_LAYOUT__ICON								= "MM2_NODE_LAYOUT__ICON";
	public static final String MM2_NODE_LAYOUT__ICON_SIZE							= "MM2_NODE_LAYOUT__ICON_SIZE";
	
	/**
	 * The three color values use the same double-underscore form under MM2_COLOR.
	 */
	public static final String MM2_COLOR__BLUE					= "MM2_COLOR__BLUE";
	public static final String MM2_COLOR__GREEN					= "MM2_COLOR__GREEN";
	public static final String MM2_COLOR__RED					= "MM2_COLOR__RED";
	
	public static final String MM2_TOPIC_L2R				= "MM2_TOPIC_L2R";
	public static final String MM2_TOPIC_COLLAPSED			= "MM2_TOPIC_COLLAPSED";
	public static final String MM2_OT_SHAPE					= "MM2_OT_SHAPE";
	/**
	 * MM2_EDGE__SOURCE and MM2_EDGE__DRAIN use two underscores, while MM_EDGE_SOURCE and
	 * MM_EDGE_DRAIN below use one and the MM_ prefix, so all four strings are distinct.
	 */
	public static final String MM2_EDGE__SOURCE				= "MM2_EDGE__SOURCE";
	public static final String MM2_EDGE__DRAIN				= "MM2_EDGE__DRAIN";
	public static final String MM2_TOPIC_OUTGOING			= "MM2_TOPIC_OUTGOING";
	public static final String MM2_TOPIC_SOURCE				= "MM2_TOPIC_SOURCE";
	
	/**
	 * From here the values start with MM_ instead of MM2_, so MM_NODE and MM2_NODE_LAYOUT, for
	 * instance, share no prefix beyond "MM".
	 */
	public static final String MM_MIND_MAP					= "MM_MIND_MAP";
	public static final String MM_NODE						= "MM_NODE";
	public static final String MM_NODE_INCOMING				= "MM_NODE_INCOMING";
	public static final String MM_NODE_OUTGOING				= "MM_NODE_OUTGOING";
	public static final String MM_EDGE						= "MM_EDGE";
	public static final String MM_EDGE_SOURCE				= "MM_EDGE_SOURCE";
	public static final String MM_EDGE_DRAIN				= "MM_EDGE_DRAIN";
	/**
	 * MM_TYPE_BOLD, MM_TYPE_STANDARD and MM_TYPE_THIN each extend the MM_TYPE value with one
	 * underscore.
	 */
	public static final String MM_TYPE						= "MM_TYPE";
	public static final String MM_TYPE_BOLD					= "MM_TYPE_BOLD";
	public static final String MM_TYPE_STANDARD				= "MM_TYPE_STANDARD";
	public static final String MM_TYPE_THIN					= "MM_TYPE_THIN";
	
}
