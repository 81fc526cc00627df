package de.selvira.e3xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;

/**
 * One model entry: an optional name and information element, then view and object entries. All of
 * its attributes and children are optional.
 */
@Element
@Order( elements={"name", "information", "view", "object"} )
public class ModelType
{

	@Attribute(required=false)
	protected String id;

	@Element(name="information",required=false)
	protected InformationType information;

	// The modelType attribute is still read from XML into this field, but this class offers no
	// method to get or set it.
	@Deprecated
	@Attribute(required=false)
	protected String modelType;

	@Element(name="name",required=false)
	protected NameType name;

	// With inline=true each object appears as a direct "object" child, with no wrapping list
	// element.
	@ElementList( entry="object", inline=true, required=false )
	protected List<ObjectType> object;

	@ElementList( entry="view", inline=true, required=false )
	protected List<ViewType> view;

	public ModelType()
	{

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
	 *     The value of the object property.
	 */
	public List<ObjectType> getObject() {
		// The list is created on first access, so this getter never returns null. The list is
		// returned live, so changes to it are written on the next save.
		if (object == null) {
			object = new ArrayList<ObjectType>();
		}
		return this.object;
	}

	/**
	 *
	 * @return
	 *     The value of the view property.
	 */
	public List<ViewType> getView() {
		// Created on demand like the object list. Callers add views to the returned list directly.
		if (view == null) {
			view = new ArrayList<ViewType>();
		}
		return this.view;
	}

}
