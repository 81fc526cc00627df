/*
 * Represents one row of MODEL_TYPE: a type that belongs to a project and owns models, view types,
 * object types and localized entries. Like Model, it must be attached to a DaoSession before any
 * relation getter is called. Its to-many lists are queried once, cached, and edited in memory by
 * add and remove without being saved. The custom methods look up object types by their localized
 * name, flatten the presentation types of the view type tree, and keep a key-to-version map
 * encoded as two comma-separated strings aligned by position: one is stored as the name under
 * "key" and the other in languageVersion.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Entity mapped to table MODEL_TYPE.
 */
public class ModelType extends E3Type  {

    private Long id;
    private String cubettoBuild;
    private String cubettoVersion;
    /**
     * Version half of the versions map: comma-separated values aligned by position with the keys
     * stored under the name "key".
     */
    private String languageVersion;
    /**
     * Foreign key to the owning project; as a primitive it can never be null.
     */
    private long projectId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ModelTypeDao myDao;

    private Project project;
    /**
     * Project key last loaded; getProject loads again whenever this differs from projectId.
     */
    private Long project__resolvedKey;

    /**
     * Null means not loaded yet or reset; each getter fills its list from a DAO query.
     */
    private List<Model> models;
    private List<ViewType> viewTypes;
    private List<ObjectType> objectTypes;
    private List<LocalizedModelType> localized;
    public ModelType() {
    }

    public ModelType(Long id) {
        this.id = id;
    }

    public ModelType(Long id, String cubettoBuild, String cubettoVersion, String languageVersion, long projectId) {
        this.id = id;
        this.cubettoBuild = cubettoBuild;
        this.cubettoVersion = cubettoVersion;
        this.languageVersion = languageVersion;
        this.projectId = projectId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao follows daoSession, so passing null detaches the entity and makes delete, refresh
        // and update throw.
        myDao = daoSession != null ? daoSession.getModelTypeDao() : null;
    }

    @Override
    public void addReferencingRange(E3Range range) {
    }

    
    public void add(LocalizedModelType localizedModelType) {
    	// Each add only changes a list that is already loaded and is never persisted; an unloaded
    	// list picks up new rows from its next query.
    	if(localized != null) {
    	    localized.add(localizedModelType);
    	}
    }
    
    public void add(Model model) {
    	if(models != null) {
    	    models.add(model);
    	}
    }
    
    public void add(ObjectType objectType) {
    	if(objectTypes != null) {
    	    objectTypes.add(objectType);
    	}
    }
    
    public void add(ViewType viewType) {
    	if(viewTypes != null) {
    	    viewTypes.add(viewType);
    	}
    }    

    @Override
    public Localized createLocalized(String tag) {
       LocalizedModelType modelType = new LocalizedModelType();
       modelType.setLocalizable(this);
       // The entry is linked to this type and inserted before it is added to the cached list.
       daoSession.getLocalizedModelTypeDao().insert(modelType);
       add(modelType);
       return modelType;
    }

    public void delete() {
    	if (myDao == null) {
    		throw new DaoException("Entity is detached from DAO context");
    	};
    	myDao.delete(this);
    }
    
    public void deleteCascade() {
    	// Models, view types and object types are walked through copies, so each child's cascade
    	// can take it out of the live list without disturbing the loop.
    	for(Model model : new ArrayList<Model>(getModels())) {
    		model.deleteCascade();
    	}
    	for(ViewType viewType : new ArrayList<ViewType>(getViewTypes())) {
    		viewType.deleteCascade();
        }
        for(ObjectType objectType : new ArrayList<ObjectType>(getObjectTypes())) {
    		objectType.deleteCascade();
        }
        for(LocalizedModelType localizedModelType : getLocalized()) {
    		localizedModelType.delete();
    	}
    	// Takes this type out of the project's cached list before its own row is deleted.
    	getProject().remove(this);
        delete();
    }

    public String getCubettoBuild() {
        return cubettoBuild;
    }

    public String getCubettoVersion() {
        return cubettoVersion;
    }

    public Long getId() {
        return id;
    }

    public String getLanguageVersion() {
        return languageVersion;
    }

    @Override
    public List<LocalizedModelType> getLocalized() {
        if (localized == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; if threads race, only the first result stored is
            // kept.
            List<LocalizedModelType> localizedNew = daoSession.getLocalizedModelTypeDao()._queryModelType_Localized(id);
            synchronized (this) {
                if(localized == null) {
                    localized = localizedNew;
                }
            }
        }
        return localized;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted to make changes to to-many relations, use the toMany relationship owning the relation. */
    public List<Model> getModels() {
        if (models == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads through the shared prepared query in ModelDao, filtered by this type's id.
            List<Model> modelsNew = daoSession.getModelDao()._queryModelType_Models(id);
            synchronized (this) {
                if(models == null) {
                    models = modelsNew;
                }
            }
        }
        return models;
    }
    
// KEEP METHODS - put your custom methods here
    public ObjectType getObjectType(String name, String languageKey) {
        // A null languageKey falls back to the shared DataManager locale.
        if(languageKey == null)
            languageKey = DataManager.getSharedInstance().getLocale();

        for(ObjectType type : getObjectTypes()) {
            // The first type whose name matches in that language is returned; later duplicates are
            // never reached, and null means none matched.
            if(name.equals(type.getName(languageKey)))
                return type;
        }
    
        return null;
    }
// KEEP METHODS END

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted to make changes to to-many relations, use the toMany relationship owning the relation. */
    public List<ObjectType> getObjectTypes() {
        if (objectTypes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ObjectType> objectTypesNew = daoSession.getObjectTypeDao()._queryModelType_ObjectTypes(id);
            synchronized (this) {
                if(objectTypes == null) {
                    objectTypes = objectTypesNew;
                }
            }
        }
        return objectTypes;
    }

    /**
     * Depth-first: a view type's own presentation types come before those of its sub view types,
     * at every level.
     */
    private void collectPresentationTypes(ViewType viewType, List<PresentationType> result) {
        for(PresentationType type : viewType.getPresentationTypes())
            result.add(type);

        for(ViewType sub : viewType.getViewTypes())
            collectPresentationTypes(sub, result);
    }
    
     public List<PresentationType> getPresentationTypes() {
        // Example: view types A, whose sub view type is B, and C give A's types, then B's, then
        // C's, all in one new list.
        ArrayList<PresentationType> result = new ArrayList<PresentationType>();

        for(ViewType viewType : getViewTypes())
            collectPresentationTypes(viewType, result);

        return result;
    }
    
    /** To-one relationship, resolved on first access. */
    public Project getProject() {
        long __key = this.projectId;
        // Example: after loading project 3, setProjectId(4) makes the keys differ, so the next
        // call loads project 4; a missing row caches null.
        if (project__resolvedKey == null || !project__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProjectDao targetDao = daoSession.getProjectDao();
            Project projectNew = targetDao.load(__key);
            synchronized (this) {
                project = projectNew;
            	project__resolvedKey = __key;
            }
        }
        return project;
    }

    public long getProjectId() {
        return projectId;
    }
    
// KEEP METHODS
    public String getVersion(String key) {
        // Builds the whole map on every call; a key that is absent gives null.
        return getVersions().get(key);
    }

    public HashMap<String, String> getVersions() {
        HashMap<String, String> result = new HashMap<String, String>();
        // Both the "key" name and languageVersion are split, so neither may be null.
        String[] keys = getName("key").split(",");
        String[] versions = getLanguageVersion().split(",");
        
        
        // Pairs are matched by position; keys beyond the last version are dropped.
        for(int i = 0; i < keys.length; i++) {
        	if(versions.length > i) {
        		// A key that starts with a digit is taken as a pair stored the other way round and
        		// swapped; for example, key "1.2" with version "core" becomes the entry core=1.2.
        		if(keys[i].length() > 0 && Character.isDigit(keys[i].charAt(0))) {
        			String swap = keys[i];
        			keys[i] = versions[i];
        			versions[i] = swap;
         		}
        		// When a key repeats, the later pair replaces the earlier one.
        		result.put(keys[i], versions[i]);
        	}
        }

        return result;
    }
// KEEP METHODS END

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted to make changes to to-many relations, use the toMany relationship owning the relation. */
    public List<ViewType> getViewTypes() {
        if (viewTypes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ViewType> viewTypesNew = daoSession.getViewTypeDao()._queryModelType_ViewTypes(id);
            synchronized (this) {
                if(viewTypes == null) {
                    viewTypes = viewTypesNew;
                }
            }
        }
        return viewTypes;
    }

    @Override
    public void invalidate() {
        // Drops the base state and all four cached lists; the project cache stays and is checked
        // against projectId on its next access.
        super.invalidate();
        resetModels();
        resetViewTypes();
        resetObjectTypes();
        resetLocalized();
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void remove(LocalizedModelType localizedModelType) {
    	// Each remove only changes a loaded list and deletes nothing from the database.
    	if(localized != null) {
    	    localized.remove(localizedModelType);
    	}
    }
    
    public void remove(Model model) {
    	if(models != null) {
    	    models.remove(model);
    	}
    }
    
    public void remove(ObjectType objectType) {
    	if(objectTypes != null) {
    	    objectTypes.remove(objectType);
    	}
    }
    
    public void remove(ViewType viewType) {
    	if(viewTypes != null) {
    	    viewTypes.remove(viewType);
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
    public synchronized void resetModels() {
        models = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetObjectTypes() {
        objectTypes = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetViewTypes() {
        viewTypes = null;
    }

    public void setCubettoBuild(String cubettoBuild) {
        this.cubettoBuild = cubettoBuild;
    }

    public void setCubettoVersion(String cubettoVersion) {
        this.cubettoVersion = cubettoVersion;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLanguageVersion(String languageVersion) {
        this.languageVersion = languageVersion;
    }

    /** To-one relationship, set project__resolvedKey, can not be null (would break foreign key constraint). */
    public void setProject(Project project) {
    	if (project == null) {
    	    // Rejects null because projectId backs a not-null foreign key.
    	    throw new DaoException("To-one property 'projectId' has not-null constraint; cannot set to-one to null");
    	} else {
            synchronized (this) {
                this.project = project;
                // The project must already have an id, since getId is unboxed here; the resolved
                // key is set too, so getProject needs no query.
                projectId = project.getId();
                project__resolvedKey = projectId;
            }
        }
    }

    /** Sets the foreign key without updating the project__resolvedKey; the Project is resolved again on the next getProject call. */
    public void setProjectId(long projectId) {
       this.projectId = projectId;
    }
     
// KEEP METHODS
     public void setVersion(String version, String key) {
        // Rebuilds the map, adds or replaces one entry and writes both strings back; the change
        // reaches the database only through a later update.
        HashMap<String, String> data = getVersions();
        data.put(key, version);
        setVersions(data);
     }
     
     public void setVersions(HashMap<String, String> versions) {
        // Keys and values are appended in the same map iteration, so position i in one string
        // always matches position i in the other; the order follows the HashMap and is not fixed.
        String keysStr = "";
        String versionStr = "";
        
        for(String key : versions.keySet()) {
           String value = versions.get(key);
           if(keysStr.length() > 0) {
              keysStr += ",";
              versionStr += ",";
           }
           keysStr += key;
           versionStr += value;
        }
        // Both the "key" name and languageVersion are overwritten as a whole, so entries missing
        // from the map are removed.
        setName(keysStr, "key");
        setLanguageVersion(versionStr);
     }
// KEEP METHODS END

     /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Throws while detached, since only an attached entity has a DAO to write through.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
