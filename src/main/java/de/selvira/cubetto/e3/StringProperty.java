/*
 * Stores a text attribute that links one Object to one PropertyType and keeps its text as
 * LocalizedStringProperty rows, zero or more per locale. create wires both owners, inserts the row
 * through the shared DataManager session and returns the entity; getValue and setValue then read
 * and write the localized rows for the current or a given locale. The to-one links resolve lazily
 * by comparing the stored id with the key last loaded. The to-many list of localized rows is
 * queried once and cached until resetLocalized or invalidate clears it. deleteCascade removes the
 * localized rows first, then the owners' references, then this row.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StringProperty extends Property {
    private Object object;
    private PropertyType propertyType;
    private List<LocalizedStringProperty> localized;

    /**
     * Both owners are set before the insert so objectId and propertyTypeId already hold their ids
     * when the row is bound; the owners' add calls keep their in-memory lists in step with the new
     * row.
     */
    public static StringProperty create(Object object, PropertyType propertyType) {
        final StringProperty stringProperty = new StringProperty();
        stringProperty.setObject(object);
        object.add(stringProperty);
        stringProperty.setPropertyType(propertyType);
        propertyType.add(stringProperty);
        DataManager.getSharedInstance().getDaoSession().getStringPropertyDao().insert(stringProperty);
        return stringProperty;
    }

    /**
     * Matches rows by exact locale, and a null locale matches only rows whose locale is null; an
     * empty set means no row exists for that locale.
     */
    private Set<LocalizedStringProperty> getLocalized(final String locale) {
        final Set<LocalizedStringProperty> localizedStringProperties = new HashSet<>();
        for (final LocalizedStringProperty localizedStringProperty : getLocalized()) {
            if (locale == null ? localizedStringProperty.getLocale() == null : locale.equals(localizedStringProperty.getLocale())) {
                localizedStringProperties.add(localizedStringProperty);
            }
        }
        return localizedStringProperties;
    }

    public String getValue() {
        return getValue(DataManager.getSharedInstance().getLocale());
    }

    /**
     * Falls back to English and then to the alphabetically first locale if no value exists for the given one.
     */
    public String getValue(final String locale) {
        // Example: locale "de" with rows "fr", "it" and one with a null locale finds neither "de"
        // nor "en", so the sorted copy yields fr, it, null and the "fr" text is returned.
        Set<LocalizedStringProperty> localizedStringProperties = getLocalized(locale);
        if (localizedStringProperties.size() <= 0) {
            localizedStringProperties = getLocalized("en");
        }
        final Iterator<LocalizedStringProperty> iterator;
        // If several rows share the chosen locale, the set's iteration order decides which value
        // is returned.
        if (localizedStringProperties.size() > 0) {
            iterator = localizedStringProperties.iterator();
        } else {
            // Copies the list so sorting does not reorder the cached relation; an entry with a
            // null locale sorts after all others.
            final List<LocalizedStringProperty> localizedStringProperties2 = new ArrayList<>(getLocalized());
            Collections.sort(localizedStringProperties2, new Comparator<LocalizedStringProperty>() {
                @Override
                public int compare(LocalizedStringProperty o1, LocalizedStringProperty o2) {
                    if (o1.getLocale() == null || o2.getLocale() == null) {
                        return o1.getLocale() == null ? (o2.getLocale() == null ? 0 : 1) : -1;
                    }
                    return o1.getLocale().compareTo(o2.getLocale());
                }
            });
            iterator = localizedStringProperties2.iterator();
        }
        // Reached only when there are no localized rows at all, and it returns an empty string
        // rather than null.
        if (!iterator.hasNext()) {
            return "";
        }
        return iterator.next().getValue();
    }

    public void setValue(final String value) {
        setValue(value, DataManager.getSharedInstance().getLocale());
    }

    public void setValue(final String value, final String locale) {
        // A null value stores no row, so a locale without text falls back to English on reading.
        if (value == null) {
            return;
        }
        // Every row already stored for the locale gets the new text and is written back one by
        // one; otherwise a single new row is inserted.
        final Set<LocalizedStringProperty> localizedStringProperties = getLocalized(locale);
        if (localizedStringProperties.size() > 0) {
            for (final LocalizedStringProperty localizedStringProperty : localizedStringProperties) {
                localizedStringProperty.setValue(value);
                localizedStringProperty.update();
            }
        } else {
            final LocalizedStringProperty localizedStringProperty = new LocalizedStringProperty();
            localizedStringProperty.setLocale(locale);
            localizedStringProperty.setValue(value);
            localizedStringProperty.setLocalizable(this);
            daoSession.getLocalizedStringPropertyDao().insert(localizedStringProperty);
            // add only touches the list when it is already cached; if it is not, the next
            // getLocalized call queries the database instead.
            add(localizedStringProperty);
        }
    }

    @Override
    public void deleteCascade() {
        // Iterates over an array copy so the loop is not disturbed if the cached list changes
        // while each localized row is deleted.
        for (final java.lang.Object localizedStringProperty : getLocalized().toArray()) {
            ((LocalizedStringProperty) localizedStringProperty).deleteCascade();
        }
        // Detaches from the owning Object and PropertyType before deleting the row, so the owners'
        // cached lists do not keep a deleted entity.
        getObject().remove(this);
        getPropertyType().remove(this);
        delete();
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public Object getObject() {
        // The cached Object is reused only while object__resolvedKey equals objectId, so after
        // setObjectId changes the id the next call loads the new target. The load runs outside the
        // lock, and only the two assignments are synchronized.
        long __key = this.objectId;
        if (object__resolvedKey == null || !object__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final ObjectDao targetDao = daoSession.getObjectDao();
            final Object objectNew = targetDao.load(__key);
            synchronized (this) {
                object = objectNew;
                object__resolvedKey = __key;
            }
        }
        return object;
    }

    @Override
    public void setObject(Object object) {
        if (object == null) {
            throw new DaoException("To-one property \'objectId\' has not-null constraint; cannot set to-one to null");
        }

        // Sets the key and marks it resolved together, so getObject returns this instance without
        // reloading.
        synchronized (this) {
            this.object = object;
            objectId = object.getId();
            object__resolvedKey = objectId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public PropertyType getPropertyType() {
        // Follows the same lazy rule as getObject, keyed on propertyTypeId and
        // propertyType__resolvedKey.
        long __key = this.propertyTypeId;
        if (propertyType__resolvedKey == null || !propertyType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final PropertyTypeDao targetDao = daoSession.getPropertyTypeDao();
            final PropertyType propertyTypeNew = targetDao.load(__key);
            synchronized (this) {
                propertyType = propertyTypeNew;
                propertyType__resolvedKey = __key;
            }
        }
        return propertyType;
    }

    @Override
    public void setPropertyType(PropertyType propertyType) {
        if (propertyType == null) {
            throw new DaoException("To-one property \'propertyTypeId\' has not-null constraint; cannot set to-one to null");
        }

        // Keeps propertyTypeId and the resolved key equal so getPropertyType returns the given
        // instance.
        synchronized (this) {
            this.propertyType = propertyType;
            propertyTypeId = propertyType.getId();
            propertyType__resolvedKey = propertyTypeId;
        }
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLocalized() {
        localized = null;
    }

    /**
     * Clears only the localized cache; the cached Object and PropertyType stay until their ids
     * change.
     */
    public void invalidate() {
        resetLocalized();
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<LocalizedStringProperty> getLocalized() {
        if (localized == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final LocalizedStringPropertyDao targetDao = daoSession.getLocalizedStringPropertyDao();
            // The query runs outside the lock, and the second check inside it keeps whichever list
            // was stored first if two threads race. The returned list is the cache itself, so
            // changing it changes what later calls see.
            final List<LocalizedStringProperty> localizedNew = targetDao._queryStringProperty_Localized(id);
            synchronized (this) {
                if (localized == null) {
                    localized = localizedNew;
                }
            }
        }
        return localized;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must attached to an entity context.
     */
    @Override
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Refreshes this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Null until __setDaoSession attaches the entity; the lazy getters throw DaoException while it
     * is null, and delete, update and refresh do the same while myDao is null.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient StringPropertyDao myDao;

    public StringProperty() {
    }

    public StringProperty(Long id) {
        this.id = id;
    }

    /**
     * Used by StringPropertyDao.readEntity to build an entity from a cursor row; it sets the ids
     * directly without resolving the owners.
     */
    public StringProperty(Long id, long objectId, long propertyTypeId) {
        this.id = id;
        this.objectId = objectId;
        this.propertyTypeId = propertyTypeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity by clearing myDao as well.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStringPropertyDao() : null;
    }

    /**
     * Does nothing while the list is not loaded yet, because a later getLocalized call reads the
     * rows from the database.
     */
    public void add(final LocalizedStringProperty localizedStringProperty) {
        if (localized != null) {
            localized.add(localizedStringProperty);
        }
    }

    public void remove(final LocalizedStringProperty localizedStringProperty) {
        if (localized != null) {
            localized.remove(localizedStringProperty);
        }
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    public long getObjectId() {
        return this.objectId;
    }
    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }
    public long getPropertyTypeId() {
        return this.propertyTypeId;
    }
    public void setPropertyTypeId(long propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    private Long id;

    private long objectId;

    private long propertyTypeId;

    /**
     * The objectId the cached object was loaded or set for; null means it has not been resolved
     * yet.
     */
    private Long object__resolvedKey;

    /**
     * The same as object__resolvedKey, for propertyType.
     */
    private Long propertyType__resolvedKey;


}
