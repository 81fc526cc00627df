/*
 * Converts an in-memory project model into a tree of XML-bound objects and hands that tree to a
 * Simple XML Serializer. Writing starts at writeToFile or writeToStream, which call buildProject.
 * From there the build goes down through model types, view types, object types, property types,
 * ranges, models, views, objects and their properties. Each build method creates its output node,
 * fills it from the source object and recurses into child collections. The objectIds map is shared
 * by every method and gives each source object one sequential string id, used both where the
 * object is defined and where other nodes refer to it. Localized texts are spread onto per-locale
 * setters by matching locale codes.
 */
package de.selvira.e3xml;

import de.selvira.cubetto.e3.Localizable;
import de.selvira.cubetto.e3.Localized;
import de.selvira.cubetto.e3.LocalizedPropertyType;
import de.selvira.cubetto.e3.LocalizedStringProperty;
import de.selvira.cubetto.e3.Model;
import de.selvira.cubetto.e3.Presentation;
import de.selvira.cubetto.e3.Project;
import de.selvira.cubetto.e3.PropertyType;
import de.selvira.cubetto.e3.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;

/**
 * One writer is shared through getInstance, and the id map lives in it, so only one export at a
 * time can keep consistent ids; each writeToStream call starts a fresh numbering.
 */
public class ProjectXmlWriter {
	/**
	 * Created lazily by the first getInstance call and reused for the rest of the process.
	 */
	private static ProjectXmlWriter instance = null;
	
	/**
	 * Maps each source object to its export id. writeToStream replaces it before every build, so
	 * ids restart for each export. Keys are matched by equals and hashCode, so two source objects
	 * that compare equal share one id. It is null until writeToStream has run, so every build
	 * method depends on that call having happened first.
	 */
	private HashMap<Object, String> objectIds;
	
	/**
	 * Collects the localized group labels of a property type into one GroupType, with one setter
	 * per supported locale code plus the "key" entry.
	 */
	private GroupType buildGroupType(PropertyType propertyType) {
		GroupType out = new GroupType();
		
		// Each localized entry goes to the setter whose locale code matches exactly, with case
		// counting. A code not in the chain, such as "en-US", is dropped without notice. If two
		// entries share a code, the later one overwrites the earlier.
		for (LocalizedPropertyType locPropertyType : propertyType.getLocalized()) {
			if ("key".equals(locPropertyType.getLocale())) out.setKey(locPropertyType.getGroupp());
			else if ("zh-Hans".equals(locPropertyType.getLocale())) out.setZhHans(locPropertyType.getGroupp());
			else if ("de".equals(locPropertyType.getLocale())) out.setDe(locPropertyType.getGroupp());
			else if ("en".equals(locPropertyType.getLocale())) out.setEn(locPropertyType.getGroupp());
			else if ("ru".equals(locPropertyType.getLocale())) out.setRu(locPropertyType.getGroupp());
			else if ("es".equals(locPropertyType.getLocale())) out.setEs(locPropertyType.getGroupp());
			else if ("fr".equals(locPropertyType.getLocale())) out.setFr(locPropertyType.getGroupp());
			else if ("ja".equals(locPropertyType.getLocale())) out.setJa(locPropertyType.getGroupp());
			else if ("nl".equals(locPropertyType.getLocale())) out.setNl(locPropertyType.getGroupp());
			else if ("it".equals(locPropertyType.getLocale())) out.setIt(locPropertyType.getGroupp());
			else if ("pt".equals(locPropertyType.getLocale())) out.setPt(locPropertyType.getGroupp());
			else if ("pt-PT".equals(locPropertyType.getLocale())) out.setPtPT(locPropertyType.getGroupp());
			else if ("da".equals(locPropertyType.getLocale())) out.setDa(locPropertyType.getGroupp());
			else if ("fi".equals(locPropertyType.getLocale())) out.setFi(locPropertyType.getGroupp());
			else if ("nb".equals(locPropertyType.getLocale())) out.setNb(locPropertyType.getGroupp());
			else if ("sv".equals(locPropertyType.getLocale())) out.setSv(locPropertyType.getGroupp());
			else if ("ko".equals(locPropertyType.getLocale())) out.setKo(locPropertyType.getGroupp());
			else if ("zh-Hant".equals(locPropertyType.getLocale())) out.setZhHant(locPropertyType.getGroupp());
			else if ("pl".equals(locPropertyType.getLocale())) out.setPl(locPropertyType.getGroupp());
			else if ("uk".equals(locPropertyType.getLocale())) out.setUk(locPropertyType.getGroupp());
			else if ("tr".equals(locPropertyType.getLocale())) out.setTr(locPropertyType.getGroupp());
			else if ("ar".equals(locPropertyType.getLocale())) out.setAr(locPropertyType.getGroupp());
			else if ("hr".equals(locPropertyType.getLocale())) out.setHr(locPropertyType.getGroupp());
			else if ("cs".equals(locPropertyType.getLocale())) out.setCs(locPropertyType.getGroupp());
			else if ("el".equals(locPropertyType.getLocale())) out.setEl(locPropertyType.getGroupp());
			else if ("he".equals(locPropertyType.getLocale())) out.setHe(locPropertyType.getGroupp());
			else if ("ro".equals(locPropertyType.getLocale())) out.setRo(locPropertyType.getGroupp());
			else if ("sk".equals(locPropertyType.getLocale())) out.setSk(locPropertyType.getGroupp());
			else if ("th".equals(locPropertyType.getLocale())) out.setTh(locPropertyType.getGroupp());
			else if ("id".equals(locPropertyType.getLocale())) out.setId(locPropertyType.getGroupp());
			else if ("ms".equals(locPropertyType.getLocale())) out.setMs(locPropertyType.getGroupp());
			else if ("en-GB".equals(locPropertyType.getLocale())) out.setEnGB(locPropertyType.getGroupp());
			else if ("en-AU".equals(locPropertyType.getLocale())) out.setEnAU(locPropertyType.getGroupp());
			else if ("ca".equals(locPropertyType.getLocale())) out.setCa(locPropertyType.getGroupp());
			else if ("hu".equals(locPropertyType.getLocale())) out.setHu(locPropertyType.getGroupp());
			else if ("vi".equals(locPropertyType.getLocale())) out.setVi(locPropertyType.getGroupp());
		}
		
		// With no localized entries, an empty GroupType is returned rather than null, so
		// buildPropertyType always sets a group.
		return out;
	}
	
	/**
	 * Builds the localized information text of any Localizable. It matches buildName's chain but
	 * adds the "icon" pseudo-locale, which only information carries.
	 */
	private InformationType buildInformation(Localizable localizable) {
		InformationType out = new InformationType();
		// Codes are matched exactly. Unknown codes are skipped, and a repeated code keeps its last
		// value.
		for (Localized locName : localizable.getLocalized()) {
			if ("key".equals(locName.getLocale())) out.setKey(locName.getInformation());
			else if ("icon".equals(locName.getLocale())) out.setIcon(locName.getInformation());
			else if ("zh-Hans".equals(locName.getLocale())) out.setZhHans(locName.getInformation());
			else if ("de".equals(locName.getLocale())) out.setDe(locName.getInformation());
			else if ("en".equals(locName.getLocale())) out.setEn(locName.getInformation());
			else if ("ru".equals(locName.getLocale())) out.setRu(locName.getInformation());
			else if ("es".equals(locName.getLocale())) out.setEs(locName.getInformation());
			else if ("fr".equals(locName.getLocale())) out.setFr(locName.getInformation());
			else if ("ja".equals(locName.getLocale())) out.setJa(locName.getInformation());
			else if ("nl".equals(locName.getLocale())) out.setNl(locName.getInformation());
			else if ("it".equals(locName.getLocale())) out.setIt(locName.getInformation());
			else if ("pt".equals(locName.getLocale())) out.setPt(locName.getInformation());
			else if ("pt-PT".equals(locName.getLocale())) out.setPtPT(locName.getInformation());
			else if ("da".equals(locName.getLocale())) out.setDa(locName.getInformation());
			else if ("fi".equals(locName.getLocale())) out.setFi(locName.getInformation());
			else if ("nb".equals(locName.getLocale())) out.setNb(locName.getInformation());
			else if ("sv".equals(locName.getLocale())) out.setSv(locName.getInformation());
			else if ("ko".equals(locName.getLocale())) out.setKo(locName.getInformation());
			else if ("zh-Hant".equals(locName.getLocale())) out.setZhHant(locName.getInformation());
			else if ("pl".equals(locName.getLocale())) out.setPl(locName.getInformation());
			else if ("uk".equals(locName.getLocale())) out.setUk(locName.getInformation());
			else if ("tr".equals(locName.getLocale())) out.setTr(locName.getInformation());
			else if ("ar".equals(locName.getLocale())) out.setAr(locName.getInformation());
			else if ("hr".equals(locName.getLocale())) out.setHr(locName.getInformation());
			else if ("cs".equals(locName.getLocale())) out.setCs(locName.getInformation());
			else if ("el".equals(locName.getLocale())) out.setEl(locName.getInformation());
			else if ("he".equals(locName.getLocale())) out.setHe(locName.getInformation());
			else if ("ro".equals(locName.getLocale())) out.setRo(locName.getInformation());
			else if ("sk".equals(locName.getLocale())) out.setSk(locName.getInformation());
			else if ("th".equals(locName.getLocale())) out.setTh(locName.getInformation());
			else if ("id".equals(locName.getLocale())) out.setId(locName.getInformation());
			else if ("ms".equals(locName.getLocale())) out.setMs(locName.getInformation());
			else if ("en-GB".equals(locName.getLocale())) out.setEnGB(locName.getInformation());
			else if ("en-AU".equals(locName.getLocale())) out.setEnAU(locName.getInformation());
			else if ("ca".equals(locName.getLocale())) out.setCa(locName.getInformation());
			else if ("hu".equals(locName.getLocale())) out.setHu(locName.getInformation());
			else if ("vi".equals(locName.getLocale())) out.setVi(locName.getInformation());
		}
		// An object without localized entries still yields a non-null, empty InformationType.
		return out;
	}
	
	/**
	 * Builds one model with its nested views and objects. The model's own id is assigned before
	 * its children are visited, so it numbers lower than any child seen for the first time here.
	 */
	private ModelType buildModel(Model model) {
		ModelType out = new ModelType();
		// Example: if 40 ids exist when this runs and the model was not referenced earlier, the
		// model gets "41" and its first new view gets "42".
		out.setId(assignId(model));
		out.setName(buildName(model));
		out.setInformation(buildInformation(model));
		
		// Views are built before objects. Swapping these loops changes the ids each element
		// receives in the output, though references stay consistent because they go through the
		// same map.
		for (View view : model.getViews()) {
			out.getView().add(buildView(view));
		}
		
		// Objects are built after the views, so any view reference inside an object property
		// already resolves to the view's existing id.
		for (de.selvira.cubetto.e3.Object object : model.getObjects()) {
			out.getObject().add(buildObject(object));
		}
		
		return out;
	}
	
	/**
	 * Builds one model type: its metadata, the type definitions it owns and the models that are
	 * instances of it.
	 */
	private ModelTypeType buildModelType(de.selvira.cubetto.e3.ModelType modelType) {
		ModelTypeType out = new ModelTypeType();
		out.setId(assignId(modelType));
		out.setName(buildName(modelType));
		out.setInformation(buildInformation(modelType));
		// The language and build version fields are copied unchanged, nulls included.
		out.setLanguageVersion(modelType.getLanguageVersion());
		out.setCubettoBuild(modelType.getCubettoBuild());
		out.setCubettoVersion(modelType.getCubettoVersion());
		
		// The order is view types, then object types, then models. Definitions therefore get their
		// ids before the models that refer to them, and instances reuse those ids instead of
		// creating new ones.
		for (de.selvira.cubetto.e3.ViewType viewType : modelType.getViewTypes()) {
			out.getViewType().add(buildViewType(viewType));
		}
		
		for (de.selvira.cubetto.e3.ObjectType objectType : modelType.getObjectTypes()) {
			out.getObjectType().add(buildObjectType(objectType));
		}
		
		// Models come last, so their objects and views refer to types that already have ids.
		for (Model model : modelType.getModels()) {
			out.getModel().add(buildModel(model));
		}
		
		return out;
	}
	
	/**
	 * Boolean values are written as integers, not as true or false.
	 */
	private ObjectType.BooleanProperty buildBooleanProperty(de.selvira.cubetto.e3.BooleanProperty booleanProperty) {
		ObjectType.BooleanProperty out = new ObjectType.BooleanProperty();
		out.setId(assignId(booleanProperty));
		out.setPropertyType(assignId(booleanProperty.getPropertyType()));
		// A null value counts as false: null gives 0, Boolean.FALSE gives 0, and only Boolean.TRUE
		// gives 1.
		out.setValue((booleanProperty.getValue() != null && booleanProperty.getValue()) ? 1 : 0);
		return out;
	}
	
	/**
	 * Writes a date property as the numeric value of its getTime() result.
	 */
	private ObjectType.DateProperty buildDateProperty(de.selvira.cubetto.e3.DateProperty dateProperty) {
		ObjectType.DateProperty out = new ObjectType.DateProperty();
		out.setId(assignId(dateProperty));
		out.setPropertyType(assignId(dateProperty.getPropertyType()));
		// Without a value the node gets only its id and property type, and no value is set.
		if (dateProperty.getValue() != null) {
			// getTime() returns a long, so BigDecimal.valueOf keeps it exactly. For example,
			// 1500000000000 is written as that same integer.
			out.setValue(BigDecimal.valueOf(dateProperty.getValue().getTime()));
		}
		return out;
	}
	
	/**
	 * The double is passed through directly, so a null value stays null and is written as whatever
	 * the bound type does with null.
	 */
	private ObjectType.DoubleProperty buildDoubleProperty(de.selvira.cubetto.e3.DoubleProperty doubleProperty) {
		ObjectType.DoubleProperty out = new ObjectType.DoubleProperty();
		out.setId(assignId(doubleProperty));
		out.setPropertyType(assignId(doubleProperty.getPropertyType()));
		out.setValue(doubleProperty.getValue());
		return out;
	}
	
	/**
	 * Same scheme as buildDateProperty: the duration is written as its getTime() number.
	 */
	private ObjectType.DurationProperty buildDurationProperty(de.selvira.cubetto.e3.DurationProperty durationProperty) {
		ObjectType.DurationProperty out = new ObjectType.DurationProperty();
		out.setId(assignId(durationProperty));
		out.setPropertyType(assignId(durationProperty.getPropertyType()));
		// An absent duration leaves the value unset rather than writing zero.
		if (durationProperty.getValue() != null) {
			out.setValue(BigDecimal.valueOf(durationProperty.getValue().getTime()));
		}
		return out;
	}
	
	/**
	 * Writes a presentation property as id references only. Its type, presentation object and
	 * optional destination become ids from the shared map.
	 */
	private ObjectType.E3Property.PresentationProperty buildPresentationProperty(de.selvira.cubetto.e3.PresentationProperty presentationProperty) {
		ObjectType.E3Property.PresentationProperty out = new ObjectType.E3Property.PresentationProperty();
		out.setId(assignId(presentationProperty));
		// If the presentation property type or presentation object has not been built yet, it gets
		// its id here and keeps it when built later.
		out.setPresentationPropertyType(assignId(presentationProperty.getPresentationPropertyType()));
		out.setPresentationObject(assignId(presentationProperty.getPresentationObject()));
		// The check keeps a missing destination from being passed to assignId, which would
		// otherwise hand null its own id and set it.
		if (presentationProperty.getDestination() != null) {
			out.setDestination(assignId(presentationProperty.getDestination()));
		}
		return out;
	}
	
	/**
	 * Writes a property whose value is another model element, stored as that element's id.
	 */
	private ObjectType.E3Property buildE3Property(de.selvira.cubetto.e3.E3Property e3Property) {
		ObjectType.E3Property out = new ObjectType.E3Property();
		out.setId(assignId(e3Property));
		out.setPropertyType(assignId(e3Property.getPropertyType()));
		
		// Only the first non-null target is written, in the order property value, object value,
		// view value, presentation value. If several are set, the rest are dropped. If none is
		// set, no value attribute appears.
		if (e3Property.getPropertyValue() != null) {
			out.setPropertyValue(assignId(e3Property.getPropertyValue()));
		} else if (e3Property.getObjectValue() != null) {
			out.setObjectValue(assignId(e3Property.getObjectValue()));
		} else if (e3Property.getViewValue() != null) {
			out.setViewValue(assignId(e3Property.getViewValue()));
		} else if (e3Property.getPresentationValue() != null) {
			out.setPresentationValue(assignId(e3Property.getPresentationValue()));
		}
		
		// Presentation properties are nested under this E3 property, each with its own id and
		// references.
		for (de.selvira.cubetto.e3.PresentationProperty presentationProperty : e3Property.getPresentationProperties()) {
			out.getPresentationProperty().add(buildPresentationProperty(presentationProperty));
		}
		
		return out;
	}

	/**
	 * Writes an integer property. A null value leaves the output value unset.
	 */
	private ObjectType.IntProperty buildIntProperty(de.selvira.cubetto.e3.IntProperty intProperty) {
		ObjectType.IntProperty out = new ObjectType.IntProperty();
		out.setId(assignId(intProperty));
		out.setPropertyType(assignId(intProperty.getPropertyType()));
		if (intProperty.getValue() != null) {
			out.setValue(intProperty.getValue());
		}
		return out;
	}

	/**
	 * The link value is copied as is, with no check or conversion.
	 */
	private ObjectType.LinkProperty buildLinkProperty(de.selvira.cubetto.e3.LinkProperty linkProperty) {
		ObjectType.LinkProperty out = new ObjectType.LinkProperty();
		out.setId(assignId(linkProperty));
		out.setPropertyType(assignId(linkProperty.getPropertyType()));
		out.setValue(linkProperty.getValue());
		return out;
	}

	/**
	 * Writes a presentation object with references to its type and presentation, plus its optional
	 * layout indices and bounds.
	 */
	private ObjectType.PresentationObject buildPresentationObject(de.selvira.cubetto.e3.PresentationObject presentationObject) {
		ObjectType.PresentationObject out = new ObjectType.PresentationObject();
		out.setId(assignId(presentationObject));
		out.setPresentationObjectType(assignId(presentationObject.getPresentationObjectType()));
		// The presentation is referenced by id. If buildPresentation runs later for the same
		// object, it reuses this id.
		out.setPresentation(assignId(presentationObject.getPresentation()));
		// Indices are copied only when present, so a missing index is left unset rather than
		// written as zero.
		if (presentationObject.getHorizontalIndex() != null) {
			out.setHorizontalIndex(presentationObject.getHorizontalIndex());
		}
		if (presentationObject.getVerticalIndex() != null) {
			out.setVerticalIndex(presentationObject.getVerticalIndex());
		}
		// Bounds are copied directly, with no null check.
		out.setBounds(presentationObject.getBounds());
		return out;
	}

	/**
	 * Builds a string property with one value per locale. Unlike the other localized builders, the
	 * "id" locale goes to setInd. The node's setId already holds the export id, and writing the
	 * Indonesian text there would overwrite it.
	 */
	private ObjectType.StringProperty buildStringProperty(de.selvira.cubetto.e3.StringProperty stringProperty) {
		ObjectType.StringProperty out = new ObjectType.StringProperty();
		out.setId(assignId(stringProperty));
		out.setPropertyType(assignId(stringProperty.getPropertyType()));
		// Locale codes are matched exactly. Unknown codes are dropped, and a repeated code keeps
		// its last value.
		for (LocalizedStringProperty locStringProperty : stringProperty.getLocalized()) {
			if ("key".equals(locStringProperty.getLocale())) out.setKey(locStringProperty.getValue());
			else if ("zh-Hans".equals(locStringProperty.getLocale())) out.setZhHans(locStringProperty.getValue());
			else if ("de".equals(locStringProperty.getLocale())) out.setDe(locStringProperty.getValue());
			else if ("en".equals(locStringProperty.getLocale())) out.setEn(locStringProperty.getValue());
			else if ("ru".equals(locStringProperty.getLocale())) out.setRu(locStringProperty.getValue());
			else if ("es".equals(locStringProperty.getLocale())) out.setEs(locStringProperty.getValue());
			else if ("fr".equals(locStringProperty.getLocale())) out.setFr(locStringProperty.getValue());
			else if ("ja".equals(locStringProperty.getLocale())) out.setJa(locStringProperty.getValue());
			else if ("nl".equals(locStringProperty.getLocale())) out.setNl(locStringProperty.getValue());
			else if ("it".equals(locStringProperty.getLocale())) out.setIt(locStringProperty.getValue());
			else if ("pt".equals(locStringProperty.getLocale())) out.setPt(locStringProperty.getValue());
			else if ("pt-PT".equals(locStringProperty.getLocale())) out.setPtPT(locStringProperty.getValue());
			else if ("da".equals(locStringProperty.getLocale())) out.setDa(locStringProperty.getValue());
			else if ("fi".equals(locStringProperty.getLocale())) out.setFi(locStringProperty.getValue());
			else if ("nb".equals(locStringProperty.getLocale())) out.setNb(locStringProperty.getValue());
			else if ("sv".equals(locStringProperty.getLocale())) out.setSv(locStringProperty.getValue());
			else if ("ko".equals(locStringProperty.getLocale())) out.setKo(locStringProperty.getValue());
			else if ("zh-Hant".equals(locStringProperty.getLocale())) out.setZhHant(locStringProperty.getValue());
			else if ("pl".equals(locStringProperty.getLocale())) out.setPl(locStringProperty.getValue());
			else if ("uk".equals(locStringProperty.getLocale())) out.setUk(locStringProperty.getValue());
			else if ("tr".equals(locStringProperty.getLocale())) out.setTr(locStringProperty.getValue());
			else if ("ar".equals(locStringProperty.getLocale())) out.setAr(locStringProperty.getValue());
			else if ("hr".equals(locStringProperty.getLocale())) out.setHr(locStringProperty.getValue());
			else if ("cs".equals(locStringProperty.getLocale())) out.setCs(locStringProperty.getValue());
			else if ("el".equals(locStringProperty.getLocale())) out.setEl(locStringProperty.getValue());
			else if ("he".equals(locStringProperty.getLocale())) out.setHe(locStringProperty.getValue());
			else if ("ro".equals(locStringProperty.getLocale())) out.setRo(locStringProperty.getValue());
			else if ("sk".equals(locStringProperty.getLocale())) out.setSk(locStringProperty.getValue());
			else if ("th".equals(locStringProperty.getLocale())) out.setTh(locStringProperty.getValue());
			else if ("id".equals(locStringProperty.getLocale())) out.setInd(locStringProperty.getValue());
			else if ("ms".equals(locStringProperty.getLocale())) out.setMs(locStringProperty.getValue());
			else if ("en-GB".equals(locStringProperty.getLocale())) out.setEnGB(locStringProperty.getValue());
			else if ("en-AU".equals(locStringProperty.getLocale())) out.setEnAU(locStringProperty.getValue());
			else if ("ca".equals(locStringProperty.getLocale())) out.setCa(locStringProperty.getValue());
			else if ("hu".equals(locStringProperty.getLocale())) out.setHu(locStringProperty.getValue());
			else if ("vi".equals(locStringProperty.getLocale())) out.setVi(locStringProperty.getValue());
		}
		return out;
	}

	/**
	 * Builds one object with its name, information, type reference and every property list, each
	 * list converted element by element.
	 */
	private ObjectType buildObject(de.selvira.cubetto.e3.Object object) {
		ObjectType out = new ObjectType();
		out.setId(assignId(object));
		out.setName(buildName(object));
		out.setInformation(buildInformation(object));
		// The object type is usually built already by buildModelType, so this normally reuses its
		// id.
		out.setObjectType(assignId(object.getObjectType()));
		
		// Property lists are written kind by kind in a fixed order: date, duration, int, double,
		// string, link, boolean, E3, presentation objects. Changing the order renumbers the ids of
		// the properties.
		for (de.selvira.cubetto.e3.DateProperty dateProperty : object.getDateProperties()) {
			out.getDateProperty().add(buildDateProperty(dateProperty));
		}
		for (de.selvira.cubetto.e3.DurationProperty durationProperty : object.getDurationProperties()) {
			out.getDurationProperty().add(buildDurationProperty(durationProperty));
		}
		for (de.selvira.cubetto.e3.IntProperty intProperty : object.getIntProperties()) {
			out.getIntProperty().add(buildIntProperty(intProperty));
		}
		for (de.selvira.cubetto.e3.DoubleProperty doubleProperty : object.getDoubleProperties()) {
			out.getDoubleProperty().add(buildDoubleProperty(doubleProperty));
		}
		for (de.selvira.cubetto.e3.StringProperty stringProperty : object.getStringProperties()) {
			out.getStringProperty().add(buildStringProperty(stringProperty));
		}
		for (de.selvira.cubetto.e3.LinkProperty linkProperty : object.getLinkProperties()) {
			out.getLinkProperty().add(buildLinkProperty(linkProperty));
		}
		for (de.selvira.cubetto.e3.BooleanProperty booleanProperty : object.getBooleanProperties()) {
			out.getBooleanProperty().add(buildBooleanProperty(booleanProperty));
		}
		// E3 properties can refer to objects, views or presentations not yet built. Those targets
		// get their ids here and keep them.
		for (de.selvira.cubetto.e3.E3Property e3Property : object.getE3Properties()) {
			out.getE3Property().add(buildE3Property(e3Property));
		}
		for (de.selvira.cubetto.e3.PresentationObject presentationObject : object.getPresentationObjects()) {
			out.getPresentationObject().add(buildPresentationObject(presentationObject));
		}
		
		return out;
	}
	
	/**
	 * Builds an object type definition with its flags, presentation object types, property types
	 * and super type references.
	 */
	private ObjectTypeType buildObjectType(de.selvira.cubetto.e3.ObjectType objectType) {
		ObjectTypeType out = new ObjectTypeType();
		out.setId(assignId(objectType));
		out.setName(buildName(objectType));
		out.setInformation(buildInformation(objectType));
		// Each flag is written as 1 only when it is Boolean.TRUE. Null or false leave the field
		// unset rather than writing 0.
		if (objectType.getAbbstract() != null && objectType.getAbbstract()) {
			out.setAbstract(1);
		}
		if (objectType.getReadOnly() != null && objectType.getReadOnly()) {
			out.setReadOnly(1);
		}
		if (objectType.getCopyName() != null && objectType.getCopyName()) {
			out.setCopyName(1);
		}
		// Presentation object types are built before property types, so presentation property
		// types that refer to them find existing ids.
		for (de.selvira.cubetto.e3.PresentationObjectType presentationObjectType : objectType.getPresentationObjectTypes()) {
			out.getPresentationObjectType().add(buildPresentationObjectType(presentationObjectType));
		}
		for (de.selvira.cubetto.e3.PropertyType propertyType : objectType.getPropertyTypes()) {
			out.getPropertyType().add(buildPropertyType(propertyType));
		}
		// Super types become id-only references. A super type defined later in the list gets its
		// id here, and its full definition reuses it.
		for (de.selvira.cubetto.e3.ObjectType superObjectType : objectType.getSuperObjectTypes()) {
			out.getSuperObjectType().add(buildSuperObjectType(superObjectType));
		}
		return out;
	}

	

	/**
	 * Builds a presentation object type: id, reference to its presentation type, and localized
	 * texts.
	 */
	private PresentationObjectTypeType buildPresentationObjectType(de.selvira.cubetto.e3.PresentationObjectType presentationObjectType) {
		PresentationObjectTypeType out = new PresentationObjectTypeType();
		out.setId(assignId(presentationObjectType));
		// The presentation type is referenced by id. It is usually built under a view type, which
		// buildModelType processes before object types.
		out.setPresentationType(assignId(presentationObjectType.getPresentationType()));
		out.setName(buildName(presentationObjectType));
		out.setInformation(buildInformation(presentationObjectType));
		return out;
	}

	/**
	 * Builds a presentation property type and links it by id to the presentation object type it
	 * belongs to.
	 */
	private PresentationPropertyTypeType buildPresentationPropertyType(de.selvira.cubetto.e3.PresentationPropertyType presentationPropertyType) {
		PresentationPropertyTypeType out = new PresentationPropertyTypeType();
		out.setId(assignId(presentationPropertyType));
		out.setName(buildName(presentationPropertyType));
		out.setInformation(buildInformation(presentationPropertyType));
		out.setPresentationObjectType(assignId(presentationPropertyType.getPresentationObjectType()));
		return out;
	}

	/**
	 * Builds a presentation inside a view: texts, type reference and layout orientation.
	 */
	private PresentationType buildPresentation(Presentation presentation) {
		PresentationType out = new PresentationType();
		out.setId(assignId(presentation));
		out.setName(buildName(presentation));
		out.setInformation(buildInformation(presentation));
		
		out.setPresentationType(assignId(presentation.getPresentationType()));
		// The layout orientation is copied without conversion.
		out.setLayoutOrientation(presentation.getLayoutOrientation());
		return out;
	}

	/**
	 * Builds a presentation type definition with its flags, supported orientations and super type
	 * references.
	 */
	private PresentationTypeType buildPresentationType(de.selvira.cubetto.e3.PresentationType presentationType) {
		PresentationTypeType out = new PresentationTypeType();
		out.setId(assignId(presentationType));
		out.setName(buildName(presentationType));
		out.setInformation(buildInformation(presentationType));
		
		// Flags become BigInteger 1 only for Boolean.TRUE. Otherwise they stay unset.
		if (presentationType.getAbbstract() != null && presentationType.getAbbstract()) {
			out.setAbstract(BigInteger.valueOf(1));
		}
		if (presentationType.getIsStandardPresentation() != null && presentationType.getIsStandardPresentation()) {
			out.setStandardPresentation(BigInteger.valueOf(1));
		}
		// The supported orientations value is turned into a BigInteger only when present.
		if (presentationType.getSupportedLayoutOrientations() != null) {
			out.setSupportedLayoutOrientations(BigInteger.valueOf(presentationType.getSupportedLayoutOrientations()));
		}
		
		// Super presentation types are written as id references only, through
		// buildSuperPresentationType.
		for (de.selvira.cubetto.e3.PresentationType superPresentationType : presentationType.getSuperPresentationTypes()) {
			out.getSuperPresentationType().add(buildSuperPresentationType(superPresentationType));
		}
		
		return out;
	}

	/**
	 * A boolean range carries no bounds, so only its id is written.
	 */
	private PropertyTypeType.BooleanRange buildBooleanRange(de.selvira.cubetto.e3.BooleanRange booleanRange) {
		PropertyTypeType.BooleanRange out = new PropertyTypeType.BooleanRange();
		out.setId(assignId(booleanRange));
		return out;
	}

	/**
	 * Writes the date bounds as getTime() numbers. Each bound is optional on its own.
	 */
	private PropertyTypeType.DateRange buildDateRange(de.selvira.cubetto.e3.DateRange dateRange) {
		PropertyTypeType.DateRange out = new PropertyTypeType.DateRange();
		out.setId(assignId(dateRange));
		// A missing minimum leaves only the maximum, for example an open start date.
		if (dateRange.getMinDate() != null) {
			out.setMinValue(BigDecimal.valueOf(dateRange.getMinDate().getTime()));
		}
		if (dateRange.getMaxDate() != null) {
			out.setMaxValue(BigDecimal.valueOf(dateRange.getMaxDate().getTime()));
		}
		return out;
	}

	/**
	 * The double bounds are passed through directly, nulls included.
	 */
	private PropertyTypeType.DoubleRange buildDoubleRange(de.selvira.cubetto.e3.DoubleRange doubleRange) {
		PropertyTypeType.DoubleRange out = new PropertyTypeType.DoubleRange();
		out.setId(assignId(doubleRange));
		out.setMinValue(doubleRange.getMinValue());
		out.setMaxValue(doubleRange.getMaxValue());
		return out;
	}

	/**
	 * A duration range writes only its id. No bounds are read from the source here.
	 */
	private PropertyTypeType.DurationRange buildDurationRange(de.selvira.cubetto.e3.DurationRange durationRange) {
		PropertyTypeType.DurationRange out = new PropertyTypeType.DurationRange();
		out.setId(assignId(durationRange));
		return out;
	}

	/**
	 * Builds an E3 range: the optional flag and one target type reference.
	 */
	private PropertyTypeType.E3Range buildE3Range(de.selvira.cubetto.e3.E3Range e3Range) {
		PropertyTypeType.E3Range out = new PropertyTypeType.E3Range();
		out.setId(assignId(e3Range));
		
		// The flag is written as BigInteger 1 only when it is Boolean.TRUE.
		if (e3Range.getFromCurrentPresentation() != null && e3Range.getFromCurrentPresentation()) {
			out.setFromCurrentPresentation(BigInteger.valueOf(1));
		}
		
		// Only the first set range target is written
		if (e3Range.getObjectTypeRange() != null) {
			out.setObjectType(assignId(e3Range.getObjectTypeRange()));
		} else if (e3Range.getViewTypeRange() != null) {
			out.setViewType(assignId(e3Range.getViewTypeRange()));
		} else if (e3Range.getPresentationTypeRange() != null) {
			out.setPresentationType(assignId(e3Range.getPresentationTypeRange()));
		} else if (e3Range.getPropertyTypeRange() != null) {
			out.setPropertyType(assignId(e3Range.getPropertyTypeRange()));
		}
		
		return out;
	}

	/**
	 * Integer bounds are converted to BigInteger only when present.
	 */
	private PropertyTypeType.IntRange buildIntRange(de.selvira.cubetto.e3.IntRange intRange) {
		PropertyTypeType.IntRange out = new PropertyTypeType.IntRange();
		out.setId(assignId(intRange));
		if (intRange.getMinValue() != null) {
			out.setMinValue(BigInteger.valueOf(intRange.getMinValue()));
		}
		if (intRange.getMaxValue() != null) {
			out.setMaxValue(BigInteger.valueOf(intRange.getMaxValue()));
		}
		return out;
	}

	/**
	 * A link range carries only its id.
	 */
	private PropertyTypeType.LinkRange buildLinkRange(de.selvira.cubetto.e3.LinkRange linkRange) {
		PropertyTypeType.LinkRange out = new PropertyTypeType.LinkRange();
		out.setId(assignId(linkRange));
		return out;
	}

	/**
	 * Length limits are copied when present, so a range with only a maximum length has no minimum
	 * in the output.
	 */
	private PropertyTypeType.StringRange buildStringRange(de.selvira.cubetto.e3.StringRange stringRange) {
		PropertyTypeType.StringRange out = new PropertyTypeType.StringRange();
		out.setId(assignId(stringRange));
		if (stringRange.getMinLength() != null) {
			out.setMinLength(BigInteger.valueOf(stringRange.getMinLength()));
		}
		if (stringRange.getMaxLength() != null) {
			out.setMaxLength(BigInteger.valueOf(stringRange.getMaxLength()));
		}
		return out;
	}

	/**
	 * Builds a view and, by recursion, every nested view and presentation under it.
	 */
	private ViewType buildView(View view) {
		ViewType out = new ViewType();
		out.setId(assignId(view));
		out.setName(buildName(view));
		out.setInformation(buildInformation(view));
		// The view type is referenced by id. It was normally built earlier by buildModelType.
		out.setViewType(assignId(view.getViewType()));
		
		// The recursion goes as deep as the source nesting. Each nested view is numbered before
		// the presentations of its parent.
		for (View view2 : view.getViews()) {
			out.getView().add(buildView(view2));
		}
		
		for (Presentation presentation : view.getPresentations()) {
			out.getPresentation().add(buildPresentation(presentation));
		}
		
		return out;
	}
	
	/**
	 * Builds a view type and, by recursion, its nested view types and the presentation types it
	 * contains.
	 */
	private ViewTypeType buildViewType(de.selvira.cubetto.e3.ViewType viewType) {
		ViewTypeType out = new ViewTypeType();
		out.setId(assignId(viewType));
		out.setName(buildName(viewType));
		out.setInformation(buildInformation(viewType));
		
		// Nested view types are handled before this level's presentation types, which sets the
		// order of their ids.
		for (de.selvira.cubetto.e3.ViewType viewType2 : viewType.getViewTypes()) {
			out.getViewType().add(buildViewType(viewType2));
		}
		
		// Presentation types are fully defined here. Other nodes refer to them only by id.
		for (de.selvira.cubetto.e3.PresentationType presentationType : viewType.getPresentationTypes()) {
			out.getPresentationType().add(buildPresentationType(presentationType));
		}
		
		return out;
	}
	
	/**
	 * Returns the shared writer, creating it on the first call.
	 */
	public static ProjectXmlWriter getInstance() {
		if (instance == null) {
			instance = new ProjectXmlWriter();
		}
		return instance;
	}
	
	// Returns the export id of the object, assigning the next sequential one on first use
	private String assignId(Object e3Obj) {
		// The lookup returns the existing id, so a second call for the same object, whether at its
		// definition or at a reference, gives the same string. A null argument is an allowed
		// HashMap key, so it also receives an id, and every null shares that id.
		String out = objectIds.get(e3Obj);
		if (out == null) {
			// Ids are the map size plus one, and entries are never removed during an export, so
			// ids are unique and consecutive. For example, with three entries the next new object
			// gets "4". The first call in writeToStream, for the writer itself, yields "1".
			out = String.valueOf(objectIds.size()+1);
			objectIds.put(e3Obj, out);
		}
		return out;
	}
	
	/**
	 * Builds the localized names of any Localizable, one setter per supported locale plus "key".
	 */
	private NameType buildName(Localizable localizable) {
		NameType out = new NameType();
		// Codes are matched exactly. An unknown code is dropped, and a repeated one keeps its last
		// value. Here the "id" locale does go to setId, the Indonesian name field of NameType.
		for (Localized locName : localizable.getLocalized()) {
			if ("key".equals(locName.getLocale())) out.setKey(locName.getName());
			else if ("zh-Hans".equals(locName.getLocale())) out.setZhHans(locName.getName());
			else if ("de".equals(locName.getLocale())) out.setDe(locName.getName());
			else if ("en".equals(locName.getLocale())) out.setEn(locName.getName());
			else if ("ru".equals(locName.getLocale())) out.setRu(locName.getName());
			else if ("es".equals(locName.getLocale())) out.setEs(locName.getName());
			else if ("fr".equals(locName.getLocale())) out.setFr(locName.getName());
			else if ("ja".equals(locName.getLocale())) out.setJa(locName.getName());
			else if ("nl".equals(locName.getLocale())) out.setNl(locName.getName());
			else if ("it".equals(locName.getLocale())) out.setIt(locName.getName());
			else if ("pt".equals(locName.getLocale())) out.setPt(locName.getName());
			else if ("pt-PT".equals(locName.getLocale())) out.setPtPT(locName.getName());
			else if ("da".equals(locName.getLocale())) out.setDa(locName.getName());
			else if ("fi".equals(locName.getLocale())) out.setFi(locName.getName());
			else if ("nb".equals(locName.getLocale())) out.setNb(locName.getName());
			else if ("sv".equals(locName.getLocale())) out.setSv(locName.getName());
			else if ("ko".equals(locName.getLocale())) out.setKo(locName.getName());
			else if ("zh-Hant".equals(locName.getLocale())) out.setZhHant(locName.getName());
			else if ("pl".equals(locName.getLocale())) out.setPl(locName.getName());
			else if ("uk".equals(locName.getLocale())) out.setUk(locName.getName());
			else if ("tr".equals(locName.getLocale())) out.setTr(locName.getName());
			else if ("ar".equals(locName.getLocale())) out.setAr(locName.getName());
			else if ("hr".equals(locName.getLocale())) out.setHr(locName.getName());
			else if ("cs".equals(locName.getLocale())) out.setCs(locName.getName());
			else if ("el".equals(locName.getLocale())) out.setEl(locName.getName());
			else if ("he".equals(locName.getLocale())) out.setHe(locName.getName());
			else if ("ro".equals(locName.getLocale())) out.setRo(locName.getName());
			else if ("sk".equals(locName.getLocale())) out.setSk(locName.getName());
			else if ("th".equals(locName.getLocale())) out.setTh(locName.getName());
			else if ("id".equals(locName.getLocale())) out.setId(locName.getName());
			else if ("ms".equals(locName.getLocale())) out.setMs(locName.getName());
			else if ("en-GB".equals(locName.getLocale())) out.setEnGB(locName.getName());
			else if ("en-AU".equals(locName.getLocale())) out.setEnAU(locName.getName());
			else if ("ca".equals(locName.getLocale())) out.setCa(locName.getName());
			else if ("hu".equals(locName.getLocale())) out.setHu(locName.getName());
			else if ("vi".equals(locName.getLocale())) out.setVi(locName.getName());
		}
		return out;
	}
	
	/**
	 * Writes only a reference to a super object type, as its id. The full definition comes from
	 * buildObjectType.
	 */
	private ObjectTypeType.SuperObjectType buildSuperObjectType(de.selvira.cubetto.e3.ObjectType objectType) {
		ObjectTypeType.SuperObjectType out = new ObjectTypeType.SuperObjectType();
		out.setId(assignId(objectType));
		return out;
	}
	
	/**
	 * Writes only a reference to a super presentation type, as its id.
	 */
	private PresentationTypeType.SuperPresentationType buildSuperPresentationType(de.selvira.cubetto.e3.PresentationType presentationType) {
		PresentationTypeType.SuperPresentationType out = new PresentationTypeType.SuperPresentationType();
		out.setId(assignId(presentationType));
		return out;
	}
	
	/**
	 * Builds a property type: texts, group, flags, ordering and limits, value ranges, E3 ranges
	 * and presentation property types.
	 */
	private PropertyTypeType buildPropertyType(PropertyType propertyType) {
		PropertyTypeType out = new PropertyTypeType();
		out.setId(assignId(propertyType));
		out.setName(buildName(propertyType));
		out.setInformation(buildInformation(propertyType));
		out.setGroup(buildGroupType(propertyType));
		// Flags become BigInteger 1 only for Boolean.TRUE and otherwise stay unset.
		if (propertyType.getDeleteObjectCascade() != null && propertyType.getDeleteObjectCascade()) {
			out.setDeleteObjectCascade(BigInteger.valueOf(1));
		}
		if (propertyType.getImportant() != null && propertyType.getImportant()) {
			out.setImportant(BigInteger.valueOf(1));
		}
		// The index, max, min and succeeding fields are each copied only when non-null.
		if (propertyType.getIndexx() != null) {
			out.setIndex(propertyType.getIndexx());
		}
		if (propertyType.getMax() != null) {
			out.setMax(propertyType.getMax());
		}
		if (propertyType.getMin() != null) {
			out.setMin(propertyType.getMin());
		}
		if (propertyType.getSucceeding() != null) {
			out.setSucceeding(propertyType.getSucceeding());
		}
		
		// Each scalar range kind has one slot. With several ranges of one kind, each is built and
		// gets an id, but only the last stays in the output. With none, the slot stays unset.
		for (de.selvira.cubetto.e3.BooleanRange booleanRange : propertyType.getBooleanRanges()) {
			out.setBooleanRange(buildBooleanRange(booleanRange));
		}
		for (de.selvira.cubetto.e3.DoubleRange doubleRange : propertyType.getDoubleRanges()) {
			out.setDoubleRange(buildDoubleRange(doubleRange));
		}
		for (de.selvira.cubetto.e3.IntRange intRange : propertyType.getIntRanges()) {
			out.setIntRange(buildIntRange(intRange));
		}
		for (de.selvira.cubetto.e3.StringRange stringRange : propertyType.getStringRanges()) {
			out.setStringRange(buildStringRange(stringRange));
		}
		for (de.selvira.cubetto.e3.LinkRange linkRange : propertyType.getLinkRanges()) {
			out.setLinkRange(buildLinkRange(linkRange));
		}
		for (de.selvira.cubetto.e3.DateRange dateRange : propertyType.getDateRanges()) {
			out.setDateRange(buildDateRange(dateRange));
		}
		for (de.selvira.cubetto.e3.DurationRange durationRange : propertyType.getDurationRanges()) {
			out.setDurationRange(buildDurationRange(durationRange));
		}
		// E3 ranges are a list, so all of them are kept.
		for (de.selvira.cubetto.e3.E3Range e3Range : propertyType.getE3Ranges()) {
			out.getE3Range().add(buildE3Range(e3Range));
		}
		// Presentation property types are a list. Each refers by id to its presentation object
		// type.
		for (de.selvira.cubetto.e3.PresentationPropertyType presentationPropertyType : propertyType.getPresentationPropertyTypes()) {
			out.getPresentationPropertyType().add(buildPresentationPropertyType(presentationPropertyType));
		}
		
		return out;
	}
	
	/**
	 * Builds the project root node. It is public, but it relies on objectIds set up by
	 * writeToStream, and on a fresh writer assignId would fail with a NullPointerException.
	 */
	public Projects.Project buildProject(Project project) {
		Projects.Project out = new Projects.Project();
		out.setId(assignId(project));
		// The name and information are plain strings here, not the localized structures used lower
		// down.
		out.setName(project.getName());
		out.setInformation(project.getInformation());
		// The modification time is written as its getTime() number when present.
		if (project.getModifiedAt() != null) {
			out.setModifiedAt(BigDecimal.valueOf(project.getModifiedAt().getTime()));
		}
		
		// The output holds one model type. With several source model types each is built, so ids
		// are used up, but only the last is kept.
		for (de.selvira.cubetto.e3.ModelType modelType : project.getModelTypes()) {
			out.setModelType(buildModelType(modelType));
		}
		
		return out;
	}
	
	
	/**
	 * Opens the file, writes the project into it and closes the stream even when the write throws.
	 * If the file cannot be opened, the exception comes before the try block, so there is no
	 * stream to close.
	 */
	public void writeToFile(Serializer xmlSerializer, File outputFile, Project project) throws Exception {
		FileOutputStream os = new FileOutputStream(outputFile);
		try {
			writeToStream(xmlSerializer, os, project);
		} finally {
			// The close in finally runs on both success and failure, so no file handle is left
			// open.
			os.close();
		}
	}
	
	/**
	 * Resets the id numbering, builds the whole project tree and serializes it to the given
	 * stream. The caller keeps ownership of the stream and closes it.
	 */
	public void writeToStream(Serializer xmlSerializer, FileOutputStream os, Project project) throws Exception {
		// Must happen before any build call. Reusing the old map would carry ids over from a
		// previous export and shift the numbering.
		objectIds = new HashMap<Object, String>();
		
		Projects e3xml = new Projects();
		// The exporter name and version are fixed text written into every document.
		e3xml.setExporter("Cubetto Android");
		e3xml.setExporterVersion("1.6.0");
		// The writer itself is the first key, so the document root always gets id "1" and the
		// project gets "2".
		e3xml.setId(assignId(this));
		e3xml.setName(project.getName());
		// The schema location, default namespace and XML Schema instance namespace are fixed
		// strings that identify the document format to readers.
		e3xml.setSchemaLocation("http://xml.vendor.example/mobileE3 http://www.vendor.example/downloads/cubetto/schemas/mobileE3.xsd");
		e3xml.setXmlns("http://xml.vendor.example/mobileE3");
		e3xml.setXsi("http://www.w3.org/2001/XMLSchema-instance");
		e3xml.setTargetNamespace("http://xml.vendor.example/mobileE3");
		// The whole object tree, and every id, is built here, before any serialization starts.
		e3xml.setProject(buildProject(project));
		
		// Serialization runs only after the tree is complete, so a failure while building leaves
		// the stream untouched.
		xmlSerializer.write(e3xml, os);
	}
}
