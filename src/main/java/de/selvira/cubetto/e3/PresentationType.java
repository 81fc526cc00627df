/*
 * A database-backed presentation type entity whose relations are loaded lazily through an attached
 * DaoSession: one to-one view type, plus cached to-many lists for presentations, presentation
 * object types, sub and super inheritance links, referencing ranges and localizations. Each
 * relation getter queries its DAO on first access and keeps the list until a reset method or
 * invalidate clears it. The add and remove helpers only change a list that is already loaded.
 * Super inheritance links are walked recursively to test ancestry and to merge inherited object
 * types. __setDaoSession must run before relation getters, delete, update, refresh or
 * deleteCascade, otherwise they throw DaoException.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PresentationType extends E3Type {
	/**
	 * Flags are distinct powers of two (0, 1, 2, 4), so they can be ORed into
	 * supportedLayoutOrientations; for example TOP_DOWN | ORGANIC is 5.
	 */
	public final static int LAYOUT_ORIENTATION_NONE 		= 0;
	public final static int LAYOUT_ORIENTATION_TOP_DOWN 	= 1;
	public final static int LAYOUT_ORIENTATION_LEFT_RIGHT 	= 1 << 1;
	public final static int LAYOUT_ORIENTATION_ORGANIC 		= 1 << 2;
	
    private Long id;

    private Boolean abbstract;

    private Boolean isStandardPresentation;

    /**
     * Bitmask of LAYOUT_ORIENTATION_* flags, null when the column is NULL; isLayoutSupported needs
     * it non-null because it unboxes it.
     */
    private Integer supportedLayoutOrientations;

    /**
     * Foreign key to the view type; primitive, so it always has a value, matching the NOT NULL
     * column.
     */
    private long viewTypeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PresentationTypeDao myDao;

    /**
     * Cached view type and the viewTypeId it was loaded for; getViewType reloads whenever the two
     * no longer match.
     */
    private ViewType viewType;
    private Long viewType__resolvedKey;

    /**
     * Each to-many list is null until its getter first runs, and again after its reset method.
     */
    private List<Presentation> presentations;

    private List<PresentationObjectType> presentationObjectTypes;

    private List<PresentationTypeInheritance> subInheritances;

    private List<PresentationTypeInheritance> superInheritances;

    private List<E3Range> referencingRanges;
    
    private List<LocalizedPresentationType> localized;

    public PresentationType() {
    }

    public PresentationType(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the table columns, which lets the DAO build an entity straight from a
     * cursor row.
     */
    public PresentationType(Long id, Boolean abbstract, Boolean isStandardPresentation, Integer supportedLayoutOrientations, long viewTypeId) {
        this.id = id;
        this.abbstract = abbstract;
        this.isStandardPresentation = isStandardPresentation;
        this.supportedLayoutOrientations = supportedLayoutOrientations;
        this.viewTypeId = viewTypeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Without a session myDao stays null, so delete, update and refresh throw instead of
        // acting.
        myDao = daoSession != null ? daoSession.getPresentationTypeDao() : null;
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

    public Boolean getIsStandardPresentation() {
        return isStandardPresentation;
    }

    public void setIsStandardPresentation(Boolean isStandardPresentation) {
        this.isStandardPresentation = isStandardPresentation;
    }

    public Integer getSupportedLayoutOrientations() {
		return supportedLayoutOrientations;
	}

	public void setSupportedLayoutOrientations(Integer supportedLayoutOrientations) {
		this.supportedLayoutOrientations = supportedLayoutOrientations;
	}

	public long getViewTypeId() {
        return viewTypeId;
    }

    public void setViewTypeId(long viewTypeId) {
        this.viewTypeId = viewTypeId;
    }

    /** To-one relationship, resolved on first access. */
    public ViewType getViewType() {
        long __key = this.viewTypeId;
        // Reloads when nothing has been resolved yet or the foreign key has changed; for example,
        // after resolving key 3 and then calling setViewTypeId(7), the next call loads key 7.
        if (viewType__resolvedKey == null || !viewType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ViewTypeDao targetDao = daoSession.getViewTypeDao();
            ViewType viewTypeNew = targetDao.load(__key);
            // Object and key are set under one lock so other threads never see a view type paired
            // with the wrong key.
            synchronized (this) {
                viewType = viewTypeNew;
            	viewType__resolvedKey = __key;
            }
        }
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        // Null is refused because viewTypeId is primitive and its column is NOT NULL.
        if (viewType == null) {
            throw new DaoException("To-one property 'viewTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.viewType = viewType;
            // Setting the object also sets the foreign key and the resolved key, so the next
            // getViewType returns it without a query.
            viewTypeId = viewType.getId();
            viewType__resolvedKey = viewTypeId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Presentation> getPresentations() {
        if (presentations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationDao targetDao = daoSession.getPresentationDao();
            // The query runs outside the lock, so other threads can enter synchronized methods
            // while it runs.
            List<Presentation> presentationsNew = targetDao._queryPresentationType_Presentations(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list meanwhile, that
                // list is kept, so all callers share one instance.
                if(presentations == null) {
                    presentations = presentationsNew;
                }
            }
        }
        return presentations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPresentations() {
        presentations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PresentationObjectType> getPresentationObjectTypes() {
        if (presentationObjectTypes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationObjectTypeDao targetDao = daoSession.getPresentationObjectTypeDao();
            // Same lazy pattern; the DAO selects object types belonging to this id.
            List<PresentationObjectType> presentationObjectTypesNew = targetDao._queryPresentationType_PresentationObjectTypes(id);
            synchronized (this) {
                if(presentationObjectTypes == null) {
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PresentationTypeInheritance> getSubInheritances() {
        if (subInheritances == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationTypeInheritanceDao targetDao = daoSession.getPresentationTypeInheritanceDao();
            // Sub and super links both come from the inheritance DAO, through two different
            // relation queries.
            List<PresentationTypeInheritance> subInheritancesNew = targetDao._queryPresentationType_SubInheritances(id);
            synchronized (this) {
                if(subInheritances == null) {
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PresentationTypeInheritance> getSuperInheritances() {
        if (superInheritances == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationTypeInheritanceDao targetDao = daoSession.getPresentationTypeInheritanceDao();
            List<PresentationTypeInheritance> superInheritancesNew = targetDao._queryPresentationType_SuperInheritances(id);
            synchronized (this) {
                if(superInheritances == null) {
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<E3Range> getReferencingRanges() {
        if (referencingRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            E3RangeDao targetDao = daoSession.getE3RangeDao();
            List<E3Range> referencingRangesNew = targetDao._queryPresentationType_ReferencingRanges(id);
            synchronized (this) {
                if(referencingRanges == null) {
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<LocalizedPresentationType> getLocalized() {
        if (localized == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocalizedPresentationTypeDao targetDao = daoSession.getLocalizedPresentationTypeDao();
            // Localizations load lazily like the other lists; this overrides the base type's
            // accessor.
            List<LocalizedPresentationType> localizedNew = targetDao._queryPresentationType_Localized(id);
            synchronized (this) {
                if(localized == null) {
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
	 * Builds a new list on each call from the sub inheritance links and skips links whose sub type
	 * resolves to null.
	 */
	public List<PresentationType> getSubPresentationTypes() {
		List<PresentationType> subPresentationTypes = new ArrayList<PresentationType>();
		for (PresentationTypeInheritance inheritance : getSubInheritances()) {
			if (inheritance.getSubPresentationType() == null)
				continue;
			subPresentationTypes.add(inheritance.getSubPresentationType());
		}
		return subPresentationTypes;
	}
	
	public List<PresentationType> getSuperPresentationTypes() {
		List<PresentationType> superPresentationTypes = new ArrayList<PresentationType>();
		for (PresentationTypeInheritance inheritance : getSuperInheritances()) {
			if (inheritance.getSuperPresentationType() == null)
				continue;
			superPresentationTypes.add(inheritance.getSuperPresentationType());
		}
		return superPresentationTypes;
	}
	
	public boolean isRootPresentationType() {
		// A type counts as root when no super link yields a non-null super type; calling this
		// loads the super links.
		return getSuperPresentationTypes().size() == 0;
	}
	
	public boolean hasSubPresentationTypes() {
		return getSubPresentationTypes().size() > 0;
	}
	
	/**
	 * Depth-first walk up the super chain, true for direct or indirect supertypes. With C under B
	 * under A, C.isSuperPresentationType(A) checks B, which is not A, recurses into B and finds A.
	 * The walk ends only if the inheritance links contain no cycle.
	 */
	public boolean isSuperPresentationType(PresentationType type) {
		for (PresentationType superType : getSuperPresentationTypes()) {
			if (superType.equals(type) || superType.isSuperPresentationType(type))
				return true;
		}
		return false;
	}
	
	/**
	 * A null locale falls back to the shared DataManager locale. Own types come first in the
	 * merged list, so they win over inherited types with the same name; null is returned when
	 * nothing matches, and name must be non-null.
	 */
	public PresentationObjectType getPresentationObjectType(String name, String locale) {
		if (locale == null)
			locale = DataManager.getSharedInstance().getLocale();
		List<PresentationObjectType> presentationObjectTypes = getAllPresentationObjectTypes();
		for (PresentationObjectType presentationObjectType : presentationObjectTypes) {
			if (name.equals(presentationObjectType.getName(locale)))
				return presentationObjectType;
		}
		return null;
	}
	
	/**
	 * Filters own and inherited object types by ObjectType equality and returns a new list.
	 */
	public List<PresentationObjectType> getPresentationObjectTypes(ObjectType objectType) {
		List<PresentationObjectType> presentationObjectTypes = new ArrayList<>();
		for (PresentationObjectType presentationObjectType : getAllPresentationObjectTypes()) {
			if (presentationObjectType.getObjectType().equals(objectType))
				presentationObjectTypes.add(presentationObjectType);
		}
		return presentationObjectTypes;
	}
	
	/**
	 * Own object types are all added first. Inherited ones are added only when their "key" name
	 * has not been seen yet, so a subtype's entry hides a supertype's entry with the same key.
	 * Entries whose key name is null are always added. Example: own {title}, super {title, date}
	 * gives own title followed by super date. Each supertype's list is already merged from its own
	 * supertypes.
	 */
	public List<PresentationObjectType> getAllPresentationObjectTypes() {
		Set<String> names = new HashSet<>();
		List<PresentationObjectType> presentationObjectTypes = new ArrayList<>();
		for (PresentationObjectType presentationObjectType : getPresentationObjectTypes()) {
			presentationObjectTypes.add(presentationObjectType);
			String name = presentationObjectType.getName("key");
			if (name != null)
				names.add(name);
		}
		for (PresentationType superPresentationType : getSuperPresentationTypes()) {
			for (PresentationObjectType presentationObjectType : superPresentationType.getAllPresentationObjectTypes()) {
				String name = presentationObjectType.getName("key");
				if (name != null) {
					if (!names.contains(presentationObjectType.getName("key"))) {
						presentationObjectTypes.add(presentationObjectType);
						names.add(name);
					}
				} else
					presentationObjectTypes.add(presentationObjectType);
			}
		}
		return presentationObjectTypes;
	}
	
	public boolean isLayoutSupported(int supportedLayout) {
		// True if any requested bit is set: with 3 stored (TOP_DOWN | LEFT_RIGHT), asking for
		// ORGANIC (4) gives 3 & 4 = 0, false, and asking for 5 gives 1, true. Passing NONE (0) is
		// always false.
		return (getSupportedLayoutOrientations() & supportedLayout) > 0;
	}
	
	@Override
	public void addReferencingRange(E3Range range) {
		// Only a loaded list is updated; an unloaded one will read the range from the database
		// when first queried.
		if (referencingRanges != null)
			referencingRanges.add(range);
	}

	public void removeReferencingRange(E3Range range) {
		if (referencingRanges != null)
			referencingRanges.remove(range);
	}

	@Override
	public Localized createLocalized(String localeString) {
		// Needs an attached session. The new row is linked to this type and inserted first, then
		// added to the localized list if that list is loaded.
		LocalizedPresentationType localized = new LocalizedPresentationType();
		localized.setLocalizable(this);
		daoSession.getLocalizedPresentationTypeDao().insert(localized);
		add(localized);
		return localized;
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		resetPresentations();
		resetPresentationObjectTypes();
		resetSubInheritances();
		resetSuperInheritances();
		resetLocalized();
    }
	
    /**
     * These helpers keep loaded lists in step with database changes made elsewhere and do nothing
     * when a list is not loaded.
     */
    public void add(Presentation presentation) {
        if (presentations != null)
            presentations.add(presentation);
    }

    public void remove(Presentation presentation) {
        if (presentations != null)
            presentations.remove(presentation);
    }
	
	public void add(PresentationObjectType presentationObjectType) {
        if (presentationObjectTypes != null)
            presentationObjectTypes.add(presentationObjectType);
    }

    public void remove(PresentationObjectType presentationObjectType) {
        if (presentationObjectTypes != null)
            presentationObjectTypes.remove(presentationObjectType);
    }
	
	public void addSubInheritance(PresentationTypeInheritance subInheritance) {
        if (subInheritances != null)
            subInheritances.add(subInheritance);
    }

    public void removeSubInheritance(PresentationTypeInheritance subInheritance) {
        if (subInheritances != null)
            subInheritances.remove(subInheritance);
    }
	
	public void addSuperInheritance(PresentationTypeInheritance superInheritance) {
        if (superInheritances != null)
            superInheritances.add(superInheritance);
    }

    public void removeSuperInheritance(PresentationTypeInheritance superInheritance) {
        if (superInheritances != null)
            superInheritances.remove(superInheritance);
    }
    
    public void add(LocalizedPresentationType capitalized) {
        if (localized != null)
            localized.add(capitalized);
    }

    public void remove(LocalizedPresentationType capitalized) {
        if (localized != null)
            localized.remove(capitalized);
    }
    
    /**
     * Each list is copied before iterating, so children that remove themselves from these lists
     * during deleteCascade do not disturb the loop. Dependents go first, then this type is
     * unlinked from its view type's list, which loads that list if needed, and only then is this
     * row deleted.
     */
    public void deleteCascade() {
		for (Presentation presentation : new ArrayList<Presentation>(getPresentations()))
			presentation.deleteCascade();
		for (PresentationObjectType presentationObjectType : new ArrayList<>(getPresentationObjectTypes()))
			presentationObjectType.deleteCascade();
		for (PresentationTypeInheritance subInheritance : new ArrayList<>(getSubInheritances())) 
			subInheritance.deleteCascade();
		for (PresentationTypeInheritance superInheritance : new ArrayList<>(getSuperInheritances())) 
			superInheritance.deleteCascade();
		for (LocalizedPresentationType localized : new ArrayList<>(getLocalized()))
			localized.deleteCascade();
		for (E3Range referencingRange : new ArrayList<E3Range>(getReferencingRanges()))
			referencingRange.deleteCascade();
		getViewType().getPresentationTypes().remove(this);
		delete();
	}

}
