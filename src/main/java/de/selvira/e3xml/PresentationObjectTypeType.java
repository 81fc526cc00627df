package de.selvira.e3xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Presentation object type definition; unlike most types here even id is optional, so getId may
 * return null.
 */
@Element
public class PresentationObjectTypeType {

    @Element(required = false)
    protected InformationType information;

    @Element(required = false)
    protected NameType name;

    /**
     * Optional, so reading never fails on a missing id and the getter must be null-checked.
     */
    @Attribute(required = false)
    protected String id;

    @Attribute(required = false)
    protected String presentationType;

    /**
     * Verweis auf generellen Info-Zettel über diesen Representierungs-Typ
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
     * Bezeichnung des Representierungs-Typ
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
     * Verweis auf generellen Info-Zettel über diesen Representierungs-Typ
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
     * Sets the value of the presentationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPresentationType(String value) {
        this.presentationType = value;
    }

    /**
     * Bezeichnung des Representierungs-Typ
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
     * Gets the value of the presentationType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPresentationType() {
        return presentationType;
    }

}
