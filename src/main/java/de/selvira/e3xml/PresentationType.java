package de.selvira.e3xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

/**
 * Presentation definition; the Order annotation writes name before information regardless of field
 * declaration order.
 */
@Element
@Order(elements = { "name", "information" })
public class PresentationType {

    @Element(required = false)
    protected InformationType information;

    @Element(required = false)
    protected NameType name;

    // Required together with presentationType; either missing makes reading fail.
    @Attribute
    protected String id;
    
    @Attribute
    protected String presentationType;
    
    // Optional boxed integer; null when the attribute is absent.
    @Attribute(required = false)
    protected Integer layoutOrientation;

    /**
     * Verweis auf generellen Info-Zettel über diese Darstellung 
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
     * Bezeichnung der Darstellung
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
     * Sets the value of the layoutOrientation property.
     * 
     * @param layoutOrientation
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setLayoutOrientation(Integer layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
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
     * Verweis auf generellen Info-Zettel über diese Darstellung 
     * 
     * @return
     *     possible object is
     *     {@link InformationType }
     *     
     */
    public InformationType getInformation() {
        return information;
    }
    
    public Integer getLayoutOrientation() {
    	return layoutOrientation;
    }

    /**
     * Bezeichnung der Darstellung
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
