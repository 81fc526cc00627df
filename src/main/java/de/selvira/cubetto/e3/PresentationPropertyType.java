/*
 * Links one PresentationObjectType to one PropertyType, each by a NOT NULL id, and owns
 * PresentationProperty and LocalizedPresentationPropertyType children. The to-one ends are loaded
 * lazily and cached with the id they were loaded for. The to-many lists are loaded once by
 * querying the child DAOs with this id, and add and remove then keep them in step until a reset.
 * create, createLocalized and deleteCascade keep the stored rows and the loaded lists of the
 * parents and of this entity in agreement. Lazy loads and delete, update and refresh need the
 * session the DAO passes in through __setDaoSession.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a {@link PropertyType} on a {@link PresentationObjectType}, for example the source or
 * drain end of a connector.
 */
public class PresentationPropertyType extends E3Type {

    private Long id;
    /**
     * Both parent ids are primitive to match the NOT NULL columns, and they read 0 until a parent
     * is set.
     */
    private long presentationObjectTypeId;
    private long propertyTypeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PresentationPropertyTypeDao myDao;

    /**
     * Each to-one cache is valid only while its resolvedKey equals the matching id; a null key
     * forces the first load.
     */
    private PresentationObjectType presentationObjectType;
    private Long presentationObjectType__resolvedKey;

    private PropertyType propertyType;
    private Long propertyType__resolvedKey;

    /**
     * Null means not loaded yet; add and remove change these lists only once they are loaded.
     */
    private List<PresentationProperty> presentationProperties;
    private List<LocalizedPresentationPropertyType> localized;

    /**
     * Leaves id null and both parent ids at 0 until create sets the parents.
     */
    public PresentationPropertyType() {
    }

    public PresentationPropertyType(Long id) {
        this.id = id;
    }

    /**
     * Used by the DAO to build an entity from a row; all relations start unloaded.
     */
    public PresentationPropertyType(Long id, long presentationObjectTypeId, long propertyTypeId) {
        this.id = id;
        this.presentationObjectTypeId = presentationObjectTypeId;
        this.propertyTypeId = propertyTypeId;
    }

    /**
     * Stores a new presentation property type for both parents and adds it to their loaded lists.
     */
    public static PresentationPropertyType create(PresentationObjectType presentationObjectType, PropertyType propertyType) {
        PresentationPropertyType presentationPropertyType = new PresentationPropertyType();
        // The parents must already be saved, because their ids are copied into the NOT NULL
        // columns here, before the insert.
        presentationPropertyType.setPresentationObjectType(presentationObjectType);
        presentationPropertyType.setPropertyType(propertyType);
        DataManager.getSharedInstance().getDaoSession().getPresentationPropertyTypeDao().insert(presentationPropertyType);
        // The entity is added to the parents only after the insert, so their lists receive an
        // entity that has an id.
        presentationObjectType.add(presentationPropertyType);
        propertyType.add(presentationPropertyType);
        return presentationPropertyType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPresentationPropertyTypeDao() : null;
    }

    /**
     * If localized is not loaded, this does nothing; the next getLocalized query will find the
     * stored row anyway.
     */
    public void add(LocalizedPresentationPropertyType localizedPresentationPropertyType) {
        if (localized != null) {
            localized.add(localizedPresentationPropertyType);
        }
    }

    public void remove(LocalizedPresentationPropertyType localizedPresentationPropertyType) {
        if (localized != null) {
            localized.remove(localizedPresentationPropertyType);
        }
    }

    public void add(PresentationProperty presentationProperty) {
        if (presentationProperties != null) {
            presentationProperties.add(presentationProperty);
        }
    }

    public void remove(PresentationProperty presentationProperty) {
        if (presentationProperties != null) {
            presentationProperties.remove(presentationProperty);
        }
    }

    @Override
    public void addReferencingRange(E3Range referencingRange) {
        // Nothing to do, since PresentationPropertyType has no references to Range.
    }

    @Override
    public LocalizedPresentationPropertyType createLocalized(String locale) {
        // The new row is inserted through this entity's own session, so the entity must be
        // attached; it is then appended to localized if that list is loaded.
        LocalizedPresentationPropertyType localizedPresentationPropertyType = new LocalizedPresentationPropertyType();
        localizedPresentationPropertyType.setLocalizable(this);
        daoSession.getLocalizedPresentationPropertyTypeDao().insert(localizedPresentationPropertyType);
        add(localizedPresentationPropertyType);
        return localizedPresentationPropertyType;
    }

    /** Dependent objects: PresentationProperty, LocalizedPresentationPropertyType. */
    public void deleteCascade() {
        // Children go first, so no stored child still points at this id when the row is deleted;
        // the loops run over copies so a child's deletion may change the live list without
        // breaking iteration.
        for (PresentationProperty presentationProperty : new ArrayList<PresentationProperty>(getPresentationProperties())) {
            presentationProperty.deleteCascade();
        }
        for (LocalizedPresentationPropertyType localizedPresentationPropertyType : new ArrayList<LocalizedPresentationPropertyType>(getLocalized())) {
            localizedPresentationPropertyType.delete();
        }
        // Removes this entity from both parents' loaded lists before its row goes, so those lists
        // stay in agreement with the table.
        getPresentationObjectType().remove(this);
        getPropertyType().remove(this);
        delete();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPresentationObjectTypeId() {
        return presentationObjectTypeId;
    }

    /**
     * Setting an id directly leaves the cached parent alone; its getter reloads once the key no
     * longer matches.
     */
    public void setPresentationObjectTypeId(long presentationObjectTypeId) {
        this.presentationObjectTypeId = presentationObjectTypeId;
    }

    public long getPropertyTypeId() {
        return propertyTypeId;
    }

    public void setPropertyTypeId(long propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    /** To-one relationship, resolved on first access. */
    public PresentationObjectType getPresentationObjectType() {
        long __key = this.presentationObjectTypeId;
        // Example: loaded for id 4, the key is 4; after setPresentationObjectTypeId(5) the key
        // differs and row 5 is loaded.
        if (presentationObjectType__resolvedKey == null || !presentationObjectType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // A missing row loads as null and is cached under the key, so it is not queried again
            // until the id changes.
            PresentationObjectType presentationObjectTypeNew = daoSession.getPresentationObjectTypeDao().load(__key);
            synchronized (this) {
                presentationObjectType = presentationObjectTypeNew;
                presentationObjectType__resolvedKey = __key;
            }
        }
        return presentationObjectType;
    }

    public void setPresentationObjectType(PresentationObjectType presentationObjectType) {
        if (presentationObjectType == null) {
            throw new DaoException("To-one property 'presentationObjectTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.presentationObjectType = presentationObjectType;
            // getId is unboxed here, so the parent must already have an id.
            presentationObjectTypeId = presentationObjectType.getId();
            presentationObjectType__resolvedKey = presentationObjectTypeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PropertyType getPropertyType() {
        long __key = this.propertyTypeId;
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

    public void setPropertyType(PropertyType propertyType) {
        if (propertyType == null) {
            throw new DaoException("To-one property 'propertyTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.propertyType = propertyType;
            propertyTypeId = propertyType.getId();
            propertyType__resolvedKey = propertyTypeId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<PresentationProperty> getPresentationProperties() {
        if (presentationProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // id is unboxed into the query's long parameter, so this needs a saved entity; the
            // query runs outside the lock.
            List<PresentationProperty> presentationPropertiesNew = daoSession.getPresentationPropertyDao()._queryPresentationPropertyType_PresentationProperties(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list first, that list
                // is kept and this result is dropped, so every caller shares one list object.
                if (presentationProperties == null) {
                    presentationProperties = presentationPropertiesNew;
                }
            }
        }
        return presentationProperties;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    @Override
    public List<LocalizedPresentationPropertyType> getLocalized() {
        if (localized == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<LocalizedPresentationPropertyType> localizedNew = daoSession.getLocalizedPresentationPropertyTypeDao()._queryPresentationPropertyType_Localized(id);
            synchronized (this) {
                if (localized == null) {
                    localized = localizedNew;
                }
            }
        }
        return localized;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPresentationProperties() {
        presentationProperties = null;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocalized() {
        localized = null;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // A DaoException from refresh, as on a detached entity, is ignored so that the lists below
        // are still reset.
        try {
            refresh();
        } catch (DaoException ignored) {
        }
        // The lists are reset after the refresh, so the next get queries the children with the
        // current id.
        resetPresentationProperties();
        resetLocalized();
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity that no DAO has attached fails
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
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
