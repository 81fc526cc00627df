package de.selvira.e3xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Definition of an object type; only id is required, everything else is optional.
 */
@Element
public class ObjectTypeType {

    /**
     * abstract is a Java keyword, so the field is named _abstract and mapped back to the attribute
     * name abstract.
     */
    @Attribute(name = "abstract", required = false)
    protected Integer _abstract;

    @Element(required = false)
    protected InformationType information;

    @Element(required = false)
    protected NameType name;

    @Attribute
    protected String id;

    /**
     * Boxed Integer so an absent flag is null rather than 0; callers must check before unboxing.
     */
    @Attribute(required = false)
    protected Integer copyName;

    @Attribute(required = false)
    protected Integer readOnly;

    /**
     * Inline list read straight under this element; stays null until entries are read or the
     * getter is called.
     */
    @ElementList(entry = "presentationObjectType", inline = true, required = false)
    protected List<PresentationObjectTypeType> presentationObjectType;

    @ElementList(entry = "propertyType", inline = true, required = false)
    protected List<PropertyTypeType> propertyType;

    /**
     * Super types are listed as entries holding only an id, not as nested ObjectTypeType
     * definitions.
     */
    @ElementList(entry = "superObjectType", inline = true, required = false)
    protected List<SuperObjectType> superObjectType;

    /**
     * Gets the value of the abstract property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAbstract() {
        return _abstract;
    }

    /**
     * Verweis auf generellen Info-Zettel über diesen Objekt-Typ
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
     * Bezeichnung des Objekts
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
     * Sets the value of the abstract property.
     * 
     * @param _abstract
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setAbstract(Integer _abstract) {
        this._abstract = _abstract;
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
     * Gets the value of the copyName property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCopyName() {
        return copyName;
    }

    /**
     * Sets the value of the copyName property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCopyName(Integer value) {
        this.copyName = value;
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
     * Sets the value of the readOnly property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setReadOnly(Integer value) {
        this.readOnly = value;
    }

    /**
     * Verweis auf generellen Info-Zettel über diesen Objekt-Typ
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
     * Bezeichnung des Objekts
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
     * Gets the value of the presentationObjectType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the presentationObjectType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPresentationObjectType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PresentationObjectTypeType }
     * 
     * 
     */
    public List<PresentationObjectTypeType> getPresentationObjectType() {
        // Created on first access so callers always get a list, even with no
        // presentationObjectType entries.
        if (presentationObjectType == null) {
            presentationObjectType = new ArrayList<PresentationObjectTypeType>();
        }
        return this.presentationObjectType;
    }

    /**
     * Gets the value of the propertyType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the propertyType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPropertyType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PropertyTypeType }
     * 
     * 
     */
    public List<PropertyTypeType> getPropertyType() {
        // Lazily created live list; changes to it are written back out.
        if (propertyType == null) {
            propertyType = new ArrayList<PropertyTypeType>();
        }
        return this.propertyType;
    }

    /**
     * Gets the value of the readOnly property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getReadOnly() {
        return readOnly;
    }

    /**
     * Gets the value of the superObjectType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the superObjectType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSuperObjectType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectTypeType.SuperObjectType }
     * 
     * 
     */
    public List<SuperObjectType> getSuperObjectType() {
        // Lazily created; an empty list writes no superObjectType elements.
        if (superObjectType == null) {
            superObjectType = new ArrayList<SuperObjectType>();
        }
        return this.superObjectType;
    }


    /**
     * Reference to a super type by id only; the id attribute is required.
     */
    @Element
    public static class SuperObjectType {

        @Attribute(name = "id")
        protected String id;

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

    }

}
