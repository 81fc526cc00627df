/*
 * Holds String constants set from literals; all but ORG_CHART repeat the values of the same-named
 * EPKConstants fields and compare equal to them, while ORG_CHART's "EPK_ORG_CHART" occurs in no
 * other class here and differs from EPKConstants.PT_ORG_CHART.
 */
package de.selvira.cubetto.e3.constants;

public class OrgaConstants {
	
	
	/****************************************************************************************************************************
	 * Organisationsstruktur language 
	 */
	public static final String ORG_PERSON				= "EPK_ORG_PERSON";
	public static final String ORG_CHART				= "EPK_ORG_CHART";
	public static final String ORG_HIERARCHY			= "EPK_ORG_HIERARCHY";
	public static final String ORG_POSITION				= "EPK_ORG_POSITION";
	public static final String ORG_UNIT					= "EPK_ORG_UNIT";
	public static final String ORG_ROLE					= "EPK_ORG_ROLE";
	public static final String ORG_POSITION__ORG_UNIT	= "EPK_ORG_POSITION__ORG_UNIT";
	public static final String ORG_UNIT__ROLE			= "EPK_ORG_UNIT__ROLE";
	public static final String PT_DRAIN					= "EPK_PT_DRAIN";
	public static final String PT_SOURCE				= "EPK_PT_SOURCE";

}
