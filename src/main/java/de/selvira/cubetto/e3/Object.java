/*
 * Represents a stored item of a model, using greenDAO: it holds the keys of its model and object
 * type, caches each to-one link until its key changes, and loads one list per property kind on
 * first use, along with its localized entries, presentation objects and the properties that point
 * at it. Getters query the DAO session the first time they run and throw DaoException while the
 * entity is detached, and the reset methods and invalidate drop those caches so the next getter
 * queries again. The add and remove methods touch only lists that are already loaded, keeping each
 * kind list and the combined properties list in step. Lookups by type and key ask the object type
 * for a PropertyType and then filter the combined list, and the set methods turn a value into
 * deletes, an update of the first match or a new property.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Object extends Localizable
{
    /**
     * Primary key; a Long so a new entity can exist with no id before it is inserted.
     */
    private Long id;

    /**
     * Cached target of the to-one link to the object type; it is valid only while
     * objectType__resolvedKey equals objectTypeId.
     */
    private ObjectType objectType;

    /**
     * Foreign key that getObjectType resolves; setObjectType keeps it in step with the cached
     * target.
     */
    private long objectTypeId;

    /**
     * Cached model, valid only while model__resolvedKey equals modelId.
     */
    private Model model;

    private long modelId;

    /**
     * Each list below stays null until its getter loads it; null means "not loaded yet", not
     * "empty", which is why add and remove skip null lists.
     */
    private List<LocalizedObject> localized;

    private List<PresentationObject> presentationObjects;

    private List<BooleanProperty> booleanProperties;

    private List<E3Property> e3Properties;

    /**
     * E3 properties of other objects that point at this object, as opposed to e3Properties, which
     * this object owns.
     */
    private List<E3Property> referencingProperties;

    private List<StringProperty> stringProperties;

    private List<DurationProperty> durationProperties;

    private List<DateProperty> dateProperties;

    private List<IntProperty> intProperties;

    private List<DoubleProperty> doubleProperties;

    private List<LinkProperty> linkProperties;

    /**
     * Union of the eight typed property lists, built by getProperties(); the typed reset methods
     * that clear it force it to be rebuilt.
     */
    private List<Property> properties;

    /**
     * Creates an entity that has only its key; the foreign keys stay 0 until they are set.
     */
    public Object(Long id)
    {
        this.id = id;
    }

    /**
     * Full-row constructor that sets the key and both foreign keys without loading the linked
     * entities, so the to-one caches resolve later on demand.
     */
    public Object(Long id, long modelId, long objectTypeId)
    {
        this.id = id;
        this.modelId = modelId;
        this.objectTypeId = objectTypeId;
    }

    public Object()
    {
    }

    /**
     * Builds an object, links it to both parents on each side, and inserts it through the shared
     * DataManager session; the insert comes last so that the row is written with the model and
     * type ids already set.
     */
    public static Object create(ObjectType objectType, Model model)
    {
        Object object = new Object();
        object.setModel(model);
        model.add(object);
        object.setObjectType(objectType);
        objectType.add(object);
        DataManager.getSharedInstance().getDaoSession().getObjectDao().insert(object);
        return object;
    }

    /**
     * Session used by the lazy getters; transient, so Java serialization leaves it out.
     */
    private transient DaoSession daoSession;

    private transient ObjectDao myDao;

    /**
     * Key for which objectType was last resolved; null means never resolved.
     */
    private Long objectType__resolvedKey;

    private Long model__resolvedKey;

    /**
     * Attaches or detaches the entity; passing null also clears myDao, after which delete, refresh
     * and update throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession)
    {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getObjectDao() : null;
    }

    /**
     * When booleanProperties has not been loaded, the call leaves it null, so the next getter
     * queries the store rather than showing a partial list; the combined list is updated the same
     * way.
     */
    public void add(BooleanProperty property)
    {
        if (booleanProperties != null)
            booleanProperties.add(property);
        if (properties != null)
            properties.add(property);
    }

    public void add(DateProperty property)
    {
        if (dateProperties != null)
            dateProperties.add(property);
        if (properties != null)
            properties.add(property);
    }

    public void add(DoubleProperty property)
    {
        if (doubleProperties != null)
            doubleProperties.add(property);
        if (properties != null)
            properties.add(property);
    }

    public void add(DurationProperty property)
    {
        if (durationProperties != null)
            durationProperties.add(property);
        if (properties != null)
            properties.add(property);
    }

    public void add(E3Property property)
    {
        if (e3Properties != null)
            e3Properties.add(property);
        if (properties != null)
            properties.add(property);
    }

    public void add(IntProperty property)
    {
        if (intProperties != null)
            intProperties.add(property);
        if (properties != null)
            properties.add(property);
        }

    public void add(LinkProperty property)
    {
        if (linkProperties != null)
            linkProperties.add(property);
        if (properties != null)
            properties.add(property);
    }

    /**
     * Unlike the typed property adds, this touches only the localized list, because localized
     * entries are not part of the combined properties list.
     */
    public void add(LocalizedObject localizedObject)
    {
        if (localized != null) localized.add(localizedObject);
    }

    public void add(PresentationObject presentationObject)
    {
        if (presentationObjects != null) presentationObjects.add(presentationObject);
    }

    /**
     * Routes a general Property to the matching typed add by instanceof tests in this order, so
     * the first type that matches wins; a property of none of these types is ignored.
     */
    public void add(Property property)
    {
        if (property instanceof BooleanProperty)
            add((BooleanProperty)property);
        else if (property instanceof E3Property)
            add((E3Property)property);
        else if (property instanceof DurationProperty)
            add((DurationProperty)property);
        else if (property instanceof DateProperty)
            add((DateProperty)property);
        else if (property instanceof IntProperty)
            add((IntProperty)property);
        else if (property instanceof DoubleProperty)
            add((DoubleProperty)property);
        else if (property instanceof LinkProperty)
            add((LinkProperty)property);
        else if (property instanceof StringProperty)
            add((StringProperty)property);
    }

    public void add(StringProperty stringProperty)
    {
        if (stringProperties != null)
            stringProperties.add(stringProperty);
        if (properties != null)
            properties.add(stringProperty);
    }

    /**
     * Records an incoming reference in the referencing list only; it is never added to the
     * combined properties list.
     */
    public void addReferencing(E3Property property)
    {
        if (referencingProperties != null)
            referencingProperties.add(property);
    }

    /**
     * Creates a LocalizedObject bound to this object, inserts it through daoSession, and adds it
     * to the cached list if that list is loaded; it needs an attached session, since daoSession is
     * called directly.
     */
    @Override
    public Localized createLocalized(String localeString)
    {
        LocalizedObject localizedObject = new LocalizedObject();
        localizedObject.setLocalizable(this);
        daoSession.getLocalizedObjectDao().insert(localizedObject);
        add(localizedObject);
        return localizedObject;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete()
    {
        if (myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Deletes dependants before the object itself: incoming references first, then each kind of
     * owned property, localized entries and presentation objects, then it unlinks from its type
     * and model and deletes its own row last.
     */
    public void deleteCascade()
    {
        // Each loop walks a copy of the list, so a cascade that removes the entry from this
        // object's list cannot disturb the loop.
        for (E3Property property : new ArrayList<>(getReferencingProperties()))
            property.deleteCascade();
        for (E3Property property : new ArrayList<>(getE3Properties()))
            property.deleteCascade();
        for (BooleanProperty property : new ArrayList<>(getBooleanProperties()))
            property.deleteCascade();
        for (DurationProperty property : new ArrayList<>(getDurationProperties()))
            property.deleteCascade();
        for (DateProperty property : new ArrayList<>(getDateProperties()))
            property.deleteCascade();
        for (IntProperty property : new ArrayList<>(getIntProperties()))
            property.deleteCascade();
        for (DoubleProperty property : new ArrayList<>(getDoubleProperties()))
            property.deleteCascade();
        for (LinkProperty property : new ArrayList<>(getLinkProperties()))
            property.deleteCascade();
        for (StringProperty property : new ArrayList<>(getStringProperties()))
            property.deleteCascade();
        // This loop walks the loaded localized list itself and deletes each entry through its own
        // delete call.
        for (LocalizedObject localized : getLocalized())
            localized.delete();
        for (PresentationObject presentationObject : new ArrayList<>(getPresentationObjects()))
            presentationObject.deleteCascade();

        // Getting the type and model here may load them, so the entity must still be attached at
        // this point.
        getObjectType().remove(this);
        getModel().remove(this);
        delete();
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<BooleanProperty> getBooleanProperties()
    {
        if (booleanProperties == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; the synchronized block below assigns only if the
            // field is still null, so when two threads load at once the first result is kept and
            // both return the same list.
            List<BooleanProperty> booleanPropertiesNew = daoSession.getBooleanPropertyDao()
                    ._queryObject_BooleanProperties(id);
            synchronized (this)
            {
                if (booleanProperties == null)
                {
                    booleanProperties = booleanPropertiesNew;
                }
            }
        }
        return booleanProperties;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<DateProperty> getDateProperties()
    {
        if (dateProperties == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DateProperty> datePropertiesNew = daoSession.getDatePropertyDao()
                    ._queryObject_DateProperties(id);
            synchronized (this)
            {
                if (dateProperties == null)
                {
                    dateProperties = datePropertiesNew;
                }
            }
        }
        return dateProperties;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<DoubleProperty> getDoubleProperties()
    {
        if (doubleProperties == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DoubleProperty> doublePropertiesNew = daoSession.getDoublePropertyDao()
                    ._queryObject_DoubleProperties(id);
            synchronized (this)
            {
                if (doubleProperties == null)
                {
                    doubleProperties = doublePropertiesNew;
                }
            }
        }
        return doubleProperties;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<DurationProperty> getDurationProperties()
    {
        if (durationProperties == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DurationProperty> durationPropertiesNew = daoSession.getDurationPropertyDao()
                    ._queryObject_DurationProperties(id);
            synchronized (this)
            {
                if (durationProperties == null)
                {
                    durationProperties = durationPropertiesNew;
                }
            }
        }
        return durationProperties;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<E3Property> getE3Properties()
    {
        if (e3Properties == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<E3Property> e3PropertiesNew = daoSession.getE3PropertyDao()
                    ._queryObject_E3Properties(id);
            synchronized (this)
            {
                if (e3Properties == null)
                {
                    e3Properties = e3PropertiesNew;
                }
            }
        }
        return e3Properties;
    }

    /**
     * Returns a new list, so changing it leaves the cached e3Properties as they are; properties
     * with a null type are skipped, and a null type argument matches nothing.
     */
    public List<E3Property> getE3Properties(PropertyType type)
    {
        List<E3Property> list = new ArrayList<>();
        for (E3Property property : getE3Properties())
        {
            if (property.getPropertyType() != null)
                if (property.getPropertyType().equals(type))
                    list.add(property);
        }
        return list;
    }

    /**
     * Returns the value of the first BooleanProperty whose type matches (type, key), even if that
     * value is null; it returns null when the type is unknown or no such property exists.
     */
    public Boolean getFirstBooleanValue(String type, String key)
    {
        for (Property property : getProperties(type, key))
        {
            if (property instanceof BooleanProperty)
            {
                BooleanProperty booleanProperty = (BooleanProperty) property;
                return booleanProperty.getValue();
            }
        }
        return null;
    }

    public Double getFirstDoubleValue(String type, String key)
    {
        for (Property property : getProperties(type, key))
        {
            if (property instanceof DoubleProperty)
            {
                DoubleProperty doubleProperty = (DoubleProperty) property;
                return doubleProperty.getValue();
            }
        }
        return null;
    }

    public Integer getFirstIntValue(String type, String key)
    {
        for (Property property : getProperties(type, key))
        {
            if (property instanceof IntProperty)
            {
                IntProperty booleanProperty = (IntProperty) property;
                return booleanProperty.getValue();
            }
        }
        return null;
    }

    /**
     * For each matching E3Property it first follows a referenced property to that property's
     * owner; failing that, it uses the direct object value. A property with neither is skipped and
     * the scan goes on, so a later property can still give the answer.
     */
    public Object getFirstObjectValue(String type, String key)
    {
        for (Property property : getProperties(type, key))
        {
            if (property instanceof E3Property)
            {
                E3Property e3Property = (E3Property) property;
                E3Property e3Ref = e3Property.getPropertyValue();
                if (e3Ref != null)
                    return e3Ref.getObject();
                Object object = e3Property.getObjectValue();
                if (object != null)
                    return object;
            }
        }
        return null;
    }

    /**
     * Looks up the first object value under the given type with the fixed key string "key", then
     * returns that object's name, or null when there is none.
     */
    public String getFirstObjectValueName(String type)
    {
        Object value = getFirstObjectValue(type, "key");
        if (value == null) return null;
        return value.getName();
    }

    public String getFirstObjectValueName(String type, String lang)
    {
        Object value = getFirstObjectValue(type, "key");
        if (value == null) return null;
        return value.getName(lang);
    }

    /**
     * Returns the first non-null presentation value among matching E3 properties, skipping any
     * that have none.
     */
    public Presentation getFirstPresentationValue(String type, String key)
    {
        for (Property property : getProperties(type, key))
        {
            if (property instanceof E3Property)
            {
                E3Property e3Property = (E3Property) property;
                Presentation presentation = e3Property.getPresentationValue();
                if (presentation != null)
                    return presentation;
            }
        }
        return null;
    }

    public String getFirstStringValue(String type, String key)
    {
        for (Property property : getProperties(type, key))
        {
            if (property instanceof StringProperty)
            {
                StringProperty stringProperty = (StringProperty) property;
                return stringProperty.getValue();
            }
        }
        return null;
    }

    public Long getId()
    {
        return id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<IntProperty> getIntProperties()
    {
        if (intProperties == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<IntProperty> intPropertiesNew = daoSession.getIntPropertyDao()
                    ._queryObject_IntProperties(id);
            synchronized (this)
            {
                if (intProperties == null)
                {
                    intProperties = intPropertiesNew;
                }
            }
        }
        return intProperties;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<LinkProperty> getLinkProperties()
    {
        if (linkProperties == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<LinkProperty> linkPropertiesNew = daoSession.getLinkPropertyDao()
                    ._queryObject_LinkProperties(id);
            synchronized (this)
            {
                if (linkProperties == null)
                {
                    linkProperties = linkPropertiesNew;
                }
            }
        }
        return linkProperties;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    @Override
    public List<LocalizedObject> getLocalized()
    {
        if (localized == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<LocalizedObject> localizedNew = daoSession.getLocalizedObjectDao()
                    ._queryObject_Localized(id);
            synchronized (this)
            {
                if (localized == null)
                {
                    localized = localizedNew;
                }
            }
        }
        return localized;
    }

    /** To-one relationship, resolved on first access. */
    public Model getModel()
    {
        // Reloads only when nothing has been resolved yet or modelId changed after the last
        // resolve; for example, with the resolved key 5, calling setModelId(7) makes the next call
        // load model 7.
        long __key = this.modelId;
        if (model__resolvedKey == null || !model__resolvedKey.equals(__key))
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            ModelDao targetDao = daoSession.getModelDao();
            Model modelNew = targetDao.load(__key);
            synchronized (this)
            {
                model = modelNew;
                model__resolvedKey = __key;
            }
        }
        return model;
    }

    public long getModelId()
    {
        return modelId;
    }

    /** To-one relationship, resolved on first access. */
    public ObjectType getObjectType()
    {
        long __key = this.objectTypeId;
        if (objectType__resolvedKey == null || !objectType__resolvedKey.equals(__key))
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            ObjectTypeDao targetDao = daoSession.getObjectTypeDao();
            ObjectType objectTypeNew = targetDao.load(__key);
            synchronized (this)
            {
                objectType = objectTypeNew;
                objectType__resolvedKey = __key;
            }
        }
        return objectType;
    }

    public long getObjectTypeId()
    {
        return objectTypeId;
    }

    /**
     * Collects the direct object values of matching E3 properties in list order and drops nulls;
     * unlike getFirstObjectValue, it does not follow a referenced property.
     */
    public List<Object> getObjects(String type, String key)
    {
        List<Object> list = new ArrayList<>();
        for (Property property : getProperties(type, key))
        {
            if (property instanceof E3Property)
            {
                E3Property e3Property = (E3Property) property;
                Object value = e3Property.getObjectValue();
                if (value == null) continue;
                list.add(value);
            }
        }
        return list;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<PresentationObject> getPresentationObjects()
    {
        if (presentationObjects == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PresentationObject> presentationObjectsNew = daoSession.getPresentationObjectDao()
                    ._queryObject_PresentationObjects(id);
            synchronized (this)
            {
                if (presentationObjects == null)
                {
                    presentationObjects = presentationObjectsNew;
                }
            }
        }
        return presentationObjects;
    }

    /**
     * Builds the union once in a fixed order (boolean, date, double, duration, E3, int, link,
     * string), loading each typed list as needed; the result is cached until a reset clears it,
     * and it is built without taking the lock.
     */
    public List<Property> getProperties()
    {
        if (properties == null)
        {
            properties = new ArrayList<>();
            properties.addAll(getBooleanProperties());
            properties.addAll(getDateProperties());
            properties.addAll(getDoubleProperties());
            properties.addAll(getDurationProperties());
            properties.addAll(getE3Properties());
            properties.addAll(getIntProperties());
            properties.addAll(getLinkProperties());
            properties.addAll(getStringProperties());
        }
        return properties;
    }

    /**
     * Filters the combined list into a new list; callers such as the set methods can therefore
     * delete properties while looping over it without changing the list they iterate.
     */
    public List<Property> getProperties(PropertyType type)
    {
        List<Property> list = new ArrayList<>();
        for (Property property : getProperties())
        {
            if (property.getPropertyType() != null)
                if (property.getPropertyType().equals(type))
                    list.add(property);
        }
        return list;
    }

    /**
     * Asks the object type for the PropertyType named by type and key; an unknown pair gives a new
     * empty list instead of null.
     */
    public List<Property> getProperties(String type, String key)
    {
        PropertyType propertyType = getObjectType().getPropertyType(type, key);
        if (propertyType == null) return new ArrayList<>();
        return getProperties(propertyType);
    }

    /**
     * Keeps the owner of each incoming property whose type name in lang equals key, and also keeps
     * those whose type is null; key must not be null, since key.equals is called on it. With key
     * "parent", a property whose type name is "child" is skipped.
     */
    public List<Object> getReferencingObjects(String key, String lang)
    {
        List<Object> list = new ArrayList<>();
        for (E3Property property : getReferencingProperties())
        {
            if (property.getPropertyType() != null &&
                    !key.equals(property.getPropertyType().getName(lang)))
                continue;
            list.add(property.getObject());
        }
        return list;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<E3Property> getReferencingProperties()
    {
        if (referencingProperties == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<E3Property> referencingPropertiesNew = daoSession.getE3PropertyDao()
                    ._queryObject_ReferencingProperties(id);
            synchronized (this)
            {
                if (referencingProperties == null)
                {
                    referencingProperties = referencingPropertiesNew;
                }
            }
        }
        return referencingProperties;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<StringProperty> getStringProperties()
    {
        if (stringProperties == null)
        {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null)
            {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<StringProperty> stringPropertiesNew = daoSession.getStringPropertyDao()
                    ._queryObject_StringProperties(id);
            synchronized (this)
            {
                if (stringProperties == null)
                {
                    stringProperties = stringPropertiesNew;
                }
            }
        }
        return stringProperties;
    }

    /**
     * True only for a non-null, non-empty information string.
     */
    public boolean hasInformation()
    {
        String information = this.getInformation();
        return information != null && information.length() > 0;
    }

    public boolean hasName()
    {
        String name = this.getName();
        return name != null && name.length() > 0;
    }

    /**
     * Clears the inherited state first, then drops the cached lists so the next getters query the
     * store again.
     */
    @Override
    public void invalidate()
    {
        super.invalidate();
        resetPresentationObjects();
        resetE3Properties();
        resetBooleanProperties();
        resetDurationProperties();
        resetDateProperties();
        resetIntProperties();
        resetDoubleProperties();
        resetLinkProperties();
        resetStringProperties();
        resetLocalized();
    }

    /**
     * Only the first BooleanProperty of the type decides. Asking for true succeeds only when its
     * value is TRUE; asking for false succeeds when the value is FALSE or null. With no boolean
     * property, the result is false for either question, so false is not taken as the default.
     */
    public boolean isProperty(String type, boolean value, String key)
    {
        for (Property property : getProperties(type, key))
        {
            if (property instanceof BooleanProperty)
            {
                BooleanProperty booleanProperty = (BooleanProperty) property;
                Boolean booleanValue = booleanProperty.getValue();
                if (value)
                    return (booleanValue != null && booleanValue);
                else
                    return (booleanValue == null || !booleanValue);
            }
        }
        return false;
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh()
    {
        if (myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Mirrors add: a list that has not been loaded is left null, and the property is removed from
     * the combined list too when that list exists.
     */
    public void remove(BooleanProperty property)
    {
        if (booleanProperties != null)
            booleanProperties.remove(property);
        if (properties != null)
            properties.remove(property);
    }

    public void remove(DateProperty property)
    {
        if (dateProperties != null)
            dateProperties.remove(property);
        if (properties != null)
            properties.remove(property);
    }

    public void remove(DoubleProperty property)
    {
        if (doubleProperties != null)
            doubleProperties.remove(property);
        if (properties != null)
            properties.remove(property);
    }

    public void remove(DurationProperty property)
    {
        if (durationProperties != null)
            durationProperties.remove(property);
        if (properties != null)
            properties.remove(property);
    }

    public void remove(E3Property property)
    {
        if (e3Properties != null)
            e3Properties.remove(property);
        if (properties != null)
            properties.remove(property);
    }

    public void remove(IntProperty property)
    {
        if (intProperties != null)
            intProperties.remove(property);
        if (properties != null)
            properties.remove(property);
    }

    public void remove(LinkProperty property)
    {
        if (linkProperties != null)
            linkProperties.remove(property);
        if (properties != null)
            properties.remove(property);
    }

    public void remove(LocalizedObject localizedObject)
    {
        if (localized != null) localized.remove(localizedObject);
    }

    public void remove(PresentationObject presentationObject)
    {
        if (presentationObjects != null) presentationObjects.remove(presentationObject);
    }

    /**
     * Dispatches in the same order as add(Property), so a property goes to the same typed list it
     * was added to.
     */
    public void remove(Property property)
    {
        if (property instanceof BooleanProperty)
            remove((BooleanProperty)property);
        else if (property instanceof E3Property)
            remove((E3Property)property);
        else if (property instanceof DurationProperty)
            remove((DurationProperty)property);
        else if (property instanceof DateProperty)
            remove((DateProperty)property);
        else if (property instanceof IntProperty)
            remove((IntProperty)property);
        else if (property instanceof DoubleProperty)
            remove((DoubleProperty)property);
        else if (property instanceof LinkProperty)
            remove((LinkProperty)property);
        else if (property instanceof StringProperty)
            remove((StringProperty)property);
    }

    public void remove(StringProperty stringProperty)
    {
        if (stringProperties != null)
            stringProperties.remove(stringProperty);
        if (properties != null)
            properties.remove(stringProperty);
    }

    public void removeReferencing(E3Property property)
    {
        if (referencingProperties != null)
            referencingProperties.remove(property);
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetBooleanProperties()
    {
        // Clearing properties as well forces the combined list to be rebuilt from the fresh typed
        // lists.
        booleanProperties = null;
        properties = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetDateProperties()
    {
        dateProperties = null;
        properties = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetDoubleProperties()
    {
        doubleProperties = null;
        properties = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetDurationProperties()
    {
        durationProperties = null;
        properties = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetE3Properties()
    {
        e3Properties = null;
        properties = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetIntProperties()
    {
        intProperties = null;
        properties = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLinkProperties()
    {
        linkProperties = null;
        properties = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLocalized()
    {
        localized = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPresentationObjects()
    {
        presentationObjects = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetReferencingProperties()
    {
        referencingProperties = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetStringProperties()
    {
        stringProperties = null;
    }

    /**
     * With false, every BooleanProperty of the type is deleted through its cascade; with true, a
     * new BooleanProperty is created with the value and written through update, without looking
     * for an existing one first.
     */
    public void setBooleanValue(PropertyType type, boolean value)
    {
        if (value == false)
            for (Property property : getProperties(type))
            {
                if (property instanceof BooleanProperty)
                    property.deleteCascade();
            }
        else
        {
            BooleanProperty property = BooleanProperty.create(this, type);
            property.setValue(value);
            property.update();
        }
    }

    /**
     * A null value deletes every DateProperty of the type; otherwise the first existing one gets
     * the value and is written, and the method returns, so any later ones stay as they are. A new
     * property is created only when none exists.
     */
    public void setDateValue(PropertyType type, Date value)
    {
        if (value == null)
            for (Property property : getProperties(type))
            {
                if (property instanceof DateProperty)
                    property.deleteCascade();
            }
        else
        {
            for (Property property : getProperties(type))
            {
                if (property instanceof DateProperty)
                {
                    DateProperty dateProperty = (DateProperty)property;
                    dateProperty.setValue(value);
                    dateProperty.update();
                    return;
                }
            }
            DateProperty property = DateProperty.create(this, type);
            property.setValue(value);
            property.update();
        }
    }

    /**
     * Same three-way rule as setDateValue: null deletes all DoubleProperty entries of the type,
     * else the first is updated, else a new one is created and written.
     */
    public void setDoubleValue(PropertyType type, Double value)
    {
        if (value == null)
            for (Property property : getProperties(type))
            {
                if (property instanceof DoubleProperty)
                    property.deleteCascade();
            }
        else
        {
            for (Property property : getProperties(type))
            {
                if (property instanceof DoubleProperty)
                {
                    DoubleProperty doubleProperty = (DoubleProperty)property;
                    doubleProperty.setValue(value);
                    doubleProperty.update();
                    return;
                }
            }
            DoubleProperty property = DoubleProperty.create(this, type);
            property.setValue(value);
            property.update();
        }
    }

    /**
     * Stores durations as Date values; null deletes all DurationProperty entries of the type, else
     * the first is updated, else one is created.
     */
    public void setDurationValue(PropertyType type, Date value)
    {
        if (value == null)
            for (Property property : getProperties(type))
            {
                if (property instanceof DurationProperty)
                    property.deleteCascade();
            }
        else
        {
            for (Property property : getProperties(type))
            {
                if (property instanceof DurationProperty)
                {
                    DurationProperty durationProperty = (DurationProperty)property;
                    durationProperty.setValue(value);
                    durationProperty.update();
                    return;
                }
            }
            DurationProperty property = DurationProperty.create(this, type);
            property.setValue(value);
            property.update();
        }
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    /**
     * Null deletes all IntProperty entries of the type; otherwise the first one is updated in
     * place, or, if none exists, a new one is created and written.
     */
    public void setIntValue(PropertyType type, Integer value)
    {
        if (value == null)
            for (Property property : getProperties(type))
            {
                if (property instanceof IntProperty)
                    property.deleteCascade();
            }
        else
        {
            for (Property property : getProperties(type))
            {
                if (property instanceof IntProperty)
                {
                    IntProperty intProperty = (IntProperty)property;
                    intProperty.setValue(value);
                    intProperty.update();
                    return;
                }
            }
            IntProperty property = IntProperty.create(this, type);
            property.setValue(value);
            property.update();
        }
    }

    /**
     * Set a value for a LinkProperty and create it, if no property exists yet.
     * A null or empty value deletes the existing LinkProperties of the type.
     */
    public void setLinkValue(PropertyType type, String value)
    {
        if (value == null || value.length() == 0)
             for (Property property : getProperties(type))
             {
                 if (property instanceof LinkProperty)
                     property.deleteCascade();
             }
        else
        {
            // Only the first LinkProperty of the type is overwritten; the early return leaves any
            // further ones as they are.
            for (Property property : getProperties(type))
            {
                if (property instanceof LinkProperty)
                {
                    LinkProperty linkProperty = (LinkProperty)property;
                    linkProperty.setValue(value);
                    linkProperty.update();
                    return;
                }
            }
            LinkProperty property = LinkProperty.create(this, type);
            property.setValue(value);
            property.update();
        }
    }

    /** Sets the to-one relationship and its key. */
    public void setModel(Model model)
    {
        // Throws DaoException on null rather than clearing the link, because modelId is a
        // primitive key that must always name a model.
        if (model == null)
        {
            throw new DaoException(
                    "To-one property 'modelId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this)
        {
            // Setting the resolved key with the target means the next getModel returns this
            // instance without a load.
            this.model = model;
            modelId = model.getId();
            model__resolvedKey = modelId;
        }
    }

    /**
     * Changes only the key; the cached model stays until getModel sees the mismatch with
     * model__resolvedKey and reloads.
     */
    public void setModelId(long modelId)
    {
        this.modelId = modelId;
    }

    /** Sets the to-one relationship and its key. */
    public void setObjectType(ObjectType objectType)
    {
        // Null is refused because objectTypeId is a primitive key that must always name a type.
        if (objectType == null)
        {
            throw new DaoException(
                    "To-one property 'objectTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this)
        {
            this.objectType = objectType;
            objectTypeId = objectType.getId();
            objectType__resolvedKey = objectTypeId;
        }
    }

    /**
     * Changes only the key; the next getObjectType sees the mismatch and loads the type for the
     * new id.
     */
    public void setObjectTypeId(long objectTypeId)
    {
        this.objectTypeId = objectTypeId;
    }

    /**
     * Set a value for a StringProperty and create it, if no property exists yet.
     * A null or empty value deletes the existing StringProperties of the type.
     */
    public void setStringValue(PropertyType type, String value)
    {
        if (value == null || value.length() == 0)
             for (Property property : getProperties(type))
             {
                 if (property instanceof StringProperty)
                     property.deleteCascade();
             }
         else
         {
            // An existing StringProperty of the type is updated and written; the method returns
            // after the first one it finds.
            for (Property property : getProperties(type))
             {
                 if (property instanceof StringProperty)
                 {
                     StringProperty stringProperty = (StringProperty)property;
                     stringProperty.setValue(value);
                     stringProperty.update();
                     return;
                 }
             }
             // Reached only when no StringProperty of this type exists; the new property is
             // created for this object and type and then given the value.
             StringProperty property = StringProperty.create(this, type);
             property.setValue(value);
        }
    }

    /** Writes this entity through its DAO. Entity must be attached to an entity context. */
    public void update()
    {
        if (myDao == null)
        {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
}
