package de.selvira.e3xml;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Maps one object entry of the document through Simple XML; the attributes id and objectType have
 * no required flag, so reading fails when either is absent.
 */
@Element
public class ObjectType {

    /**
     * Inline lists carry no wrapping element, so each booleanProperty entry sits directly inside
     * this element; with required=false an object with no entries reads without error and leaves
     * the field null.
     */
    @ElementList(entry = "booleanProperty", inline = true, required = false)
    protected List<BooleanProperty> booleanProperty;

    @Element(name = "information", required = false)
    protected InformationType information;

    @Element(name = "name", required = false)
    protected NameType name;

    /**
     * Required attribute: a document whose object lacks id is rejected on read, and writing with a
     * null id fails as well.
     */
    @Attribute
    protected String id;

    @ElementList(entry = "dateProperty", inline = true, required = false)
    protected List<DateProperty> dateProperty;

    /**
     * Also required, so a null objectType blocks serialization just as a missing one blocks
     * reading.
     */
    @Attribute
    protected String objectType;

    @ElementList(entry = "doubleProperty", inline = true, required = false)
    protected List<DoubleProperty> doubleProperty;

    @ElementList(entry = "durationProperty", inline = true, required = false)
    protected List<DurationProperty> durationProperty;

    /**
     * The element type is the nested ObjectType.E3Property, which holds its own inline list of
     * presentation properties.
     */
    @ElementList(entry = "e3Property", inline = true, required = false)
    protected List<ObjectType.E3Property> e3Property;

    @ElementList(entry = "intProperty", inline = true, required = false)
    protected List<ObjectType.IntProperty> intProperty;

    @ElementList(entry = "linkProperty", inline = true, required = false)
    protected List<ObjectType.LinkProperty> linkProperty;

    /**
     * Presentation objects are read as a flat inline sequence; their order in the list follows
     * their order in the document.
     */
    @ElementList(entry = "presentationObject", inline = true, required = false)
    protected List<ObjectType.PresentationObject> presentationObject;

    @ElementList(entry = "stringProperty", inline = true, required = false)
    protected List<ObjectType.StringProperty> stringProperty;

    /**
     * Gets the value of the booleanProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the booleanProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBooleanProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectType.BooleanProperty }
     * 
     * 
     */
    public List<ObjectType.BooleanProperty> getBooleanProperty() {
        // The field stays null when the document has no booleanProperty entries, so the list is
        // created on first access and callers never see null.
        if (booleanProperty == null) {
            booleanProperty = new ArrayList<ObjectType.BooleanProperty>();
        }
        // The live list is returned, so adding to it changes what is written out for this object.
        return this.booleanProperty;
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
     * Gets the value of the dateProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the dateProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDateProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectType.DateProperty }
     * 
     * 
     */
    public List<ObjectType.DateProperty> getDateProperty() {
        // Same lazy creation as the other list getters: a null field means no entries were read or
        // added yet.
        if (dateProperty == null) {
            dateProperty = new ArrayList<ObjectType.DateProperty>();
        }
        return this.dateProperty;
    }

    /**
     * Sets the value of the objectType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectType(String value) {
        this.objectType = value;
    }

    /**
     * Gets the value of the doubleProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the doubleProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDoubleProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectType.DoubleProperty }
     * 
     * 
     */
    public List<ObjectType.DoubleProperty> getDoubleProperty() {
        // Lazily created so an object without doubleProperty entries yields an empty list instead
        // of null.
        if (doubleProperty == null) {
            doubleProperty = new ArrayList<ObjectType.DoubleProperty>();
        }
        return this.doubleProperty;
    }

    /**
     * Gets the value of the durationProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the durationProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDurationProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectType.DurationProperty }
     * 
     * 
     */
    public List<ObjectType.DurationProperty> getDurationProperty() {
        // Lazily created; the list itself is live and shared with this object.
        if (durationProperty == null) {
            durationProperty = new ArrayList<ObjectType.DurationProperty>();
        }
        return this.durationProperty;
    }

    /**
     * Gets the value of the e3Property property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the e3Property property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getE3Property().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectType.E3Property }
     * 
     * 
     */
    public List<ObjectType.E3Property> getE3Property() {
        // Lazily created; entries added here are written as inline e3Property elements.
        if (e3Property == null) {
            e3Property = new ArrayList<ObjectType.E3Property>();
        }
        return this.e3Property;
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
     * Gets the value of the intProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the intProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getIntProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectType.IntProperty }
     * 
     * 
     */
    public List<ObjectType.IntProperty> getIntProperty() {
        // Lazily created; an empty list and a null field both write no intProperty elements.
        if (intProperty == null) {
            intProperty = new ArrayList<ObjectType.IntProperty>();
        }
        return this.intProperty;
    }

    /**
     * Gets the value of the linkProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the linkProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLinkProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectType.LinkProperty }
     * 
     * 
     */
    public List<ObjectType.LinkProperty> getLinkProperty() {
        // Lazily created; returned by reference, not copied.
        if (linkProperty == null) {
            linkProperty = new ArrayList<ObjectType.LinkProperty>();
        }
        return this.linkProperty;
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
     * Gets the value of the objectType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * Gets the value of the presentationObject property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the presentationObject property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPresentationObject().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectType.PresentationObject }
     * 
     * 
     */
    public List<ObjectType.PresentationObject> getPresentationObject() {
        // Lazily created; each call after the first returns the same list instance.
        if (presentationObject == null) {
            presentationObject = new ArrayList<ObjectType.PresentationObject>();
        }
        return this.presentationObject;
    }

    /**
     * Gets the value of the stringProperty property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the stringProperty property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStringProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ObjectType.StringProperty }
     * 
     * 
     */
    public List<ObjectType.StringProperty> getStringProperty() {
        // Lazily created; the same list is handed out on every later call.
        if (stringProperty == null) {
            stringProperty = new ArrayList<ObjectType.StringProperty>();
        }
        return this.stringProperty;
    }


    /**
     * Boolean-valued property stored as an Integer attribute rather than a Java boolean; id and
     * propertyType are required, value may be absent and then stays null.
     */
    @Element
    public static class BooleanProperty {

        @Attribute
        protected String id;

        /**
         * Optional, so getValue returns null when the attribute is missing; callers must not unbox
         * it without a check.
         */
        @Attribute(required = false)
        protected Integer value;
        
        @Attribute
        protected String propertyType;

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
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setValue(Integer value) {
            this.value = value;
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
         * Gets the value of the propertyType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPropertyType() {
            return propertyType;
        }

        /**
         * Sets the value of the propertyType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPropertyType(String value) {
            this.propertyType = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public Integer getValue() {
            return value;
        }

    }


    /**
     * Date-valued property whose value is read as a decimal number, not as a date string; only
     * value is optional.
     */
    @Element
    public static class DateProperty {

        @Attribute(name = "id")
        protected String id;

        /**
         * Optional decimal; a non-numeric attribute text makes reading fail instead of yielding
         * null.
         */
        @Attribute(required = false)
        protected BigDecimal value;
        
        @Attribute
        protected String propertyType;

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
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigDecimal }
         *     
         */
        public void setValue(BigDecimal value) {
            this.value = value;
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
         * Gets the value of the propertyType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPropertyType() {
            return propertyType;
        }

        /**
         * Sets the value of the propertyType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPropertyType(String value) {
            this.propertyType = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link BigDecimal }
         *     
         */
        public BigDecimal getValue() {
            return value;
        }

    }


    /**
     * Double-valued property; value is optional and null when absent.
     */
    @Element
    public static class DoubleProperty {

        @Attribute
        protected String id;

        @Attribute(required = false)
        protected Double value;
        
        @Attribute
        protected String propertyType;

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
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setValue(Double value) {
            this.value = value;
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
         * Gets the value of the propertyType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPropertyType() {
            return propertyType;
        }

        /**
         * Sets the value of the propertyType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPropertyType(String value) {
            this.propertyType = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getValue() {
            return value;
        }

    }


    /**
     * Duration property; unlike the other value types its value attribute is required.
     */
    @Element
    public static class DurationProperty {

        @Attribute
        protected String id;

        /**
         * Required, so a duration property without a value is rejected on read and a null value
         * blocks writing.
         */
        @Attribute
        protected BigDecimal value;
        
        @Attribute
        protected String propertyType;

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
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigDecimal }
         *     
         */
        public void setValue(BigDecimal value) {
            this.value = value;
        }

        /**
         * Gets the value of the propertyType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPropertyType() {
            return propertyType;
        }

        /**
         * Sets the value of the propertyType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPropertyType(String value) {
            this.propertyType = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link BigDecimal }
         *     
         */
        public BigDecimal getValue() {
            return value;
        }

    }


    /**
     * Property whose value is given in several optional string forms next to a nested list of
     * presentation properties; only id and propertyType are required.
     */
    @Element
    public static class E3Property {

        /**
         * Optional inline list; the field stays null until the document supplies entries or the
         * getter is called.
         */
        @ElementList(entry = "presentationProperty", inline = true, required = false)
        protected List<ObjectType.E3Property.PresentationProperty> presentationProperty;
        
        @Attribute
        protected String id;

        
        @Attribute(required = false)
        protected String objectValue;

        @Attribute
        protected String propertyType;


        @Attribute(required = false)
        protected String propertyValue;

        @Attribute(required = false)
        protected String viewValue;

        @Attribute(required = false)
        protected String presentationValue;

        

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
         * Gets the value of the objectValue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getObjectValue() {
            return objectValue;
        }

        /**
         * Sets the value of the objectValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setObjectValue(String value) {
            this.objectValue = value;
        }

        /**
         * Gets the value of the presentationProperty property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside this object.
         * This is why there is not a <CODE>set</CODE> method for the presentationProperty property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getPresentationProperty().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link ObjectType.E3Property.PresentationProperty }
         * 
         * 
         */
        public List<ObjectType.E3Property.PresentationProperty> getPresentationProperty() {
            // Created on first access so callers always get a list, even when the document had no
            // presentationProperty entries.
            if (presentationProperty == null) {
                presentationProperty = new ArrayList<ObjectType.E3Property.PresentationProperty>();
            }
            return this.presentationProperty;
        }

        /**
         * Sets the value of the presentationValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPresentationValue(String value) {
            this.presentationValue = value;
        }

        /**
         * Gets the value of the presentationValue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPresentationValue() {
            return presentationValue;
        }

        /**
         * Sets the value of the propertyType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPropertyType(String value) {
            this.propertyType = value;
        }

        /**
         * Gets the value of the propertyType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPropertyType() {
            return propertyType;
        }

        /**
         * Sets the value of the propertyValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPropertyValue(String value) {
            this.propertyValue = value;
        }

        /**
         * Gets the value of the propertyValue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPropertyValue() {
            return propertyValue;
        }

        /**
         * Sets the value of the viewValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setViewValue(String value) {
            this.viewValue = value;
        }

        /**
         * Gets the value of the viewValue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getViewValue() {
            return viewValue;
        }


        /**
         * One presentation setting of an E3Property; destination is optional, while id,
         * presentationPropertyType and presentationObject must all be present.
         */
        @Element
        public static class PresentationProperty {

            @Attribute(required = false)
            protected String destination;
            
            @Attribute
            protected String id;

            @Attribute
            protected String presentationPropertyType;
            
            /**
             * Held as a plain string reference, not as a PresentationObject instance, so resolving
             * it is left to the caller.
             */
            @Attribute
            protected String presentationObject;

            /**
             * Gets the value of the destination property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getDestination() {
                return destination;
            }

            /**
             * Sets the value of the destination property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setDestination(String value) {
                this.destination = value;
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
             * Gets the value of the presentationObject property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPresentationObject() {
                return presentationObject;
            }

            /**
             * Sets the value of the presentationObject property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPresentationObject(String value) {
                this.presentationObject = value;
            }

            /**
             * Gets the value of the presentationPropertyType property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getPresentationPropertyType() {
                return presentationPropertyType;
            }

            /**
             * Sets the value of the presentationPropertyType property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setPresentationPropertyType(String value) {
                this.presentationPropertyType = value;
            }

        }

    }


    /**
     * Integer-valued property; value is optional and null when absent.
     */
    @Element
    public static class IntProperty {

        @Attribute
        protected String id;

        /**
         * Boxed Integer so a missing attribute can be told apart from zero.
         */
        @Attribute(required = false)
        protected Integer value;
        
        @Attribute
        protected String propertyType;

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
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setValue(Integer value) {
            this.value = value;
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
         * Gets the value of the propertyType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPropertyType() {
            return propertyType;
        }

        /**
         * Sets the value of the propertyType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPropertyType(String value) {
            this.propertyType = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public Integer getValue() {
            return value;
        }

    }


    /**
     * Link property; all three attributes, including value, are required.
     */
    @Element
    public static class LinkProperty {

        @Attribute
        protected String id;

        @Attribute
        protected String propertyType;
        
        /**
         * Required string, so a link property without a value fails to read or write.
         */
        @Attribute
        protected String value;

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
         * Gets the value of the propertyType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPropertyType() {
            return propertyType;
        }

        /**
         * Sets the value of the propertyType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPropertyType(String value) {
            this.propertyType = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

    }


    /**
     * Placement of this object in a presentation; id, presentation and presentationObjectType are
     * required, bounds and both indices optional.
     */
    @Element
    public static class PresentationObject {

        /**
         * Kept as the raw attribute string; no parsing happens in this class.
         */
        @Attribute(required = false)
        protected String bounds;
        
        @Attribute
        protected String id;
        
        @Attribute
        protected String presentation;
        
        @Attribute
        protected String presentationObjectType;

        /**
         * Boxed so an absent index reads as null rather than 0.
         */
        @Attribute(required = false)
        protected Integer horizontalIndex;
        
        @Attribute(required = false)
        protected Integer verticalIndex;

        /**
         * Gets the value of the bounds property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBounds() {
            return bounds;
        }

        /**
         * Accepts null, which leaves the attribute out when writing.
         */
        public void setHorizontalIndex(Integer horizontalIndex) {
			this.horizontalIndex = horizontalIndex;
		}
        
        public void setBounds(String value) {
            this.bounds = value;
        }

        /** 
         * Gets the value of the horizontalIndex property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public Integer getHorizontalIndex() {
            return horizontalIndex;
        }
        
        /**
         * Sets the value of the verticalIndex property.
         * 
         * @param verticalIndex
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setVerticalIndex(Integer verticalIndex) {
			this.verticalIndex = verticalIndex;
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
         * Sets the value of the presentation property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPresentation(String value) {
            this.presentation = value;
        }

        /**
         * Gets the value of the presentation property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPresentation() {
            return presentation;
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

        public Integer getVerticalIndex() {
        	return verticalIndex;
        }
    }


    /**
     * String property with one optional attribute per language tag; propertyType and id are
     * required, every translation may be missing and then reads as null.
     */
    @Element
    public static class StringProperty {

        @Attribute
        protected String propertyType;
        
        @Attribute(required = false)
        protected String key;
        
        @Attribute(required = false)
        protected String ar;
        
        @Attribute(required = false)
        protected String ca;
        
        @Attribute(required = false)
        protected String cs;
        
        @Attribute(required = false)
        protected String da;
        
        @Attribute(required = false)
        protected String de;
        
        @Attribute(required = false)
        protected String el;
        
        @Attribute(required = false)
        protected String en;
        
        /**
         * Java field names cannot hold a hyphen, so the attribute name is given explicitly as
         * en-AU.
         */
        @Attribute(required = false, name = "en-AU")
        protected String enAU;
        
        /**
         * Explicit name because the tag en-GB is not a legal Java identifier.
         */
        @Attribute(required = false, name = "en-GB")
        protected String enGB;
        
        @Attribute(required = false)
        protected String es;
        
        @Attribute(required = false)
        protected String fi;
        
        @Attribute(required = false)
        protected String fr;
        
        @Attribute(required = false)
        protected String he;
        
        @Attribute(required = false)
        protected String hr;
        
        @Attribute(required = false)
        protected String hu;
        
        @Attribute
        protected String id;
        
        /**
         * The attribute is read under the field name ind as it stands.
         */
        @Attribute(required = false)
        protected String ind;
        
        @Attribute(required = false)
        protected String it;
        
        @Attribute(required = false)
        protected String ja;
        
        @Attribute(required = false)
        protected String ko;
        
        @Attribute(required = false)
        protected String ms;
        
        @Attribute(required = false)
        protected String nb;
        
        @Attribute(required = false)
        protected String nl;
        
        @Attribute(required = false)
        protected String pl;
        
        @Attribute(required = false)
        protected String pt;
        
        /**
         * Explicit name needed for the hyphenated tag pt-PT; pt and pt-PT are separate attributes.
         */
        @Attribute(required = false, name = "pt-PT")
        protected String ptPT;
        
        @Attribute(required = false)
        protected String ro;
        
        @Attribute(required = false)
        protected String ru;
        
        @Attribute(required = false)
        protected String sk;
        
        @Attribute(required = false)
        protected String sv;
        
        @Attribute(required = false)
        protected String th;
        
        @Attribute(required = false)
        protected String tr;
        
        @Attribute(required = false)
        protected String uk;
        
        @Attribute(required = false)
        protected String vi;
        
        /**
         * Explicit name for zh-Hans; zh-Hans and zh-Hant are independent fields.
         */
        @Attribute(required = false, name = "zh-Hans")
        protected String zhHans;
        
        @Attribute(required = false, name = "zh-Hant")
        protected String zhHant;

        /**
         * Gets the value of the pt property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPt() {
            return pt;
        }

        /**
         * Sets the value of the pt property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPt(String value) {
            this.pt = value;
        }

        /**
         * Gets the value of the ptPT property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPtPT() {
            return ptPT;
        }

        /**
         * Sets the value of the ptPT property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPtPT(String value) {
            this.ptPT = value;
        }

        /**
         * Gets the value of the ro property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRo() {
            return ro;
        }

        /**
         * Sets the value of the ro property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRo(String value) {
            this.ro = value;
        }

        /**
         * Gets the value of the ru property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getRu() {
            return ru;
        }

        /**
         * Sets the value of the ru property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setRu(String value) {
            this.ru = value;
        }

        /**
         * Gets the value of the sk property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSk() {
            return sk;
        }

        /**
         * Sets the value of the sk property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSk(String value) {
            this.sk = value;
        }

        /**
         * Gets the value of the sv property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSv() {
            return sv;
        }

        /**
         * Sets the value of the sv property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSv(String value) {
            this.sv = value;
        }

        /**
         * Gets the value of the th property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTh() {
            return th;
        }

        /**
         * Sets the value of the th property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTh(String value) {
            this.th = value;
        }

        /**
         * Gets the value of the tr property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTr() {
            return tr;
        }

        /**
         * Sets the value of the tr property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTr(String value) {
            this.tr = value;
        }

        /**
         * Gets the value of the uk property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUk() {
            return uk;
        }

        /**
         * Sets the value of the uk property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUk(String value) {
            this.uk = value;
        }

        /**
         * Gets the value of the vi property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getVi() {
            return vi;
        }

        /**
         * Sets the value of the vi property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setVi(String value) {
            this.vi = value;
        }

        /**
         * Gets the value of the zhHans property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getZhHans() {
            return zhHans;
        }

        /**
         * Sets the value of the zhHans property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setZhHans(String value) {
            this.zhHans = value;
        }

        /**
         * Gets the value of the zhHant property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getZhHant() {
            return zhHant;
        }

        /**
         * Sets the value of the zhHant property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setZhHant(String value) {
            this.zhHant = value;
        }

        /**
         * Gets the value of the ar property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAr() {
            return ar;
        }

        /**
         * Sets the value of the ar property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAr(String value) {
            this.ar = value;
        }

        /**
         * Gets the value of the ca property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCa() {
            return ca;
        }

        /**
         * Sets the value of the ca property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCa(String value) {
            this.ca = value;
        }

        /**
         * Gets the value of the cs property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCs() {
            return cs;
        }

        /**
         * Sets the value of the cs property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCs(String value) {
            this.cs = value;
        }

        /**
         * Gets the value of the da property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDa() {
            return da;
        }

        /**
         * Sets the value of the da property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDa(String value) {
            this.da = value;
        }

        /**
         * Gets the value of the de property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDe() {
            return de;
        }

        /**
         * Sets the value of the de property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDe(String value) {
            this.de = value;
        }

        /**
         * Gets the value of the el property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEl() {
            return el;
        }

        /**
         * Sets the value of the el property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEl(String value) {
            this.el = value;
        }

        /**
         * Gets the value of the en property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEn() {
            return en;
        }

        /**
         * Sets the value of the en property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEn(String value) {
            this.en = value;
        }

        /**
         * Gets the value of the enAU property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEnAU() {
            return enAU;
        }

        /**
         * Sets the value of the enAU property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEnAU(String value) {
            this.enAU = value;
        }

        /**
         * Gets the value of the enGB property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEnGB() {
            return enGB;
        }

        /**
         * Sets the value of the enGB property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEnGB(String value) {
            this.enGB = value;
        }

        /**
         * Gets the value of the es property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getEs() {
            return es;
        }

        /**
         * Sets the value of the es property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setEs(String value) {
            this.es = value;
        }

        /**
         * Gets the value of the fi property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFi() {
            return fi;
        }

        /**
         * Sets the value of the fi property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFi(String value) {
            this.fi = value;
        }

        /**
         * Gets the value of the fr property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFr() {
            return fr;
        }

        /**
         * Sets the value of the fr property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFr(String value) {
            this.fr = value;
        }

        /**
         * Gets the value of the he property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getHe() {
            return he;
        }

        /**
         * Sets the value of the he property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setHe(String value) {
            this.he = value;
        }

        /**
         * Gets the value of the hr property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getHr() {
            return hr;
        }

        /**
         * Sets the value of the hr property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setHr(String value) {
            this.hr = value;
        }

        /**
         * Gets the value of the hu property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getHu() {
            return hu;
        }

        /**
         * Sets the value of the hu property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setHu(String value) {
            this.hu = value;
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
         * Gets the value of the ind property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getInd() {
            return ind;
        }

        /**
         * Sets the value of the ind property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setInd(String value) {
            this.ind = value;
        }

        /**
         * Gets the value of the it property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getIt() {
            return it;
        }

        /**
         * Sets the value of the it property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setIt(String value) {
            this.it = value;
        }

        /**
         * Gets the value of the ja property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getJa() {
            return ja;
        }

        /**
         * Sets the value of the ja property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setJa(String value) {
            this.ja = value;
        }

        /**
         * Gets the value of the key property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getKey() {
            return key;
        }

        /**
         * Sets the value of the key property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setKey(String value) {
            this.key = value;
        }

        /**
         * Gets the value of the ko property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getKo() {
            return ko;
        }

        /**
         * Sets the value of the ko property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setKo(String value) {
            this.ko = value;
        }

        /**
         * Gets the value of the ms property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMs() {
            return ms;
        }

        /**
         * Sets the value of the ms property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMs(String value) {
            this.ms = value;
        }

        /**
         * Gets the value of the nb property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getNb() {
            return nb;
        }

        /**
         * Sets the value of the nb property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setNb(String value) {
            this.nb = value;
        }

        /**
         * Gets the value of the nl property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getNl() {
            return nl;
        }

        /**
         * Sets the value of the nl property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setNl(String value) {
            this.nl = value;
        }

        /**
         * Gets the value of the pl property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPl() {
            return pl;
        }

        /**
         * Sets the value of the pl property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPl(String value) {
            this.pl = value;
        }

        /**
         * Gets the value of the propertyType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPropertyType() {
            return propertyType;
        }

        /**
         * Sets the value of the propertyType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPropertyType(String value) {
            this.propertyType = value;
        }

    }

}
