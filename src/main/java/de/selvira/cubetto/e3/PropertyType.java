package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PropertyType extends E3Type {

    /**
     * These are the possible values of the succeeding field. Their meaning is defined outside this
     * class.
     */
    public static final int kSimpleSucceeding = 0;
    public static final int kInheritIndirectSucceeding = 1;
    public static final int kInheritDirectSucceeding = 2;

    private Long id;
    private Boolean deleteObjectCascade;
    private Boolean important;
    private Long indexx;
    private Long max;
    private Long min;
    private Integer succeeding;
    private long objectTypeId;
    private ObjectType objectType;
    private Long objectType__resolvedKey;
    private List<BooleanProperty> booleanProperties;
    private List<BooleanRange> booleanRanges;
    private List<DateProperty> dateProperties;
    private List<DateRange> dateRanges;
    private List<DoubleProperty> doubleProperties;
    private List<DoubleRange> doubleRanges;
    private List<DurationProperty> durationProperties;
    private List<DurationRange> durationRanges;
    private List<E3Property> e3Properties;
    private List<E3Range> e3Ranges;
    private List<IntProperty> intProperties;
    private List<IntRange> intRanges;
    private List<LinkProperty> linkProperties;
    private List<LinkRange> linkRanges;
    private List<LocalizedPropertyType> localized;
    private List<PresentationPropertyType> presentationPropertyTypes;
    private List<StringProperty> stringProperties;
    private List<StringRange> stringRanges;
    private List<E3Range> referencingRanges;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PropertyTypeDao myDao;

    /**
     * This is a per-locale cache of group text, filled lazily by getGroup and cleared by setGroup.
     */
    HashMap<String, String> groups = new HashMap<>();

    public PropertyType() {
    }

    public PropertyType(Long id) {
        this.id = id;
    }

    public PropertyType(Long id, Boolean deleteObjectCascade, Boolean important, Long indexx, Long max, Long min, Integer succeeding, long objectTypeId) {
        this.id = id;
        this.deleteObjectCascade = deleteObjectCascade;
        this.important = important;
        this.indexx = indexx;
        this.max = max;
        this.min = min;
        this.succeeding = succeeding;
        this.objectTypeId = objectTypeId;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPropertyTypeDao() : null;
    }

    /**
     * The property type is given a default cardinality of 0 to 1. It is inserted so that it
     * receives an id, and is then added to the owner's cached list. The object type must already
     * be persisted, because setObjectType reads its id.
     */
    public static PropertyType create(ObjectType objectType) {
        PropertyType propertyType = new PropertyType();
        propertyType.setMin(0l);
        propertyType.setMax(1l);

        propertyType.setObjectType(objectType);
        // The shared DataManager session is used instead of this entity's own daoSession, which is
        // still null before insert attaches it.
        DaoSession daoSession = DataManager.getSharedInstance().getDaoSession();
        daoSession.getPropertyTypeDao().insert(propertyType);
        objectType.add(propertyType);

        return propertyType;
    }

    public static PropertyType create(String locale, String text, ObjectType objectType, long min, long max) {
        PropertyType propertyType = new PropertyType();
        propertyType.setMin(min);
        propertyType.setMax(max);

        propertyType.setObjectType(objectType);
        DaoSession daoSession = DataManager.getSharedInstance().getDaoSession();
        daoSession.getPropertyTypeDao().insert(propertyType);
        objectType.add(propertyType);

        // The name is set only after insert, because localized rows need this entity's id and
        // session.
        propertyType.setName(locale, text);

        return propertyType;
    }

    /**
     * The add and remove helpers only touch an already loaded list. If the relation has not been
     * fetched yet, the change is skipped and picked up by the next query instead.
     */
    public void add(BooleanProperty booleanProperty) {
        if (null != booleanProperties)
            booleanProperties.add(booleanProperty);
    }

    public void add(BooleanRange booleanRange) {
        if (null != booleanRanges)
            booleanRanges.add(booleanRange);
    }

    public void add(DateProperty dateProperty) {
        if (null != dateProperties)
            dateProperties.add(dateProperty);
    }

    public void add(DateRange dateRange) {
        if (null != dateRanges)
            dateRanges.add(dateRange);
    }

    public void add(DoubleProperty doubleProperty) {
        if (null != doubleProperties)
            doubleProperties.add(doubleProperty);
    }

    public void add(DoubleRange doubleRange) {
        if (null != doubleRanges)
            doubleRanges.add(doubleRange);
    }

    public void add(DurationProperty durationProperty) {
        if (null != durationProperties)
            durationProperties.add(durationProperty);
    }

    public void add(DurationRange durationRange) {
        if (null != durationRanges)
            durationRanges.add(durationRange);
    }

    public void add(E3Property e3Property) {
        if (null != e3Properties)
            e3Properties.add(e3Property);
    }

    public void add(E3Range e3Range) {
        if (null != e3Ranges)
            e3Ranges.add(e3Range);
    }

    public void add(IntProperty intProperty) {
        if (null != intProperties)
            intProperties.add(intProperty);
    }

    public void add(IntRange intRange) {
        if (null != intRanges)
            intRanges.add(intRange);
    }

    public void add(LinkProperty linkProperty) {
        if (null != linkProperties)
            linkProperties.add(linkProperty);
    }

    public void add(LinkRange linkRange) {
        if (null != linkRanges)
            linkRanges.add(linkRange);
    }

    public void add(LocalizedPropertyType localizedType) {
        if (null != localized)
            localized.add(localizedType);
    }

    public void add(PresentationPropertyType presentationPropertyType) {
        if (null != presentationPropertyTypes)
            presentationPropertyTypes.add(presentationPropertyType);
    }

    public void add(StringProperty stringProperty) {
        if (null != stringProperties)
            stringProperties.add(stringProperty);
    }

    public void add(StringRange stringRange) {
        if (null != stringRanges)
            stringRanges.add(stringRange);
    }

    /** Adds the range to the loaded list of its kind; a range of any other kind is ignored. */
    public void add(Range range) {
        if (range instanceof BooleanRange)
            add((BooleanRange) range);
        else if (range instanceof DateRange)
            add((DateRange) range);
        else if (range instanceof DoubleRange)
            add((DoubleRange) range);
        else if (range instanceof DurationRange)
            add((DurationRange) range);
        else if (range instanceof E3Range)
            add((E3Range) range);
        else if (range instanceof IntRange)
            add((IntRange) range);
        else if (range instanceof LinkRange)
            add((LinkRange) range);
        else if (range instanceof StringRange)
            add((StringRange) range);
    }

    @Override
    public void addReferencingRange(E3Range range) {
        if (null != referencingRanges)
            referencingRanges.add(range);
    }

    /**
     * The new localized row is inserted without a locale. setGroup sets the locale afterwards and
     * calls update. This method requires an attached session, otherwise daoSession is null and the
     * call throws.
     */
    @Override
    public LocalizedPropertyType createLocalized(String locale) {
        LocalizedPropertyType localized = new LocalizedPropertyType();
        localized.setLocalizable(this);
        daoSession.getLocalizedPropertyTypeDao().insert(localized);
        add(localized);
        return localized;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)} with this object. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Dependents are deleted first and this row last, so no child row is left pointing at a
     * removed property type. Each loop iterates over a copy, because the child's deleteCascade may
     * call back into remove(...) and alter the cached list during iteration.
     */
    public void deleteCascade() {
        // Each getter loads its relation from the database if it is not cached. A detached entity
        // therefore throws DaoException at the first loop, before anything is deleted.
        for(BooleanProperty booleanProperty: new ArrayList<BooleanProperty>(getBooleanProperties()))
            booleanProperty.deleteCascade();
        for(DateProperty dateProperty: new ArrayList<DateProperty>(getDateProperties()))
            dateProperty.deleteCascade();
        for(DurationProperty durationProperty: new ArrayList<DurationProperty>(getDurationProperties()))
            durationProperty.deleteCascade();
        for(IntProperty intProperty: new ArrayList<IntProperty>(getIntProperties()))
            intProperty.deleteCascade();
        for(DoubleProperty doubleProperty: new ArrayList<DoubleProperty>(getDoubleProperties()))
            doubleProperty.deleteCascade();
        for(LinkProperty linkProperty: new ArrayList<LinkProperty>(getLinkProperties()))
            linkProperty.deleteCascade();
        for(StringProperty stringProperty: new ArrayList<StringProperty>(getStringProperties()))
            stringProperty.deleteCascade();
        for(E3Range e3Range: new ArrayList<E3Range>(getE3Ranges()))
            e3Range.deleteCascade();
        for(DateRange dateRange: new ArrayList<DateRange>(getDateRanges()))
            dateRange.deleteCascade();
        for(DurationRange durationRange: new ArrayList<DurationRange>(getDurationRanges()))
            durationRange.deleteCascade();
        for(DoubleRange doubleRange: new ArrayList<DoubleRange>(getDoubleRanges()))
            doubleRange.deleteCascade();
        for(IntRange intRange: new ArrayList<IntRange>(getIntRanges()))
            intRange.deleteCascade();
        for(LinkRange linkRange: new ArrayList<LinkRange>(getLinkRanges()))
            linkRange.deleteCascade();
        for(StringRange stringRange: new ArrayList<StringRange>(getStringRanges()))
            stringRange.deleteCascade();
        for(BooleanRange booleanRange: new ArrayList<BooleanRange>(getBooleanRanges()))
            booleanRange.deleteCascade();
        for(PresentationPropertyType presentationPropertyType: new ArrayList<PresentationPropertyType>(getPresentationPropertyTypes()))
            presentationPropertyType.deleteCascade();
        for(LocalizedPropertyType localizedPropertyType: new ArrayList<LocalizedPropertyType>(getLocalized()))
            localizedPropertyType.deleteCascade();
        // Ranges on other property types that reference this one are removed too. E3Properties are
        // not cascaded here.
        for(E3Range range: new ArrayList<E3Range>(getReferencingRanges()))
            range.deleteCascade();
        // The object type's in-memory list is detached before the row is deleted. delete() throws
        // if this entity has no DAO.
        getObjectType().remove(this);
        delete();
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BooleanProperty> getBooleanProperties() {
        if (booleanProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. The null check inside synchronized keeps the first
            // stored list, so concurrent first callers all see the same instance. Every to-many
            // getter below follows this pattern.
            List<BooleanProperty> booleanPropertiesNew = daoSession.getBooleanPropertyDao()._queryPropertyType_BooleanProperties(id);
            // Re-checking under the lock stops a concurrent reset or load from being overwritten
            // by a stale result.
            synchronized (this) {
                if(booleanProperties == null) {
                    booleanProperties = booleanPropertiesNew;
                }
            }
        }
        return booleanProperties;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BooleanRange> getBooleanRanges() {
        if (booleanRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<BooleanRange> booleanRangesNew = daoSession.getBooleanRangeDao()._queryPropertyType_BooleanRanges(id);
            synchronized (this) {
                if(booleanRanges == null) {
                    booleanRanges = booleanRangesNew;
                }
            }
        }
        return booleanRanges;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DateProperty> getDateProperties() {
        if (dateProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DateProperty> datePropertiesNew = daoSession.getDatePropertyDao()._queryPropertyType_DateProperties(id);
            synchronized (this) {
                if(dateProperties == null) {
                    dateProperties = datePropertiesNew;
                }
            }
        }
        return dateProperties;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DateRange> getDateRanges() {
        if (dateRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DateRange> dateRangesNew = daoSession.getDateRangeDao()._queryPropertyType_DateRanges(id);
            synchronized (this) {
                if(dateRanges == null) {
                    dateRanges = dateRangesNew;
                }
            }
        }
        return dateRanges;
    }

    public Boolean getDeleteObjectCascade() {
        return deleteObjectCascade;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DoubleProperty> getDoubleProperties() {
        if (doubleProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DoubleProperty> doublePropertiesNew = daoSession.getDoublePropertyDao()._queryPropertyType_DoubleProperties(id);
            synchronized (this) {
                if(doubleProperties == null) {
                    doubleProperties = doublePropertiesNew;
                }
            }
        }
        return doubleProperties;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DoubleRange> getDoubleRanges() {
        if (doubleRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DoubleRange> doubleRangesNew = daoSession.getDoubleRangeDao()._queryPropertyType_DoubleRanges(id);
            synchronized (this) {
                if(doubleRanges == null) {
                    doubleRanges = doubleRangesNew;
                }
            }
        }
        return doubleRanges;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DurationProperty> getDurationProperties() {
        if (durationProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DurationProperty> durationPropertiesNew = daoSession.getDurationPropertyDao()._queryPropertyType_DurationProperties(id);
            synchronized (this) {
                if(durationProperties == null) {
                    durationProperties = durationPropertiesNew;
                }
            }
        }
        return durationProperties;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DurationRange> getDurationRanges() {
        if (durationRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DurationRange> durationRangesNew = daoSession.getDurationRangeDao()._queryPropertyType_DurationRanges(id);
            synchronized (this) {
                if(durationRanges == null) {
                    durationRanges = durationRangesNew;
                }
            }
        }
        return durationRanges;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<E3Property> getE3Properties() {
        if (e3Properties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<E3Property> e3PropertiesNew = daoSession.getE3PropertyDao()._queryPropertyType_E3Properties(id);
            synchronized (this) {
                if(e3Properties == null) {
                    e3Properties = e3PropertiesNew;
                }
            }
        }
        return e3Properties;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<E3Range> getE3Ranges() {
        if (e3Ranges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<E3Range> e3RangesNew = daoSession.getE3RangeDao()._queryPropertyType_E3Ranges(id);
            synchronized (this) {
                if(e3Ranges == null) {
                    e3Ranges = e3RangesNew;
                }
            }
        }
        return e3Ranges;
    }

    public String getGroup() {
        return getGroup(DataManager.getSharedInstance().getLocale());
    }

    /**
     * Groups are cached per locale in a plain HashMap, which is not synchronized. A null result is
     * never treated as cached, so missing groups are looked up again on every call.
     */
    public String getGroup(String locale) {
        String cachedText = groups.get(locale);
        if (null == cachedText) {
            cachedText = getUncachedGroup(locale);
            groups.put(locale, cachedText);
        }
        return cachedText;
    }

    public Long getId() {
        return id;
    }

    public Boolean getImportant() {
        return important;
    }

    public Long getIndexx() {
        return indexx;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<IntProperty> getIntProperties() {
        if (intProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<IntProperty> intPropertiesNew = daoSession.getIntPropertyDao()._queryPropertyType_IntProperties(id);
            synchronized (this) {
                if(intProperties == null) {
                    intProperties = intPropertiesNew;
                }
            }
        }
        return intProperties;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<IntRange> getIntRanges() {
        if (intRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<IntRange> intRangesNew = daoSession.getIntRangeDao()._queryPropertyType_IntRanges(id);
            synchronized (this) {
                if(intRanges == null) {
                    intRanges = intRangesNew;
                }
            }
        }
        return intRanges;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LinkProperty> getLinkProperties() {
        if (linkProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<LinkProperty> linkPropertiesNew = daoSession.getLinkPropertyDao()._queryPropertyType_LinkProperties(id);
            synchronized (this) {
                if(linkProperties == null) {
                    linkProperties = linkPropertiesNew;
                }
            }
        }
        return linkProperties;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LinkRange> getLinkRanges() {
        if (linkRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<LinkRange> linkRangesNew = daoSession.getLinkRangeDao()._queryPropertyType_LinkRanges(id);
            synchronized (this) {
                if(linkRanges == null) {
                    linkRanges = linkRangesNew;
                }
            }
        }
        return linkRanges;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<LocalizedPropertyType> getLocalized() {
        if (localized == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<LocalizedPropertyType> localizedNew = daoSession.getLocalizedPropertyTypeDao()._queryPropertyType_Localized(id);
            synchronized (this) {
                if(localized == null) {
                    localized = localizedNew;
                }
            }
        }
        return localized;
    }

    public Long getMax() {
        // A negative stored max is read as "unbounded" and reported as Long.MAX_VALUE. For
        // example, max = -1 yields 9223372036854775807. The raw negative value is never returned,
        // so callers comparing against getMax() see an unlimited count. A null max is returned
        // as null.
        if (max != null && max < 0) {
            return Long.MAX_VALUE;
        }
        return max;
    }

    public Long getMin() {
        return min;
    }

    /** To-one relationship, resolved on first access. */
    public ObjectType getObjectType() {
        long __key = this.objectTypeId;
        // The cached object type is reloaded whenever the foreign key has changed since it was
        // last resolved. setObjectTypeId alone therefore takes effect on the next call. A key with
        // no row yields null, so callers such as deleteCascade and getRanges would then throw.
        if (objectType__resolvedKey == null || !objectType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ObjectTypeDao targetDao = daoSession.getObjectTypeDao();
            // The load runs outside the lock. Two racing threads may both load, and the last
            // assignment wins.
            ObjectType objectTypeNew = targetDao.load(__key);
            synchronized (this) {
                objectType = objectTypeNew;
            	objectType__resolvedKey = __key;
            }
        }
        return objectType;
    }

    /** To-one relationship, returns the target key directly. */
    public long getObjectTypeId() {
        return objectTypeId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PresentationPropertyType> getPresentationPropertyTypes() {
        if (presentationPropertyTypes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PresentationPropertyType> presentationPropertyTypesNew = daoSession.getPresentationPropertyTypeDao()._queryPropertyType_PresentationPropertyTypes(id);
            synchronized (this) {
                if(presentationPropertyTypes == null) {
                    presentationPropertyTypes = presentationPropertyTypesNew;
                }
            }
        }
        return presentationPropertyTypes;
    }

    public List<Property> getProperties() {
        List<Property> properties = new ArrayList<>();
        properties.addAll(getBooleanProperties());
        properties.addAll(getDateProperties());
        properties.addAll(getDurationProperties());
        properties.addAll(getDoubleProperties());
        properties.addAll(getE3Properties());
        properties.addAll(getIntProperties());
        properties.addAll(getLinkProperties());
        properties.addAll(getStringProperties());
        return properties;
    }

    public List<Range> getRanges() {
        List<Range> ranges = new ArrayList<>();
        ranges.addAll(getBooleanRanges());
        ranges.addAll(getDateRanges());
        ranges.addAll(getDoubleRanges());
        ranges.addAll(getDurationRanges());
        ranges.addAll(getE3Ranges());
        ranges.addAll(getIntRanges());
        ranges.addAll(getLinkRanges());
        ranges.addAll(getStringRanges());

        // Ranges are gathered recursively up the object type hierarchy, because each matching
        // super property type calls getRanges() again. A cycle in getSuperObjectTypes() would
        // recurse without end.
        for(ObjectType superObjectType: getObjectType().getSuperObjectTypes()) {
            for(PropertyType propertyType: superObjectType.getPropertyTypes()) {
                String key = getName("key");
                String superKey = propertyType.getName("key");

                // A super property type contributes its ranges when both have no "key" name, or
                // when both carry the same "key" name. A key present here but absent on the super
                // type never matches.
                if((null == key) && (null == superKey) || ((null != key) && key.equals(superKey))) {
                    ranges.addAll(propertyType.getRanges());
                }
            }
        }

        return ranges;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<E3Range> getReferencingRanges() {
        if (referencingRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<E3Range> referencingRangesNew = daoSession.getE3RangeDao()._queryPropertyType_ReferencingRanges(id);
            synchronized (this) {
                if(referencingRanges == null) {
                    referencingRanges = referencingRangesNew;
                }
            }
        }
        return referencingRanges;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<StringProperty> getStringProperties() {
        if (stringProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<StringProperty> stringPropertiesNew = daoSession.getStringPropertyDao()._queryPropertyType_StringProperties(id);
            synchronized (this) {
                if(stringProperties == null) {
                    stringProperties = stringPropertiesNew;
                }
            }
        }
        return stringProperties;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<StringRange> getStringRanges() {
        if (stringRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<StringRange> stringRangesNew = daoSession.getStringRangeDao()._queryPropertyType_StringRanges(id);
            synchronized (this) {
                if(stringRanges == null) {
                    stringRanges = stringRangesNew;
                }
            }
        }
        return stringRanges;
    }

    public Integer getSucceeding() {
        return succeeding;
    }

    public String getUncachedGroup(String locale) {
        // The cast assumes that a property type's localized entries are always
        // LocalizedPropertyType.
        LocalizedPropertyType localized = (LocalizedPropertyType) getUncachedLocalized(locale);
        if (null != localized) {
            return localized.getGroupp();
        }

        return null;
    }

    public boolean hasValueWithUnit() {
        /*
        Number of values is 2
        Number of ranges is at least 2
        */
        if (getMax() != 2) {
            return false;
        }
        if (getRanges().size() < 2) {
            return false;
        }

        /*
        Ranges are E3Ranges plus ranges of only one of the kinds
        IntRange, StringRange or DoubleRange
         */
        boolean hasIntValueRanges = false;
        boolean hasDoubleValueRanges = false;
        boolean hasStringValueRanges = false;
        boolean hasE3ValueRanges = false;
        // getRanges() is queried a second time here, so super type ranges are included again. The
        // loop returns false on the first range that is not an IntRange, E3Range, StringRange or
        // DoubleRange. It also returns false when a second value kind appears next to an earlier
        // one.
        for (Range range : getRanges()) {
            boolean isIntegerValueRange = range instanceof IntRange;
            if (isIntegerValueRange) {
                if (!hasDoubleValueRanges && !hasStringValueRanges) {
                    hasIntValueRanges = true;
                    continue;
                }
                return false;
            }

            boolean isE3Range = range instanceof E3Range;
            if (isE3Range) {
                hasE3ValueRanges = true;
                continue;
            }

            boolean isStringRange = range instanceof StringRange;
            if (isStringRange) {
                if (!hasDoubleValueRanges && !hasIntValueRanges) {
                    hasStringValueRanges = true;
                    continue;
                }
                return false;
            }

            boolean isDoubleRange = range instanceof DoubleRange;
            // A DoubleRange arriving after int or string ranges, or any other unlisted range type,
            // falls through to the final return false.
            if (isDoubleRange && !hasIntValueRanges && !hasStringValueRanges) {
                hasDoubleValueRanges = true;
                continue;
            }

            return false;
        }
        // The property type needs at least one E3Range plus at least one range of a single value
        // kind. For example, {IntRange, E3Range} gives true, while {E3Range, E3Range} gives false.
        return ((hasIntValueRanges || hasDoubleValueRanges || hasStringValueRanges) && hasE3ValueRanges);
    }

    @Override
    public void invalidate() {
        super.invalidate();

        resetE3Ranges();
        resetDateRanges();
        resetDurationRanges();
        resetDoubleRanges();
        resetIntRanges();
        resetLinkRanges();
        resetStringRanges();
        resetBooleanRanges();
        resetPresentationPropertyTypes();
        resetLocalized();
        resetBooleanProperties();
        resetDateProperties();
        resetDurationProperties();
        resetDoubleProperties();
        resetIntProperties();
        resetLinkProperties();
        resetStringProperties();
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)} with this object. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void remove(BooleanProperty booleanProperty) {
        if (null != booleanProperties)
            booleanProperties.remove(booleanProperty);
    }

    public void remove(BooleanRange booleanRange) {
        if (null != booleanRanges)
            booleanRanges.remove(booleanRange);
    }

    public void remove(DateProperty dateProperty) {
        if (null != dateProperties)
            dateProperties.remove(dateProperty);
    }

    public void remove(DateRange dateRange) {
        if (null != dateRanges)
            dateRanges.remove(dateRange);
    }

    public void remove(DoubleProperty doubleProperty) {
        if (null != doubleProperties)
            doubleProperties.remove(doubleProperty);
    }

    public void remove(DoubleRange doubleRange) {
        if (null != doubleRanges)
            doubleRanges.remove(doubleRange);
    }

    public void remove(DurationProperty durationProperty) {
        if (null != durationProperties)
            durationProperties.remove(durationProperty);
    }

    public void remove(DurationRange durationRange) {
        if (null != durationRanges)
            durationRanges.remove(durationRange);
    }

    public void remove(E3Property e3Property) {
        if (null != e3Properties)
            e3Properties.remove(e3Property);
    }

    public void remove(E3Range e3Range) {
        if (null != e3Ranges)
            e3Ranges.remove(e3Range);
    }

    public void remove(IntProperty intProperty) {
        if (null != intProperties)
            intProperties.remove(intProperty);
    }

    public void remove(IntRange intRange) {
        if (null != intRanges)
            intRanges.remove(intRange);
    }

    public void remove(LinkProperty linkProperty) {
        if (null != linkProperties)
            linkProperties.remove(linkProperty);
    }

    public void remove(LinkRange linkRange) {
        if (null != linkRanges)
            linkRanges.remove(linkRange);
    }

    public void remove(LocalizedPropertyType localizedType) {
        if (null != localized)
            localized.remove(localizedType);
    }

    public void remove(PresentationPropertyType presentationPropertyType) {
        if (null != presentationPropertyTypes)
            presentationPropertyTypes.remove(presentationPropertyType);
    }

    public void remove(StringProperty stringProperty) {
        if (null != stringProperties)
            stringProperties.remove(stringProperty);
    }

    public void remove(StringRange stringRange) {
        if (null != stringRanges)
            stringRanges.remove(stringRange);
    }

    /** Removes the range from the loaded list of its kind; a range of any other kind is ignored. */
    public void remove(Range range) {
        if (range instanceof BooleanRange)
            remove((BooleanRange) range);
        else if (range instanceof DateRange)
            remove((DateRange) range);
        else if (range instanceof DoubleRange)
            remove((DoubleRange) range);
        else if (range instanceof DurationRange)
            remove((DurationRange) range);
        else if (range instanceof E3Range)
            remove((E3Range) range);
        else if (range instanceof IntRange)
            remove((IntRange) range);
        else if (range instanceof LinkRange)
            remove((LinkRange) range);
        else if (range instanceof StringRange)
            remove((StringRange) range);
    }

    public void removeReferencingRange(E3Range range) {
        if (null != referencingRanges)
            referencingRanges.remove(range);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBooleanProperties() {
        booleanProperties = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBooleanRanges() {
        booleanRanges = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDateProperties() {
        dateProperties = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDateRanges() {
        dateRanges = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDoubleProperties() {
        doubleProperties = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDoubleRanges() {
        doubleRanges = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDurationProperties() {
        durationProperties = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDurationRanges() {
        durationRanges = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetE3Properties() {
        e3Properties = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetE3Ranges() {
        e3Ranges = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetIntProperties() {
        intProperties = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetIntRanges() {
        intRanges = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLinkProperties() {
        linkProperties = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLinkRanges() {
        linkRanges = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocalized() {
        localized = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPresentationPropertyTypes() {
        presentationPropertyTypes = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReferencingRanges() {
        referencingRanges = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetStringProperties() {
        stringProperties = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetStringRanges() {
        stringRanges = null;
    }

    public void setDeleteObjectCascade(Boolean deleteObjectCascade) {
        this.deleteObjectCascade = deleteObjectCascade;
    }

    public void setGroup(String group) {
        setGroup(group, DataManager.getSharedInstance().getLocale());
    }

    /**
     * A null group is ignored rather than clearing the stored one.
     */
    public void setGroup(String group, String locale) {
        if (null == group) {
            return;
        }

        //Remove all cached groups, so they are loaded from the DB on the next call
        groups.clear();
        // Only the first localized entry for the locale is updated. Any others are left unchanged.
        Set<Localized> localizedPropertyMap = getLocalized(locale);
        if (localizedPropertyMap.size() > 0) {
            Localized localized = localizedPropertyMap.iterator().next();
            ((LocalizedPropertyType)localized).setGroupp(group);
            localized.update();
        } else {
            LocalizedPropertyType localized = (LocalizedPropertyType)createLocalized(locale);
            localized.setLocale(locale);
            localized.setGroupp(group);
            localized.update();
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImportant(Boolean important) {
        this.important = important;
    }

    public void setIndexx(Long indexx) {
        this.indexx = indexx;
    }

    public void setMax(Long max) {
        this.max = max;
    }

    public void setMin(Long min) {
        this.min = min;
    }

    /** To-one relationship; also sets the foreign key and marks the target as resolved. */
    public void setObjectType(ObjectType objectType) {
        // objectTypeId is a primitive, not-null foreign key, so null is rejected before any field
        // changes.
        if (objectType == null) {
            throw new DaoException("To-one property 'objectTypeId' has not-null constraint; cannot set to-one to null");
        }

        // The entity, its key and the resolved marker are set together, so getObjectType returns
        // this instance without a database load.
        synchronized (this) {
            this.objectType = objectType;
            // The target must have been inserted first. A null id unboxes and throws
            // NullPointerException.
            objectTypeId = objectType.getId();
            objectType__resolvedKey = objectTypeId;
        }
    }

    /** Sets a new foreign key for the to-one relationship. (also resets the to-one object). */
    public void setObjectTypeId(long objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public void setSucceeding(Integer succeeding) {
        this.succeeding = succeeding;
    }

    /** Convenient call for {@link AbstractDao#update(Object)} with this object. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
}
