/*
 * Holds fixed string constants named after BPMN element kinds and their attributes, grouped by
 * element: tasks, activities, processes, loop styles, flow and connecting objects, events,
 * gateways, pools and swimlanes, artefacts and annotations, associations, sequence, conversation
 * and message flows, data, messages, choreographies and view types. There is no state and there
 * are no methods, so each constant stands alone. Code that compares these values has to use string
 * equality on the value, not the field name. Most values repeat their field name exactly, and in
 * many groups a member's value is the group constant followed by two underscores and the member
 * name. The comments below point out where value and name do not match.
 */
package de.selvira.cubetto.e3.constants;

public class BPMNConstants {
	/**
	 * These root names carry no group prefix. BPMN_TYPE and BPMN_VIEW share only the "BPMN_" start
	 * with the task type and view type names.
	 */
	public static final String BPMN = "BPMN";
	public static final String BPMN_MODEL = "BPMN_MODEL";
	public static final String BPMN_PROCESS = "BPMN_PROCESS";
	public static final String BPMN_TYPE = "BPMN_TYPE";
	public static final String BPMN_VIEW = "BPMN_VIEW";
	public static final String BPMN_ACTIVITY = "BPMN_ACTIVITY";
	/**
	 * All seven task types begin with "BPMN_TASK_TYPE__", so a prefix test on that string matches
	 * exactly these seven values.
	 */
	public static final String BPMN_TASK_TYPE = "BPMN_TASK_TYPE";
	public static final String BPMN_TASK_TYPE__USER = "BPMN_TASK_TYPE__USER";
	public static final String BPMN_TASK_TYPE__SERVICE = "BPMN_TASK_TYPE__SERVICE";
	public static final String BPMN_TASK_TYPE__MANUAL = "BPMN_TASK_TYPE__MANUAL";
	public static final String BPMN_TASK_TYPE__SCRIPT = "BPMN_TASK_TYPE__SCRIPT";
	public static final String BPMN_TASK_TYPE__SEND = "BPMN_TASK_TYPE__SEND";
	public static final String BPMN_TASK_TYPE__RECIEVE = "BPMN_TASK_TYPE__RECIEVE";
	public static final String BPMN_TASK_TYPE__BUSINES_RULE = "BPMN_TASK_TYPE__BUSINES_RULE";
	
	/**
	 * These three begin with "BPMN_ACTIVITY__". The choreography values further down that begin
	 * with "BPMN_ACTIVITY_" have only one underscore, so they do not match this prefix.
	 */
	public static final String BPMN_ACTIVITY__EXPANDED = "BPMN_ACTIVITY__EXPANDED";
	public static final String BPMN_ACTIVITY__AD_HOC = "BPMN_ACTIVITY__AD_HOC";
	public static final String BPMN_ACTIVITY__COMPENSATION = "BPMN_ACTIVITY__COMPENSATION";
	
	/**
	 * The three process types share the prefix "BPMN_PROCESS_TYPE__".
	 */
	public static final String BPMN_PROCESS_TYPE = "BPMN_PROCESS_TYPE";
	public static final String BPMN_PROCESS_TYPE__EVENT_SUBPROCESS = "BPMN_PROCESS_TYPE__EVENT_SUBPROCESS";
	public static final String BPMN_PROCESS_TYPE__TRANSACTION = "BPMN_PROCESS_TYPE__TRANSACTION";
	public static final String BPMN_PROCESS_TYPE__CALL_ACTIVITY = "BPMN_PROCESS_TYPE__CALL_ACTIVITY";
	
	/**
	 * The three loop styles share the prefix "BPMN_LOOP_STYLE__".
	 */
	public static final String BPMN_LOOP_STYLE = "BPMN_LOOP_STYLE";
	public static final String BPMN_LOOP_STYLE__LOOP = "BPMN_LOOP_STYLE__LOOP";
	public static final String BPMN_LOOP_STYLE__MULTI_INSTANCE_PARALLEL = "BPMN_LOOP_STYLE__MULTI_INSTANCE_PARALLEL";
	public static final String BPMN_LOOP_STYLE__MULTI_INSTANCE_SEQUENTIAL = "BPMN_LOOP_STYLE__MULTI_INSTANCE_SEQUENTIAL";
	
	public static final String BPMN_FLOW_OBJECT = "BPMN_FLOW_OBJECT";
	/**
	 * The value has two underscores before INCOMING, while the field name has one. The same holds
	 * for the OUTGOING constant below.
	 */
	public static final String BPMN_FLOW_OBJECT_INCOMING = "BPMN_FLOW_OBJECT__INCOMING";
	
	public static final String BPMN_FLOW_OBJECT_OUTGOING = "BPMN_FLOW_OBJECT__OUTGOING";
	/**
	 * Connecting objects use single underscores in these three values, so none of them begins with
	 * "BPMN_CONNECTING_OBJECT__".
	 */
	public static final String BPMN_CONNECTING_OBJECT= "BPMN_CONNECTING_OBJECT";
	public static final String BPMN_CONNECTING_END_OBJECT= "BPMN_CONNECTING_END_OBJECT";
	public static final String BPMN_CONNECTING_START_OBJECT= "BPMN_CONNECTING_START_OBJECT";
	/**
	 * This value reads "ENDE" followed by two underscores, so it is not the field name.
	 */
	public static final String BPMN_CONNECTING_END_OBJECT_DRAIN = "BPMN_CONNECTING_ENDE_OBJECT__DRAIN";
	/**
	 * The value has two underscores before SOURCE, while the field name has one.
	 */
	public static final String BPMN_CONNECTING_START_OBJECT_SOURCE = "BPMN_CONNECTING_START_OBJECT__SOURCE";
	
	/**
	 * Event values join group and member with a single underscore. "BPMN_EVENT_TYPE_" matches the
	 * thirteen event types, and "BPMN_EVENT_TRIGGER_TYPE_" matches the two trigger types. Neither
	 * prefix matches its own group constant, which has no trailing underscore.
	 */
	public static final String BPMN_EVENT = "BPMN_EVENT";
	public static final String BPMN_EVENT_DETAILS_INTERRUPTED = "BPMN_EVENT_DETAILS_INTERRUPTED";
	public static final String BPMN_EVENT_TRIGGER_TYPE = "BPMN_EVENT_TRIGGER_TYPE";
	public static final String BPMN_EVENT_TRIGGER_TYPE_CATCHING = "BPMN_EVENT_TRIGGER_TYPE_CATCHING";
	public static final String BPMN_EVENT_TRIGGER_TYPE_THROWING = "BPMN_EVENT_TRIGGER_TYPE_THROWING";
	public static final String BPMN_EVENT_TYPE = "BPMN_EVENT_TYPE";
	public static final String BPMN_EVENT_TYPE_MULTIPLE = "BPMN_EVENT_TYPE_MULTIPLE";
	public static final String BPMN_EVENT_TYPE_PARALLEL_MULTIPLE = "BPMN_EVENT_TYPE_PARALLEL_MULTIPLE";
	public static final String BPMN_EVENT_TYPE_BLANK = "BPMN_EVENT_TYPE_BLANK";
	public static final String BPMN_EVENT_TYPE_MESSAGE = "BPMN_EVENT_TYPE_MESSAGE";
	public static final String BPMN_EVENT_TYPE_TIMER = "BPMN_EVENT_TYPE_TIMER";
	public static final String BPMN_EVENT_TYPE_ERROR = "BPMN_EVENT_TYPE_ERROR";
	public static final String BPMN_EVENT_TYPE_ESCALATION = "BPMN_EVENT_TYPE_ESCALATION";
	public static final String BPMN_EVENT_TYPE_CANCEL = "BPMN_EVENT_TYPE_CANCEL";
	public static final String BPMN_EVENT_TYPE_COMPENSATION = "BPMN_EVENT_TYPE_COMPENSATION";
	public static final String BPMN_EVENT_TYPE_CONDITION = "BPMN_EVENT_TYPE_CONDITION";
	public static final String BPMN_EVENT_TYPE_SIGNAL = "BPMN_EVENT_TYPE_SIGNAL";
	public static final String BPMN_EVENT_TYPE_TERMINATE = "BPMN_EVENT_TYPE_TERMINATE";
	public static final String BPMN_EVENT_TYPE_LINK = "BPMN_EVENT_TYPE_LINK";
		
	/**
	 * The seven gateway types share the prefix "BPMN_GATEWAY_TYPE__", including the two combined
	 * event-based variants.
	 */
	public static final String BPMN_GATEWAY = "BPMN_GATEWAY";
	public static final String BPMN_GATEWAY_TYPE = "BPMN_GATEWAY_TYPE";
	public static final String BPMN_GATEWAY_TYPE__PARALLEL = "BPMN_GATEWAY_TYPE__PARALLEL";
	public static final String BPMN_GATEWAY_TYPE__INCLUSIV = "BPMN_GATEWAY_TYPE__INCLUSIV";
	public static final String BPMN_GATEWAY_TYPE__COMPLEX = "BPMN_GATEWAY_TYPE__COMPLEX";
	public static final String BPMN_GATEWAY_TYPE__EXCLUSIV = "BPMN_GATEWAY_TYPE__EXCLUSIV";
	public static final String BPMN_GATEWAY_TYPE__EVENT_BASED = "BPMN_GATEWAY_TYPE__EVENT_BASED";
	public static final String BPMN_GATEWAY_TYPE__EXCLUSIV_EVENT_BASED = "BPMN_GATEWAY_TYPE__EXCLUSIV_EVENT_BASED";
	public static final String BPMN_GATEWAY_TYPE__PARALLEL_EVENT_BASED = "BPMN_GATEWAY_TYPE__PARALLEL_EVENT_BASED";
	
	/**
	 * Each of these four values equals its field name.
	 */
	public static final String BPMN_COLLABORATION = "BPMN_COLLABORATION";
	public static final String BPMN_POOL = "BPMN_POOL";
	public static final String BPMN_SWIMLANE_ELEMENT = "BPMN_SWIMLANE_ELEMENT";
	public static final String BPMN_SWIMLANE = "BPMN_SWIMLANE";


	/**
	 * Only the two annotation link values use the double-underscore form. The artefact, group and
	 * annotation constants do not.
	 */
	public static final String BPMN_ARTEFACT = "BPMN_ARTEFACT";
	public static final String BPMN_ARTEFACT_TYPE = "BPMN_ARTEFACT_TYPE";
	public static final String BPMN_GROUP = "BPMN_GROUP";
	public static final String BPMN_ANNOTATION = "BPMN_ANNOTATION";
	public static final String BPMN_ANNOTATABLE_OBJECT = "BPMN_ANNOTATABLE_OBJECT";
	public static final String BPMN_ANNOTATABLE_OBJECT__ANNOTATION = "BPMN_ANNOTATABLE_OBJECT__ANNOTATION";
	public static final String BPMN_ANNOTATION__ELEMENT = "BPMN_ANNOTATION__ELEMENT";
	
	
	/**
	 * The incoming and outgoing values hang off BPMN_ASSOCIATION_OBJECT, the drain and source
	 * values off BPMN_ASSOCIATION, and the three directions use a single underscore after
	 * BPMN_ASSOCIATION_DIRECTION.
	 */
	public static final String BPMN_ASSOCIATION = "BPMN_ASSOCIATION";
	public static final String BPMN_ASSOCIATION_OBJECT = "BPMN_ASSOCIATION_OBJECT";
	public static final String BPMN_ASSOCIATION_OBJECT__INCOMING = "BPMN_ASSOCIATION_OBJECT__INCOMING";
	public static final String BPMN_ASSOCIATION_OBJECT__OUTGOING = "BPMN_ASSOCIATION_OBJECT__OUTGOING";
	public static final String BPMN_ASSOCIATION__DRAIN= "BPMN_ASSOCIATION__DRAIN";
	public static final String BPMN_ASSOCIATION__SOURCE = "BPMN_ASSOCIATION__SOURCE";
	public static final String BPMN_ASSOCIATION_DIRECTION = "BPMN_ASSOCIATION_DIRECTION";
	public static final String BPMN_ASSOCIATION_DIRECTION_UNDIRECTED = "BPMN_ASSOCIATION_DIRECTION_UNDIRECTED";
	public static final String BPMN_ASSOCIATION_DIRECTION_SINGLESIDED = "BPMN_ASSOCIATION_DIRECTION_SINGLESIDED";
	public static final String BPMN_ASSOCIATION_DIRECTION_DOUBLESIDED = "BPMN_ASSOCIATION_DIRECTION_DOUBLESIDED";


	/**
	 * The incoming and outgoing values hang off BPMN_SEQUENCE_FLOW_OBJECT, and the source and
	 * drain values off BPMN_SEQUENCE_FLOW.
	 */
	public static final String BPMN_SEQUENCE_FLOW = "BPMN_SEQUENCE_FLOW";
	public static final String BPMN_SEQUENCE_FLOW_OBJECT = "BPMN_SEQUENCE_FLOW_OBJECT";
	public static final String BPMN_SEQUENCE_FLOW_OBJECT__INCOMING = "BPMN_SEQUENCE_FLOW_OBJECT__INCOMING";
	public static final String BPMN_SEQUENCE_FLOW_OBJECT__OUTGOING = "BPMN_SEQUENCE_FLOW_OBJECT__OUTGOING";
	public static final String BPMN_SEQUENCE_FLOW__SOURCE = "BPMN_SEQUENCE_FLOW__SOURCE";
	public static final String BPMN_SEQUENCE_FLOW__DRAIN = "BPMN_SEQUENCE_FLOW__DRAIN";
	/**
	 * The value has one underscore while the field name has two. The same holds for RETURN below,
	 * so "BPMN_SEQUENCE_FLOW__" matches only the source and drain values.
	 */
	public static final String BPMN_SEQUENCE_FLOW__DEFAULT = "BPMN_SEQUENCE_FLOW_DEFAULT";
	public static final String BPMN_SEQUENCE_FLOW__RETURN = "BPMN_SEQUENCE_FLOW_RETURN";
	
	/**
	 * The double-underscore members follow the same pattern as associations. The MULTIPLE value
	 * uses a single underscore.
	 */
	public static final String BPMN_CONVERSATION_LINK = "BPMN_CONVERSATION_LINK";
	public static final String BPMN_CONVERSATION_LINK_OBJECT = "BPMN_CONVERSATION_LINK_OBJECT";
	public static final String BPMN_CONVERSATION_LINK_OBJECT__INCOMING = "BPMN_CONVERSATION_LINK_OBJECT__INCOMING";
	public static final String BPMN_CONVERSATION_LINK_OBJECT__OUTGOING = "BPMN_CONVERSATION_LINK_OBJECT__OUTGOING";
	public static final String BPMN_CONVERSATION_LINK__DRAIN= "BPMN_CONVERSATION_LINK__DRAIN";
	public static final String BPMN_CONVERSATION_LINK__SOURCE = "BPMN_CONVERSATION_LINK__SOURCE";
	public static final String BPMN_CONVERSATION_LINK_MULTIPLE = "BPMN_CONVERSATION_LINK_MULTIPLE";
	
	/**
	 * Message flows follow the same pattern as associations: incoming and outgoing on the object,
	 * drain and source on the flow.
	 */
	public static final String BPMN_MESSAGE_FLOW = "BPMN_MESSAGE_FLOW";
	public static final String BPMN_MESSAGE_FLOW_OBJECT = "BPMN_MESSAGE_FLOW_OBJECT";
	public static final String BPMN_MESSAGE_FLOW_OBJECT__INCOMING = "BPMN_MESSAGE_FLOW_OBJECT__INCOMING";
	public static final String BPMN_MESSAGE_FLOW_OBJECT__OUTGOING = "BPMN_MESSAGE_FLOW_OBJECT__OUTGOING";
	public static final String BPMN_MESSAGE_FLOW__DRAIN= "BPMN_MESSAGE_FLOW__DRAIN";
	public static final String BPMN_MESSAGE_FLOW__SOURCE = "BPMN_MESSAGE_FLOW__SOURCE";
	
	public static final String BPMN_CONVERSATION = "BPMN_CONVERSATION";
	/**
	 * This is the only conversation member, and it is named with "TYPE", although no
	 * BPMN_CONVERSATION_TYPE group constant exists.
	 */
	public static final String BPMN_CONVERSATION_TYPE__CALL_CONVERSATION = "BPMN_CONVERSATION_TYPE__CALL_CONVERSATION";
	
	public static final String BPMN_DATA_STORAGE = "BPMN_DATA_STORAGE";
	public static final String BPMN_DATA_STORAGE_REFERENCE = "BPMN_DATA_STORAGE_REFERENCE";  
	public static final String BPMN_DATA_OBJECT = "BPMN_DATA_OBJECT";
	public static final String BPMN_DATA_OBJECT_REFERENCE = "BPMN_DATA_OBJECT_REFERENCE";
	public static final String BPMN_DATA_OBJECT_STATE = "BPMN_DATA_OBJECT_STATE";
	public static final String BPMN_DATA_TYPE = "BPMN_DATA_TYPE";
	/**
	 * Unlike every other value here, these two are short mixed-case words without the "BPMN_"
	 * prefix, and string equality tells case apart.
	 */
	public static final String BPMN_DATA_TYPE__INPUT = "Input";
	public static final String BPMN_DATA_TYPE__OUTPUT = "Output";
	
	public static final String BPMN_LIST_DATA_OBJECT = "BPMN_LIST_DATA_OBJECT";
	
	public static final String BPMN_MESSAGE = "BPMN_MESSAGE";
	public static final String BPMN_MESSAGE_INITIATING = "BPMN_MESSAGE_INITIATING";
	

	public static final String BPMN_REFINEMENT = "BPMN_REFINEMENT";
	
	public static final String BPMN_CHOREOGRAPHY = "BPMN_CHOREOGRAPHY";
	public static final String BPMN_CALL_CHOREOGRAPHY = "BPMN_CALL_CHOREOGRAPHY";
	/**
	 * This value begins with "BPMN_ACTIVITY_", not "BPMN_CHOREOGRAPHY_". The same holds for the
	 * multiple-participant and participant constants below, while the top and bottom participant
	 * values keep the choreography prefix.
	 */
	public static final String BPMN_CHOREOGRAPHY_INITIATOR = "BPMN_ACTIVITY_INITIATOR";
	public static final String BPMN_CHOREOGRAPHY_PARTICIPANT_BOTTOM = "BPMN_CHOREOGRAPHY_PARTICIPANT_BOTTOM";
	public static final String BPMN_CHOREOGRAPHY_PARTICIPANT_TOP = "BPMN_CHOREOGRAPHY_PARTICIPANT_TOP";
	public static final String BPMN_CHOREOGRAPHY_MULTIPLE_PARTICIPANT = "BPMN_ACTIVITY_MULTIPLE_PARTICIPANT";
	public static final String BPMN_CHOREOGRAPHY_PARTICIPANT = "BPMN_ACTIVITY_PARTICIPANT";
	
	/**
	 * The three presentation type constants have values beginning with "BPMN_VIEWTYPE_", not their
	 * own field names.
	 */
	public static final String BPMN_PRESENTATIONTYPE_BASICS = "BPMN_VIEWTYPE_BASICS";
	public static final String BPMN_PRESENTATIONTYPE_ACTIVITIES = "BPMN_VIEWTYPE_ACTIVITIES";
	/**
	 * This value is the same as BPMN_VIEWTYPE_POOLS, so a string comparison cannot tell the two
	 * constants apart.
	 */
	public static final String BPMN_PRESENTATIONTYPE_POOLS = "BPMN_VIEWTYPE_POOLS";
	public static final String BPMN_VIEWTYPE_POOLS = "BPMN_VIEWTYPE_POOLS";


}
