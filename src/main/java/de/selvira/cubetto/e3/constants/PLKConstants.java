/*
 * Declares String constants set from literals, each "FC_" plus its field name. All but
 * PROCESS_LANDSCAPE match a like-named FCConstants field value for value, so either class's
 * constant passes an equals check against the other; "FC_PROCESS_LANDSCAPE" exists only here.
 */
package de.selvira.cubetto.e3.constants;

public class PLKConstants {

	/****************************************************************************************************************************
	 * Prozesslandkarte language 
	 */
	public static final String PROCESS_LANDSCAPE						= "FC_PROCESS_LANDSCAPE";
	public static final String MAIN_PROCESS								= "FC_MAIN_PROCESS";
	public static final String SUPPORT_PROCESS							= "FC_SUPPORT_PROCESS";
	public static final String TARGET									= "FC_TARGET";

	/**
	 * These seven PT_ values are the same strings as in FCConstants, and changing one here but not
	 * there would leave the two constants no longer equal.
	 */
	public static final String PT_ABSTRACT_PROCESS__ORG_UNIT			= "FC_PT_ABSTRACT_PROCESS__ORG_UNIT";
	public static final String PT_ABSTRACT_PROCESS__REFINEMENT			= "FC_PT_ABSTRACT_PROCESS__REFINEMENT";
	public static final String PT_MAIN_PROCESS__SUPPORT_PROCESSES		= "FC_PT_MAIN_PROCESS__SUPPORT_PROCESSES";
	public static final String PT_MAIN_PROCESS__TARGETS					= "FC_PT_MAIN_PROCESS__TARGETS";
	public static final String PT_MAIN_PROCESS__PREDECESSOR				= "FC_PT_MAIN_PROCESS__PREDECESSOR";
	public static final String PT_SUPPORT_PROCESS__PROCESSES			= "FC_PT_SUPPORT_PROCESS__PROCESSES";
	public static final String PT_TARGET__PROCESSES						= "FC_PT_TARGET__PROCESSES";

}
