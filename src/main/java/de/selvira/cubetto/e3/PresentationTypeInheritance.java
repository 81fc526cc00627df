/*
 * Stores one link between two presentation types as a database row holding a sub id and a super
 * id, and lazily resolves each id into a PresentationType through the attached DaoSession. The DAO
 * attaches the session after loading or inserting; until then every relation getter and the
 * delete, update and refresh calls throw a DaoException. Each to-one cache remembers the id it was
 * loaded for, so changing an id through its setter makes the next getter reload. deleteCascade
 * first unhooks the link from both types, then deletes the row.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

/**
 * Links a sub {@link PresentationType} to a super {@link PresentationType}.
 */
public class PresentationTypeInheritance {

    /**
     * Null until the row is inserted; the DAO writes the SQLite row id back here after insert.
     */
    private Long id;
    private long subPresentationTypeId;
    private long superPresentationTypeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PresentationTypeInheritanceDao myDao;

    /**
     * Cached sub type, valid only while subPresentationType__resolvedKey equals
     * subPresentationTypeId.
     */
    private PresentationType subPresentationType;
    private Long subPresentationType__resolvedKey;

    private PresentationType superPresentationType;
    private Long superPresentationType__resolvedKey;

    public PresentationTypeInheritance() {
    }

    public PresentationTypeInheritance(Long id) {
        this.id = id;
    }

    public PresentationTypeInheritance(Long id, long subPresentationTypeId, long superPresentationTypeId) {
        this.id = id;
        this.subPresentationTypeId = subPresentationTypeId;
        this.superPresentationTypeId = superPresentationTypeId;
    }

    /**
     * Resolving both ends loads them if they are not cached and throws when the entity is
     * detached; each end is asked to drop this link before the row itself is deleted.
     */
    public void deleteCascade() {
        PresentationType subPresentationType = getSubPresentationType();
        if(subPresentationType!=null) {
            subPresentationType.removeSuperInheritance(this);
        }
        PresentationType superPresentationType = getSuperPresentationType();
        if(superPresentationType!=null) {
            superPresentationType.removeSubInheritance(this);
        }
        delete();
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, so delete, update and refresh then
        // throw.
        myDao = daoSession != null ? daoSession.getPresentationTypeInheritanceDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSubPresentationTypeId() {
        return subPresentationTypeId;
    }

    public void setSubPresentationTypeId(long subPresentationTypeId) {
        this.subPresentationTypeId = subPresentationTypeId;
    }

    public long getSuperPresentationTypeId() {
        return superPresentationTypeId;
    }

    public void setSuperPresentationTypeId(long superPresentationTypeId) {
        this.superPresentationTypeId = superPresentationTypeId;
    }

    /** To-one relationship, resolved on first access. */
    public PresentationType getSubPresentationType() {
        // Reloads when nothing is cached or the id changed since the last load; e.g. cached for id
        // 5, then setSubPresentationTypeId(7), so the next call loads type 7.
        long __key = this.subPresentationTypeId;
        if (subPresentationType__resolvedKey == null || !subPresentationType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationTypeDao targetDao = daoSession.getPresentationTypeDao();
            // The load runs outside the lock; only the two cache fields are written under it, so
            // the object and its key always change together.
            PresentationType subPresentationTypeNew = targetDao.load(__key);
            synchronized (this) {
                subPresentationType = subPresentationTypeNew;
            	subPresentationType__resolvedKey = __key;
            }
        }
        return subPresentationType;
    }

    public void setSubPresentationType(PresentationType subPresentationType) {
        // The column is NOT NULL, so a null target is refused rather than leaving the id unset.
        if (subPresentationType == null) {
            throw new DaoException("To-one property 'subPresentationTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.subPresentationType = subPresentationType;
            // Copies the target's id into the foreign key and marks it resolved, so the next
            // getter returns this object without a load; the row itself changes only on a later
            // insert or update.
            subPresentationTypeId = subPresentationType.getId();
            subPresentationType__resolvedKey = subPresentationTypeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PresentationType getSuperPresentationType() {
        // Same caching rule as the sub side, keyed on superPresentationTypeId.
        long __key = this.superPresentationTypeId;
        if (superPresentationType__resolvedKey == null || !superPresentationType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationTypeDao targetDao = daoSession.getPresentationTypeDao();
            PresentationType superPresentationTypeNew = targetDao.load(__key);
            synchronized (this) {
                superPresentationType = superPresentationTypeNew;
            	superPresentationType__resolvedKey = __key;
            }
        }
        return superPresentationType;
    }

    public void setSuperPresentationType(PresentationType superPresentationType) {
        if (superPresentationType == null) {
            throw new DaoException("To-one property 'superPresentationTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.superPresentationType = superPresentationType;
            superPresentationTypeId = superPresentationType.getId();
            superPresentationType__resolvedKey = superPresentationTypeId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    /**
     * There are no to-many lists to reset, and the to-one caches reload by themselves when their
     * ids change.
     */
    public void invalidate() {
        // do nothing
    }

}
