/*
 * Holds only public static final String fields set from literals, so each is a compile-time
 * constant that javac copies into every class referring to it; a changed value reaches those
 * classes only when they are recompiled. Apart from MM_EPK and EPK, each value is the field name
 * with "EPK_" in front, e.g. FUNCTION is "EPK_FUNCTION", and EPK_CONTROL_FLOW_RETURN, whose name
 * already starts with EPK_, keeps the prefix only once.
 */
package de.selvira.cubetto.e3.constants;

public class EPKConstants {
	
	public static final String MM_EPK					= "MM_EPK";

	
	/****************************************************************************************************************************
	 * EPK language 
	 */
	public static final String CONTROL_FLOW				= "EPK_CONTROL_FLOW";
	public static final String PROCESS_INTERFACE		= "EPK_PROCESS_INTERFACE";
	public static final String FUNCTION					= "EPK_FUNCTION";
	public static final String EVENT					= "EPK_EVENT";
	/**
	 * Name and value differ here: EPK holds "EPK_PRESENTATION", not "EPK_EPK", so a comparison
	 * must use this string.
	 */
	public static final String EPK 						= "EPK_PRESENTATION";
	public static final String IT_SYSTEM				= "EPK_IT_SYSTEM";
	public static final String DATABASE					= "EPK_DATABASE";
	public static final String DOCUMENT					= "EPK_DOCUMENT";
	public static final String INFORMATION				= "EPK_INFORMATION";
	public static final String PRODUCT					= "EPK_PRODUCT";
	public static final String CONNECTOR 				= "EPK_CONNECTOR";
	public static final String CONNECTOR_TYPE			= "EPK_CONNECTOR_TYPE";
	/**
	 * The three connector type values each extend the CONNECTOR_TYPE value with one underscore,
	 * e.g. "EPK_CONNECTOR_TYPE" plus "_AND".
	 */
	public static final String CONNECTOR_TYPE_AND		= "EPK_CONNECTOR_TYPE_AND";
	public static final String CONNECTOR_TYPE_OR		= "EPK_CONNECTOR_TYPE_OR";
	public static final String CONNECTOR_TYPE_XOR		= "EPK_CONNECTOR_TYPE_XOR";
	/**
	 * The seven ORG_ fields here, together with PT_DRAIN and PT_SOURCE, hold the same strings as
	 * the like-named fields of OrgaConstants, so a value from either class compares equal to the
	 * other.
	 */
	public static final String ORG_POSITION__ORG_UNIT 	= "EPK_ORG_POSITION__ORG_UNIT";
	public static final String ORG_PERSON				= "EPK_ORG_PERSON";
	public static final String ORG_HIERARCHY			= "EPK_ORG_HIERARCHY";
	public static final String ORG_POSITION				= "EPK_ORG_POSITION";
	public static final String ORG_UNIT__ROLE			= "EPK_ORG_UNIT__ROLE";
	public static final String ORG_UNIT					= "EPK_ORG_UNIT";
	public static final String ORG_ROLE					= "EPK_ORG_ROLE";
	public static final String LOCATION					= "EPK_LOCATION";
	public static final String RISK						= "EPK_RISK";
	public static final String EPK_CONTROL_FLOW_RETURN	= "EPK_CONTROL_FLOW_RETURN";
	public static final String PT_DRAIN					= "EPK_PT_DRAIN";
	public static final String PT_SOURCE				= "EPK_PT_SOURCE";
	public static final String PT_INCOMING				= "EPK_PT_INCOMING";
	public static final String PT_OUTGOING				= "EPK_PT_OUTGOING";
	public static final String PT_LEFT					= "EPK_PT_LEFT";
	public static final String PT_RIGHT					= "EPK_PT_RIGHT";
	public static final String PT_FUNCTIONS				= "EPK_PT_FUNCTIONS";
	public static final String PT_ORG_CHART				= "EPK_PT_ORG_CHART";
	public static final String PT_EPK					= "EPK_PT_EPK";
}
