package de.selvira.cubetto.e3.factory;

import de.selvira.cubetto.e3.DataManager;
import de.selvira.cubetto.e3.E3Property;
import de.selvira.cubetto.e3.E3Range;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.ModelType;
import de.selvira.cubetto.e3.ObjectType;
import de.selvira.cubetto.e3.ObjectTypeInheritance;
import de.selvira.cubetto.e3.PresentationObjectType;
import de.selvira.cubetto.e3.PresentationProperty;
import de.selvira.cubetto.e3.PresentationPropertyType;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.Range;
import de.selvira.cubetto.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The Swimlane-Factory class provides functionality in order to migrate a model-type.
 */
public class LaneFactory {

	/**
	 * Checks if the model type needs to be migrated.
	 * If this is the case, each migration step is run
	 * in turn, starting from the current version, and
	 * each step raises the version.
	 * 
	 * @param modelType 	the model type to migrate.
	 */
	public static void migrate(ModelType modelType) {

		// Without an "SL_MT" version the model type is not a swimlane type, so nothing is
		// migrated. This also keeps the equals calls below from running on a null version.
		if(modelType.getVersion("SL_MT") == null) return;

		// Undo recording and the locale are switched off and changed only for the migration, and
		// both are restored at the end. If a step throws, neither is restored, because there is no
		// finally block.
		DataManager.getSharedInstance().stopUndo();
		String locale = DataManager.getSharedInstance().getLocale();
		// The locale is set to "key" while the migration runs. Lookups such as getObjectType(...,
		// "key") and getName("key") are then made in the same language as the identifiers.
		DataManager.getSharedInstance().setLocale("key");

		// migrate version 1.0.0 to 1.0.1
		if(modelType.getVersion("SL_MT").equals("1.0.0"))
			migrate100to101(modelType);

		// migrate version 1.0.1 to 1.0.2
		if(modelType.getVersion("SL_MT").equals("1.0.1"))
			migrate101to102(modelType);

		// migrate version 1.0.2 to 1.0.3
		if(modelType.getVersion("SL_MT").equals("1.0.2"))
			migrate102to103(modelType);
		
		// migrate version 1.0.3 to 1.0.4
		if(modelType.getVersion("SL_MT").equals("1.0.3"))
			migrate103to104(modelType);

		// Restore the caller's locale, which was saved before the switch to "key".
		DataManager.getSharedInstance().setLocale(locale);
		DataManager.getSharedInstance().startUndo();
	}


	/**
	 * Migrates the model type to version 1.0.1:
	 * 
	 * 1. The English names of the decision object type, the decision icon object type
	 *    and its "SL_OT_DECISSION" presentation object types are corrected.
	 * 
	 * @param modelType 	the model type to migrate.
	 */
	private static void migrate100to101(ModelType modelType) {

		// change name of object type "SL_OT_DECISSION"
		ObjectType decission = modelType.getObjectType("SL_OT_DECISSION", "key");
		// Only the English name is set. The key "SL_OT_DECISSION" is kept because later lookups
		// use it.
		decission.setName("Decision", "en");
		
		// change presentation object type "SL_OT_DECISSION" of object type
		ObjectType decissionIcon = modelType.getObjectType("SL_OT_DECISSION_ICON", "key");
		decissionIcon.setName("Decision Icon", "en");
		
		// The presentation object types are matched by key name without regard to case. Only the
		// English display name is changed; the key stays "SL_OT_DECISSION".
		List<PresentationObjectType> poTypes = decissionIcon.getPresentationObjectTypes();
		for(PresentationObjectType poType : poTypes)
			if("SL_OT_DECISSION".equalsIgnoreCase(poType.getName("key")))
				poType.setName("Decision", "en");

		// =============================================
		
		modelType.setVersion("1.0.1", "SL_MT");
		// The version is saved before the method returns, so that migrate() moves on to the next
		// step.
		modelType.update();
	}

	/**
	 * Migrates the model type to version 1.0.2:
	 * 
	 * 1. Inserted icons in object type "Shape":
	 *    - Create new object type "Networking Symbol" inheriting from object type "Shape"
	 *    - The first model holds the icons
	 *    - Inserted Network symbols as objects with information (key="icon")
	 *    - Create new object type "Networking" inheriting from object type "Object",
	 *      with a shape property ranged to the networking symbols
	 * 
	 * 2. Networking presentation object types are created for each
	 *    business process presentation object type.
	 * 
	 * @param modelType 	the model type to migrate.
	 */
	private static void migrate101to102(ModelType modelType) {

		// Get Object Type "Shape"
		ObjectType objectTypeShape = modelType.getObjectType("SL_OT_SHAPE", "key");
		// Use the first model for the icons
		Model modelIcons = modelType.getModels().get(0);
		
		// OBJECT TYPE NETWORKING_ICON
		
		// Create object type "Networking Symbol".
		ObjectType typeNetworkingIcons = ObjectType.create(modelType);
		typeNetworkingIcons.setName("SL_OT_NETWORKING_ICON", "key");
		typeNetworkingIcons.setCopyName(false);
		typeNetworkingIcons.setReadOnly(true);
		typeNetworkingIcons.setName("Netzwerk Symbol", "de");
		typeNetworkingIcons.setName("Networking Symbol", "en");

		// Creates object type inheritance to "Shape".
		ObjectTypeInheritance.create(objectTypeShape, typeNetworkingIcons);
		
		// OBJECTS FOR NETWORKING_ICON

		de.selvira.cubetto.e3.Object oto;
		// Each icon is an object in the first model, and its image file name is stored under the
		// information key "icon". NetworkingAlert.png is created twice, so there are two objects
		// with the same icon.
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingAlert.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingAlert.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingBug.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingCable.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingChain.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingChart.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingChip.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingClasses.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingClick.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingCloud.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingCPU.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingData.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingDesktop.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingEncryption.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingError.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingHDD.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingHeadphone.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingImac.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingIpad.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingKey.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingKeyboard.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingLaptop.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingMacbook.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingMast.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingMasts.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingMobile.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingMouse.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingNet.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingNode.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingPC.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingPerson.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingPlug.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingPowerButton.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingPrinter.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingRouter.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingSetup.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingSpeaker.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingStamp.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingStorage.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingStructure.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingTablet.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingTag.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingTV.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingUnidirectional.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingVirus.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingWall.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingWindow.png", "icon");
		oto = de.selvira.cubetto.e3.Object.create(typeNetworkingIcons, modelIcons);
		oto.setInformation("NetworkingWorld.png", "icon");

		
		// OBJECT TYPE NETWORKING
		
		// Get Object Type "Object"
		ObjectType objectTypeObject = modelType.getObjectType("SL_OT_OBJECT", "key");
		// Create object type
		ObjectType typeNetworking = ObjectType.create(modelType);
		typeNetworking.setName("SL_OT_NETWORKING", "key");
		typeNetworking.setCopyName(false);
		typeNetworking.setAbbstract(false);
		typeNetworking.setName("Netzwerk", "de");
		typeNetworking.setName("Networking", "en");
		typeNetworking.update();
		// Creates object type inheritance to "Object".
		ObjectTypeInheritance.create(objectTypeObject, typeNetworking);
		// Create property type "Shape"
		PropertyType rangeOt = PropertyType.create(typeNetworking);
		rangeOt.setName("SL_PT_SHAPE", "key");
		// Minimum and maximum are both 1, so every Networking object must have exactly one shape.
		rangeOt.setMin(1L);
		rangeOt.setMax(1L);
		rangeOt.setImportant(true);
		rangeOt.setName("Figur", "de");
		rangeOt.setName("Shape", "en");
		rangeOt.setGroup("", "de");
		rangeOt.setGroup("", "en");
		rangeOt.setGroup("", "key");
		// Creates range from the shape property to the networking symbols
		E3Range.create(rangeOt, typeNetworkingIcons);
		rangeOt.update();


		// BUSINESS PROCESS ==============================

		// get presentation object types of the business process
		ObjectType businessProcess = modelType.getObjectType("SL_OT_BUSINESS", "key");
		// For each business process presentation object type, a Networking presentation object
		// type is created with the same presentation type. Networking is therefore available in
		// every presentation where business processes are.
		List<PresentationObjectType> poTypes = businessProcess.getPresentationObjectTypes();
		
		// iterate all potypes and create networking potypes
		for (PresentationObjectType poType : poTypes) {

			// Create presentation object type
			PresentationObjectType presentationObjectType = PresentationObjectType.create(poType.getPresentationType(), typeNetworking);
			presentationObjectType.setName("SL_OT_NETWORKING", "key");
			presentationObjectType.setName("Netzwerk", "de");
			presentationObjectType.setName("Networking", "en");
			
			// Both presentation property types are built from the inherited SL_PT_OUTGOING and
			// SL_PT_INCOMING of SL_OT_OBJECT. They get their own keys so that they can be told
			// apart from the business process ones.
			PresentationPropertyType.create(presentationObjectType, objectTypeObject.getPropertyType("SL_PT_OUTGOING", "key"))
				.setName("SL_PPT_NETWORKING_OUTGOING", "key");
			PresentationPropertyType.create(presentationObjectType, objectTypeObject.getPropertyType("SL_PT_INCOMING", "key"))
				.setName("SL_PPT_NETWORKING_INCOMING", "key");
			
			// And rename existing BusinessProcess Properties
			for (PresentationPropertyType ppt : poType.getPresentationPropertyTypes()) {
				// Only the outgoing property type of the business process presentation gets a new
				// key; the incoming one keeps its name.
				if("SL_PT_OUTGOING".equalsIgnoreCase(ppt.getPropertyType().getName("key"))) {
					ppt.setName("SL_PPT_BUSINESS_OUTGOING", "key");
				}
			}
		}
		
		// =============================================

		modelType.setVersion("1.0.2", "SL_MT");
		modelType.update();
	}
	
	/**
	 * Migrates the model type to version 1.0.3:
	 * 
	 * 1. Deletes all presentation object types of the edge and makes it abstract.
	 * 2. Updates incoming and outgoing edges.
	 * 
	 * @param modelType 	the model type to migrate.
	 */
	private static void migrate102to103(ModelType modelType) {

		ObjectType edge = modelType.getObjectType("SL_OT_EDGE", "key");

		// REMOVING POTYPES ============================

		// remove
		List<PresentationObjectType> poTypes = new ArrayList<PresentationObjectType>(edge.getPresentationObjectTypes());

		// deleteCascade also removes what depends on each presentation object type.
		for (PresentationObjectType poType : poTypes)
			poType.deleteCascade();

		// make abstract 
		edge.setAbbstract(true);

		// MIGRATION ===================================

		// get some useful object types
		ObjectType object = modelType.getObjectType("SL_OT_OBJECT", "key");
		PropertyType incomingOt = object.getPropertyType("SL_PT_INCOMING", "key");
		// Every presentation property type of the incoming and outgoing properties is given back
		// the plain property key. This undoes the SL_PPT_* keys set in 1.0.2, which lets the
		// getPresentationPropertyType lookups by "SL_PT_INCOMING" and "SL_PT_OUTGOING" further
		// down find them.
		List<PresentationPropertyType> incomingPt = incomingOt.getPresentationPropertyTypes();
		for (PresentationPropertyType ppt : incomingPt)
			ppt.setName("SL_PT_INCOMING", "key");
		PropertyType outgoingOt = object.getPropertyType("SL_PT_OUTGOING", "key");
		List<PresentationPropertyType> outgoingPt = outgoingOt.getPresentationPropertyTypes();
		for (PresentationPropertyType ppt : outgoingPt)
			ppt.setName("SL_PT_OUTGOING", "key");

		// reset succeeding of incoming
		incomingOt.setSucceeding(0);
		// Each range of SL_PT_INCOMING that does not already point to SL_PT_DRAIN is moved to the
		// SL_PT_DRAIN of the same object type. If that type has no SL_PT_DRAIN, the range is left
		// unchanged.
		for (E3Range range : incomingOt.getE3Ranges()) {
			PropertyType range_pt = range.getPropertyTypeRange();
			// redirect all ranges of SL_PT_INCOMING to SL_PT_DRAIN
			if (!"SL_PT_DRAIN".equals(range_pt.getName("key"))) {
				PropertyType drain = range_pt.getObjectType().getPropertyType("SL_PT_DRAIN", "key");
				if (drain != null) {
					Logger.logAndTrack("change range to SL_PT_DRAIN");
					// The back-reference on the old target is removed before the range is
					// re-pointed, and the new target's back-reference is added afterwards. This
					// keeps both sides of the link consistent.
					range.getPropertyTypeRange().removeReferencingRange(range);
					range.setPropertyTypeRange(drain);
					drain.addReferencingRange(range);
					range.update();
				}
			}
		}

		// reset succeeding of outgoing
		outgoingOt.setSucceeding(null);
		// This mirrors the incoming loop above, with SL_PT_OUTGOING mapped to SL_PT_SOURCE. Note
		// that succeeding is reset to null here, but to 0 for incoming.
		for (E3Range range : outgoingOt.getE3Ranges()) {
			PropertyType range_pt = range.getPropertyTypeRange();
			// redirect all ranges of SL_PT_OUTGOING to SL_PT_SOURCE
			if (!"SL_PT_SOURCE".equals(range_pt.getName("key"))) {
				PropertyType source = range_pt.getObjectType().getPropertyType("SL_PT_SOURCE", "key");
				if (source != null) {
					Logger.logAndTrack("change range to SL_PT_SOURCE");
					range.getPropertyTypeRange().removeReferencingRange(range);
					range.setPropertyTypeRange(source);
					source.addReferencingRange(range);
					range.update();
				}
			}
		}

		// iterate over existing edges and migrate them
		Iterator<ObjectType> iterObjectTypes = modelType.getObjectType("SL_OT_EDGE", "key").getSubObjectTypes().iterator();
		// Only objects of the direct sub-types of SL_OT_EDGE are visited. The edge type itself is
		// now abstract, so it is not expected to hold objects.
		while (iterObjectTypes.hasNext()) {
			ObjectType objectType = iterObjectTypes.next();
			List<de.selvira.cubetto.e3.Object> objects = objectType.getObjects();
			for (de.selvira.cubetto.e3.Object edge_symbol : objects) {

				// migrate SL_PT_SOURCE
				List<E3Property> edge_source = (List<E3Property>) (List) edge_symbol.getProperties("SL_PT_SOURCE", "key");
				// for each outgoing property
				for (E3Property edge_source_out : edge_source) {		
					// Each source property of an edge holds, as its value, the property on the
					// connected object. Only that target property is moved to SL_PT_OUTGOING, and
					// values that are already correct are skipped.
					E3Property pp = edge_source_out.getPropertyValue();
					// check if edge is correct
					if ("SL_PT_OUTGOING".equals(pp.getPropertyType().getName("key")))
						continue;
					Logger.logAndTrack("migrating an edge for SL_PT_OUTGOING");
					// migrate edge to the new outgoing type
					de.selvira.cubetto.e3.ObjectType theObjectType = pp.getObject().getObjectType();
					PropertyType theProperty = theObjectType.getPropertyType("SL_PT_OUTGOING", "key");
					// If the connected object's type has no SL_PT_OUTGOING, theProperty is null
					// and is set as-is.
					pp.setPropertyType(theProperty);
					// migrate its presentations
					List<PresentationProperty> presentations = pp.getPresentationProperties();
					for (PresentationProperty pres_property : presentations) {
						PresentationObjectType pres_object_type = pres_property.getPresentationObject().getPresentationObjectType();
						PresentationPropertyType pres_type = pres_object_type.getPresentationPropertyType("SL_PT_OUTGOING", "key");
						PresentationPropertyType old_pres_type = pres_property.getPresentationPropertyType();
						// Each presentation is moved from its old presentation property type to
						// the one of the same name on its own presentation object type. It is
						// removed from the old type's list and added to the new one so that both
						// lists match.
						old_pres_type.remove(pres_property);
						pres_property.setPresentationPropertyType(pres_type);
						pres_type.add(pres_property);
						pres_property.update();
					}
				} // for edge_source_out

				// migrate SL_PT_DRAIN
				List<E3Property> edge_drain = (List<E3Property>) (List) edge_symbol.getProperties("SL_PT_DRAIN", "key");
				// for each drain property
				for (E3Property edge_drain_in : edge_drain) {		
					// This mirrors the SL_PT_SOURCE loop, mapping drain values to SL_PT_INCOMING.
					E3Property pp = edge_drain_in.getPropertyValue();
					// check if edge is correct
					if ("SL_PT_INCOMING".equals(pp.getPropertyType().getName("key")))
						continue;
					Logger.logAndTrack("migrating an edge for SL_PT_INCOMING");
					// migrate edge
					de.selvira.cubetto.e3.ObjectType theObjectType = pp.getObject().getObjectType();
					PropertyType theProperty = theObjectType.getPropertyType("SL_PT_INCOMING", "key");
					pp.setPropertyType(theProperty);
					// migrate its presentations
					List<PresentationProperty> presentations = pp.getPresentationProperties();
					for (PresentationProperty pres_property : presentations) {
						PresentationObjectType pres_object_type = pres_property.getPresentationObject().getPresentationObjectType();
						PresentationPropertyType pres_type = pres_object_type.getPresentationPropertyType("SL_PT_INCOMING", "key");
						PresentationPropertyType old_pres_type = pres_property.getPresentationPropertyType();
						old_pres_type.remove(pres_property);
						pres_property.setPresentationPropertyType(pres_type);
						pres_type.add(pres_property);
						pres_property.update();
					}
				} // for edge_drain_in
			} // for edge_symbol
		} // while iterObjectTypes

		// =============================================

		modelType.setVersion("1.0.3", "SL_MT");
		modelType.update();
	}

	/**
	 * Migrates the model type to version 1.0.4:
	 *
	 * 1. Objects can be included in groups.
	 * 2. Remove the swimlane range to groups.
	 * 
	 * @param modelType 	the model type to migrate.
	 */
	public static void migrate103to104(ModelType modelType) {

		// get object type (we need it further down)
		ObjectType object = modelType.getObjectType("SL_OT_OBJECT", "key");

		// rename swimlane
		PropertyType swimlaneOt = object.getPropertyType("SL_PT_LANE", "key");
		// Only the display names change; the key "SL_PT_LANE" is kept, which is why the lookups
		// below still work.
		swimlaneOt.setName("Дорожка", "ru");
		swimlaneOt.setName("Swimlane", "en");
		swimlaneOt.setName("道", "zh-Hans");
		swimlaneOt.setName("Compartimento", "es");
		swimlaneOt.setName("Schwimmbahn", "de");
		swimlaneOt.setName("Corridor", "fr");

		// group object type
		ObjectType group = modelType.getObjectType("SL_OT_GROUP", "key");

		// group
		PropertyType groupOt = PropertyType.create("SL_PT_GROUP", "key", object, 0L, 1L);
		groupOt.setName("Группа", "ru"); 
		groupOt.setName("Group", "en");
		groupOt.setName("组", "zh-Hans");
		groupOt.setName("Agrupación", "es");
		groupOt.setName("Gruppe", "de");
		groupOt.setName("Groupe", "fr");
		groupOt.setGroup("", "ru");
		groupOt.setGroup("", "en");
		groupOt.setGroup("", "zh-Hans");
		groupOt.setGroup("", "es");
		groupOt.setGroup("", "de");
		groupOt.setGroup("", "fr");
		// The range limits SL_PT_GROUP values to objects of SL_OT_GROUP, and
		// setFromCurrentPresentation is enabled on it.
		E3Range rangeOt = E3Range.create(groupOt, group);
		rangeOt.setFromCurrentPresentation(true);
		rangeOt.update();

		// migrate
		for (de.selvira.cubetto.e3.Object go : group.getObjects()) {
			// The group's own lane, which may be null. Every symbol that pointed to the group
			// through the lane property is redirected to this lane, or loses its lane link if the
			// group has none.
			de.selvira.cubetto.e3.Object o = go.getFirstObjectValue("SL_PT_LANE", "key");
			// iterate symbols
			for (E3Property pp : new ArrayList<E3Property>(go.getReferencingProperties())) {
				// symbol has swimlane
				if (pp.getPropertyType() == swimlaneOt) {
					// The symbol gets a new SL_PT_GROUP property pointing to the group. This
					// happens before the old lane link is changed or deleted.
					E3Property.create(pp.getObject(), groupOt, go);
					// point the symbol to the group's swimlane, or drop it
					if (o != null) {
						pp.setObjectValue(o);
						pp.update();
					} else pp.deleteCascade();
				}
			}
		}

		// remove swimlane range
		for (Range r : new ArrayList<Range>(swimlaneOt.getRanges()))
			if (r instanceof E3Range && ((E3Range)r).getObjectTypeRange() == group)
				r.delete();

		// update version
		modelType.setVersion("1.0.4", "SL_MT");
		modelType.update();
	}
}
