/*
 * Declares only String constants set from literals, which javac inlines into the classes using
 * them, so an edited value needs those classes rebuilt. Every value is the field name with "FC_"
 * in front, e.g. DECISION is "FC_DECISION"; the field names themselves carry no prefix.
 */
package de.selvira.cubetto.e3.constants;

public class FCConstants {

	public static final String MT_FLOWCHART					= "FC_MT_FLOWCHART";
	
	/****************************************************************************************************************************
	 * Flowchart language 
	 */
	public static final String FLOWCHART					= "FC_FLOWCHART";
	/**
	 * The seven PROCESS_TYPE__ values below extend the PROCESS_TYPE value with two underscores and
	 * a suffix, e.g. "FC_PROCESS_TYPE__DELAY".
	 */
	public static final String PROCESS_TYPE	 				= "FC_PROCESS_TYPE";
	public static final String PROCESS_TYPE__PROCESS	 	= "FC_PROCESS_TYPE__PROCESS";
	public static final String PROCESS_TYPE__DOCUMENT		= "FC_PROCESS_TYPE__DOCUMENT";
	public static final String PROCESS_TYPE__DATA 			= "FC_PROCESS_TYPE__DATA";
	public static final String PROCESS_TYPE__DATABASE		= "FC_PROCESS_TYPE__DATABASE";
	public static final String PROCESS_TYPE__DELAY			= "FC_PROCESS_TYPE__DELAY";
	public static final String PROCESS_TYPE__MANUAL_INPUT	= "FC_PROCESS_TYPE__MANUAL_INPUT";
	public static final String PROCESS_TYPE__DISPLAY		= "FC_PROCESS_TYPE__DISPLAY";
	public static final String PROCESS 						= "FC_PROCESS";
	/**
	 * MAIN_PROCESS, SUPPORT_PROCESS and TARGET hold the same strings as the PLKConstants fields of
	 * those names, so values taken from either class compare equal.
	 */
	public static final String SUPPORT_PROCESS				= "FC_SUPPORT_PROCESS";
	public static final String MAIN_PROCESS					= "FC_MAIN_PROCESS";
	public static final String DECISION						= "FC_DECISION";
	public static final String START						= "FC_START";
	public static final String STOP							= "FC_STOP";
	public static final String CONNECTOR					= "FC_CONNECTOR";
	/**
	 * CONNECTOR__RETURN extends the CONNECTOR value "FC_CONNECTOR" with two underscores, in the
	 * same form as the PROCESS_TYPE__ values.
	 */
	public static final String CONNECTOR__RETURN			= "FC_CONNECTOR__RETURN";
	public static final String TARGET						= "FC_TARGET";
	public static final String ON_PAGE_REFERENCE			= "FC_ON_PAGE_REFERENCE";
	public static final String OFF_PAGE_REFERENCE			= "FC_OFF_PAGE_REFERENCE";

	/**
	 * The two PT_ABSTRACT_PROCESS__ keys and the five PT_MAIN_PROCESS__, PT_SUPPORT_PROCESS__ and
	 * PT_TARGET__ keys match PLKConstants value for value; the PT_CONNECTOR and PT_PROCESS__ keys
	 * occur only in this class.
	 */
	public static final String PT_ABSTRACT_PROCESS__ORG_UNIT	= "FC_PT_ABSTRACT_PROCESS__ORG_UNIT";
	public static final String PT_ABSTRACT_PROCESS__REFINEMENT	= "FC_PT_ABSTRACT_PROCESS__REFINEMENT";
	public static final String PT_CONNECTOR_INCOMING__INCOMING	= "FC_PT_CONNECTOR_INCOMING__INCOMING";
	public static final String PT_CONNECTOR_OUTGOING__OUTGOING	= "FC_PT_CONNECTOR_OUTGOING__OUTGOING";
	public static final String PT_CONNECTOR__DRAIN				= "FC_PT_CONNECTOR__DRAIN";
	public static final String PT_CONNECTOR__SOURCE				= "FC_PT_CONNECTOR__SOURCE";
	public static final String PT_MAIN_PROCESS__SUPPORT_PROCESSES	= "FC_PT_MAIN_PROCESS__SUPPORT_PROCESSES";
	public static final String PT_MAIN_PROCESS__TARGETS				= "FC_PT_MAIN_PROCESS__TARGETS";
	public static final String PT_MAIN_PROCESS__PREDECESSOR			= "FC_PT_MAIN_PROCESS__PREDECESSOR";
	public static final String PT_SUPPORT_PROCESS__PROCESSES		= "FC_PT_SUPPORT_PROCESS__PROCESSES";
	public static final String PT_TARGET__PROCESSES					= "FC_PT_TARGET__PROCESSES";
	/**
	 * PT_PROCESS__ORG_UNIT and PT_ABSTRACT_PROCESS__ORG_UNIT both end in ORG_UNIT but are
	 * different strings, so they never compare equal.
	 */
	public static final String PT_PROCESS__ORG_UNIT           = "FC_PT_PROCESS__ORG_UNIT";
	public static final String PT_PROCESS__PROCESS_TYPE           = "FC_PT_PROCESS__PROCESS_TYPE";
}
