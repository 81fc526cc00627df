/*
 * Describes one property type as read from or written to XML by the Simple framework. It holds an
 * optional name, group and information, optional numeric ordering and bound attributes, and a
 * value range given by optional range child elements. Every field is optional, so an empty element
 * reads as an object with all fields null. Each range kind is a static nested class with a
 * required id attribute. A type may also list any number of e3Range entries and presentation
 * property types as repeated inline children. The class places no limit on how many range elements
 * are set together.
 */
package de.selvira.e3xml;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class PropertyTypeType {

    /**
     * The single range elements are independent optional children, so callers should test each
     * range getter for null rather than assume one kind is present.
     */
    @Element(required = false)
    protected BooleanRange booleanRange;
    @Element(required = false)
    protected DateRange dateRange;
    /**
     * deleteObjectCascade and important are BigInteger, so integer text of any size parses. No
     * range of values is enforced here.
     */
    @Attribute(required = false)
    protected BigInteger deleteObjectCascade;
    @Element(required = false)
    protected DoubleRange doubleRange;
    @Element(required = false)
    protected DurationRange durationRange;
    /**
     * Because inline is true, each entry appears as a repeated e3Range element directly under this
     * one, with no wrapping list element.
     */
    @ElementList(entry = "e3Range", inline = true, required = false)
    protected List<E3Range> e3Range;
    @Element(required = false)
    protected GroupType group;
    @Attribute(required = false)
    protected String id;
    @Attribute(required = false)
    protected BigInteger important;
    /**
     * index, max, min and succeeding are boxed types, so null means the attribute was absent,
     * which is different from a value of zero.
     */
    @Attribute(required = false)
    protected Long index;
    @Element(required = false)
    protected InformationType information;
    @Element(required = false)
    protected IntRange intRange;
    @Element(required = false)
    protected LinkRange linkRange;
    /**
     * min and max sit on the type itself, apart from the bounds inside the range elements, and
     * nothing compares them with each other or with those bounds.
     */
    @Attribute(required = false)
    protected Long max;
    @Attribute(required = false)
    protected Long min;
    @Element(required = false)
    protected NameType name;
    /**
     * Uses the same inline layout as e3Range, with presentationPropertyType as the repeated
     * element name.
     */
    @ElementList(entry = "presentationPropertyType", inline = true, required = false)
    protected List<PresentationPropertyTypeType> presentationPropertyType;
    @Element(required = false)
    protected StringRange stringRange;
    @Attribute(required = false)
    protected Integer succeeding;

    public BooleanRange getBooleanRange() {
        return booleanRange;
    }

    public void setGroup(GroupType group) {
        this.group = group;
    }

    public void setInformation(InformationType information) {
        this.information = information;
    }

    public void setName(NameType name) {
        this.name = name;
    }

    public void setBooleanRange(BooleanRange booleanRange) {
        this.booleanRange = booleanRange;
    }

    public void setDateRange(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    public void setDoubleRange(DoubleRange doubleRange) {
        this.doubleRange = doubleRange;
    }

    public void setDurationRange(DurationRange durationRange) {
        this.durationRange = durationRange;
    }

    public void setIntRange(IntRange intRange) {
        this.intRange = intRange;
    }

    public void setLinkRange(LinkRange linkRange) {
        this.linkRange = linkRange;
    }

    public void setStringRange(StringRange stringRange) {
        this.stringRange = stringRange;
    }

    public void setSucceeding(Integer succeeding) {
        this.succeeding = succeeding;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeleteObjectCascade(BigInteger deleteObjectCascade) {
        this.deleteObjectCascade = deleteObjectCascade;
    }

    public DateRange getDateRange() {
        return dateRange;
    }

    public void setMax(Long max) {
        this.max = max;
    }

    public void setImportant(BigInteger important) {
        this.important = important;
    }

    public BigInteger getDeleteObjectCascade() {
        return deleteObjectCascade;
    }

    public void setMin(Long min) {
        this.min = min;
    }

    public DoubleRange getDoubleRange() {
        return doubleRange;
    }

    public DurationRange getDurationRange() {
        return durationRange;
    }

    /**
     * Creates an empty ArrayList when reading found no entries, so callers can add to the result
     * directly. The returned list is the field itself, so additions are written out on the next
     * serialization.
     */
    public List<E3Range> getE3Range() {
        if (e3Range == null) {
            e3Range = new ArrayList<E3Range>();
        }
        return this.e3Range;
    }

    public GroupType getGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    public BigInteger getImportant() {
        return important;
    }

    public Long getIndex() {
        return index;
    }

    public InformationType getInformation() {
        return information;
    }

    public IntRange getIntRange() {
        return intRange;
    }

    public LinkRange getLinkRange() {
        return linkRange;
    }

    public Long getMax() {
        return max;
    }

    public Long getMin() {
        return min;
    }

    public NameType getName() {
        return name;
    }

    /**
     * Uses the same lazy creation as getE3Range: an absent list becomes an empty ArrayList held by
     * the field, and entries added to it are written as presentationPropertyType elements.
     */
    public List<PresentationPropertyTypeType> getPresentationPropertyType() {
        if (presentationPropertyType == null) {
            presentationPropertyType = new ArrayList<PresentationPropertyTypeType>();
        }
        return this.presentationPropertyType;
    }

    public StringRange getStringRange() {
        return stringRange;
    }

    public Integer getSucceeding() {
        return succeeding;
    }

    /**
     * Holds length bounds for a string value. id is required, so a stringRange without it fails to
     * read. minLength and maxLength may each be absent and then read as null.
     */
    @Element
    public static class StringRange {

        @Attribute(name = "id")
        protected String id;
        @Attribute(required = false)
        protected BigInteger maxLength;
        @Attribute(required = false)
        protected BigInteger minLength;

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }

        public void setMaxLength(BigInteger maxLength) {
            this.maxLength = maxLength;
        }

        public BigInteger getMaxLength() {
            return maxLength;
        }

        public void setMinLength(BigInteger minLength) {
            this.minLength = minLength;
        }

        public BigInteger getMinLength() {
            return minLength;
        }
    }

    /**
     * Carries only its required id and no bounds.
     */
    @Element
    public static class LinkRange {

        @Attribute(name = "id")
        protected String id;

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }
    }

    /**
     * Holds integer bounds as BigInteger, so a value too large for a long, such as
     * 10000000000000000000, still parses. Either bound may be absent.
     */
    @Element
    public static class IntRange {

        @Attribute(name = "id")
        protected String id;
        @Attribute(required = false)
        protected BigInteger maxValue;
        @Attribute(required = false)
        protected BigInteger minValue;

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }

        public void setMaxValue(BigInteger maxValue) {
            this.maxValue = maxValue;
        }

        public BigInteger getMaxValue() {
            return maxValue;
        }

        public void setMinValue(BigInteger minValue) {
            this.minValue = minValue;
        }

        public BigInteger getMinValue() {
            return minValue;
        }
    }

    /**
     * A reference entry whose only required attribute is id. The objectType, presentationType,
     * propertyType and viewType strings and the fromCurrentPresentation number are optional and
     * read as null when absent.
     */
    @Element
    public static class E3Range {

        @Attribute(required = false)
        protected BigInteger fromCurrentPresentation;
        @Attribute(name = "id")
        protected String id;
        @Attribute(required = false)
        protected String objectType;
        @Attribute(required = false)
        protected String presentationType;
        @Attribute(required = false)
        protected String propertyType;
        @Attribute(required = false)
        protected String viewType;

        public BigInteger getFromCurrentPresentation() {
            return fromCurrentPresentation;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setFromCurrentPresentation(BigInteger fromCurrentPresentation) {
            this.fromCurrentPresentation = fromCurrentPresentation;
        }

        public String getId() {
            return id;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setPresentationType(String presentationType) {
            this.presentationType = presentationType;
        }

        public String getPresentationType() {
            return presentationType;
        }

        public void setPropertyType(String propertyType) {
            this.propertyType = propertyType;
        }

        public String getPropertyType() {
            return propertyType;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }

        public String getViewType() {
            return viewType;
        }
    }

    /**
     * Like LinkRange, carries only a required id with no bounds.
     */
    @Element
    public static class DurationRange {

        @Attribute(name = "id")
        protected String id;

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }
    }

    /**
     * Unlike IntRange, both bounds are required, so a doubleRange missing minValue or maxValue
     * fails to read. Values parse as Double, so text such as 0.1 is held as the nearest binary
     * double.
     */
    @Element
    public static class DoubleRange {

        @Attribute(name = "id")
        protected String id;
        @Attribute
        protected Double maxValue;
        @Attribute
        protected Double minValue;

        public String getId() {
            return id;
        }

        public void setMaxValue(Double value) {
            this.maxValue = value;
        }

        public void setId(String value) {
            this.id = value;
        }

        public Double getMaxValue() {
            return maxValue;
        }

        public void setMinValue(Double value) {
            this.minValue = value;
        }

        public Double getMinValue() {
            return minValue;
        }
    }

    /**
     * Both bounds are required and parsed as BigDecimal, which keeps the exact digits of the
     * attribute text, for example 12.50 with scale 2.
     */
    @Element
    public static class DateRange {

        @Attribute(name = "id")
        protected String id;
        @Attribute
        protected BigDecimal maxValue;
        @Attribute
        protected BigDecimal minValue;

        public String getId() {
            return id;
        }

        public void setId(String value) {
            this.id = value;
        }

        public void setMaxValue(BigDecimal value) {
            this.maxValue = value;
        }

        public BigDecimal getMaxValue() {
            return maxValue;
        }

        public void setMinValue(BigDecimal value) {
            this.minValue = value;
        }

        public BigDecimal getMinValue() {
            return minValue;
        }
    }

    /**
     * Holds only a required id and no bounds.
     */
    @Element
    public static class BooleanRange {

        @Attribute(name = "id")
        protected String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
