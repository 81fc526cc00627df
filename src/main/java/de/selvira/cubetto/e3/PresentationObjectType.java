/*
 * Represents one link between a PresentationType and an ObjectType, stored through a DAO session,
 * with lazily loaded to-one parents and to-many children. create() sets both parents so their ids
 * become the foreign keys, inserts the row, and then appends the new entity to both parents. The
 * to-one getters reload from the database whenever the stored foreign key differs from the key
 * they last resolved. The to-many lists load once on first access and stay cached until reset. The
 * lazy getters, delete, update and refresh need a session set through __setDaoSession, otherwise
 * they throw DaoException.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

public class PresentationObjectType extends E3Type
{
	/**
	 * Set together with daoSession in __setDaoSession and cleared with it; delete, update and
	 * refresh go through it.
	 */
	private transient PresentationObjectTypeDao myDao;
	
	/**
	 * Each of these lists stays null until its getter first queries it, so null means "not loaded
	 * yet", not "empty".
	 */
	private List<LocalizedPresentationObjectType> localized;
	private List<PresentationObject> presentationObjects;
	private List<PresentationPropertyType> presentationPropertyTypes;
	
	private transient DaoSession daoSession;
	private Long id;
	/**
	 * Primitive because the column is NOT NULL; holds the foreign key even when the related object
	 * is not resolved.
	 */
	private long presentationTypeId;
	private PresentationType presentationType;
	/**
	 * Key for which presentationType was last loaded or set; null means the relation was never
	 * resolved.
	 */
	private Long presentationType__resolvedKey;
	private long objectTypeId;
	private ObjectType objectType;
	private Long objectType__resolvedKey;
	
	public static PresentationObjectType create(PresentationType presentationType,
	                                            ObjectType objectType)
	{
		PresentationObjectType presentationObjectType = new PresentationObjectType();
		
		// Relation
		presentationObjectType.setPresentationType(presentationType);
		presentationObjectType.setObjectType(objectType);
		
		// Unmanaged Relations
		final DaoSession daoSession = DataManager.getSharedInstance().getDaoSession();
		// Insert runs after both setters so the row is written with both foreign keys, and before
		// the parents receive it so they get a persisted entity.
		daoSession.getPresentationObjectTypeDao().insert(presentationObjectType);
		objectType.add(presentationObjectType);
		presentationType.add(presentationObjectType);
		
		return presentationObjectType;
	}
	
	/** Used for active entity operations. */
	public PresentationObjectType(Long id,
	                              long presentationTypeId,
	                              long objectTypeId)
	{
		this.id = id;
		this.presentationTypeId = presentationTypeId;
		this.objectTypeId = objectTypeId;
	}
	
	public PresentationObjectType()
	{
	}
	
	public PresentationObjectType(Long id)
	{
		this.id = id;
	}
	
	public Long getId()
	{
		return id;
	}
	
	public void setId(Long id)
	{
		this.id = id;
	}
	
	public long getPresentationTypeId()
	{
		return presentationTypeId;
	}
	
	public void setPresentationTypeId(long presentationTypeId)
	{
		this.presentationTypeId = presentationTypeId;
	}
	
	/** To-one relationship, resolved on first access. */
	public PresentationType getPresentationType()
	{
		long __key = this.presentationTypeId;
		// A reload happens when no key has been resolved yet or the id has changed since; e.g.
		// resolved key 5 followed by setPresentationTypeId(7) gives 5 != 7, so the getter loads
		// row 7.
		if (presentationType__resolvedKey == null
			|| !presentationType__resolvedKey.equals(__key))
		{
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			PresentationTypeDao targetDao = daoSession.getPresentationTypeDao();
			// The load runs outside the lock; the lock only makes the cached object and its key
			// change together.
			PresentationType presentationTypeNew = targetDao.load(__key);
			synchronized (this)
			{
				presentationType = presentationTypeNew;
				presentationType__resolvedKey = __key;
			}
		}
		return presentationType;
	}
	
	public void setPresentationType(PresentationType presentationType)
	{
		if (presentationType == null)
		{
			throw new DaoException("To-one property 'presentationTypeId' has not-null constraint; cannot set to-one to null");
		}
		
		synchronized (this)
		{
			this.presentationType = presentationType;
			presentationTypeId = presentationType.getId();
			// Marks the given object as resolved for its own id, so the next getter call does not
			// query the database.
			presentationType__resolvedKey = presentationTypeId;
		}
	}
	
	public long getObjectTypeId()
	{
		return objectTypeId;
	}
	
	public void setObjectTypeId(long objectTypeId)
	{
		this.objectTypeId = objectTypeId;
	}
	
	/** To-one relationship, resolved on first access. */
	public ObjectType getObjectType()
	{
		long __key = this.objectTypeId;
		if (objectType__resolvedKey == null
			|| !objectType__resolvedKey.equals(__key))
		{
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			ObjectTypeDao targetDao = daoSession.getObjectTypeDao();
			ObjectType objectTypeNew = targetDao.load(__key);
			synchronized (this)
			{
				objectType = objectTypeNew;
				objectType__resolvedKey = __key;
			}
		}
		return objectType;
	}
	
	public void setObjectType(ObjectType objectType)
	{
		if (objectType == null)
		{
			throw new DaoException("To-one property 'objectTypeId' has not-null constraint; cannot set to-one to null");
		}
		
		synchronized (this)
		{
			this.objectType = objectType;
			objectTypeId = objectType.getId();
			// Same scheme as setPresentationType: the cache is marked resolved for the new id.
			objectType__resolvedKey = objectTypeId;
		}
	}
	
	@SuppressWarnings("unused")
    @Override
	public void addReferencingRange(E3Range localRange)
	{
		//Nothing to do, since PresentationObjectType has no references to Range.
	}
	
	@Override
	public Localized createLocalized(String locale)
	{
		LocalizedPresentationObjectType localizedPresentationObjectType = new LocalizedPresentationObjectType();
		// The new row belongs to this entity; it is inserted first and then appended to the cached
		// list.
		localizedPresentationObjectType.setLocalizable(this);
		
		daoSession.getLocalizedPresentationObjectTypeDao().insert(localizedPresentationObjectType);
		
		this.add(localizedPresentationObjectType);
		
		return localizedPresentationObjectType;
	}
	
	/** Resets a lazy-loaded relation, then it will be reloaded on the next access. To be used internally only. */
	public synchronized void resetLocalized()
	{
		localized = null;
	}
	
	public void add(LocalizedPresentationObjectType toBeLocalized)
	{
		// If the list is not loaded, nothing is appended; the next getLocalized query reads the
		// inserted row from the database anyway.
		if (localized != null)
		{
			localized.add(toBeLocalized);
		}
	}
	
	public void remove(LocalizedPresentationObjectType localized)
	{
		if (this.localized != null)
		{
			this.localized.remove(localized);
		}
	}
	
	/**
	 * Called by database operations to initialise correct daoSession.
	 */
	public void __setDaoSession(DaoSession daoSession)
	{
		this.daoSession = daoSession;
		// A null session also clears myDao, so later delete, update or refresh calls throw
		// DaoException.
		myDao = daoSession != null ? daoSession.getPresentationObjectTypeDao() : null;
	}
	
	public List<PresentationPropertyType> getPresentationPropertyTypes()
	{
		if (presentationPropertyTypes == null)
		{
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			final PresentationPropertyTypeDao targetDao = daoSession.getPresentationPropertyTypeDao();
			// Queries by this entity's id, so the entity must already have been inserted.
			final List<PresentationPropertyType> presentationPropertyTypesNew = targetDao._queryPresentationObjectType_PresentationPropertyTypes(id);
			synchronized (this)
			{
				// Checked again under the lock because another thread may have loaded the list
				// meanwhile; the first list assigned is kept and shared.
				if (presentationPropertyTypes == null)
				{
					presentationPropertyTypes = presentationPropertyTypesNew;
				}
			}
		}
		
		return presentationPropertyTypes;
	}
	
	public void add(PresentationPropertyType presentationPropertyType)
	{
		if (presentationPropertyTypes != null)
		{
			presentationPropertyTypes.add(presentationPropertyType);
		}
	}
	
	public void remove(PresentationPropertyType presentationPropertyType)
	{
		if (this.presentationPropertyTypes != null)
		{
			this.presentationPropertyTypes.remove(presentationPropertyType);
		}
	}
	
	/** Resets a lazy-loaded relation, then it will be reloaded on the next access. To be used internally only. */
	public synchronized void resetPresentationPropertyTypes()
	{
		presentationPropertyTypes = null;
	}
	
	/** Convenience method to get all presentationPropertyTypes for propertyType. */
	public List<PresentationPropertyType> getPresentationPropertyTypes(PropertyType propertyType)
	{
		List<PresentationPropertyType> result = new ArrayList<>();
		// Returns an empty list when propertyType is null or is not one of this object type's
		// property types; getObjectType() may hit the database.
		if (propertyType != null && getObjectType().hasPropertyType(propertyType))
		{
			//Get the name key so that multiple propertyType instances representing the
			//same propertyType can be handled properly.
			String propertyTypeNameKey = propertyType.getName("key");
			
			for (PresentationPropertyType ppt : this.getPresentationPropertyTypes())
			{
				// The same instance matches at once; other instances match when their "key" names
				// are equal, with two null names also counting as equal.
				if (ppt.getPropertyType() != propertyType)
				{
					String ppt_propertyTypeNameKey = ppt.getPropertyType().getName("key");
					if (ppt_propertyTypeNameKey == null ? propertyTypeNameKey != null : !ppt_propertyTypeNameKey.equals(propertyTypeNameKey))
					{
						continue;
					}
					
				}
				
				result.add(ppt);
			}
		}
		
		return result;
	}
	
	/** Convenience method to get presentationPropertyType with name. */
	public PresentationPropertyType getPresentationPropertyType(String name, String locale)
	{
		//If language is omitted we assume it to be of the default locale.
		if (locale == null)
		{
			// A null locale falls back to the shared default locale.
			locale = DataManager.getSharedInstance().getLocale();
		}
		
		List<PresentationPropertyType> presentationPropertyTypes = this.getPresentationPropertyTypes();
		for (PresentationPropertyType presentationPropertyType : presentationPropertyTypes)
		{
			// Returns the first entry, in list order, whose name in that locale equals name; null
			// if there is none.
			if (name.equals(presentationPropertyType.getName(locale)))
			{
				return presentationPropertyType;
			}
		}
		
		return null;
	}
	
	public List<PresentationPropertyType> getSucceedingPresentationPropertyTypes()
	{
		List<PresentationPropertyType> result = new ArrayList<>();
		// Keeps list order and includes only entries whose property type has a non-null
		// getSucceeding().
		for (PresentationPropertyType presentationPropertyType : this.getPresentationPropertyTypes())
		{
			// Consider only presentationPropertyTypes whose propertyType has a succeeding one
			if ((presentationPropertyType.getPropertyType().getSucceeding() != null))
			{
				result.add(presentationPropertyType);
			}
		}
		
		return result;
	}
	
	public List<PresentationObject> getPresentationObjects()
	{
		if (presentationObjects == null)
		{
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			final PresentationObjectDao targetDao = daoSession.getPresentationObjectDao();
			// Lazy load with the same double-checked assignment as getPresentationPropertyTypes.
			final List<PresentationObject> presentationObjectsNew = targetDao._queryPresentationObjectType_PresentationObjects(id);
			synchronized (this)
			{
				if (presentationObjects == null)
				{
					presentationObjects = presentationObjectsNew;
				}
			}
		}
		
		return presentationObjects;
	}
	
	public void add(PresentationObject presentationObject)
	{
		if (presentationObjects != null)
		{
			presentationObjects.add(presentationObject);
		}
	}
	
	public void remove(PresentationObject presentationObject)
	{
		if (this.presentationObjects != null)
		{
			this.presentationObjects.remove(presentationObject);
		}
	}
	
	/** Resets a lazy-loaded relation, then it will be reloaded on the next access. To be used internally only. */
	public synchronized void resetPresentationObjects()
	{
		presentationObjects = null;
	}
	
	@Override
	public List<LocalizedPresentationObjectType> getLocalized()
	{
		if (localized == null)
		{
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null)
			{
				throw new DaoException("Entity is detached from DAO context");
			}
			final LocalizedPresentationObjectTypeDao targetDao = daoSession.getLocalizedPresentationObjectTypeDao();
			final List<LocalizedPresentationObjectType> localizedNew = targetDao._queryPresentationObjectType_Localized(id);
			synchronized (this)
			{
				if (localized == null)
				{
					localized = localizedNew;
				}
			}
		}
		
		return localized;
	}
	
	/**
	 * Convenience method to delete yourself.
	 */
	public void delete()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}
	
	/**
	 * Convenience method to update yourself.
	 */
	public void update()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}
	
	/**
	 * Convenience method to refresh yourself.
	 */
	public void refresh()
	{
		if (myDao == null)
		{
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}
	
	/** Dependent objects: PresentationPropertyType, LocalizedPresentationObjectType, PresentationObject. */
	public void deleteCascade()
	{
		//PresentationObjects
		for (PresentationObject presentationObject : new ArrayList<>(this.getPresentationObjects()))
		{
			// The loop runs over a copy, so it is not disturbed if a child's cascade changes the
			// cached list.
			presentationObject.deleteCascade();
		}
		//PresentationPropertyTypes
		List<PresentationPropertyType> presentationPropertyTypes = new ArrayList<>(this.getPresentationPropertyTypes());
		for (PresentationPropertyType presentationPropertyType : presentationPropertyTypes)
		{
			presentationPropertyType.deleteCascade();
		}
		//Localized
		// Localized relations can be removed without further notice
		for (final LocalizedPresentationObjectType localizedPresentationObjectType : this.getLocalized())
		{
			// Localized rows are deleted plainly, without a cascade.
			localizedPresentationObjectType.delete();
		}
		
		//Remove relations
		getObjectType().remove(this);
		getPresentationType().remove(this);
		
		//Finally delete self
		delete();
	}
	
	@Override
	public void invalidate()
	{
		// Also drops the cached localized list, which reloads on the next getLocalized call.
		super.invalidate();
		resetLocalized();
	}
	
}
