/*
 * Holds the optional minimum and maximum text length for one PropertyType, which it reaches lazily
 * through propertyTypeId and loads only when the cached key differs. Its delete path removes every
 * StringProperty of that PropertyType, then detaches itself from it and deletes its own row.
 * invalidate reloads its fields and ignores a failed refresh.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.DaoException;

public class StringRange extends Range {

    private Long id;
    /**
     * Boxed so that either length bound can be absent.
     */
    private Long maxLength;
    private Long minLength;
    private PropertyType propertyType;

    @Override
    public void deleteCascade() {
        // Deletes the StringProperty entries of the whole PropertyType, not only those tied to
        // this range. It iterates over an array copy so the loop is not disturbed if the list
        // changes as each one is deleted.
        for (java.lang.Object stringProperty : getPropertyType().getStringProperties().toArray()) {
            ((StringProperty) stringProperty).deleteCascade();
        }
        // Detaches from the PropertyType before the row is deleted, so the owner's cached state
        // does not keep a deleted range.
        getPropertyType().remove(this);
        delete();
    }

    @Override
    public PropertyType getPropertyType() {
        long __key = this.propertyTypeId;
        // Reuses the cached PropertyType while propertyType__resolvedKey equals propertyTypeId;
        // otherwise it loads it, and throws DaoException when the entity is detached.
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

    public void setPropertyType(PropertyType propertyType) {
        if (propertyType == null) {
            throw new DaoException("To-one property \'propertyTypeId\' has not-null constraint; cannot set to-one to null");
        }

        // Updates the key and the resolved key together, so the next getPropertyType returns this
        // instance without a load.
        synchronized (this) {
            this.propertyType = propertyType;
            propertyTypeId = propertyType.getId();
            propertyType__resolvedKey = propertyTypeId;
        }
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must attached to an entity context.
     */
    @Override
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

    /** Reloads the fields; a row that undo removed cannot be reloaded. */
    public void invalidate() {
        try {
            // Any DaoException from refresh, including the one for a detached entity, is
            // swallowed, and the fields keep their current values.
            refresh();
        } catch (DaoException ignored) {
        }
    }

    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient StringRangeDao myDao;

    public StringRange() {
    }

    public StringRange(Long id) {
        this.id = id;
    }

    public StringRange(Long id, Long maxLength, Long minLength, long propertyTypeId) {
        this.id = id;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.propertyTypeId = propertyTypeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getStringRangeDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMaxLength() {
        return this.maxLength;
    }

    public void setMaxLength(Long maxLength) {
        this.maxLength = maxLength;
    }

    public Long getMinLength() {
        return this.minLength;
    }

    public void setMinLength(Long minLength) {
        this.minLength = minLength;
    }

    public long getPropertyTypeId() {
        return this.propertyTypeId;
    }

    public void setPropertyTypeId(long propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    private long propertyTypeId;

    /**
     * The id of the PropertyType last loaded or set; it stays null until the first resolve.
     */
    private Long propertyType__resolvedKey;

}
