package de.selvira.e3xml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Presentation type definition; Order fixes the written element sequence as name, information,
 * then the superPresentationType entries.
 */
@Element
@Order(elements = { "name", "information", "superPresentationType" })
public class PresentationTypeType {

    // The Java keyword abstract cannot be a field name, so _abstract is mapped to it explicitly;
    // here it is a BigInteger, unlike the Integer in ObjectTypeType.
    @Attribute(name = "abstract", required = false)
    protected BigInteger _abstract;

    @Element(name = "information", required = false)
    protected InformationType information;

    @Element(name = "name", required = false)
    protected NameType name;

    @Attribute
    protected String id;
    
    @Attribute(required = false)
    protected BigInteger standardPresentation;

    // Optional BigInteger read without size limit; null when the attribute is missing.
    @Attribute(required = false)
    protected BigInteger supportedLayoutOrientations;
    
    // Inline list whose entries appear after name and information, as the Order annotation
    // requires.
    @ElementList(entry = "superPresentationType", inline = true, required = false)
    protected List<SuperPresentationType> superPresentationType;

    /**
     * Gets the value of the abstract property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getAbstract() {
        return _abstract;
    }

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
     * Sets the value of the abstract property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setAbstract(BigInteger value) {
        this._abstract = value;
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
     * Sets the value of the standardPresentation property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setStandardPresentation(BigInteger value) {
        this.standardPresentation = value;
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

    /**
     * Sets the value of the supportedLayoutOrientations property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSupportedLayoutOrientations(BigInteger value) {
        this.supportedLayoutOrientations = value;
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
     * Gets the value of the standardPresentation property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getStandardPresentation() {
        return standardPresentation;
    }

    /**
     * Gets the value of the superPresentationType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the superPresentationType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSuperPresentationType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PresentationTypeType.SuperPresentationType }
     * 
     * 
     */
    public List<SuperPresentationType> getSuperPresentationType() {
        // Lazily created so callers get an empty list instead of null when no super types are
        // given.
        if (superPresentationType == null) {
            superPresentationType = new ArrayList<SuperPresentationType>();
        }
        return this.superPresentationType;
    }

    
    // Super presentation type reference carrying only a required id; annotated as a root type,
    // unlike the other nested classes.
    @Root
    public static class SuperPresentationType {
    	
    	@Attribute
    	protected String id;
    	 
        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }
    }

}
