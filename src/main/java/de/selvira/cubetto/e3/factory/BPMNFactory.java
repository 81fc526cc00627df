/*
 * Migrates a stored BPMN model between language versions by rewriting its object types, property
 * types, inheritance links and presentation data in place. migrate is the entry point: it reads
 * the model's "BPMN" version, runs migrate106to110 and then migrate110to111 when the version
 * matches, and reports any failure through the log and a toast. The 1.0.6 step replaces the shared
 * connecting-object types with one abstract end type per connector kind (conversation link,
 * sequence flow, message flow, association). Each end type gets incoming/outgoing property types,
 * paired by E3Range with source/drain property types on the connector. The migrate* helpers then
 * re-point existing presentation properties and their E3 properties onto the new types before the
 * old types are deleted, and all names are looked up in the "key" locale.
 */
package de.selvira.cubetto.e3.factory;

import android.content.Context;
import android.widget.Toast;

import de.selvira.cubetto.Logger;
import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.Localized;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.ObjectTypeInheritance;
import de.selvira.cubetto.e3.PresentationObject;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.PresentationPropertyType;
import de.selvira.cubetto.e3.PresentationType;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static methods and keeps no fields; all shared state lives in the passed model and
 * the DataManager singleton.
 */
public class BPMNFactory {

    /**
     * Convenience overload that passes a null presentation type, so every presentation object type
     * of objectType receives the new presentation property type.
     */
    private static void createPresentationPropertyTypes(ObjectType objectType, PropertyType propertyType) {
        createPresentationPropertyTypes(objectType, propertyType, null);
    }
    /**
     * For each presentation object type of objectType, creates, inserts and links a
     * PresentationPropertyType for propertyType, copying its "key" name. Both owners get the new
     * entry through add, so the in-memory collections match what was inserted. A null
     * presentationType selects every presentation object type; otherwise only those of that exact
     * presentation type are used.
     */
    private static void createPresentationPropertyTypes(ObjectType objectType, PropertyType propertyType, PresentationType presentationType) {
        for (PresentationObjectType pot : objectType.getPresentationObjectTypes()) {
            // Presentation types are compared by reference. For example, pool is later called with
            // conversation, so only its conversation presentation gains the conversation-link
            // property types.
            if (presentationType == null || presentationType == pot.getPresentationType()) {
                PresentationPropertyType ppt = new PresentationPropertyType();
                ppt.setPresentationObjectType(pot);
                ppt.setPropertyType(propertyType);
                // The new entry is inserted through the DAO before its name is set and before it
                // is added to either owner.
                DataManager.getSharedInstance().getDaoSession().getPresentationPropertyTypeDao().insert(ppt);
                ppt.setName(propertyType.getName("key"), "key");
                pot.add(ppt);
                propertyType.add(ppt);
            }
        }
    }

    /**
     * Moves connectors of the given type that end at a data object or data storage over to the
     * association type. For each such presentation object, the presentation object and its model
     * object are retyped to association, given the single-sided direction value, and have their
     * source/drain presentation properties remapped to the association's first presentation object
     * type. This relies on the old BPMN_CONNECTING_* presentation property names, which the
     * migrate* helpers later delete, so it has to run before them.
     */
    private static void fixAssociation(ObjectType swimlaneElement, ObjectType association) {
        // Looks up the single-sided value of the direction type once for all objects. If the type
        // or the object is missing, this chained call throws, and migrate catches the exception.
        de.selvira.cubetto.e3.Object dataObjectAssociationSingleSided = swimlaneElement.getModelType().getObjectType(
                        "BPMN_ASSOCIATION_DIRECTION", "key")
                .getObject(
                        "BPMN_ASSOCIATION_DIRECTION_SINGLESIDED",
                        "key");
        PropertyType associationDirection = association.getPropertyType(
                "BPMN_ASSOCIATION_DIRECTION", "key");
        // ppte_source and ppte_drain are the old connector-side presentation property types on
        // this presentation object type; they are compared by reference below.
        for (PresentationObjectType pot : swimlaneElement.getPresentationObjectTypes()) {
            //source and drain PPT on the old connecting object type
            PresentationPropertyType ppte_source = pot.getPresentationPropertyType(
                    "BPMN_CONNECTING_START_OBJECT__SOURCE", "key");
            PresentationPropertyType ppte_drain = pot.getPresentationPropertyType(
                    "BPMN_CONNECTING_ENDE_OBJECT__DRAIN", "key");
            // Only the first presentation object type of the association is used as the target.
            // When the association has none, this presentation object type is skipped.
            Iterator<PresentationObjectType> iterator = association.getPresentationObjectTypes().iterator();
            if (!iterator.hasNext()) {
                continue;
            }
            PresentationObjectType targetPOT = iterator.next(); // first one
            //source and drain PPT on ASSOCIATION
            PresentationPropertyType ppta_source = targetPOT.getPresentationPropertyType(
                    "BPMN_CONNECTING_START_OBJECT__SOURCE", "key");
            PresentationPropertyType ppta_drain = targetPOT.getPresentationPropertyType(
                    "BPMN_CONNECTING_ENDE_OBJECT__DRAIN", "key");
            // Iterates over a copy because retyping adds the presentation object to targetPOT and
            // may change pot's own list.
            for (final PresentationObject po : new ArrayList<>(pot.getPresentationObjects())) {
                for (final PresentationProperty pp : po.getPresentationProperties()) {
                    // Presentation properties without an E3 property are not connections and
                    // cannot decide the move.
                    if (pp.getE3Property() == null) {
                        continue;
                    }
                    // The destination is the presentation object at the other end of this
                    // property. Only connectors that reach a data object or a data storage are
                    // converted.
                    final PresentationObject destination = pp.getDestination().getPresentationObject();
                    if(!"BPMN_DATA_OBJECT".equals(destination.getPresentationObjectType().getName("key")) &&
                            !"BPMN_DATA_STORAGE".equals(destination.getPresentationObjectType().getName("key"))) {
                        continue;
                    }
                    po.setPresentationObjectType(targetPOT);
                    po.update();
                    targetPOT.add(po);
                    po.getObject().setObjectType(association);
                    po.getObject().update();
                    association.add(po.getObject());
                    // Gives the converted object a direction property holding the single-sided
                    // value fetched above.
                    E3Property.create(po.getObject(), associationDirection, dataObjectAssociationSingleSided);
                    // The matching property is remapped first, and the loop below remaps the
                    // remaining source/drain properties, so both ends of the connector land on the
                    // association's presentation property types.
                    if (pp.getPresentationPropertyType() == ppte_source) {
                        pp.setPresentationPropertyType(ppta_source);
                        pp.update();
                        ppta_source.add(pp);
                    } else if (pp.getPresentationPropertyType() == ppte_drain) {
                        pp.setPresentationPropertyType(ppta_drain);
                        pp.update();
                        ppta_drain.add(pp);
                    }
                    for (final PresentationProperty ppb : po.getPresentationProperties()) {
                        if (ppb == pp) {
                            continue;
                        }
                        if (ppb.getPresentationPropertyType() == ppte_source) {
                            ppb.setPresentationPropertyType(ppta_source);
                            ppb.update();
                            ppta_source.add(ppb);
                        } else if (ppb.getPresentationPropertyType() == ppte_drain) {
                            ppb.setPresentationPropertyType(ppta_drain);
                            ppb.update();
                            ppta_drain.add(ppb);
                        }
                    }
                    // One matching property is enough, because the whole presentation object has
                    // already been converted. Without the break, a second qualifying property
                    // would convert it and add the direction property again.
                    break;
                }
            }
        }
    }

    /**
     * Does nothing when the model carries no "BPMN" version. The work runs between stopUndo and
     * startUndo, and the shared locale is switched to "key" for the duration.
     */
    public static void migrate(ModelType model, Context context) {
        if (model.getVersion("BPMN") == null) {
            return;
        }
        DataManager.getSharedInstance().stopUndo();
        // Saves the current locale so it can be restored after the migration, whether it succeeds
        // or fails.
        String locale = DataManager.getSharedInstance().getLocale();
        DataManager.getSharedInstance().setLocale("key");
        try {
            // The steps are chained. The second check reads the version again, so a model that
            // leaves the first step at "1.1.0" also runs the second step in the same call. A model
            // already at "1.1.0" runs only the second step, and any other version runs neither.
            if (model.getVersion("BPMN").equals("1.0.6")) {
                migrate106to110(model);
            }
            if (model.getVersion("BPMN").equals("1.1.0")) {
                migrate110to111(model);
            }
        } catch (Throwable e) {
            Logger.logException(e);
            Toast.makeText(context, "Migration failed. Please send your database to support@app.example for further support!", Toast.LENGTH_LONG).show();
        }
        DataManager.getSharedInstance().setLocale(locale);
        DataManager.getSharedInstance().startUndo();
    }
    /**
     * Rebuilds the 1.0.6 schema for 1.1.0. In order, it renames and widens a few properties,
     * retypes data-connected flows as associations, and builds each connector kind's end type with
     * its ranges and inheritance before migrating that kind's existing links. It then splits data
     * storage and data object into reference and concrete types, removes the flow and connecting
     * types, and makes annotatable the super type of the node types.
     */
    private static void migrate106to110(ModelType model) {
        PresentationType collaboration = null, conversation = null;
        // Finds the collaboration and conversation presentation types. Either stays null when
        // absent, and passing null later means every presentation of pool receives the matching
        // presentation property types instead of one.
        for (PresentationType pt : model.getPresentationTypes()) {
            if (pt.getName("key").equals("BPMN_COLLABORATION")) {
                collaboration = pt;
            } else if (pt.getName("key").equals("BPMN_CONVERSATION")) {
                conversation = pt;
            }
        }
        // The swimlane properties of swimlane element and group are both renamed BPMN_SWIMLANE,
        // and the annotation property becomes unbounded.
        ObjectType pool = model.getObjectType("BPMN_POOL", "key");
        PropertyType ptp_incoming_flow_object = pool.getPropertyType("BPMN_FLOW_OBJECT__INCOMING", "key");
        ObjectType swe = model.getObjectType("BPMN_SWIMLANE_ELEMENT", "key");
        PropertyType ptp_swimlane_flow_object = swe.getPropertyType("BPMN_FLOW_OBJECT__SWIMLANE", "key");
        ptp_swimlane_flow_object.setName("BPMN_SWIMLANE", "key");
        ObjectType group = model.getObjectType("BPMN_GROUP", "key");
        PropertyType ptp_swimlane_annotatable = group.getPropertyType("BPMN_FLOW_OBJECT__SWIMLANE", "key");
        ptp_swimlane_annotatable.setName("BPMN_SWIMLANE", "key");
        ObjectType annotable = model.getObjectType("BPMN_ANNOTATABLE_OBJECT", "key");
        PropertyType ptp_annotation = annotable.getPropertyType("BPMN_ANNOTATABLE_OBJECT__ANNOTATION", "key");
        ptp_annotation.setMax(Long.MAX_VALUE);
        // Renames the pool's incoming-flow presentation property types to the key name of their
        // property type, skipping those that already have it.
        for (PresentationPropertyType ppt : ptp_incoming_flow_object.getPresentationPropertyTypes()) {
            if ("BPMN_FLOW_OBJECT__INCOMING".equals(ppt.getName("key"))) {
                continue;
            }
            ppt.setName("BPMN_FLOW_OBJECT__INCOMING", "key");
        }
        ObjectType connecting_object = model.getObjectType("BPMN_CONNECTING_OBJECT", "key");
        ObjectType association_old = model.getObjectType("BPMN_ASSOCIATION", "key");
        ObjectType messageFlow_old = model.getObjectType("BPMN_MESSAGE_FLOW", "key");
        ObjectType sequenceFlow_old = model.getObjectType("BPMN_SEQUENCE_FLOW", "key");
        // Must run before the connector types are rebuilt, while the old connecting presentation
        // property types still exist. The retyped connectors are then handled by
        // migrateAssociations further down.
        fixAssociation(sequenceFlow_old, association_old);
        fixAssociation(messageFlow_old, association_old);

        // Conversation-link block: an abstract end type whose incoming and outgoing property types
        // allow any number of links (max Long.MAX_VALUE).
        ObjectType conversationLinkObject = ObjectType.create(model);
        conversationLinkObject.setName("BPMN_CONVERSATION_LINK_OBJECT", "key");
        conversationLinkObject.setAbbstract(true);
        conversationLinkObject.setReadOnly(false);
        conversationLinkObject.update();
        PropertyType ptp_incoming_conversationLinkObject = PropertyType.create(conversationLinkObject);
        ptp_incoming_conversationLinkObject.setMax(Long.MAX_VALUE);
        ptp_incoming_conversationLinkObject.setName("BPMN_CONVERSATION_LINK_OBJECT__INCOMING", "key");
        ptp_incoming_conversationLinkObject.update();
        PropertyType ptp_outgoing_conversationLinkObject = PropertyType.create(conversationLinkObject);
        ptp_outgoing_conversationLinkObject.setMax(Long.MAX_VALUE);
        ptp_outgoing_conversationLinkObject.setName("BPMN_CONVERSATION_LINK_OBJECT__OUTGOING", "key");
        // Only the incoming side is marked succeeding 0; the same pattern repeats for every
        // connector kind below, on the incoming end-object side and the source side of the
        // connector.
        ptp_incoming_conversationLinkObject.setSucceeding(0);
        ptp_incoming_conversationLinkObject.update();
        ptp_outgoing_conversationLinkObject.update();
        ObjectType conversationLink_old = model.getObjectType("BPMN_CONVERSATION_LINK", "key");
        // The old conversation link is detached from the connecting object before it gets its own
        // source and drain property types.
        removeInheritance(conversationLink_old, connecting_object);
        PropertyType ptp_source_conversationLink = PropertyType.create(conversationLink_old);
        ptp_source_conversationLink.setName("BPMN_CONVERSATION_LINK__SOURCE", "key");
        ptp_source_conversationLink.setSucceeding(0);
        ptp_source_conversationLink.setDeleteObjectCascade(true);
        ptp_source_conversationLink.update();
        PropertyType ptp_drain_conversationLink = PropertyType.create(conversationLink_old);
        ptp_drain_conversationLink.setName("BPMN_CONVERSATION_LINK__DRAIN", "key");
        ptp_drain_conversationLink.setDeleteObjectCascade(true);
        ptp_drain_conversationLink.update();
        // Source and drain presentation property types are added to every presentation of the
        // conversation link, so migrateConversationLinks can find them by name.
        createPresentationPropertyTypes(conversationLink_old, ptp_source_conversationLink);
        createPresentationPropertyTypes(conversationLink_old, ptp_drain_conversationLink);
        // Each range is created in both directions: source pairs with outgoing on the linked
        // object, and drain pairs with incoming.
        E3Range.create(ptp_source_conversationLink, ptp_outgoing_conversationLinkObject);
        E3Range.create(ptp_outgoing_conversationLinkObject, ptp_source_conversationLink);
        E3Range.create(ptp_drain_conversationLink, ptp_incoming_conversationLinkObject);
        E3Range.create(ptp_incoming_conversationLinkObject, ptp_drain_conversationLink);
        ObjectType oa_conversation = model.getObjectType("BPMN_CONVERSATION", "key");
        // Conversation and pool inherit the end type. Pool gets the presentation property types
        // only on the conversation presentation.
        ObjectTypeInheritance.create(conversationLinkObject, oa_conversation);
        createPresentationPropertyTypes(oa_conversation, ptp_incoming_conversationLinkObject);
        createPresentationPropertyTypes(oa_conversation, ptp_outgoing_conversationLinkObject);
        ObjectTypeInheritance.create(conversationLinkObject, pool);
        createPresentationPropertyTypes(pool, ptp_incoming_conversationLinkObject, conversation);
        createPresentationPropertyTypes(pool, ptp_outgoing_conversationLinkObject, conversation);
        // Runs after the end types' presentation property types exist, because
        // setDestinationPresentationPropertyType looks them up on the far end and deletes the far
        // end when they are missing.
        migrateConversationLinks(conversationLink_old);

        // Sequence-flow block. Source and drain are limited to 0..1, since a flow has at most one
        // of each, while the end type's incoming and outgoing are 0..Long.MAX_VALUE.
        ObjectType sequenceFlowObject = ObjectType.create(model);
        sequenceFlowObject.setName("BPMN_SEQUENCE_FLOW_OBJECT", "key");
        sequenceFlowObject.setAbbstract(true);
        sequenceFlowObject.setReadOnly(false);
        PropertyType ptp_incoming_sequenceFlowObject = PropertyType.create("BPMN_SEQUENCE_FLOW_OBJECT__INCOMING", "key", sequenceFlowObject, 0L, Long.MAX_VALUE);
        PropertyType ptp_outgoing_sequenceFlowObject = PropertyType.create("BPMN_SEQUENCE_FLOW_OBJECT__OUTGOING", "key", sequenceFlowObject, 0L, Long.MAX_VALUE);
        ptp_incoming_sequenceFlowObject.setSucceeding(0);
        ptp_incoming_sequenceFlowObject.update();
        removeInheritance(sequenceFlow_old, connecting_object);
        PropertyType ptp_source_sequenceFlow = PropertyType.create("BPMN_SEQUENCE_FLOW__SOURCE", "key", sequenceFlow_old, 0L, 1L);
        ptp_source_sequenceFlow.setSucceeding(0);
        ptp_source_sequenceFlow.setDeleteObjectCascade(true);
        ptp_source_sequenceFlow.update();
        PropertyType ptp_drain_sequenceFlow = PropertyType.create("BPMN_SEQUENCE_FLOW__DRAIN", "key", sequenceFlow_old, 0L, 1L);
        ptp_drain_sequenceFlow.setDeleteObjectCascade(true);
        ptp_drain_sequenceFlow.update();
        createPresentationPropertyTypes(sequenceFlow_old, ptp_source_sequenceFlow);
        createPresentationPropertyTypes(sequenceFlow_old, ptp_drain_sequenceFlow);
        E3Range.create(ptp_source_sequenceFlow, ptp_outgoing_sequenceFlowObject);
        E3Range.create(ptp_outgoing_sequenceFlowObject, ptp_source_sequenceFlow);
        E3Range.create(ptp_drain_sequenceFlow, ptp_incoming_sequenceFlowObject);
        E3Range.create(ptp_incoming_sequenceFlowObject, ptp_drain_sequenceFlow);
        // Choreography, gateway, event and activity become sequence-flow ends, each with
        // presentation property types on all its presentations.
        ObjectType choregroaphy = model.getObjectType("BPMN_CHOREOGRAPHY", "key");
        ObjectTypeInheritance.create(sequenceFlowObject, choregroaphy);
        createPresentationPropertyTypes(choregroaphy, ptp_incoming_sequenceFlowObject);
        createPresentationPropertyTypes(choregroaphy, ptp_outgoing_sequenceFlowObject);
        ObjectType gateway = model.getObjectType("BPMN_GATEWAY", "key");
        ObjectTypeInheritance.create(sequenceFlowObject, gateway);
        createPresentationPropertyTypes(gateway, ptp_incoming_sequenceFlowObject);
        createPresentationPropertyTypes(gateway, ptp_outgoing_sequenceFlowObject);
        ObjectType event = model.getObjectType("BPMN_EVENT", "key");
        ObjectTypeInheritance.create(sequenceFlowObject, event);
        createPresentationPropertyTypes(event, ptp_incoming_sequenceFlowObject);
        createPresentationPropertyTypes(event, ptp_outgoing_sequenceFlowObject);
        ObjectType activity = model.getObjectType("BPMN_ACTIVITY", "key");
        ObjectTypeInheritance.create(sequenceFlowObject, activity);
        createPresentationPropertyTypes(activity, ptp_incoming_sequenceFlowObject);
        createPresentationPropertyTypes(activity, ptp_outgoing_sequenceFlowObject);

        // Same ordering rule as the conversation links: the end types must already carry their
        // presentation property types.
        migrateSequenceFlows(sequenceFlow_old);

        // Message-flow block, built the same way as the sequence-flow block.
        ObjectType messageFlowObject = ObjectType.create(model);
        messageFlowObject.setName("BPMN_MESSAGE_FLOW_OBJECT", "key");
        messageFlowObject.setAbbstract(true);
        messageFlowObject.setReadOnly(false);
        messageFlowObject.update();
        PropertyType ptp_incoming_messageFlowObject = PropertyType.create("BPMN_MESSAGE_FLOW_OBJECT__INCOMING", "key", messageFlowObject, 0L, Long.MAX_VALUE);
        PropertyType ptp_outgoing_messageFlowObject = PropertyType.create("BPMN_MESSAGE_FLOW_OBJECT__OUTGOING", "key", messageFlowObject, 0L, Long.MAX_VALUE);
        ptp_incoming_messageFlowObject.setSucceeding(0);
        ptp_incoming_messageFlowObject.update();
        removeInheritance(messageFlow_old, connecting_object);
        PropertyType ptp_source_messageFlow = PropertyType.create("BPMN_MESSAGE_FLOW__SOURCE", "key", messageFlow_old, 0L, 1L);
        ptp_source_messageFlow.setSucceeding(0);
        ptp_source_messageFlow.setDeleteObjectCascade(true);
        ptp_source_messageFlow.update();
        PropertyType ptp_drain_messageFlow = PropertyType.create("BPMN_MESSAGE_FLOW__DRAIN", "key", messageFlow_old, 0L, 1L);
        ptp_drain_messageFlow.setDeleteObjectCascade(true);
        ptp_drain_messageFlow.update();
        createPresentationPropertyTypes(messageFlow_old, ptp_source_messageFlow);
        createPresentationPropertyTypes(messageFlow_old, ptp_drain_messageFlow);
        E3Range.create(ptp_source_messageFlow, ptp_outgoing_messageFlowObject);
        E3Range.create(ptp_outgoing_messageFlowObject, ptp_source_messageFlow);
        E3Range.create(ptp_drain_messageFlow, ptp_incoming_messageFlowObject);
        E3Range.create(ptp_incoming_messageFlowObject, ptp_drain_messageFlow);
        ObjectTypeInheritance.create(messageFlowObject, pool);
        // Pool receives the message-flow presentation property types only on the collaboration
        // presentation, or on all presentations if collaboration was not found.
        createPresentationPropertyTypes(pool, ptp_incoming_messageFlowObject, collaboration);
        createPresentationPropertyTypes(pool, ptp_outgoing_messageFlowObject, collaboration);
        ObjectTypeInheritance.create(messageFlowObject, event);
        createPresentationPropertyTypes(event, ptp_incoming_messageFlowObject);
        createPresentationPropertyTypes(event, ptp_outgoing_messageFlowObject);
        ObjectTypeInheritance.create(messageFlowObject, activity);
        createPresentationPropertyTypes(activity, ptp_incoming_messageFlowObject);
        createPresentationPropertyTypes(activity, ptp_outgoing_messageFlowObject);
        // Message and choreography also become message-flow ends, after pool, event and activity.
        ObjectType message = model.getObjectType("BPMN_MESSAGE", "key");
        ObjectTypeInheritance.create(messageFlowObject, message);
        createPresentationPropertyTypes(message, ptp_incoming_messageFlowObject);
        createPresentationPropertyTypes(message, ptp_outgoing_messageFlowObject);
        ObjectTypeInheritance.create(messageFlowObject, choregroaphy);
        createPresentationPropertyTypes(choregroaphy, ptp_incoming_messageFlowObject);
        createPresentationPropertyTypes(choregroaphy, ptp_outgoing_messageFlowObject);
        migrateMessageFlows(messageFlow_old);

        // Association block. Its ends are the old data object, the old data storage and activity.
        ObjectType associationObject = ObjectType.create(model);
        associationObject.setName("BPMN_ASSOCIATION_OBJECT", "key");
        associationObject.setAbbstract(true);
        associationObject.setReadOnly(false);
        associationObject.update();
        PropertyType ptp_incoming_associationObject = PropertyType.create("BPMN_ASSOCIATION_OBJECT__INCOMING", "key", associationObject, 0L, Long.MAX_VALUE);
        PropertyType ptp_outgoing_associationObject = PropertyType.create("BPMN_ASSOCIATION_OBJECT__OUTGOING", "key", associationObject, 0L, Long.MAX_VALUE);
        ptp_incoming_associationObject.setSucceeding(0);
        ptp_incoming_associationObject.update();
        removeInheritance(association_old, connecting_object);
        PropertyType ptp_source_association = PropertyType.create("BPMN_ASSOCIATION__SOURCE", "key", association_old, 0L, 1L);
        ptp_source_association.setSucceeding(0);
        ptp_source_association.setDeleteObjectCascade(true);
        ptp_source_association.update();
        PropertyType ptp_drain_association = PropertyType.create("BPMN_ASSOCIATION__DRAIN", "key", association_old, 0L, 1L);
        ptp_drain_association.setDeleteObjectCascade(true);
        ptp_drain_association.update();
        createPresentationPropertyTypes(association_old, ptp_source_association);
        createPresentationPropertyTypes(association_old, ptp_drain_association);
        E3Range.create(ptp_source_association, ptp_outgoing_associationObject);
        E3Range.create(ptp_outgoing_associationObject, ptp_source_association);
        E3Range.create(ptp_drain_association, ptp_incoming_associationObject);
        E3Range.create(ptp_incoming_associationObject, ptp_drain_association);
        ObjectType dataObject_old = model.getObjectType("BPMN_DATA_OBJECT", "key");
        ObjectTypeInheritance.create(associationObject, dataObject_old);
        createPresentationPropertyTypes(dataObject_old, ptp_incoming_associationObject);
        createPresentationPropertyTypes(dataObject_old, ptp_outgoing_associationObject);
        ObjectType dss_old = model.getObjectType("BPMN_DATA_STORAGE", "key");
        ObjectTypeInheritance.create(associationObject, dss_old);
        createPresentationPropertyTypes(dss_old, ptp_incoming_associationObject);
        createPresentationPropertyTypes(dss_old, ptp_outgoing_associationObject);
        ObjectTypeInheritance.create(associationObject, activity);
        createPresentationPropertyTypes(activity, ptp_incoming_associationObject);
        createPresentationPropertyTypes(activity, ptp_outgoing_associationObject);
        // Also migrates the sequence and message flows that fixAssociation retyped as associations
        // earlier.
        migrateAssociations(association_old);

        // The old data storage type and its presentation object types are renamed to the reference
        // name, freeing BPMN_DATA_STORAGE for the new concrete type below.
        dss_old.setName("BPMN_DATA_STORAGE_REFERENCE", "key");
        for (PresentationObjectType pot : dss_old.getPresentationObjectTypes()) {
            pot.setName("BPMN_DATA_STORAGE_REFERENCE", "key");
        }
        ObjectType artefact = model.getObjectType("BPMN_ARTEFACT", "key");
        // The data object reference is detached from the artefact before the artefact's cascade
        // delete.
        removeInheritance(dataObject_old, artefact);
        artefact.deleteCascade();
        // New concrete data storage type with localized names in six locales.
        ObjectType dss = ObjectType.create(model);
        dss.setName("BPMN_DATA_STORAGE", "key");
        dss.setAbbstract(false);
        dss.setReadOnly(false);
        dss.update();
        dss.setName("Хранилище данных", "ru");
        dss.setName("Data Storage", "en");
        dss.setName("数据存储区", "zh-Hans");
        dss.setName("Almacén", "es");
        dss.setName("Datenspeicher", "de");
        dss.setName("Dépôt de données", "fr");
        // Gives the reference a 0..1 property whose range is the new data storage type, with an
        // empty group in every locale.
        PropertyType ptp_data_storage = PropertyType.create("BPMN_DATA_STORAGE", "key", dss_old, 0L, 1L);
        ptp_data_storage.setName("Хранилище данных", "ru");
        ptp_data_storage.setName("Data Storage", "en");
        ptp_data_storage.setName("数据存储区", "zh-Hans");
        ptp_data_storage.setName("Almacén", "es");
        ptp_data_storage.setName("Datenspeicher", "de");
        ptp_data_storage.setName("Dépôt de données", "fr");
        ptp_data_storage.setGroup("", "ru");
        ptp_data_storage.setGroup("", "en");
        ptp_data_storage.setGroup("", "zh-Hans");
        ptp_data_storage.setGroup("", "es");
        ptp_data_storage.setGroup("", "de");
        ptp_data_storage.setGroup("", "fr");
        E3Range.create(ptp_data_storage, dss);


        // The old data object type and its presentation object types are renamed to the reference
        // name, freeing BPMN_DATA_OBJECT for the new concrete type.
        dataObject_old.setName("BPMN_DATA_OBJECT_REFERENCE", "key");
        for (PresentationObjectType pot : dataObject_old.getPresentationObjectTypes()) {
            pot.setName("BPMN_DATA_OBJECT_REFERENCE", "key");
        }
        // The data object reference, detached from the artefact above, moves under the swimlane element.
        ObjectTypeInheritance.create(swe, dataObject_old);
        // New concrete data object type, localized like the data storage type.
        ObjectType dataObject = ObjectType.create(model);
        dataObject.setName("BPMN_DATA_OBJECT", "key");
        dataObject.setAbbstract(false);
        dataObject.setReadOnly(false);
        dataObject.setName("Объект данных", "ru");
        dataObject.setName("Data Object", "en");
        dataObject.setName("数据对象", "zh-Hans");
        dataObject.setName("Dato de Entrada", "es");
        dataObject.setName("Datenobjekt", "de");
        dataObject.setName("Objet de données", "fr");
        // The reference gets a 0..1 property whose range is the new data object type.
        PropertyType ptp_data_object = PropertyType.create("BPMN_DATA_OBJECT", "key", dataObject_old, 0L, 1L);
        ptp_data_object.setName("Объект данных", "ru");
        ptp_data_object.setName("Data Object", "en");
        ptp_data_object.setName("数据对象", "zh-Hans");
        ptp_data_object.setName("Dato de Entrada", "es");
        ptp_data_object.setName("Datenobjekt", "de");
        ptp_data_object.setName("Objet de données", "fr");
        ptp_data_object.setGroup("", "ru");
        ptp_data_object.setGroup("", "en");
        ptp_data_object.setGroup("", "zh-Hans");
        ptp_data_object.setGroup("", "es");
        ptp_data_object.setGroup("", "de");
        ptp_data_object.setGroup("", "fr");
        E3Range.create(ptp_data_object, dataObject);
        // Each old data object that has list entries gets a new data object. The new object copies
        // the old one's localized name and information, is linked through the reference property,
        // and takes over the list properties. Objects without list entries get no new object; for
        // example, one with two list entries ends up as a reference pointing to one new object
        // that owns both entries.
        PropertyType data_list = dataObject_old.getPropertyType("BPMN_LIST_DATA_OBJECT", "key");
        for (de.selvira.cubetto.e3.Object o : dataObject_old.getObjects()) {
            List<E3Property> v = o.getE3Properties(data_list);
            if (v.size() > 0) {
                de.selvira.cubetto.e3.Object newObject = de.selvira.cubetto.e3.Object.create(dataObject, o.getModel());
                for (Localized l : o.getLocalized()) {
                    newObject.setInformation(l.getInformation(), l.getLocale());
                    newObject.setName(l.getName(), l.getLocale());
                }
                E3Property.create(o, ptp_data_object, newObject);
                for (E3Property p : v) {
                    p.setObject(newObject);
                    p.update();
                }
            }
        }
        // The list property type moves to the new data object type only after its values have been
        // re-parented by the loop above.
        data_list.setObjectType(dataObject);
        data_list.update();

        // Each remaining subtype is detached from the flow object before the flow object's cascade
        // delete.
        ObjectType flowObject = model.getObjectType("BPMN_FLOW_OBJECT", "key");
        removeInheritance(event, flowObject);
        removeInheritance(activity, flowObject);
        removeInheritance(gateway, flowObject);
        removeInheritance(choregroaphy, flowObject);
        removeInheritance(pool, flowObject);
        removeInheritance(group, flowObject);
        removeInheritance(message, flowObject);
        removeInheritance(oa_conversation, flowObject);
        removeInheritance(dss_old, flowObject);
        flowObject.deleteCascade();
        // The connecting types are deleted last. Their per-connector presentation property types
        // were already deleted by the migrate* helpers.
        connecting_object.deleteCascade();
        ObjectType connecting_end_object = model.getObjectType("BPMN_CONNECTING_END_OBJECT", "key");
        connecting_end_object.deleteCascade();
        ObjectType connecting_start_object = model.getObjectType("BPMN_CONNECTING_START_OBJECT", "key");
        connecting_start_object.deleteCascade();
        // Annotatable takes the place of the flow object as the super type of the node types, the
        // group and both reference types.
        ObjectTypeInheritance.create(annotable, event);
        ObjectTypeInheritance.create(annotable, group);
        ObjectTypeInheritance.create(annotable, activity);
        ObjectTypeInheritance.create(annotable, gateway);
        ObjectTypeInheritance.create(annotable, choregroaphy);
        ObjectTypeInheritance.create(annotable, message);
        ObjectTypeInheritance.create(annotable, oa_conversation);
        ObjectTypeInheritance.create(annotable, dataObject_old);
        ObjectTypeInheritance.create(annotable, dss_old);
        // Stores the new language version; migrate then checks the "BPMN" version to decide
        // whether to continue with migrate110to111.
        model.setLanguageVersion("1.1.0");
        model.update();
    }
    /**
     * Localizes the swimlane property and moves group membership out of it into a new BPMN_GROUP
     * property on the swimlane element. Afterwards BPMN_SWIMLANE points only to a swimlane or
     * pool, and the version is set to 1.1.1. This method does not check the current version
     * itself.
     */
    public static void migrate110to111(ModelType model) {
        ObjectType swimlane_old = model.getObjectType("BPMN_SWIMLANE_ELEMENT", "key");
        PropertyType ptp_swimlane = swimlane_old.getPropertyType("BPMN_SWIMLANE", "key");
        ptp_swimlane.setName("Дорожка", "ru");
        ptp_swimlane.setName("Swimlane", "en");
        ptp_swimlane.setName("道", "zh-Hans");
        ptp_swimlane.setName("Compartimento", "es");
        ptp_swimlane.setName("Schwimmbahn", "de");
        ptp_swimlane.setName("Corridor", "fr");

        ObjectType group = model.getObjectType("BPMN_GROUP", "key");
        // add group to swimlane
        PropertyType ptp_group = PropertyType.create("BPMN_GROUP", "key", swimlane_old, 0L, 1L);
        ptp_group.setName("Группа", "ru");
        ptp_group.setName("Group", "en");
        ptp_group.setName("组", "zh-Hans");
        ptp_group.setName("Agrupación", "es");
        ptp_group.setName("Gruppe", "de");
        ptp_group.setName("Groupe", "fr");
        ptp_group.setGroup("", "ru");
        ptp_group.setGroup("", "en");
        ptp_group.setGroup("", "zh-Hans");
        ptp_group.setGroup("", "es");
        ptp_group.setGroup("", "de");
        ptp_group.setGroup("", "fr");
        // The group range is marked to draw its candidates from the current presentation.
        E3Range group_range = E3Range.create(ptp_group, group);
        group_range.setFromCurrentPresentation(true);
        group_range.update();
        // For every group object, each property that points to the group through the swimlane
        // property is split. Its holder gets a group property pointing to the group, and the
        // swimlane property is re-pointed to the group's own swimlane or pool. For example, a task
        // in group G that lies in lane L goes from BPMN_SWIMLANE=G to BPMN_GROUP=G and
        // BPMN_SWIMLANE=L. When the group has no swimlane value, the swimlane property is deleted
        // instead.
        for (de.selvira.cubetto.e3.Object group_object : group.getObjects()) {
            de.selvira.cubetto.e3.Object swimlane_or_pool = group_object.getFirstObjectValue("BPMN_SWIMLANE", "key");
            // Iterates over a copy because re-pointing or deleting a property changes the group's
            // list of referencing properties.
            for (E3Property pp : new ArrayList<>(group_object.getReferencingProperties())) {
                if (pp.getPropertyType() == ptp_swimlane) {
                    E3Property.create(pp.getObject(), ptp_group, group_object);
                    if (swimlane_or_pool != null) {
                        pp.setObjectValue(swimlane_or_pool);
                        pp.update();
                    } else {
                        pp.deleteCascade();
                    }
                }
            }
        }
        // Removes every range that allowed a group as a swimlane target, so only the new group
        // property can point to groups. The copy keeps iteration stable while ranges are deleted,
        // and only E3Range entries are checked.
        for (Range r : new ArrayList<>(ptp_swimlane.getRanges())) {
            if (r instanceof E3Range) {
                E3Range e3r = (E3Range) r;
                if (e3r.getObjectTypeRange() == group) {
                    r.delete();
                }
            }
        }
        // Records the new version under "BPMN".
        model.setVersion("1.1.1", "BPMN");
        model.update();
    }

    /**
     * For every presentation of the association type, remaps each E3-backed property that uses the
     * old start or drain presentation property type onto the association's source or drain. Its
     * far end is moved to the matching end-type presentation property type. Once the loop has
     * finished, the old presentation property types of that presentation are deleted.
     */
    private static void migrateAssociations(ObjectType oa) {
        for (final PresentationObjectType pot : oa.getPresentationObjectTypes()) {
            PresentationPropertyType ppt_source_association = pot.getPresentationPropertyType("BPMN_ASSOCIATION__SOURCE", "key");
            PresentationPropertyType ppt_drain_association = pot.getPresentationPropertyType("BPMN_ASSOCIATION__DRAIN", "key");
            PresentationPropertyType ppt_source_connectingObject = pot.getPresentationPropertyType("BPMN_CONNECTING_START_OBJECT__SOURCE", "key");
            PresentationPropertyType ppt_drain_connectingObject = pot.getPresentationPropertyType("BPMN_CONNECTING_ENDE_OBJECT__DRAIN", "key");
            for (PresentationObject po : new ArrayList<>(pot.getPresentationObjects())) {
                // Copies the list because remapping the far end may delete presentation
                // properties.
                for (PresentationProperty pp : new ArrayList<>(po.getPresentationProperties())) {
                    if (pp.getE3Property() == null) {
                        continue;
                    }
                    String destination;
                    // The drain side pairs with INCOMING on the far end, and the source side with
                    // OUTGOING. For example, an association from a task to a data object has its
                    // source property end at the task, whose end becomes
                    // BPMN_ASSOCIATION_OBJECT__OUTGOING.
                    if (pp.getPresentationPropertyType() == ppt_drain_connectingObject) {
                        setPresentationPropertyType(pp, ppt_drain_association);
                        destination = "BPMN_ASSOCIATION_OBJECT__INCOMING";
                    } else if (pp.getPresentationPropertyType() == ppt_source_connectingObject) {
                        setPresentationPropertyType(pp, ppt_source_association);
                        destination = "BPMN_ASSOCIATION_OBJECT__OUTGOING";
                    } else {
                        continue;
                    }
                    setDestinationPresentationPropertyType(pp, destination);
                }
            }
            // Deleted only after the loop, once no remapped property still refers to them.
            ppt_drain_connectingObject.deleteCascade();
            ppt_source_connectingObject.deleteCascade();
        }
    }

    /**
     * Same scheme as migrateAssociations, for conversation links, with a null check on the old
     * presentation property types.
     */
    private static void migrateConversationLinks(ObjectType oa) {
        for (final PresentationObjectType pot : oa.getPresentationObjectTypes()) {
            PresentationPropertyType ppt_source_association = pot.getPresentationPropertyType("BPMN_CONVERSATION_LINK__SOURCE", "key");
            PresentationPropertyType ppt_drain_association = pot.getPresentationPropertyType("BPMN_CONVERSATION_LINK__DRAIN", "key");
            PresentationPropertyType ppt_source_connectingObject = pot.getPresentationPropertyType("BPMN_CONNECTING_START_OBJECT__SOURCE", "key");
            PresentationPropertyType ppt_drain_connectingObject = pot.getPresentationPropertyType("BPMN_CONNECTING_ENDE_OBJECT__DRAIN", "key");
            // If either old presentation property type is missing on a presentation object type,
            // the method logs and returns, which also skips every later presentation object type
            // of the link.
            if (ppt_drain_connectingObject == null || ppt_source_connectingObject == null) {
                Logger.logAndTrack("no BPMNConstants.BPMN_CONNECTING_START_OBJECT_SOURCE or BPMNConstants.BPMN_CONNECTING_END_OBJECT_DRAIN");
                return;
            }
            for (PresentationObject po : new ArrayList<>(pot.getPresentationObjects())) {
                for (PresentationProperty pp : new ArrayList<>(po.getPresentationProperties())) {
                    if (pp.getE3Property() == null) {
                        continue;
                    }
                    String destination;
                    if (pp.getPresentationPropertyType() == ppt_drain_connectingObject) {
                        setPresentationPropertyType(pp, ppt_drain_association);
                        destination = "BPMN_CONVERSATION_LINK_OBJECT__INCOMING";
                    } else if (pp.getPresentationPropertyType() == ppt_source_connectingObject) {
                        setPresentationPropertyType(pp, ppt_source_association);
                        destination = "BPMN_CONVERSATION_LINK_OBJECT__OUTGOING";
                    } else {
                        continue;
                    }
                    setDestinationPresentationPropertyType(pp, destination);
                }
            }
            ppt_drain_connectingObject.deleteCascade();
            ppt_source_connectingObject.deleteCascade();
        }
    }

    /**
     * Same scheme as migrateAssociations, for message flows and the message-flow end type's
     * presentation property types.
     */
    private static void migrateMessageFlows(ObjectType oa) {
        for (final PresentationObjectType pot : oa.getPresentationObjectTypes()) {
            PresentationPropertyType ppt_source_association = pot.getPresentationPropertyType("BPMN_MESSAGE_FLOW__SOURCE", "key");
            PresentationPropertyType ppt_drain_association = pot.getPresentationPropertyType("BPMN_MESSAGE_FLOW__DRAIN", "key");
            PresentationPropertyType ppt_source_connectingObject = pot.getPresentationPropertyType("BPMN_CONNECTING_START_OBJECT__SOURCE", "key");
            PresentationPropertyType ppt_drain_connectingObject = pot.getPresentationPropertyType("BPMN_CONNECTING_ENDE_OBJECT__DRAIN", "key");
            for (PresentationObject po : new ArrayList<>(pot.getPresentationObjects())) {
                for (PresentationProperty pp : new ArrayList<>(po.getPresentationProperties())) {
                    if (pp.getE3Property() == null) {
                        continue;
                    }
                    String destination;
                    // The drain side pairs with BPMN_MESSAGE_FLOW_OBJECT__INCOMING on the far end,
                    // and the source side with OUTGOING.
                    if (pp.getPresentationPropertyType() == ppt_drain_connectingObject) {
                        setPresentationPropertyType(pp, ppt_drain_association);
                        destination = "BPMN_MESSAGE_FLOW_OBJECT__INCOMING";
                    } else if (pp.getPresentationPropertyType() == ppt_source_connectingObject) {
                        setPresentationPropertyType(pp, ppt_source_association);
                        destination = "BPMN_MESSAGE_FLOW_OBJECT__OUTGOING";
                    } else {
                        continue;
                    }
                    setDestinationPresentationPropertyType(pp, destination);
                }
            }
            // Deleted after every presentation object of this presentation object type has been
            // remapped.
            ppt_drain_connectingObject.deleteCascade();
            ppt_source_connectingObject.deleteCascade();
        }
    }

    /**
     * Same scheme as migrateAssociations, for sequence flows and the sequence-flow end type's
     * presentation property types.
     */
    private static void migrateSequenceFlows(ObjectType oa) {
        for (final PresentationObjectType pot : oa.getPresentationObjectTypes()) {
            PresentationPropertyType ppt_source_association = pot.getPresentationPropertyType("BPMN_SEQUENCE_FLOW__SOURCE", "key");
            PresentationPropertyType ppt_drain_association = pot.getPresentationPropertyType("BPMN_SEQUENCE_FLOW__DRAIN", "key");
            PresentationPropertyType ppt_source_connectingObject = pot.getPresentationPropertyType("BPMN_CONNECTING_START_OBJECT__SOURCE", "key");
            PresentationPropertyType ppt_drain_connectingObject = pot.getPresentationPropertyType("BPMN_CONNECTING_ENDE_OBJECT__DRAIN", "key");
            for (PresentationObject po : new ArrayList<>(pot.getPresentationObjects())) {
                for (PresentationProperty pp : new ArrayList<>(po.getPresentationProperties())) {
                    if (pp.getE3Property() == null) {
                        continue;
                    }
                    String destination;
                    // The drain side pairs with BPMN_SEQUENCE_FLOW_OBJECT__INCOMING on the far
                    // end, and the source side with OUTGOING.
                    if (pp.getPresentationPropertyType() == ppt_drain_connectingObject) {
                        setPresentationPropertyType(pp, ppt_drain_association);
                        destination = "BPMN_SEQUENCE_FLOW_OBJECT__INCOMING";
                    } else if (pp.getPresentationPropertyType() == ppt_source_connectingObject) {
                        setPresentationPropertyType(pp, ppt_source_association);
                        destination = "BPMN_SEQUENCE_FLOW_OBJECT__OUTGOING";
                    } else {
                        continue;
                    }
                    setDestinationPresentationPropertyType(pp, destination);
                }
            }
            // Deleted after every presentation object of this presentation object type has been
            // remapped.
            ppt_drain_connectingObject.deleteCascade();
            ppt_source_connectingObject.deleteCascade();
        }
    }

    /**
     * Deletes every inheritance link of inheritedObjectType whose super type is objectType,
     * compared by reference. Duplicate links are all removed, and nothing happens when none exist.
     * A copy is iterated because deleteCascade changes the list.
     */
    private static void removeInheritance(ObjectType inheritedObjectType, ObjectType objectType) {
        for (ObjectTypeInheritance oti : new ArrayList<>(inheritedObjectType.getSuperInheritances())) {
            if (oti.getSuperObjectType() == objectType) {
                oti.deleteCascade();
            }
        }
    }

    /**
     * works only for connecting objects, sets the destination's PresentationPropertyType to the one with the given name,
     * deletes the destination if there is no such type
     * @param pp PresentationProperty
     * @param name name of PresentationPropertyType
     */
    private static void setDestinationPresentationPropertyType(PresentationProperty pp, String name) {
        // ppd is the far end of the connection. The new type is looked up by its "key" name on
        // that end's presentation object type. When the end's type never received that
        // presentation property type, or it lacks a property type, the far end is logged and
        // deleted.
        PresentationProperty ppd = pp.getDestination();
        PresentationPropertyType ppt = ppd.getPresentationObject().getPresentationObjectType().getPresentationPropertyType(
                name, "key");
        if (ppt == null || ppt.getPropertyType() == null) {
            Logger.logAndTrack("invalid destinationPP for " + name);
            ppd.deleteCascade();
            return;
        }
        setPresentationPropertyType(ppd, ppt);
    }

    /**
     * Moves a presentation property and its E3 property together: the presentation side goes to
     * ppt, and the E3 side goes to ppt's property type. Both new owners get the entry through add.
     * The E3 property must not be null; every caller skips properties without one before calling.
     */
    private static void setPresentationPropertyType(PresentationProperty pp, PresentationPropertyType ppt) {
        pp.setPresentationPropertyType(ppt);
        pp.update();
        ppt.add(pp);
        pp.getE3Property().setPropertyType(ppt.getPropertyType());
        pp.getE3Property().update();
        ppt.getPropertyType().add(pp.getE3Property());
    }

}
