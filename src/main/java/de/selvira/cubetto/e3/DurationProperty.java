/*
 * Persistent entity holding a nullable java.util.Date value that ties one Object to one
 * PropertyType; DurationPropertyDao persists it. create links both parents and inserts the
 * instance through the shared DataManager session. After that, DurationPropertyDao calls
 * __setDaoSession to give the entity its own DAO for delete, update and refresh. The Object and
 * PropertyType links are each kept as an id, a cached entity and the key that entity was resolved
 * for, so they load on first access and reload after the id changes.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

/**
 * Eigenschaft mit Duration-Wert.
 */
public class DurationProperty extends de.selvira.cubetto.e3.Property  {

    // Instanzattribute

    private Long id;

    /** Wert der Eigenschaft. */
    private java.util.Date value;

    /** Objekt, auf das sich diese Eigenschaft bezieht. */
    private long objectId;

    /** Eigenschaftstyp, dem diese Eigenschaft zugeordnet ist.  */
    private long propertyTypeId;

    /**
     * Needed by getObject and getPropertyType whenever their link is not cached. It is set only
     * through __setDaoSession.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DurationPropertyDao myDao;

    /**
     * Cached Object; it matches objectId only while object__resolvedKey equals it.
     */
    private Object object;

    /**
     * Null until the first getObject or setObject, which forces the first getObject to load.
     */
    private Long object__resolvedKey;

    private PropertyType propertyType;

    /**
     * Same role for propertyType as object__resolvedKey has for object.
     */
    private Long propertyType__resolvedKey;

    public DurationProperty() {
    }

    public DurationProperty(Long id) {
        this.id = id;
    }

    /**
     * DurationPropertyDao.readEntity calls this with values from a row. Only ids are set, so
     * neither link is resolved yet.
     */
    public DurationProperty(Long id, java.util.Date value, long objectId, long propertyTypeId) {
        this.id = id;
        this.value = value;
        this.objectId = objectId;
        this.propertyTypeId = propertyTypeId;
    }

    /**
     * Factory-Methode, um ein DurationProperty-Objekt zu erzeugen. Die erzeugte Instanz
     * wird bereits in der Datenbank persistiert.
     * @param object Das Objekt, für das diese Eigenschaft angelegt wird
     * @param propertyType Der Eigenschaftstyp, dem diese Eigenschaft entspricht
     * @return die DurationProperty
     */
    public static DurationProperty create(Object object, PropertyType propertyType) {
        // Both sides of each relation are linked before the insert, and the new instance is
        // returned already stored.
        DurationProperty durationProperty = new DurationProperty();
        // A null object makes setObject throw DaoException, so create stops before anything is
        // linked or inserted.
        durationProperty.setObject(object);
        object.add(durationProperty);
        durationProperty.setPropertyType(propertyType);
        propertyType.add(durationProperty);
        // Insert goes through the shared DataManager session, because a new instance has no DAO of
        // its own yet.
        DataManager.getSharedInstance().getDaoSession().getDurationPropertyDao().insert(durationProperty);
        return durationProperty;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, after which delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getDurationPropertyDao() : null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @Override
    public void deleteCascade() {
        // Resolving the object needs an attached session unless the object is already cached.
        Object object = this.getObject();
        // The property is removed from its object's and its property type's collections before the
        // row is deleted, so neither keeps a deleted entry.
        object.remove(this);
        this.getPropertyType().remove(this);
        delete();
    }

    public Long getId() {
        return id;
    }

    public java.util.Date getValue() {
        return value;
    }

    public void setValue(java.util.Date value) {
        this.value = value;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public long getPropertyTypeId() {
        return propertyTypeId;
    }

    public void setPropertyTypeId(long propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public Object getObject() {
        // Reading the id once keeps the load and the stored key consistent even if objectId
        // changes concurrently.
        long __key = this.objectId;
        // The cached object is reloaded whenever objectId no longer equals the key it was resolved
        // for, for example after setObjectId.
        if (object__resolvedKey == null || !object__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the two field updates are done together so
            // readers see a matching object and key.
            Object objectNew = daoSession.getObjectDao().load(__key);
            synchronized (this) {
                // A missing row makes load return null. The key is recorded anyway, so repeated
                // calls return null without querying again.
                object = objectNew;
            	object__resolvedKey = __key;
            }
        }
        return object;
    }

    @Override
    public void setObject(Object object) {
        // objectId is a primitive long backed by a NOT NULL column, so a missing link cannot be
        // represented and null is refused.
        if (object == null) {
            throw new DaoException("To-one property 'objectId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.object = object;
            // The id of the given object is copied now; if that object is not yet stored, its id
            // is taken as it stands at this point.
            objectId = object.getId();
            // With the key recorded, the next getObject returns this instance instead of loading.
            object__resolvedKey = objectId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public PropertyType getPropertyType() {
        // Example: an instance resolved for 6 is given setPropertyTypeId(8). The cached key 6 no
        // longer matches, so the PropertyType with id 8 is loaded.
        long __key = this.propertyTypeId;
        // Same lazy resolution as getObject, keyed on propertyTypeId.
        if (propertyType__resolvedKey == null || !propertyType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PropertyType propertyTypeNew = daoSession.getPropertyTypeDao().load(__key);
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
            throw new DaoException("To-one property 'propertyTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.propertyType = propertyType;
            // Copying the id and recording it as resolved keeps the cached entity and the id in
            // step; setPropertyTypeId alone does not.
            propertyTypeId = propertyType.getId();
            propertyType__resolvedKey = propertyTypeId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Override
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes all four columns from the current fields, so a value changed with setValue
        // reaches the row only through this.
        myDao.update(this);
    }

    public void invalidate() {
        // Invalidating reloads every field from the database, which discards unsaved changes. A
        // row that undo removed cannot be reloaded.
        try {
            // Every DaoException is swallowed, including the detached case, so invalidate never
            // throws one and the fields are left unchanged.
            refresh();
        } catch (DaoException ignored) {
        }
    }

    /**
     * DurationPropertyDao writes the generated rowid back through this after an insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

}
