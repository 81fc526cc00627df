/*
 * Holds one object type row as a greenDAO-style entity, with its column values and cached links to
 * related rows. Each to-many relation is loaded from the attached DaoSession by this entity's id
 * on first read and kept in a field until it is reset. The model type link is reloaded whenever
 * modelTypeId differs from the key it was last resolved for. The add and remove helpers only keep
 * lists that are already loaded in step with inserts and deletes made elsewhere. On top of this
 * cache, the class walks sub and super types through inheritance rows, merges inherited property
 * types by key name, and deletes or invalidates dependents in a cascade.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObjectType extends E3Type {

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ObjectTypeDao myDao;

    private Long id;
    private Boolean abbstract;
    private Boolean copyName;
    private Boolean readOnly;
    private long modelTypeId;
    /**
     * Here Object is this package's own type, not java.lang.Object, because deleteCascade,
     * invalidate and getName are called on its elements. In this and the other list fields, null
     * means not loaded yet rather than empty.
     */
    private List<Object> objects;
    private List<PresentationObjectType> presentationObjectTypes;
    private List<PropertyType> propertyTypes;
    private List<ObjectTypeInheritance> subInheritances;
    private List<ObjectTypeInheritance> superInheritances;
    private List<LocalizedObjectType> localized;
    private ModelType modelType;
    private List<E3Range> referencingRanges;
    /**
     * The modelTypeId that modelType was loaded for; null means modelType has never been resolved.
     */
    private Long modelType__resolvedKey;


    public ObjectType() {
    }

    public ObjectType(Long id) {
        this.id = id;
    }

    /**
     * Sets column values only; all relation caches stay null and no session is attached until
     * __setDaoSession is called.
     */
    public ObjectType(Long id, Boolean abbstract, Boolean copyName, Boolean readOnly, long modelTypeId) {
        this.id = id;
        this.abbstract = abbstract;
        this.copyName = copyName;
        this.readOnly = readOnly;
        this.modelTypeId = modelTypeId;
    }

    /**
     * Creates a new object type for the given model type, inserts it and adds it to the model type.
     * @param modelType model type
     * @return object type
     */
    public static ObjectType create(ModelType modelType) {
        ObjectType objectType = new ObjectType();
        // The model type is set before the insert so the not-null modelTypeId column already holds
        // its id when the row is written.
        objectType.setModelType(modelType);
        DataManager.getSharedInstance().getDaoSession().getObjectTypeDao().insert(objectType);
        // Adds the new entity to the model type after the insert, so the model type's side of the
        // relation also shows it.
        modelType.add(objectType);
        return objectType;
    }

    /** Attaches this entity to the given session (or detaches it for null). */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity for both relation loading
        // and the delete, update and refresh calls.
        myDao = daoSession != null ? daoSession.getObjectTypeDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getAbbstract() {
        return abbstract;
    }

    public void setAbbstract(Boolean abbstract) {
        this.abbstract = abbstract;
    }

    public Boolean getCopyName() {
        return copyName;
    }

    public void setCopyName(Boolean copyName) {
        this.copyName = copyName;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public long getModelTypeId() {
        return modelTypeId;
    }

    public void setModelTypeId(long modelTypeId) {
        this.modelTypeId = modelTypeId;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Object> getObjects() {
        if (objects == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock and keyed by id, so the entity must have been
            // inserted or loaded for the result to mean anything.
            List<Object> objectsNew = daoSession.getObjectDao()._queryObjectType_Objects(id);
            // Double-checked assignment: if another thread stored a list first, that list is kept
            // and this result is dropped, so all callers share one cached list.
            synchronized (this) {
                if (objects == null) {
                    objects = objectsNew;
                }
            }
        }
        return objects;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetObjects() {
        // Clears only the cache; the next getObjects call queries the database again and sees rows
        // written since the last load.
        objects = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<PresentationObjectType> getPresentationObjectTypes() {
        if (presentationObjectTypes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PresentationObjectType> presentationObjectTypesNew = daoSession.getPresentationObjectTypeDao()._queryObjectType_PresentationObjectTypes(id);
            synchronized (this) {
                if (presentationObjectTypes == null) {
                    presentationObjectTypes = presentationObjectTypesNew;
                }
            }
        }
        return presentationObjectTypes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPresentationObjectTypes() {
        presentationObjectTypes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<PropertyType> getPropertyTypes() {
        if (propertyTypes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PropertyType> propertyTypesNew = daoSession.getPropertyTypeDao()._queryObjectType_PropertyTypes(id);
            synchronized (this) {
                if (propertyTypes == null) {
                    propertyTypes = propertyTypesNew;
                }
            }
        }
        return propertyTypes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPropertyTypes() {
        propertyTypes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ObjectTypeInheritance> getSubInheritances() {
        if (subInheritances == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ObjectTypeInheritance> subInheritancesNew = daoSession.getObjectTypeInheritanceDao()._queryObjectType_SubInheritances(id);
            synchronized (this) {
                if (subInheritances == null) {
                    subInheritances = subInheritancesNew;
                }
            }
        }
        return subInheritances;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSubInheritances() {
        subInheritances = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ObjectTypeInheritance> getSuperInheritances() {
        if (superInheritances == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ObjectTypeInheritance> superInheritancesNew = daoSession.getObjectTypeInheritanceDao()._queryObjectType_SuperInheritances(id);
            synchronized (this) {
                if (superInheritances == null) {
                    superInheritances = superInheritancesNew;
                }
            }
        }
        return superInheritances;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSuperInheritances() {
        superInheritances = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    @Override
    public List<LocalizedObjectType> getLocalized() {
        if (localized == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<LocalizedObjectType> localizedNew = daoSession.getLocalizedObjectTypeDao()._queryObjectType_Localized(id);
            synchronized (this) {
                if (localized == null) {
                    localized = localizedNew;
                }
            }
        }
        return localized;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocalized() {
        localized = null;
    }

    /** To-one relationship, resolved on first access and whenever the key changed. */
    public ModelType getModelType() {
        long __key = this.modelTypeId;
        // Reloads on first access and whenever modelTypeId was changed directly. For example,
        // after a load for key 5, setModelTypeId(7) makes the next call load model type 7.
        if (modelType__resolvedKey == null || !modelType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ModelTypeDao targetDao = daoSession.getModelTypeDao();
            ModelType modelTypeNew = targetDao.load(__key);
            synchronized (this) {
                // The key and the loaded entity are stored together under the lock, so a reader
                // never sees a new key paired with the old model type.
                modelType = modelTypeNew;
            	modelType__resolvedKey = __key;
            }
        }
        return modelType;
    }

    public void setModelType(ModelType modelType) {
        if (modelType == null) {
            throw new DaoException("To-one property 'modelTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.modelType = modelType;
            // Unboxes the model type's Long id into a long, so a model type without an id fails
            // here with a NullPointerException.
            modelTypeId = modelType.getId();
            // Marks the given instance as already resolved for this key, so the next getModelType
            // returns it without a load.
            modelType__resolvedKey = modelTypeId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<E3Range> getReferencingRanges() {
        if (referencingRanges == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<E3Range> referencingRangesNew = daoSession.getE3RangeDao()._queryObjectType_ReferencingRanges(id);
            synchronized (this) {
                if (referencingRanges == null) {
                    referencingRanges = referencingRangesNew;
                }
            }
        }
        return referencingRanges;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReferencingRanges() {
        referencingRanges = null;
    }

    /** Convenient call for the DAO's delete method.
     * Entity must be attached to an entity context.
     * @exception DaoException in case entity is detached from the DAO context
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    public void add(Object object) {
    	// If the list has not been loaded yet, nothing is added, because the next get will query
    	// the database and include the new row anyway. The other add and remove helpers follow the
    	// same rule.
    	if (objects != null) {
    		objects.add(object);
    	}
    }

    public void remove(Object object) {
    	if (objects != null) {
    		objects.remove(object);
    	}
    }

    public void add(PresentationObjectType presentationObjectType) {
    	if (presentationObjectTypes != null) {
    		presentationObjectTypes.add(presentationObjectType);
    	}
    }

    public void remove(PresentationObjectType presentationObjectType) {
    	if (presentationObjectTypes != null) {
    		presentationObjectTypes.remove(presentationObjectType);
    	}
    }

    public void add(PropertyType propertyType) {
    	if (propertyTypes != null) {
    		propertyTypes.add(propertyType);
    	}
    }

    public void remove(PropertyType propertyType) {
    	if (propertyTypes != null) {
    		propertyTypes.remove(propertyType);
    	}
    }

    /** Deletes this entity together with its dependent entities. */
    public void deleteCascade() {
    	// The dependents are deleted first, in this order, and this entity's own row is deleted
    	// last by delete(). Any relation that is not cached yet is queried first, which needs an
    	// attached session.
    	List<Object> objects = this.getObjects();
    	for (Object object : objects) {
    		object.deleteCascade();
    	}
    	
    	// A copy is iterated so the loop stays valid even if a child's deletion removes that child
    	// from this entity's cached list through one of the remove helpers.
    	List<PresentationObjectType> presentationObjectTypes = new ArrayList<PresentationObjectType>(this.getPresentationObjectTypes());
    	for (PresentationObjectType presentationObjectType : presentationObjectTypes) {
    		presentationObjectType.deleteCascade();
    	}

    	List<PropertyType> propertyTypes = new ArrayList<PropertyType>(this.getPropertyTypes());
    	for (PropertyType propertyType : propertyTypes) {
    		propertyType.deleteCascade();
    	}

    	List<ObjectTypeInheritance> subInheritances = new ArrayList<ObjectTypeInheritance>(this.getSubInheritances());
    	for (ObjectTypeInheritance subInheritance : subInheritances) {
    		subInheritance.deleteCascade();
    	}

    	List<ObjectTypeInheritance> superInheritances = new ArrayList<ObjectTypeInheritance>(this.getSuperInheritances());
    	for (ObjectTypeInheritance superInheritance : superInheritances) {
    		superInheritance.deleteCascade();
    	}

    	List<LocalizedObjectType> localized = new ArrayList<LocalizedObjectType>(this.getLocalized());
    	for (LocalizedObjectType localizedObjectType : localized) {
    		localizedObjectType.deleteCascade();
    	}

    	List<E3Range> referencingRanges = new ArrayList<E3Range>(this.getReferencingRanges());
    	for (E3Range referencingRange : referencingRanges) {
    		referencingRange.deleteCascade();
    	}

    	// Unlinks this entity from its model type's collection before deleting the row, so a model
    	// type that is still cached does not keep listing it.
    	this.getModelType().remove(this);
    	// Runs after all dependents are gone and throws a DaoException if myDao is null.
    	this.delete();
    }

    /** Convenient call for the DAO's update method.
     * Entity must be attached to an entity context.
     * @exception DaoException in case entity is detached from the DAO context
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Writes the current field values to the row for this id; the relation caches are not
        // written.
        myDao.update(this);
    }

    /** Convenient call for the DAO's refresh method.
     * Entity must be attached to an entity context.
     * @exception DaoException in case entity is detached from the DAO context
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Reloads the column values from the database into this instance; the cached relation
        // lists are not cleared here.
        myDao.refresh(this);
    }

    public void add(LocalizedObjectType localizedObjectType) {
    	if (localized != null) {
    		localized.add(localizedObjectType);
    	}
    }

    public void remove(LocalizedObjectType localizedObjectType) {
    	if (localized != null) {
    		localized.remove(localizedObjectType);
    	}
    }

    public void addSubInheritance(ObjectTypeInheritance subInheritance) {
    	if (subInheritances != null) {
    		subInheritances.add(subInheritance);
    	}
    }

    public void removeSubInheritance(ObjectTypeInheritance subInheritance) {
    	if (subInheritances != null) {
    		subInheritances.remove(subInheritance);
    	}
    }

    public void addSuperInheritance(ObjectTypeInheritance superInheritance) {
    	if (superInheritances != null) {
    		superInheritances.add(superInheritance);
    	}
    }

    public void removeSuperInheritance(ObjectTypeInheritance superInheritance) {
    	if (superInheritances != null) {
    		superInheritances.remove(superInheritance);
    	}
    }

    @Override
    public void addReferencingRange(E3Range range) {
    	if (referencingRanges != null) {
    		referencingRanges.add(range);
    	}
    }

    public void removeReferencingRange(E3Range range) {
    	if (referencingRanges != null) {
    		referencingRanges.remove(range);
    	}
    }

    @Override
	public Localized createLocalized(String locale) {
		// The locale argument is not stored here; the new row is only linked to this entity
		// through setLocalizable before it is inserted. The daoSession field must be set.
		LocalizedObjectType localizedObjectType = new LocalizedObjectType();
		localizedObjectType.setLocalizable(this);
		daoSession.getLocalizedObjectTypeDao().insert(localizedObjectType);
		// Adds the new row to the localized cache only if that cache is already loaded, as the add
		// helper does.
		this.add(localizedObjectType);
		return localizedObjectType;
	}

	@Override
	public void invalidate() {
		// For each relation that is already loaded, the entries are invalidated, then the cache is
		// reset and queried again. Relations that were never loaded stay unloaded, so no new
		// queries are run for them.
		super.invalidate();

		if (objects != null) {
			// Reads the cached list through the getter, which returns the current field without a
			// query because the null check above passed.
			List<Object> objects = this.getObjects();
			for (Object object : objects) {
				object.invalidate();
			}
			this.resetObjects();
			// The re-query right after the reset fills the cache with the database's current rows,
			// so it is loaded again rather than left empty.
			this.getObjects();
		}
		if (presentationObjectTypes != null) {
			List<PresentationObjectType> presentationObjectTypes = this.getPresentationObjectTypes();
			for (PresentationObjectType presentationObjectType : presentationObjectTypes) {
				presentationObjectType.invalidate();
			}
			this.resetPresentationObjectTypes();
			this.getPresentationObjectTypes();
		}
		if (propertyTypes != null) {
			List<PropertyType> propertyTypes = this.getPropertyTypes();
			for (PropertyType propertyType : propertyTypes) {
				propertyType.invalidate();
			}
			this.resetPropertyTypes();
			this.getPropertyTypes();
		}
		if (subInheritances != null) {
			// The inheritance lists are reloaded without invalidating their entries.
			this.resetSubInheritances();
			this.getSubInheritances();
		}
		if (superInheritances != null) {
			this.resetSuperInheritances();
			this.getSuperInheritances();
		}
		if (localized != null) {
			List<LocalizedObjectType> localized = this.getLocalized();
			for (LocalizedObjectType localizedObjectType : localized) {
				localizedObjectType.invalidate();
			}
			this.resetLocalized();
			this.getLocalized();
		}
	}

    public boolean isRootObjectType() {
    	// True when no inheritance row names a super type. Since the count comes from
    	// getSuperObjectTypes, several rows pointing to the same super type still count as one.
    	return (this.getSuperObjectTypes().size() == 0) ? true : false;
    }

    public boolean hasSubObjectTypes() {
    	return (this.getSubObjectTypes().size() > 0) ? true : false;
    }

    public Set<ObjectType> getSubObjectTypes() {
    	// A new set is built on each call, so changing it never changes the cached inheritance
    	// list. Being a HashSet, it also drops duplicate sub types and has no defined order.
    	Set<ObjectType> subObjectTypes = new HashSet<ObjectType>();
    	List<ObjectTypeInheritance> subInheritances = this.getSubInheritances();
    	for (ObjectTypeInheritance subInheritance : subInheritances) {
    		// Each inheritance row links a sub type and a super type; this side takes the sub type
    		// named by the rows where this entity is the super.
    		ObjectType subObjectType = subInheritance.getSubObjectType();
    		subObjectTypes.add(subObjectType);
    	}
    	return subObjectTypes;
    }

    public Set<ObjectType> getSuperObjectTypes() {
    	Set<ObjectType> superObjectTypes = new HashSet<ObjectType>();
    	List<ObjectTypeInheritance> superInheritances = this.getSuperInheritances();
    	for (ObjectTypeInheritance superInheritance : superInheritances) {
    		ObjectType superObjectType = superInheritance.getSuperObjectType();
    		superObjectTypes.add(superObjectType);
    	}
    	return superObjectTypes;
    }

    /**
     * Searches depth first through direct super types and then their own super types. For example,
     * with C under B under A, C.isSuperObjectType(A) fails on B itself and then finds A through B.
     * The search ends only if the super-type chain has no cycle.
     */
    public boolean isSuperObjectType(ObjectType objectType) {
    	boolean isSuperObjectType = false;
    	Set<ObjectType> superObjectTypes = this.getSuperObjectTypes();
    	for (ObjectType superObjectType : superObjectTypes) {
    		if (superObjectType.equals(objectType) || superObjectType.isSuperObjectType(objectType)) {
    			isSuperObjectType = true;
    			break;
    		}
    	}
    	return isSuperObjectType;
    }

    public boolean hasPropertyType(PropertyType propertyType) {
    	// Own property types are checked first, by equals through List.contains, before any lookup
    	// through super types.
    	if (this.getPropertyTypes().contains(propertyType)) {
    		return true;
    	}
    	boolean hasPropertyType = false;
    	Set<ObjectType> superObjectTypes = this.getSuperObjectTypes();
    	// Recurses up the hierarchy, so a property type declared on any ancestor counts.
    	for (ObjectType superObjectType : superObjectTypes) {
    		if (superObjectType.hasPropertyType(propertyType)) {
    			hasPropertyType = true;
    			break;
    		}
    	}
    	return hasPropertyType;
    }

    /** Own property types first, then inherited ones whose key name is not yet present. */
    public List<PropertyType> getAllPropertyTypes() {
    	// The names are key names, read with getName("key"), and a null name is stored as the
    	// empty string. As a result, at most one inherited property type with no key name is
    	// added.
    	Set<String> propertyTypeNames = new HashSet<String>();
    	List<PropertyType> allPropertyTypes = new ArrayList<PropertyType>();

    	List<PropertyType> propertyTypes = this.getPropertyTypes();
    	// All own property types are added even when their key names repeat; the name check
    	// applies only to inherited ones.
    	for (PropertyType propertyType : propertyTypes) {
    		String propertyTypeName = propertyType.getName("key");
    		propertyTypeName = (propertyTypeName != null) ? propertyTypeName : "";
    		allPropertyTypes.add(propertyType);
    		propertyTypeNames.add(propertyTypeName);
    	}
    	
    	Set<ObjectType> superObjectTypes = this.getSuperObjectTypes();
    	// Each super type's full merged list is added recursively, skipping names already present.
    	// For example, own A("color") with a super holding B("color") and C("size") gives [A, C].
    	// Which super wins for a name defined on two of them depends on HashSet order.
    	for (ObjectType superObjectType : superObjectTypes) {
    		List<PropertyType> superObjectTypePropertyTypes = superObjectType.getAllPropertyTypes();
    		for (PropertyType superObjectTypePropertyType : superObjectTypePropertyTypes) {
    			String superObjectTypePropertyTypeName = superObjectTypePropertyType.getName("key");
    			superObjectTypePropertyTypeName = (superObjectTypePropertyTypeName != null) ? superObjectTypePropertyTypeName : "";
    			if (!propertyTypeNames.contains(superObjectTypePropertyTypeName)) {
    				allPropertyTypes.add(superObjectTypePropertyType);
    				propertyTypeNames.add(superObjectTypePropertyTypeName);
    			}
    		}
    	}
    	
    	return allPropertyTypes;
    }
    
    public List<PropertyType> getSucceedingPropertyTypes(boolean excludeUsedPresentationPropertyTypes) {
    	List<PropertyType> succeedingPropertyTypes = new ArrayList<PropertyType>();
    	
    	// Uses the merged list, so inherited property types with a non-null getSucceeding value
    	// are included too.
    	List<PropertyType> allPropertyTypes = this.getAllPropertyTypes();
    	for (PropertyType propertyType : allPropertyTypes) {
    		if (propertyType.getSucceeding() != null) {
    			// When the flag is true, a property type with at least one presentation property
    			// type is skipped. When it is false, every property type with a succeeding value
    			// is kept.
    			if (!(excludeUsedPresentationPropertyTypes &&
    					(propertyType.getPresentationPropertyTypes().size() > 0))) {
    				succeedingPropertyTypes.add(propertyType);
    			}
    		}
    	}

    	return succeedingPropertyTypes;
    }

	public PropertyType getPropertyType(String keyOrLocalizedName, String locale) {
		// A null locale falls back to the shared DataManager locale. Passing "key" compares
		// against the key name that getAllPropertyTypes uses for merging.
		locale = (locale == null) ? DataManager.getSharedInstance().getLocale() : locale;

		PropertyType propertyTypeWithName = null;
		
		List<PropertyType> propertyTypes = this.getAllPropertyTypes();
    	for (PropertyType propertyType : propertyTypes) {
    		String name = propertyType.getName(locale);
    		// keyOrLocalizedName must not be null, since equals is called on it. The first match
    		// in the merged order wins (own types before inherited ones), and null is returned
    		// when nothing matches.
    		if (keyOrLocalizedName.equals(name)) {
    			propertyTypeWithName = propertyType;
    			break;
    		}
    	}
		
    	return propertyTypeWithName;
	}

    public Object getObject(String keyOrLocalizedName, String locale) {
    	locale = (locale == null) ? DataManager.getSharedInstance().getLocale() : locale;
    	
    	Object object = null;
    	// Searches only this entity's own objects, not those of sub or super types, and returns
    	// the first object whose name in the locale matches, or null if none does.
    	List<Object> objects = this.getObjects();
    	for (Object x : objects) {
    		String name = x.getName(locale);
    		if (keyOrLocalizedName.equals(name)) {
    			object = x;
    			break;
    		}
    	}
    	return object;
    }

}
