/*
 * Lists String constants set from literals; javac inlines each into the classes that read it, so
 * an edited value reaches them only on recompilation. Unlike EPKConstants and FCConstants, each
 * value here is exactly its field name, e.g. SL_OT_LANE is "SL_OT_LANE", so nothing is added in
 * front.
 */
package de.selvira.cubetto.e3.constants;

public class LaneConstants {

	public static final String SL_MT						= "SL_MT";
	
	/****************************************************************************************************************************
	 * Swimlane language 
	 */
	public static final String SL_OT_EDGE					= "SL_OT_EDGE";
	public static final String SL_OT_PROCESS				= "SL_OT_PROCESS";
	/**
	 * The value keeps the spelling "DECISSION" from the name, and a comparison string spelled any
	 * other way will not match it.
	 */
	public static final String SL_OT_DECISSION				= "SL_OT_DECISSION";
	public static final String SL_OT_LANE					= "SL_OT_LANE";
	public static final String SL_OT_GROUP					= "SL_OT_GROUP";
	public static final String SL_OT_SHAPE					= "SL_OT_SHAPE";
	public static final String SL_OT_SKETCH					= "SL_OT_SKETCH";
	public static final String SL_OT_OBJECT					= "SL_OT_OBJECT";
	public static final String SL_OT_MARKETING				= "SL_OT_MARKETING";
	public static final String SL_OT_LOGISTICS				= "SL_OT_LOGISTICS";
	public static final String SL_OT_FINANCE				= "SL_OT_FINANCE";
	public static final String SL_OT_COMMUNICATION			= "SL_OT_COMMUNICATION";
	public static final String SL_OT_REAL_ESTATE			= "SL_OT_REAL_ESTATE";
	public static final String SL_OT_FLOW					= "SL_OT_FLOW";
	public static final String SL_OT_BUSINESS				= "SL_OT_BUSINESS";
	public static final String SL_OT_NETWORKING				= "SL_OT_NETWORKING";
	/**
	 * SL_PT is the shorter string with which every SL_PT_ value in this class begins, followed by
	 * one underscore and a suffix such as OUTGOING.
	 */
	public static final String SL_PT 						= "SL_PT";
	public static final String SL_PT_OUTGOING				= "SL_PT_OUTGOING";
	public static final String SL_PT_INCOMING				= "SL_PT_INCOMING";
	public static final String SL_PT_SHAPE					= "SL_PT_SHAPE";
	public static final String SL_PT_DRAIN					= "SL_PT_DRAIN";
	public static final String SL_PT_BOLD					= "SL_PT_BOLD";
	public static final String SL_PT_LANE					= "SL_PT_LANE";
	public static final String SL_PT_GROUP					= "SL_PT_GROUP";
	public static final String SL_OT_ASSOCIATION			= "SL_OT_ASSOCIATION";
	public static final String SL_OT_OBJECT_OBJECT			= "SL_OT_OBJECT_OBJECT";
	public static final String SL_PT_RETURN					= "SL_PT_RETURN";
	public static final String SL_PT_SOURCE					= "SL_PT_SOURCE";
	/**
	 * The two _ICON values extend the SL_OT_DECISSION and SL_OT_NETWORKING strings with "_ICON",
	 * so each stays distinct from its base value.
	 */
	public static final String SL_OT_DECISSION_ICON			= "SL_OT_DECISSION_ICON";
	public static final String SL_OT_NETWORKING_ICON		= "SL_OT_NETWORKING_ICON";
	
	
}
