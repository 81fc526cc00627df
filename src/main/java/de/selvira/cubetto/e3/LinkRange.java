/*
 * Row of LINK_RANGE that ties a range to one PropertyType through propertyTypeId. The PropertyType
 * is loaded lazily through the session and cached against the key it was loaded for. Every active
 * method delegates to LinkRangeDao, so the entity must be attached through __setDaoSession before
 * delete, update or refresh, otherwise they throw DaoException. deleteCascade deletes every link
 * property of the type, then takes the range off the type and deletes its own row.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.DaoException;

/**
 * Marks a PropertyType as holding LinkProperty values.
 */
public class LinkRange extends Range {

    private Long id;
    private long propertyTypeId;

    /**
     * transient, so it is never serialized; it stays null until __setDaoSession runs.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LinkRangeDao myDao;

    private PropertyType propertyType;
    /**
     * The key that propertyType was loaded for; when setPropertyTypeId changes the id, the next
     * getPropertyType reloads.
     */
    private Long propertyType__resolvedKey;

    public LinkRange() {
    }

    public LinkRange(Long id) {
        this.id = id;
    }

    public LinkRange(Long id, long propertyTypeId) {
        this.id = id;
        this.propertyTypeId = propertyTypeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the active methods throw afterwards.
        myDao = daoSession != null ? daoSession.getLinkRangeDao() : null;
    }

    @Override
    public void deleteCascade() {
        // Deleting the range cascades to every LinkProperty of its PropertyType; an array copy is
        // used because each delete removes itself from that list.
        for (java.lang.Object property : getPropertyType().getLinkProperties().toArray()) {
            ((LinkProperty) property).deleteCascade();
        }
        // Runs only after every property has been deleted, and delete() comes last.
        getPropertyType().remove(this);
        delete();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPropertyTypeId() {
        return propertyTypeId;
    }

    public void setPropertyTypeId(long propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public PropertyType getPropertyType() {
        long __key = this.propertyTypeId;
        // For example, if the cached key is 5 and propertyTypeId is now 7, the type is loaded for
        // 7; if both are 5, the cached object is returned without a database read.
        if (propertyType__resolvedKey == null || !propertyType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PropertyType propertyTypeNew = daoSession.getPropertyTypeDao().load(__key);
            // Updates the object and its key together, so another thread never sees one without
            // the other.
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
            // Null is rejected because PROPERTY_TYPE_ID is NOT NULL and propertyTypeId is a
            // primitive long.
            throw new DaoException("To-one property 'propertyTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.propertyType = propertyType;
            propertyTypeId = propertyType.getId();
            // Marking the key as resolved stops the next getPropertyType from reloading the object
            // just set.
            propertyType__resolvedKey = propertyTypeId;
        }
    }

    @Override
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Reloads the fields; a row that undo removed cannot be reloaded. */
    public void invalidate() {
        // A DaoException from refresh, including the one a detached entity throws, is swallowed,
        // so the fields simply stay as they were.
        try {
            refresh();
        } catch (DaoException ignored) {
        }
    }

}
