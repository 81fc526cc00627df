/*
 * Holds string keys for VSM models in the groups the file's headings name: node types carrying
 * OT_, property types carrying PT_, plain values such as time units and a percent marker, and meta
 * types. Every value is a literal equal to its constant's name, so the name shows the exact text a
 * key must match. There is no state and no method, and each value is copied into reading classes
 * at compile time, so changing one means rebuilding them.
 */
package de.selvira.cubetto.e3.constants;

/**
 * Only silences missing-documentation warnings in tools that know this token; the compiled class
 * does not change.
 */
@SuppressWarnings("javadoc")
public class VSMConstants {

  // Node types

  public final static String VSM_OT_TIME_LINE = "VSM_OT_TIME_LINE";
  public final static String VSM_OT_INVENTORY = "VSM_OT_INVENTORY";
  public final static String VSM_OT_SAFETY_STOCK = "VSM_OT_SAFETY_STOCK";
  public final static String VSM_OT_PROCESS = "VSM_OT_PROCESS";
  public final static String VSM_OT_SUPPLIER = "VSM_OT_SUPPLIER";
  public final static String VSM_OT_CUSTOMER = "VSM_OT_CUSTOMER";
  public final static String VSM_OT_KAIZEN_BURST = "VSM_OT_KAIZEN_BURST";
  public final static String VSM_OT_INFORMATION_FLOW = "VSM_OT_INFORMATION_FLOW";
  public final static String VSM_OT_MATERIAL_FLOW = "VSM_OT_MATERIAL_FLOW";
  public final static String VSM_OT_LOAD_LEVELING = "VSM_OT_LOAD_LEVELING";
  public final static String VSM_OT_PRODUCTION_CONTROL = "VSM_OT_PRODUCTION_CONTROL";
  public final static String VSM_OT_SUPERMARKET = "VSM_OT_SUPERMARKET";
  public final static String VSM_OT_KANBAN_POST = "VSM_OT_KANBAN_POST";
  /**
   * Differs from VSM_PT_KANBAN_TYPE only by OT versus PT, so the two are separate keys.
   */
  public final static String VSM_OT_KANBAN_TYPE = "VSM_OT_KANBAN_TYPE";


  // Property types
  public final static String VSM_PT = "VSM_PT";
  /**
   * "VSM_PT" is a leading part of every VSM_PT_ key, so a prefix test on it selects the whole
   * property group.
   */
  public final static String VSM_PT_TYPE = "VSM_PT_TYPE";
  public final static String VSM_PT_AMOUNT = "VSM_PT_AMOUNT";
  public final static String VSM_PT_FPY = "VSM_PT_FPY";
  public final static String VSM_PT_CT = "VSM_PT_CT";
  public final static String VSM_PT_NVA_CT = "VSM_PT_NVA_CT";
  public final static String VSM_PT_VA_CT = "VSM_PT_VA_CT";
  public final static String VSM_PT_SD = "VSM_PT_SD";
  public final static String VSM_PT_MA = "VSM_PT_MA";
  public final static String VSM_PT_OA = "VSM_PT_OA";
  public final static String VSM_PT_CUSTOMER_DEMAND = "VSM_PT_CUSTOMER_DEMAND";
  public final static String VSM_PT_TAKT_TIME = "VSM_PT_TAKT_TIME";
  public final static String VSM_PT_HS = "VSM_PT_HS";
  public final static String VSM_PT_BS = "VSM_PT_BS";
  public final static String VSM_PT_NUMBER_OF_WORKERS = "VSM_PT_NUMBER_OF_WORKERS";
  public final static String VSM_PT_NUMBER_OF_RESOURCES = "VSM_PT_NUMBER_OF_RESOURCES";
  /**
   * Differs from VSM_PUSH further down by its PT_ segment.
   */
  public final static String VSM_PT_PUSH = "VSM_PT_PUSH";
  public final static String VSM_PT_KANBAN_TYPE = "VSM_PT_KANBAN_TYPE";
  public final static String VSM_PT_KAIZEN_BURST_ELEMENT = "VSM_PT_KAIZEN_BURST_ELEMENT";
  public final static String VSM_PT_DATA_BOX = "VSM_PT_DATA_BOX";
  public final static String VSM_PT_SOURCE = "VSM_PT_SOURCE";
  public final static String VSM_PT_DRAIN = "VSM_PT_DRAIN";
  public final static String VSM_PT_INCOMING = "VSM_PT_INCOMING";
  public final static String VSM_PT_OUTGOING = "VSM_PT_OUTGOING";
  public final static String VSM_PT_VALUE_ADDED_TIME = "VSM_PT_VALUE_ADDED_TIME";
  public final static String VSM_PT_LEAD_TIME = "VSM_PT_LEAD_TIME";

  public final static String VSM_FIFO = "VSM_FIFO";
  public final static String VSM_GOSEE = "VSM_GOSEE";
  public final static String VSM_PULL = "VSM_PULL";

  public final static String VSM_PUSH = "VSM_PUSH";
  /**
   * The units run from milliseconds to years; the strings are names only and carry no conversion
   * factors.
   */
  public final static String VSM_MILLI_SECONDS = "VSM_MILLI_SECONDS";
  public final static String VSM_SECONDS = "VSM_SECONDS";
  public final static String VSM_MINUTES = "VSM_MINUTES";
  public final static String VSM_HOURS = "VSM_HOURS";
  public final static String VSM_DAYS = "VSM_DAYS";
  public final static String VSM_WEEKS = "VSM_WEEKS";
  public final static String VSM_MONTHS = "VSM_MONTHS";
  public final static String VSM_YEARS = "VSM_YEARS";

  public final static String VSM_PERCENT = "VSM_PERCENT";


  // MetaTypes
  public final static String VSM_MT = "VSM_MT";

  /**
   * VSM_MT is not a leading part of these meta type keys, so unlike VSM_PT it cannot select its
   * group by prefix.
   */
  public final static String VSM_EXTERNAL_TRANSPORT = "VSM_EXTERNAL_TRANSPORT";
  public final static String VSM_MANUAL_TRANSPORT = "VSM_MANUAL_TRANSPORT";

  /**
   * A separate string from VSM_OT_INVENTORY.
   */
  public final static String VSM_INVENTORY = "VSM_INVENTORY";

  public final static String VSM_KANBAN_BATCH = "VSM_KANBAN_BATCH";
  public final static String VSM_KANBAN_WITHDRAWAL = "VSM_KANBAN_WITHDRAWAL";
  /**
   * "VSM_KANBAN_WITHDRAWAL" is a leading part of this key, so a prefix test on it matches both.
   */
  public final static String VSM_KANBAN_WITHDRAWAL_BATCH = "VSM_KANBAN_WITHDRAWAL_BATCH";
  public final static String VSM_KANBAN_PRODUCTION = "VSM_KANBAN_PRODUCTION";
  public final static String VSM_KANBAN_SIGNAL = "VSM_KANBAN_SIGNAL";


}
