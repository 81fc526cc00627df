/*
 * Represents one row of the MODEL table as an entity. Once its DAO attaches it to a DaoSession, it
 * lazily loads its model type, views, objects and localized entries on first access. Each to-many
 * list is queried once and cached. The add and remove methods only edit a list that is already
 * loaded and never write to the database, while invalidate and the reset methods drop the caches
 * so the next getter queries again. Every database-backed method throws DaoException while the
 * entity is detached, so __setDaoSession must run first, and deleteCascade removes the children
 * before the row itself.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Entity mapped to table MODEL.
 */
public class Model extends Localizable  {
    
    /**
     * Null until the row is inserted; ModelDao.updateKeyAfterInsert then stores the generated row
     * id here.
     */
    private Long id;
    /**
     * Foreign key to MODEL_TYPE, held as a primitive so it can never be null; a new instance
     * starts at 0 until it is set.
     */
    private long modelTypeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ModelDao myDao;

    private ModelType modelType;
    /**
     * Key for which modelType was last loaded; getModelType loads again whenever this differs from
     * modelTypeId.
     */
    private Long modelType__resolvedKey;

    /**
     * Null means not loaded yet or reset; the matching getter fills each of these lists from its
     * DAO query.
     */
    private List<View> views;
    private List<Object> objects;
    private List<LocalizedModel> localized;
    public Model() {
    }

    public Model(Long id) {
        this.id = id;
    }

    public Model(Long id, long modelTypeId) {
        this.id = id;
        this.modelTypeId = modelTypeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao follows daoSession, so passing null detaches the entity and makes delete, refresh
        // and update throw.
        myDao = daoSession != null ? daoSession.getModelDao() : null;
    }

    
    public void add(LocalizedModel localizedModel) {
    	// Does nothing while the list is unloaded, since a later getLocalized query returns the
    	// rows from the database; nothing is persisted here.
    	if(localized != null) {
    	    localized.add(localizedModel);
    	}
    }
    
    public void add(Object object) {
    	if(objects != null) {
    	    objects.add(object);
    	}
    }
    
    public void add(View view) {
    	if(views != null) {
    	    views.add(view);
    	}
    }    

    @Override
    public Localized createLocalized(String tag) {
        LocalizedModel model = new LocalizedModel();
        model.setLocalizable(this);
    	// The new entry is linked to this model and inserted first, so the row exists in the
    	// database before it appears in the cached list.
    	daoSession.getLocalizedModelDao().insert(model);
    	add(model);
    	return model;
     }
    
    public void delete() {
        if (myDao == null) {
    		throw new DaoException("Entity is detached from DAO context");
    	};
    	myDao.delete(this);
    }

    public void deleteCascade() {
    	// Each loop walks a copy, so children can be taken out of the live list while they are
    	// deleted without disturbing the iteration.
    	for(View view : new ArrayList<View>(getViews())) {
    		view.deleteCascade();
    	}
	for(Object object : new ArrayList<Object>(getObjects())) {
    		object.deleteCascade();
    	}
        for(LocalizedModel model : new ArrayList<LocalizedModel>(getLocalized())) {
    		model.delete();
    	}
        // Takes this model out of its type's cached models list before the row itself is deleted.
        getModelType().remove(this);
        delete();
    }
    
    /**
     * Returns the first view in query order, or null when the model has none; it loads the views
     * list if needed.
     */
    public View getAnyView() {
    	Iterator<View> iterator = getViews().iterator();
    	if(iterator.hasNext())
    		return iterator.next();
    	else
    		return null;
    }

    public Long getId() {
        return id;
    }

    @Override
    public List<LocalizedModel> getLocalized() {
        if (localized == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; if two threads race, only the first result stored
            // is kept, so all callers share one list.
            List<LocalizedModel> localizedNew = daoSession.getLocalizedModelDao()._queryModel_Localized(id);
            synchronized (this) {
                if(localized == null) {
                    localized = localizedNew;
                }
            }
        }
        return localized;
    }

    /** To-one relationship, resolved on first access. */
    public ModelType getModelType() {
        long __key = this.modelTypeId;
        // Example: after a load with modelTypeId 5 the resolved key is 5; setModelTypeId(7) makes
        // the two differ, so the next call loads type 7.
        if (modelType__resolvedKey == null || !modelType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ModelTypeDao targetDao = daoSession.getModelTypeDao();
            // When no row has this key the result is null, and that null is cached together with
            // the key.
            ModelType modelTypeNew = targetDao.load(__key);
            synchronized (this) {
                modelType = modelTypeNew;
            	modelType__resolvedKey = __key;
            }
        }
        return modelType;
    }

    public long getModelTypeId() {
        return modelTypeId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted to make changes to to-many relations, use the toMany relationship owning the relation. */
    public List<Object> getObjects() {
        if (objects == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Object> objectsNew = daoSession.getObjectDao()._queryModel_Objects(id);
            synchronized (this) {
                if(objects == null) {
                    objects = objectsNew;
                }
            }
        }
        return objects;
    }
    
// KEEP METHODS - put your custom methods here
    public List<Object> getObjects(String objectTypeName, String languageKey) {
        // Returns a new list, so changing the result leaves the cached objects list untouched.
        List<Object> result = new ArrayList<Object>();

        // A null languageKey falls back to the shared DataManager locale.
        if(languageKey == null)
            languageKey = DataManager.getSharedInstance().getLocale();

        for(Object object : getObjects()) {
            // objectTypeName must not be null, because equals is called on it; an object whose
            // type has no name in that language never matches.
            if(objectTypeName.equals(object.getObjectType().getName(languageKey)))
                    result.add(object);
        }
    
        return result;
    }
// KEEP METHODS END

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted to make changes to to-many relations, use the toMany relationship owning the relation. */
    public List<View> getViews() {
        if (views == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<View> viewsNew = daoSession.getViewDao()._queryModel_Views(id);
            synchronized (this) {
                if(views == null) {
                    views = viewsNew;
                }
            }
        }
        return views;
    }

    @Override
    public void invalidate() {
        // Drops the cached to-many lists; the model type cache stays and is checked against
        // modelTypeId on its next access.
        super.invalidate();
        resetViews();
        resetObjects();
        resetLocalized();
    }
    
    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void remove(LocalizedModel localizedModel) {
    	if(localized != null) {
    	    localized.remove(localizedModel);
    	}
    }
    
    public void remove(Object object) {
    	if(objects != null) {
    	    objects.remove(object);
    	}
    }
    
    public void remove(View view) {
    	if(views != null) {
    	    views.remove(view);
    	}
    }    

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLocalized() {
        // Synchronized on this, the same lock the getters hold when they store a loaded list.
        localized = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetObjects() {
        objects = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetViews() {
        views = null;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** To-one relationship, set modelType__resolvedKey, can not be null (would break foreign key constraint). */
    public void setModelType(ModelType modelType) {
    	// Rejects null instead of clearing the relation, because MODEL_TYPE_ID is declared NOT
    	// NULL.
    	if (modelType == null) {
    	    throw new DaoException("To-one property 'modelTypeId' has not-null constraint; cannot set to-one to null");
    	} else {
            synchronized (this) {
                this.modelType = modelType;
                // Object, key and resolved key are set together, so getModelType returns this
                // object without a query; the type must already have an id, since getId is unboxed
                // here.
                modelTypeId = modelType.getId();
                modelType__resolvedKey = modelTypeId;
            }
        }
    }

    /** Sets the foreign key without updating the modelType__resolvedKey; the ModelType is resolved again on the next getModelType call. */
    public void setModelTypeId(long modelTypeId) {
        this.modelTypeId = modelTypeId;
    }
    
    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
