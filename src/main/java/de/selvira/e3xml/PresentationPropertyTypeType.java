package de.selvira.e3xml;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Presentation property type definition; id and presentationObjectType are required, the rest
 * optional.
 */
@Element
public class PresentationPropertyTypeType {

    @Element(required = false)
    protected InformationType information;

    @Element(required = false)
    protected NameType name;

    @Attribute
    protected String id;

    /**
     * BigInteger so the attribute is read without a size limit; null when absent.
     */
    @Attribute(required = false)
    protected BigInteger fromCurrentPresentation;

    /**
     * Required string reference to a presentation object type, stored by id rather than as an
     * object.
     */
    @Attribute
    protected String presentationObjectType;

    /**
     * Verweis auf generellen Info-Zettel über diese Eigenschafts-Darstellung 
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
     * Bezeichnung der Eigenschafts-Darstellung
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
     * Verweis auf generellen Info-Zettel über diese Eigenschafts-Darstellung 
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
     * Sets the value of the presentationObjectType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPresentationObjectType(String value) {
        this.presentationObjectType = value;
    }

    /**
     * Bezeichnung der Eigenschafts-Darstellung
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
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPresentationObjectType() {
        return presentationObjectType;
    }

}
