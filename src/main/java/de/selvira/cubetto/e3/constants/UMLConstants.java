/*
 * Holds string keys for UML model content, grouped by the file's own headings into diagram types,
 * metaedges, nodes and views. Each key is a public constant whose value is the exact text a key
 * must match. There are no methods and no state beyond these literals, so no call order applies.
 * Most values are the constant name with UML20_ in place of the leading UML_, but MT_UML does not
 * follow that pattern. Each constant is a compile-time constant, so Java copies its value into
 * every class that reads it, and a changed value reaches those classes only once they are
 * recompiled.
 */
package de.selvira.cubetto.e3.constants;

/**
 * The "javadoc" token only silences warnings, in tools that recognise it, about these public
 * fields having no documentation comments; the compiled class is the same without it.
 */
@SuppressWarnings("javadoc")
public class UMLConstants {

  // Diagram types
  public final static String UML_ACTIVITY_DIAGRAM = "UML20_ACTIVITY_DIAGRAM";
  /**
   * Diagram keys share stems with node keys further down but are separate strings: "UML20_CLASS"
   * is a leading part of "UML20_CLASS_DIAGRAM", so a prefix test on UML_CLASS would also accept
   * this diagram key, and only a whole-string comparison tells them apart.
   */
  public final static String UML_CLASS_DIAGRAM = "UML20_CLASS_DIAGRAM";
  public final static String UML_USE_CASE_DIAGRAM = "UML20_USE_CASE_DIAGRAM";

  // Metaedges

  public final static String UML_PT_AGENT__USE_EDGE__INCOMING = "UML20_PT_AGENT__USE_EDGE__INCOMING";
  /**
   * The text before the double underscore matches a node constant further down, as UML_PT_AGENT__
   * does UML_AGENT and UML_PT_USE_EDGE__ does UML_USE_EDGE; the INCOMING and OUTGOING keys are two
   * distinct strings that differ only in their last word.
   */
  public final static String UML_PT_AGENT__USE_EDGE__OUTGOING = "UML20_PT_AGENT__USE_EDGE__OUTGOING";
  public final static String UML_PT_AGENT__RELATIONSHIP_EDGE = "UML20_PT_AGENT__RELATIONSHIP_EDGE";

  public final static String UML_PT_USE_CASE__USE_EDGE__INCOMING = "UML20_PT_USE_CASE__USE_EDGE__INCOMING";
  public final static String UML_PT_USE_CASE__USE_EDGE__OUTGOING = "UML20_PT_USE_CASE__USE_EDGE__OUTGOING";

  public final static String UML_PT_USE_EDGE__SOURCE = "UML20_PT_USE_EDGE__SOURCE";
  public final static String UML_PT_USE_EDGE__DRAIN = "UML20_PT_USE_EDGE__DRAIN";

  public final static String UML_PT_RELATIONSHIP_EDGE__RECEIVER = "UML20_PT_RELATIONSHIP_EDGE__RECEIVER";
  public final static String UML_PT_RELATIONSHIP_EDGE__SENDER = "UML20_PT_RELATIONSHIP_EDGE__SENDER";
  /**
   * UML_PT_RELATIONSHIP_EDGE__TYPE shares its stem with the three UML_RELATIONSHIP_EDGE__TYPE__
   * values further down, but its value contains PT_ and theirs do not, so neither can stand in for
   * the other in a lookup.
   */
  public final static String UML_PT_RELATIONSHIP_EDGE__TYPE = "UML20_PT_RELATIONSHIP_EDGE__TYPE";

  /**
   * Unlike its neighbours this key has no PT_ segment, so selecting keys by a "UML20_PT_" prefix
   * leaves it out.
   */
  public final static String UML_USE_CASE__SYSTEM = "UML20_USE_CASE__SYSTEM";

  public final static String UML_PT_FLOW_END__INPUT = "UML20_PT_FLOW_END__INPUT";
  public final static String UML_PT_ACTION__INPUT_OUTPUT_REGION_NODE = "UML20_PT_ACTION__INPUT_OUTPUT_REGION_NODE";

  public final static String UML_PT_ACTION__OUTPUT = "UML20_PT_ACTION__OUTPUT";
  /**
   * "UML20_PT_ACTION__INPUT" is a leading part of both the INPUT_OUTPUT_REGION_NODE key and the
   * INPUT_OBJECT_FLOW key, so a prefix test on it matches all three; only equals keeps them apart.
   */
  public final static String UML_PT_ACTION__INPUT = "UML20_PT_ACTION__INPUT";
  public final static String UML_PT_ACTION__REFINEMENT = "UML20_PT_ACTION__REFINEMENT";

  public final static String UML_PT_ACTION__INPUT_OBJECT_FLOW = "UML20_PT_ACTION__INPUT_OBJECT_FLOW";
  /**
   * "UML20_PT_ACTION__OUTPUT" is likewise a leading part of this key, so the same whole-string
   * rule applies.
   */
  public final static String UML_PT_ACTION__OUTPUT_OBJECT_FLOW = "UML20_PT_ACTION__OUTPUT_OBJECT_FLOW";


  /**
   * A key read at runtime from outside the program is a separate String object, so compare it with
   * equals; == holds only between interned strings such as these literals.
   */
  public final static String UML_PT_FLOW__SENDER = "UML20_PT_FLOW__SENDER";
  public final static String UML_PT_FLOW__RECEIVER = "UML20_PT_FLOW__RECEIVER";
  public final static String UML_PT_FLOW__CONDITION = "UML20_PT_FLOW__CONDITION";

  /**
   * The flow and object-flow keys share the SENDER, RECEIVER and CONDITION endings but not their
   * stems, so "UML20_PT_FLOW__SENDER" never equals "UML20_PT_OBJECT_FLOW__SENDER"; only the
   * object-flow set has an OBJECT key.
   */
  public final static String UML_PT_OBJECT_FLOW__SENDER = "UML20_PT_OBJECT_FLOW__SENDER";
  public final static String UML_PT_OBJECT_FLOW__RECEIVER = "UML20_PT_OBJECT_FLOW__RECEIVER";
  public final static String UML_PT_OBJECT_FLOW__OBJECT = "UML20_PT_OBJECT_FLOW__OBJECT";
  public final static String UML_PT_OBJECT_FLOW__CONDITION = "UML20_PT_OBJECT_FLOW__CONDITION";

  public final static String UML_PT_INPUT_OUTPUT_REGION_NODE__CONNECTED_REGION = "UML20_PT_INPUT_OUTPUT_REGION_NODE__CONNECTED_REGION";
  public final static String UML_PT_INPUT_OUTPUT_REGION_NODE__REGION = "UML20_PT_INPUT_OUTPUT_REGION_NODE__REGION";
  public final static String UML_PT_INPUT_OUTPUT_REGION_NODE__INPUT = "UML20_PT_INPUT_OUTPUT_REGION_NODE__INPUT";
  public final static String UML_PT_INPUT_OUTPUT_REGION_NODE__OUTPUT = "UML20_PT_INPUT_OUTPUT_REGION_NODE__OUTPUT";

  /**
   * This key, with PT_ and a double underscore, differs from UML_OBJECT_NODE_STATE further down,
   * which has neither, despite the similar names.
   */
  public final static String UML_PT_OBJECT_NODE__STATE = "UML20_PT_OBJECT_NODE__STATE";
  public final static String UML_PT_OBJECT_NODE__OBJECT = "UML20_PT_OBJECT_NODE__OBJECT";

  public final static String UML_PT_OBJECT__CLASS = "UML20_PT_OBJECT__CLASS";
  public final static String UML_PT_OBJECT__OBJECT_NAME = "UML20_PT_OBJECT__OBJECT_NAME";

  public final static String UML_PT_REGION__EXECUTION = "UML20_PT_REGION__EXECUTION";

  public final static String UML_PT_START_NODE__ACTIVITY = "UML20_PT_START_NODE__ACTIVITY";

  public final static String UML_PT_PARTITION_OBJECT__PARTITION = "UML20_PT_PARTITION_OBJECT__PARTITION";

  public final static String UML_PT_PACKAGE__PACKAGENAME = "UML20_PT_PACKAGE__PACKAGENAME";
  public final static String UML_PT_PACKAGE__SUPER_PACKAGE = "UML20_PT_PACKAGE__SUPER_PACKAGE";
  public final static String UML_PT_PACKAGE__STEREOTYPE = "UML20_PT_PACKAGE__STEREOTYPE";
  public final static String UML_PT_PACKAGE__REFINEMENT = "UML20_PT_PACKAGE__REFINEMENT";

  public final static String UML_PT_CLASS__PACKAGE = "UML20_PT_CLASS__PACKAGE";
  public final static String UML_PT_CLASS__STEREOTYPE = "UML20_PT_CLASS__STEREOTYPE";

  public final static String UML_PT_CLASS__ATTRIBUTE = "UML20_PT_CLASS__ATTRIBUTE";
  public final static String UML_PT_CLASS__METHOD = "UML20_PT_CLASS__METHOD";

  public final static String UML_PT_ATTRIBUTE__VISIBILITY = "UML20_PT_ATTRIBUTE__VISIBILITY";
  public final static String UML_PT_ATTRIBUTE__STATIC = "UML20_PT_ATTRIBUTE__STATIC";
  public final static String UML_PT_ATTRIBUTE__CONDITION = "UML20_PT_ATTRIBUTE__CONDITION";
  public final static String UML_PT_ATTRIBUTE__STEREOTYPE= "UML_PT_ATTRIBUTE__STEREOTYPE";

  public final static String UML_PT_METHOD__VISIBILITY = "UML20_PT_METHOD__VISIBILITY";
  /**
   * UML_PT_ATTRIBUTE__STATIC, UML_PT_METHOD__STATIC and UML_STEREOTYPE__STATIC further down are
   * three different strings; matching one never matches another.
   */
  public final static String UML_PT_METHOD__STATIC = "UML20_PT_METHOD__STATIC";
  public final static String UML_PT_METHOD__STEREOTYPE = "UML20_PT_METHOD__STEREOTYPE";
  public final static String UML_PT_METHOD__RETURN_VALUE_TYPE = "UML20_PT_METHOD__RETURN_VALUE_TYPE";
  public final static String UML_PT_METHOD__PARAMETER = "UML20_PT_METHOD__PARAMETER";

  public final static String UML_PT_PARAMETER__DATA_TYPE = "UML20_PT_PARAMETER__DATA_TYPE";

  public final static String UML_PT_CLASS__OUTGOING_ASSOCIATION = "UML20_PT_CLASS__OUTGOING_ASSOCIATION";
  public final static String UML_PT_CLASS__INCOMING_ASSOCIATION = "UML20_PT_CLASS__INCOMING_ASSOCIATION";
  public final static String UML_PT_CLASS__OUTGOING_INHERITANCE_RELATIONSHIP = "UML20_PT_CLASS__OUTGOING_INHERITANCE_RELATIONSHIP";
  public final static String UML_PT_CLASS__INCOMING_INHERITANCE_RELATIONSHIP = "UML20_PT_CLASS__INCOMING_INHERITANCE_RELATIONSHIP";
  /**
   * This key is a third distinct string beside the INCOMING and OUTGOING association keys above; a
   * lookup for either directed key does not match it.
   */
  public final static String UML_PT_CLASS__ASSOCIATION = "UML20_PT_CLASS__ASSOCIATION";
  public final static String UML_PT_CLASS__REALIZATION_CLIENT = "UML20_PT_CLASS__REALIZATION_CLIENT";
  public final static String UML_PT_CLASS__REALIZATION_SUPPLIER = "UML20_PT_CLASS__REALIZATION_SUPPLIER";

  public final static String UML_PT_CLASS__TEMPLATE_PARAMETER = "UML20_PT_CLASS__TEMPLATE_PARAMETER";
  /**
   * This key and UML_PT_CLASS__TEMPLATE_PARAMETER name the same two element kinds with stem and
   * ending swapped; the template-binding keys below mirror the same way, plus a third key joining
   * binding and template parameter.
   */
  public final static String UML_PT_TEMPLATE_PARAMETER__CLASS = "UML20_PT_TEMPLATE_PARAMETER__CLASS";

  public final static String UML_PT_CLASS__TEMPLATE_BINDING = "UML20_PT_CLASS__TEMPLATE_BINDING";
  public final static String UML_PT_TEMPLATE_BINDING__CLASS = "UML20_PT_TEMPLATE_BINDING__CLASS";
  public final static String UML_PT_TEMPLATE_BINDING__TEMPLATE_PARAMETER = "UML20_PT_TEMPLATE_BINDING__TEMPLATE_PARAMETER";

  public final static String UML_PT_INHERITANCE_RELATIONSHIP__SUBCLASS = "UML20_PT_INHERITANCE_RELATIONSHIP__SUBCLASS";
  public final static String UML_PT_INHERITANCE_RELATIONSHIP__SUPERCLASS = "UML20_PT_INHERITANCE_RELATIONSHIP__SUPERCLASS";

  public final static String UML_PT_REALIZATON_RELATIONSHIP__CLIENT = "UML20_PT_REALIZATON_RELATIONSHIP__CLIENT";
  public final static String UML_PT_REALIZATON_RELATIONSHIP__SUPPLIER = "UML20_PT_REALIZATON_RELATIONSHIP__SUPPLIER";

  public final static String UML_PT_ASSOCIATION__SOURCE = "UML20_PT_ASSOCIATION__SOURCE";
  public final static String UML_PT_ASSOCIATION__DRAIN = "UML20_PT_ASSOCIATION__DRAIN";
  public final static String UML_PT_ASSOCIATION__ASSOCIATION_CLASS = "UML20_PT_ASSOCIATION__ASSOCIATION_CLASS";

  /**
   * These ten association keys form five pairs that differ only in the word INCOMING or OUTGOING:
   * relationship type, class, multiplicity, condition and role.
   */
  public final static String UML_PT_ASSOCIATION__INCOMING_RELATIONSHIP_TYPE = "UML20_PT_ASSOCIATION__INCOMING_RELATIONSHIP_TYPE";
  public final static String UML_PT_ASSOCIATION__OUTGOING_RELATIONSHIP_TYPE = "UML20_PT_ASSOCIATION__OUTGOING_RELATIONSHIP_TYPE";
  public final static String UML_PT_ASSOCIATION__INCOMING_CLASS = "UML20_PT_ASSOCIATION__INCOMING_CLASS";
  public final static String UML_PT_ASSOCIATION__OUTGOING_CLASS = "UML20_PT_ASSOCIATION__OUTGOING_CLASS";
  public final static String UML_PT_ASSOCIATION__INCOMING_MULTIPLICITY = "UML20_PT_ASSOCIATION__INCOMING_MULTIPLICITY";
  public final static String UML_PT_ASSOCIATION__OUTGOING_MULTIPLICITY = "UML20_PT_ASSOCIATION__OUTGOING_MULTIPLICITY";
  public final static String UML_PT_ASSOCIATION__INCOMING_CONDITION = "UML20_PT_ASSOCIATION__INCOMING_CONDITION";
  public final static String UML_PT_ASSOCIATION__OUTGOING_CONDITION = "UML20_PT_ASSOCIATION__OUTGOING_CONDITION";
  public final static String UML_PT_ASSOCIATION__INCOMING_ROLE = "UML20_PT_ASSOCIATION__INCOMING_ROLE";
  public final static String UML_PT_ASSOCIATION__OUTGOING_ROLE = "UML20_PT_ASSOCIATION__OUTGOING_ROLE";

  public final static String UML_PT_DEPENDENT_CLASSIFIER__INDEPENDENT = "UML20_PT_DEPENDENT_CLASSIFIER__INDEPENDENT";
  /**
   * The dependent-classifier and independent-classifier keys mirror each other, as do the two
   * dependency keys below them.
   */
  public final static String UML_PT_INDEPENDENT_CLASSIFIER__DEPENDENT = "UML20_PT_INDEPENDENT_CLASSIFIER__DEPENDENT";
  public final static String UML_PT_DEPENDENCY__DEPENDENT = "UML20_PT_DEPENDENCY__DEPENDENT";
  public final static String UML_PT_DEPENDENCY__INDEPENDENT = "UML20_PT_DEPENDENCY__INDEPENDENT";

  public final static String UML_PT_ANNOTATION__ELEMENT = "UML20_PT_ANNOTATION__ELEMENT";
  /**
   * Mirrors UML_PT_ANNOTATION__ELEMENT with stem and ending swapped.
   */
  public final static String UML_PT_ANNOTATEABLE__ANNOTATION = "UML20_PT_ANNOTATEABLE__ANNOTATION";


  // Nodes

  public final static String UML_RELATIONSHIP_EDGE = "UML20_RELATIONSHIP_EDGE";
  /**
   * The Nodes heading also covers value sets placed after the node kinds, such as association
   * relationship types, visibilities and stereotypes; the heading groups them only by position.
   */
  public final static String UML_USE_EDGE = "UML20_USE_EDGE";

  public final static String UML_AGENT = "UML20_AGENT";
  public final static String UML_USE_CASE = "UML20_USE_CASE";
  public final static String UML_SYSTEM = "UML20_SYSTEM";

  public final static String UML_START_NODE = "UML20_START_NODE";
  public final static String UML_END_NODE = "UML20_END_NODE";
  public final static String UML_FORK_NODE = "UML20_FORK_NODE";
  public final static String UML_DECISION_NODE = "UML20_DECISION_NODE";
  public final static String UML_INPUT_OUTPUT_REGION_NODE = "UML20_INPUT_OUTPUT_REGION_NODE";
  public final static String UML_REGION = "UML20_REGION";
  public final static String UML_PARTITION = "UML20_PARTITION";
  public final static String UML_FLOW_END = "UML20_FLOW_END";
  public final static String UML_FLOW = "UML20_FLOW";

  public final static String UML_OBJECT_NODE = "UML20_OBJECT_NODE";
  public final static String UML_OBJECT_NODE_STATE = "UML20_OBJECT_NODE_STATE";
  public final static String UML_OBJECT_FLOW = "UML20_OBJECT_FLOW";
  public final static String UML_OBJECT = "UML20_OBJECT";

  public final static String UML_ACTION = "UML20_ACTION";

  /**
   * "UML20_ASSOCIATION" is a leading part of each UML_ASSOCIATION_RELATIONSHIP_TYPE__ value below,
   * so a prefix test on it also matches those four.
   */
  public final static String UML_ASSOCIATION = "UML20_ASSOCIATION";
  public final static String UML_REALIZATION_RELATIONSHIP = "UML20_REALIZATION_RELATIONSHIP";
  public final static String UML_DEPENDENCY = "UML20_DEPENDENCY";


  public final static String UML_ASSOCIATION_RELATIONSHIP_TYPE__UNDIRECTED = "UML20_ASSOCIATION_RELATIONSHIP_TYPE__UNDIRECTED";
  public final static String UML_ASSOCIATION_RELATIONSHIP_TYPE__DIRECTED = "UML20_ASSOCIATION_RELATIONSHIP_TYPE__DIRECTED";
  public final static String UML_ASSOCIATION_RELATIONSHIP_TYPE__AGGREGATION = "UML20_ASSOCIATION_RELATIONSHIP_TYPE__AGGREGATION";
  public final static String UML_ASSOCIATION_RELATIONSHIP_TYPE__COMPOSITION = "UML20_ASSOCIATION_RELATIONSHIP_TYPE__COMPOSITION";

  public final static String UML_INHERITANCE_RELATIONSHIP = "UML20_INHERITANCE_RELATIONSHIP";

  /**
   * The four visibility values share the UML20_VISIBILITY__ stem and differ only in their last
   * word.
   */
  public final static String UML_VISIBILITY__PRIVATE = "UML20_VISIBILITY__PRIVATE";
  public final static String UML_VISIBILITY__PUBLIC= "UML20_VISIBILITY__PUBLIC";
  public final static String UML_VISIBILITY__PROTECTED = "UML20_VISIBILITY__PROTECTED";
  public final static String UML_VISIBILITY__PACKAGE = "UML20_VISIBILITY__PACKAGE";

  public final static String UML_RELATIONSHIP_EDGE__TYPE__EXTENDS = "UML20_RELATIONSHIP_EDGE__TYPE__EXTENDS";
  public final static String UML_RELATIONSHIP_EDGE__TYPE__INCLUDES = "UML20_RELATIONSHIP_EDGE__TYPE__INCLUDES";
  public final static String UML_RELATIONSHIP_EDGE__TYPE__INHERITANCE = "UML20_RELATIONSHIP_EDGE__TYPE__INHERITANCE";
  /**
   * "UML20_STEREOTYPE" is a leading part of each UML_STEREOTYPE__ value below, so telling them
   * apart needs a whole-string comparison.
   */
  public final static String UML_STEREOTYPE = "UML20_STEREOTYPE";

  public final static String UML_STEREOTYPE__STATIC = "UML20_STEREOTYPE__STATIC";
  public final static String UML_STEREOTYPE__CONSTRUCTOR = "UML20_STEREOTYPE__CONSTRUCTOR";
  public final static String UML_STEREOTYPE__ABSTRACT = "UML20_STEREOTYPE__ABSTRACT";

  public final static String UML_EXTENSION = "UML20_EXTENSION";
  public final static String UML_TEMPLATE_PARAMETER = "UML20_TEMPLATE_PARAMETER";
  public final static String UML_TEMPLATE_BINDING = "UML20_TEMPLATE_BINDING";

  public final static String UML_PACKAGE = "UML20_PACKAGE";
  public final static String UML_CLASS = "UML20_CLASS";
  /**
   * A separate key from UML_CLASS even though "UML20_CLASS" is its leading part.
   */
  public final static String UML_CLASS_COLLAPSED = "UML20_CLASS_COLLAPSED";

  public final static String UML_ATTRIBUTE = "UML20_ATTRIBUTE";
  public final static String UML_METHOD = "UML20_METHOD";
  public final static String UML_PARAMETER = "UML20_PARAMETER";

  public final static String UML_ANNOTATION = "UML20_ANNOTATION";

  // Views

  public final static String UML_STRUCTURAL_VIEW = "UML20_STRUCTURAL_VIEW";
  /**
   * The two view keys are the only constants under the Views heading apart from MT_UML.
   */
  public final static String UML_BEHAVIORAL_VIEW = "UML20_BEHAVIORAL_VIEW";

  /**
   * The value puts MT_ before UML20 instead of starting with UML20_, so building or filtering keys
   * by the "UML20_" prefix does not reach it.
   */
  public final static String MT_UML = "MT_UML20";
}
