package de.selvira.e3xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * Top-level model type. Its attributes cubettoBuild, cubettoVersion, id and languageVersion, and
 * its name element, are all required on read. Information, models, view types and object types are
 * optional.
 */
@Element
@Order( elements={"name", "information", "model", "viewType", "objectType"} )
public class ModelTypeType
{

	// @Attribute without required=false makes this attribute mandatory. Reading XML that lacks it
	// fails instead of leaving the field null, and writing with a null value fails as well.
	@Attribute
	protected String cubettoBuild;

	// Mandatory in the same way as cubettoBuild, so it must be set before serializing.
	@Attribute
	protected String cubettoVersion;

	// A required id. Unlike ModelType, a model type without id cannot be read.
	@Attribute
	protected String id;

	@Element(name="information",required=false, type=InformationType.class)
	protected InformationType information;

	// A required attribute stored as a plain string. Its value is not parsed or compared anywhere
	// in this class.
	@Attribute
	protected String languageVersion;

	// Inline list, so each "model" element sits directly under this element. The explicit type
	// tells the reader which class to build for each entry.
	@ElementList( name="model", entry="model", inline=true, required=false, type=ModelType.class )
	protected List<ModelType> model;

	// A required element. If "name" is missing, reading fails rather than leaving name null.
	@Element(name="name",required=true, type=NameType.class)
	protected NameType name;

	@ElementList( name="objectType", entry="objectType", inline=true, required=false, type=ObjectTypeType.class )
	protected List<ObjectTypeType> objectType;

	@ElementList( name="viewType", entry="viewType", inline=true, required=false, type=ViewTypeType.class )
	protected List<ViewTypeType> viewType;

	public ModelTypeType()
	{

	}

	/**
	 * Gets the value of the cubettoBuild property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCubettoBuild() {
		return cubettoBuild;
	}

	/**
	 * Sets the value of the information property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link InformationType }
	 *
	 */
	public void setInformation(InformationType value) {
		this.information = value;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link NameType }
	 *
	 */
	public void setName(NameType value) {
		this.name = value;
	}

	/**
	 * Sets the value of the cubettoBuild property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCubettoBuild(String value) {
		this.cubettoBuild = value;
	}

	/**
	 * Gets the value of the cubettoVersion property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getCubettoVersion() {
		return cubettoVersion;
	}

	/**
	 * Sets the value of the cubettoVersion property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setCubettoVersion(String value) {
		this.cubettoVersion = value;
	}

	/**
	 * Gets the value of the id property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the information property.
	 *
	 * @return
	 *     possible object is
	 *     {@link InformationType }
	 *
	 */
	public InformationType getInformation() {
		return information;
	}

	/**
	 * Sets the value of the languageVersion property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setLanguageVersion(String value) {
		this.languageVersion = value;
	}

	/**
	 * Gets the value of the languageVersion property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getLanguageVersion() {
		return languageVersion;
	}

	/**
	 *
	 * @return
	 *     The value of the model property.
	 */
	public List<ModelType> getModel() {
		// Creates the list on first access, so this getter never returns null even when no model
		// element was present. The returned list is live.
		if (model == null) {
			model = new ArrayList<ModelType>();
		}
		return this.model;
	}

	/**
	 * Gets the value of the name property.
	 *
	 * @return
	 *     possible object is
	 *     {@link NameType }
	 *
	 */
	public NameType getName() {
		return name;
	}

	/**
	 *
	 * @return
	 *     The value of the objectType property.
	 */
	public List<ObjectTypeType> getObjectType() {
		// Created on demand, so this never returns null. Entries added to the list are written as
		// inline "objectType" elements.
		if (objectType == null) {
			objectType = new ArrayList<ObjectTypeType>();
		}
		return this.objectType;
	}

	/**
	 *
	 * @return
	 *     The value of the viewType property.
	 */
	public List<ViewTypeType> getViewType() {
		// Created on first access like the other lists, so callers can add to it without a null
		// check.
		if (viewType == null) {
			viewType = new ArrayList<ViewTypeType>();
		}
		return this.viewType;
	}

}
