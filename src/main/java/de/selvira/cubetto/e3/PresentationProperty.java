/*
 * Represents one row of PRESENTATION_PROPERTY and lazily resolves its four to-one links: the
 * presentation object, the property type, the E3 property, and a destination row of the same
 * table. Each link keeps a raw id, a cached object and a resolved key. A getter reloads from its
 * DAO only when the cached key is null or differs from the current id, and each setter updates all
 * three together. createPresentationProperties builds a pair of rows that point at each other, and
 * deleteCascade and deleteWithoutCascade tear such pairs down together with their dependents. Lazy
 * getters, delete, update and refresh need the DaoSession handed in by __setDaoSession.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "PRESENTATION_PROPERTY".
 */
public class PresentationProperty {

    private Long id;
    private Long presentationObjectId;
    /**
     * Primitive to match the NOT NULL column, and unlike the other relations its to-one setter
     * refuses null.
     */
    private long presentationPropertyTypeId;
    private Long e3PropertyId;
    private Long destinationId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PresentationPropertyDao myDao;

    private E3Property e3Property;
    /**
     * Id for which e3Property was last loaded or set; null means unresolved, so the next
     * getE3Property call goes to the database. The other __resolvedKey fields work the same way
     * for their relations.
     */
    private Long e3Property__resolvedKey;

    /**
     * Points at another row of this same table; createPresentationProperties makes two rows point
     * at each other.
     */
    private PresentationProperty destination;
    private Long destination__resolvedKey;

    private PresentationPropertyType presentationPropertyType;
    private Long presentationPropertyType__resolvedKey;

    private PresentationObject presentationObject;
    private Long presentationObject__resolvedKey;

    public PresentationProperty() {
    }

    public PresentationProperty(Long id) {
        this.id = id;
    }

    public PresentationProperty(Long id, Long presentationObjectId, long presentationPropertyTypeId, Long e3PropertyId, Long destinationId) {
        this.id = id;
        this.presentationObjectId = presentationObjectId;
        this.presentationPropertyTypeId = presentationPropertyTypeId;
        this.e3PropertyId = e3PropertyId;
        this.destinationId = destinationId;
    }

    /**
     * Each argument, and the value its getObject or getPropertyType returns, must be non-null
     * because they are dereferenced directly.
     */
    public static void createPresentationProperties(PresentationObject o1, PresentationPropertyType pt1, PresentationObject o2, PresentationPropertyType pt2) {
        E3Property p1 = new E3Property();
        p1.setObject(o1.getObject());
        o1.getObject().add(p1);

        p1.setPropertyType(pt1.getPropertyType());
        pt1.getPropertyType().add(p1);

        E3Property p2 = new E3Property();
        p2.setObject(o2.getObject());
        o2.getObject().add(p2);
        p2.setPropertyType(pt2.getPropertyType());
        pt2.getPropertyType().add(p2);

        // Save both properties (with property types) in database
        DataManager.getSharedInstance().getDaoSession().getE3PropertyDao().insert(p2);
        // p2 is inserted before p1 is pointed at it, and p1 is inserted before p2 is pointed back,
        // so each side is given a partner that has already been inserted.
        p1.setValue(p2);
        p2.addReferencing(p1);

        DataManager.getSharedInstance().getDaoSession().getE3PropertyDao().insert(p1);
        p2.setValue(p1);
        p1.addReferencing(p2);

        // p2 was inserted before it referred to p1, so its link to p1 reaches the database only
        // through this update.
        p2.update();

        // Each presentation property is wired to its object, type and E3 property with a setter on
        // this side and an add call on the other, all before any insert.
        PresentationProperty pp1 = new PresentationProperty();
        pp1.setPresentationObject(o1);
        o1.add(pp1);

        pp1.setPresentationPropertyType(pt1);
        pt1.add(pp1);

        pp1.setE3Property(p1);
        p1.add(pp1);

        PresentationProperty pp2 = new PresentationProperty();
        pp2.setPresentationObject(o2);
        o2.add(pp2);

        pp2.setPresentationPropertyType(pt2);
        pt2.add(pp2);

        pp2.setE3Property(p2);
        p2.add(pp2);

        // Save both presentation properties in database
        DataManager.getSharedInstance().getDaoSession().getPresentationPropertyDao().insert(pp1);
        // setDestination copies destination.getId(), so pp1 must be inserted first for pp2 to
        // store a real id. pp1 can only take pp2's id after pp2's insert, which is why pp1 is
        // updated last.
        pp2.setDestination(pp1);
        DataManager.getSharedInstance().getDaoSession().getPresentationPropertyDao().insert(pp2);
        pp1.setDestination(pp2);
        DataManager.getSharedInstance().getDaoSession().getPresentationPropertyDao().update(pp1);

    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also nulls myDao, after which delete, update and refresh throw
        // DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPresentationPropertyDao() : null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Removes this row and its dependents: the linked destination recursively, the presentation
     * object when the property type's delete-object-cascade flag is true, and the E3 property once
     * no other presentation property uses it. It ends by deleting this row.
     */
    public void deleteCascade() {
    	// Case 1: If a destination links to this property, remove the link on both sides
    	PresentationProperty destination = getDestination();
    	if (destination != null) {
    		// Both links are cleared before recursing, so the destination's own deleteCascade
    		// finds no destination and does not recurse back into this row.
    		setDestination(null);
    		destination.setDestination(null);
    		destination.deleteCascade();
    	}

    	// Case 2: If the property type cascades deletion to the object, delete the object as well
    	E3Property eProp = getE3Property();
    	if (eProp != null) {
    		PropertyType pt = getPresentationPropertyType().getPropertyType();
	    	if (pt != null) {
		    	PresentationObject o = getPresentationObject();
		    	// A null flag counts as false, so only an explicit true deletes the object.
		    	Boolean flag = pt.getDeleteObjectCascade();
		    	if (o != null && (flag != null && flag == true)) {
		    		getPresentationObject().remove(this);
		    		setPresentationObject(null);
		    		o.deleteCascade();
		    	}
	    	}

	    	// If this is the last property linking to the 'value', delete the value also
	    	int usages = eProp.getPresentationProperties().size();
	    	this.setE3Property(null);
	    	eProp.remove(this);
	    	if (usages < 2) {
	    		eProp.deleteCascade();
	    	}
    	}

    	// These removals also run when no E3 property was linked.
    	if (getPresentationObject() != null)
    		getPresentationObject().remove(this);

    	PresentationPropertyType tmpPPT = this.getPresentationPropertyType();
    	if (null != tmpPPT)
    		tmpPPT.remove(this);

    	this.delete();
    }

    /**
     * Detaches this row and its destination from their presentation objects first, so the
     * object-cascade branch in deleteCascade finds no object on either side. The destination
     * handled here is the instance cached by getDestination, and deleteCascade receives that same
     * instance again.
     */
    public void deleteWithoutCascade() {
    	if (getPresentationObject() != null) {
    		getPresentationObject().remove(this);
    		setPresentationObject(null);
    	}
		PresentationProperty destination = getDestination();
		if (destination != null) {
			if (destination.getPresentationObject() != null) {
				destination.getPresentationObject().remove(destination);
				destination.setPresentationObject(null);
			}
		}
    	deleteCascade();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPresentationObjectId() {
        return presentationObjectId;
    }

    public void setPresentationObjectId(Long presentationObjectId) {
        this.presentationObjectId = presentationObjectId;
    }

    public long getPresentationPropertyTypeId() {
        return presentationPropertyTypeId;
    }

    public void setPresentationPropertyTypeId(long presentationPropertyTypeId) {
        this.presentationPropertyTypeId = presentationPropertyTypeId;
    }

    public Long getE3PropertyId() {
        return e3PropertyId;
    }

    public void setE3PropertyId(Long e3PropertyId) {
        this.e3PropertyId = e3PropertyId;
    }

    public Long getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(Long destinationId) {
        this.destinationId = destinationId;
    }

    /** To-one relationship, resolved on first access. */
    public E3Property getE3Property() {
        // The DAO load runs outside the lock. Only the object and its key are assigned under it,
        // so concurrent callers may both load, but they always store a matching pair.
        Long __key = this.e3PropertyId;
        if (e3Property__resolvedKey == null || !e3Property__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            E3PropertyDao targetDao = daoSession.getE3PropertyDao();
            E3Property e3PropertyNew = targetDao.load(__key);
            synchronized (this) {
                e3Property = e3PropertyNew;
            	e3Property__resolvedKey = __key;
            }
        }
        return e3Property;
    }

    public void setE3Property(E3Property e3Property) {
        synchronized (this) {
            this.e3Property = e3Property;
            // A null or not yet inserted target gives a null id and so a null resolved key, which
            // makes the next getter call reload.
            e3PropertyId = e3Property == null ? null : e3Property.getId();
            e3Property__resolvedKey = e3PropertyId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PresentationProperty getDestination() {
        Long __key = this.destinationId;
        if (destination__resolvedKey == null || !destination__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationPropertyDao targetDao = daoSession.getPresentationPropertyDao();
            PresentationProperty destinationNew = targetDao.load(__key);
            synchronized (this) {
                destination = destinationNew;
            	destination__resolvedKey = __key;
            }
        }
        return destination;
    }

    public void setDestination(PresentationProperty destination) {
        synchronized (this) {
            this.destination = destination;
            destinationId = destination == null ? null : destination.getId();
            destination__resolvedKey = destinationId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PresentationPropertyType getPresentationPropertyType() {
        // This key cannot be null, so once it is resolved the relation is reloaded only after the
        // type id changes.
        long __key = this.presentationPropertyTypeId;
        if (presentationPropertyType__resolvedKey == null || !presentationPropertyType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationPropertyTypeDao targetDao = daoSession.getPresentationPropertyTypeDao();
            PresentationPropertyType presentationPropertyTypeNew = targetDao.load(__key);
            synchronized (this) {
                presentationPropertyType = presentationPropertyTypeNew;
            	presentationPropertyType__resolvedKey = __key;
            }
        }
        return presentationPropertyType;
    }

    public void setPresentationPropertyType(PresentationPropertyType presentationPropertyType) {
        // Thrown before anything changes, so a failed call leaves the cached type and the id
        // untouched.
        if (presentationPropertyType == null) {
            throw new DaoException("To-one property 'presentationPropertyTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.presentationPropertyType = presentationPropertyType;
            presentationPropertyTypeId = presentationPropertyType.getId();
            presentationPropertyType__resolvedKey = presentationPropertyTypeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PresentationObject getPresentationObject() {
        Long __key = this.presentationObjectId;
        if (presentationObject__resolvedKey == null || !presentationObject__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationObjectDao targetDao = daoSession.getPresentationObjectDao();
            PresentationObject presentationObjectNew = targetDao.load(__key);
            synchronized (this) {
                presentationObject = presentationObjectNew;
            	presentationObject__resolvedKey = __key;
            }
        }
        return presentationObject;
    }

    public void setPresentationObject(PresentationObject presentationObject) {
        synchronized (this) {
            this.presentationObject = presentationObject;
            presentationObjectId = presentationObject == null ? null : presentationObject.getId();
            presentationObject__resolvedKey = presentationObjectId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Clearing only the destination's resolved key forces the next getDestination to reload.
     * refresh then rereads the columns, and on a detached entity its DaoException is swallowed.
     */
    public void invalidate(){
        destination__resolvedKey = null;
    	try {
            refresh();
        } catch (DaoException e) {

        }
    }

}
