/*
 * Stores one inheritance edge between two object types as a row with two NOT NULL ids, and lazily
 * resolves each end to an ObjectType through the DAO session. create sets both ends, inserts the
 * row and hands the link to both types; deleteCascade takes the link back from both types before
 * it deletes the row. Each to-one end keeps the loaded object together with the id it was loaded
 * for, so a getter reloads only when that id has changed. The DAO passes in the session through
 * __setDaoSession when it attaches a link, and every lazy load, delete, update and refresh depends
 * on that session.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

/**
 * Links a sub {@link ObjectType} to a super {@link ObjectType}.
 */
public class ObjectTypeInheritance {

    /**
     * Nullable so a new, unsaved link has no row id; the DAO fills it in after insert.
     */
    private Long id;
    /**
     * Primitive long, matching the NOT NULL column, so an unset value reads as 0 rather than null.
     */
    private long subObjectTypeId;
    /**
     * Same rules as subObjectTypeId: it stays 0 until a super type is set.
     */
    private long superObjectTypeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ObjectTypeInheritanceDao myDao;

    /**
     * Cached target of subObjectTypeId, valid only while subObjectType__resolvedKey
     * equals that id.
     */
    private ObjectType subObjectType;
    /**
     * Null means the sub type has never been resolved, so the first getter call always loads it.
     */
    private Long subObjectType__resolvedKey;

    /**
     * Cache and key for the super end, kept in step exactly like the sub pair above.
     */
    private ObjectType superObjectType;
    private Long superObjectType__resolvedKey;

    /**
     * Leaves id null and both type ids at 0; create fills the ids through the to-one setters
     * before inserting.
     */
    public ObjectTypeInheritance() {
    }

    public ObjectTypeInheritance(Long id) {
        this.id = id;
    }

    /**
     * Used by the DAO to build a link from a row; both caches start empty, so each getter loads
     * its type on its first call.
     */
    public ObjectTypeInheritance(Long id, long subObjectTypeId, long superObjectTypeId) {
        this.id = id;
        this.subObjectTypeId = subObjectTypeId;
        this.superObjectTypeId = superObjectTypeId;
    }

    /**
     * Makes the sub type inherit from the super type. The link is stored and added to both types'
     * loaded lists.
     */
    public static ObjectTypeInheritance create(ObjectType superObjectType, ObjectType subObjectType) {
        ObjectTypeInheritance inheritance = new ObjectTypeInheritance();
        // The setters run before insert because they copy the types' ids into the NOT NULL
        // columns; without them both columns would be written as 0.
        inheritance.setSuperObjectType(superObjectType);
        inheritance.setSubObjectType(subObjectType);
        // During insert the DAO's updateKeyAfterInsert stores the new row id into this link.
        DataManager.getSharedInstance().getDaoSession().getObjectTypeInheritanceDao().insert(inheritance);
        // The types are told only after the insert, so the link they receive already carries its
        // id.
        superObjectType.addSubInheritance(inheritance);
        subObjectType.addSuperInheritance(inheritance);
        return inheritance;
    }

    /**
     * Both endpoints are loaded before the row goes, so this throws DaoException when the entity
     * is detached.
     */
    public void deleteCascade() {
        ObjectType subObjectType = getSubObjectType();
        if(subObjectType!=null) {
            subObjectType.removeSuperInheritance(this);
        }
        ObjectType superObjectType = getSuperObjectType();
        if(superObjectType!=null) {
            superObjectType.removeSubInheritance(this);
        }
        // The row is deleted only after both loaded endpoint types have had this link removed.
        delete();
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw instead of
        // using a stale DAO.
        myDao = daoSession != null ? daoSession.getObjectTypeInheritanceDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSubObjectTypeId() {
        return subObjectTypeId;
    }

    /**
     * This does not touch the cached subObjectType; the getter reloads it on its next call
     * because the ids no longer match.
     */
    public void setSubObjectTypeId(long subObjectTypeId) {
        this.subObjectTypeId = subObjectTypeId;
    }

    public long getSuperObjectTypeId() {
        return superObjectTypeId;
    }

    /**
     * Like setSubObjectTypeId, this leaves the cached super type in place; getSuperObjectType then
     * sees the key mismatch and reloads.
     */
    public void setSuperObjectTypeId(long superObjectTypeId) {
        this.superObjectTypeId = superObjectTypeId;
    }

    /** To-one relationship, resolved on first access. */
    public ObjectType getSubObjectType() {
        // The id is read once, so the load and the cache key below always refer to the same value.
        long __key = this.subObjectTypeId;
        // Changing subObjectTypeId through its setter makes the cached key stale, which
        // forces a reload here.
        if (subObjectType__resolvedKey == null || !subObjectType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ObjectTypeDao targetDao = daoSession.getObjectTypeDao();
            // The load runs outside the lock. Two threads may both load, and the last one to write
            // wins.
            ObjectType subObjectTypeNew = targetDao.load(__key);
            synchronized (this) {
                subObjectType = subObjectTypeNew;
            	// The key is stored even when the load returns null, so a missing row is not
            	// queried again until the id changes.
            	subObjectType__resolvedKey = __key;
            }
        }
        return subObjectType;
    }

    public void setSubObjectType(ObjectType subObjectType) {
        // The column is NOT NULL, so clearing this link is refused rather than written as a null
        // id.
        if (subObjectType == null) {
            throw new DaoException("To-one property 'subObjectTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.subObjectType = subObjectType;
            // This unboxes getId(), so a target that has never been saved throws
            // NullPointerException here.
            subObjectTypeId = subObjectType.getId();
            subObjectType__resolvedKey = subObjectTypeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ObjectType getSuperObjectType() {
        // Example: after a load for id 7 the key holds 7; setSuperObjectTypeId(9) makes 7 differ
        // from 9, so the next call loads row 9.
        long __key = this.superObjectTypeId;
        // Same staleness check as the sub side: a changed superObjectTypeId forces a fresh
        // load.
        if (superObjectType__resolvedKey == null || !superObjectType__resolvedKey.equals(__key)) {
            // A null session means no DAO has attached this link, as with one made by new and not
            // yet inserted.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ObjectTypeDao targetDao = daoSession.getObjectTypeDao();
            ObjectType superObjectTypeNew = targetDao.load(__key);
            synchronized (this) {
                superObjectType = superObjectTypeNew;
            	superObjectType__resolvedKey = __key;
            }
        }
        return superObjectType;
    }

    public void setSuperObjectType(ObjectType superObjectType) {
        if (superObjectType == null) {
            throw new DaoException("To-one property 'superObjectTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.superObjectType = superObjectType;
            // This unboxes getId(), so an unsaved super type throws NullPointerException.
            superObjectTypeId = superObjectType.getId();
            superObjectType__resolvedKey = superObjectTypeId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so a link that no DAO has attached fails
        // here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // The row is matched by id, and both type ids are written back.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // The DAO re-reads the row and writes it back through the id setters, which leave the
        // cached types to be reloaded on their next access.
        myDao.refresh(this);
    }

    /**
     * Holds no to-many lists, so there is nothing to reset.
     */
    public void invalidate() {
        // do nothing
    }

}
