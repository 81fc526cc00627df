/*
 * Records which type a property type's values may range over: an object, view, presentation or
 * property type, each held as a nullable foreign key, plus the owning property type. Every
 * relation is loaded lazily through an attached DaoSession and cached beside the key it was loaded
 * for. create builds, inserts and links a new range on both sides. deleteCascade removes the
 * owner's properties whose values fall inside the range, detaches the range from its target and
 * owner, then deletes the row. Relation getters and the delete, refresh and update calls throw
 * DaoException until __setDaoSession has attached a session.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;

public class E3Range extends Range {

    private Long id;

    private Boolean fromCurrentPresentation;

    /**
     * Primitive, so the owner key can never be null; it stays 0 until setPropertyType or
     * setPropertyTypeId assigns it.
     */
    private long propertyTypeId;

    /**
     * Four nullable range keys; getE3TypeRange reads them in the order property, object,
     * presentation, view, so the first one set wins.
     */
    private Long objectTypeRangeId;
    private Long viewTypeRangeId;
    private Long presentationTypeRangeId;
    private Long propertyTypeRangeId;

    private ObjectType objectTypeRange;
    /**
     * Each __resolvedKey holds the id its cached object was loaded for; when the id field no
     * longer equals it, the next getter call reloads from the session.
     */
    private Long objectTypeRange__resolvedKey;

    private ViewType viewTypeRange;
    private Long viewTypeRange__resolvedKey;

    private PresentationType presentationTypeRange;
    private Long presentationTypeRange__resolvedKey;

    private PropertyType propertyType;
    private Long propertyType__resolvedKey;

    private PropertyType propertyTypeRange;
    private Long propertyTypeRange__resolvedKey;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient E3RangeDao myDao;

    public E3Range() {
    }

    public E3Range(Long id) {
        this.id = id;
    }

    public E3Range(Long id, Boolean fromCurrentPresentation, long propertyTypeId,
                   Long objectTypeRangeId, Long viewTypeRangeId, Long presentationTypeRangeId,
                   Long propertyTypeRangeId) {

        this.id = id;
        this.fromCurrentPresentation = fromCurrentPresentation;
        this.propertyTypeId = propertyTypeId;
        this.objectTypeRangeId = objectTypeRangeId;
        this.viewTypeRangeId = viewTypeRangeId;
        this.presentationTypeRangeId = presentationTypeRangeId;
        this.propertyTypeRangeId = propertyTypeRangeId;
    }

    /**
     * setPropertyType runs first so propertyTypeId is filled before insert; the row is inserted
     * before the range is handed to propertyType.add and e3TypeRange.addReferencingRange. If
     * e3TypeRange is none of the four handled types, no range key is set.
     */
    public static E3Range create(PropertyType propertyType, E3Type e3TypeRange) {
        E3Range range = new E3Range();
        range.setPropertyType(propertyType);

        range.setE3TypeRange(e3TypeRange);

        // A fresh entity has no session of its own, so the shared DataManager session is used for
        // the insert.
        DaoSession daoSession = DataManager.getSharedInstance().getDaoSession();
        daoSession.getE3RangeDao().insert(range);

        propertyType.add(range);
        e3TypeRange.addReferencingRange(range);

        return range;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both fields, leaving the entity detached so later DAO calls throw.
        myDao = daoSession != null ? daoSession.getE3RangeDao() : null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    @Override
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @Override
    public void deleteCascade() {
        // Iterates over a copy, so changes to the owner's property list during the loop cannot
        // disturb iteration.
        for (E3Property property : new ArrayList<>(getPropertyType().getE3Properties())) {
            // Only the first branch whose range is set and whose value kind the property holds
            // applies. Object and presentation ranges also match subtypes through isSuper…Type;
            // view and property ranges need the same instance. All comparisons are by reference.
            if (getObjectTypeRange() != null && property.getObjectValue() != null) {
                ObjectType range = getObjectTypeRange();
                ObjectType type = property.getObjectValue().getObjectType();
                if (range == type || range.isSuperObjectType(type)) {
                    property.deleteCascade();
                }
                // Runs for each property that holds an object value, whether or not its type
                // matched; if no property holds such a value, it is never called.
                range.removeReferencingRange(this);
            } else if (getViewTypeRange() != null && property.getViewValue() != null) {
                ViewType range = getViewTypeRange();
                ViewType type = property.getViewValue().getViewType();
                if (range == type) {
                    property.deleteCascade();
                }
                range.removeReferencingRange(this);
            } else if (getPresentationTypeRange() != null && property.getPresentationValue() != null) {
                PresentationType range = getPresentationTypeRange();
                PresentationType type = property.getPresentationValue().getPresentationType();
                if (range == type || range.isSuperPresentationType(type)) {
                    property.deleteCascade();
                }
                range.removeReferencingRange(this);
            } else if (getPropertyTypeRange() != null && property.getPropertyValue() != null) {
                PropertyType range = getPropertyTypeRange();
                PropertyType type = property.getPropertyValue().getPropertyType();
                if (range == type) {
                    property.deleteCascade();
                }
                range.removeReferencingRange(this);
            }
        }

        // The owner's collection is updated before the row is removed.
        getPropertyType().remove(this);

        // Throws if detached, but only after every change above has already been made.
        delete();
    }

    /**
     * Example: with both propertyTypeRangeId and objectTypeRangeId set, the property type is
     * returned. If none of the first three is set, the result is whatever getViewTypeRange gives.
     */
    public E3Type getE3TypeRange() {
        if (getPropertyTypeRange() != null) {
            return getPropertyTypeRange();
        }
        if (getObjectTypeRange() != null) {
            return getObjectTypeRange();
        }
        if (getPresentationTypeRange() != null) {
            return getPresentationTypeRange();
        }
        return getViewTypeRange();
    }

    public Boolean getFromCurrentPresentation() {
        return fromCurrentPresentation;
    }

    public Long getId() {
        return id;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ObjectType getObjectTypeRange() {
        Long __key = this.objectTypeRangeId;
        // A key that is null leaves the resolved key null, so each call with a null
        // objectTypeRangeId loads again and still needs an attached session.
        if (objectTypeRange__resolvedKey == null || !objectTypeRange__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ObjectTypeDao targetDao = daoSession.getObjectTypeDao();
            ObjectType objectTypeRangeNew = targetDao.load(__key);
            // The load runs outside the lock; only the pair of cached object and key is written
            // together, so readers never see one without the other.
            synchronized (this) {
                objectTypeRange = objectTypeRangeNew;
                objectTypeRange__resolvedKey = __key;
            }
        }
        return objectTypeRange;
    }

    public Long getObjectTypeRangeId() {
        return objectTypeRangeId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public PresentationType getPresentationTypeRange() {
        Long __key = this.presentationTypeRangeId;
        if (presentationTypeRange__resolvedKey == null || !presentationTypeRange__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationTypeDao targetDao = daoSession.getPresentationTypeDao();
            PresentationType presentationTypeRangeNew = targetDao.load(__key);
            synchronized (this) {
                presentationTypeRange = presentationTypeRangeNew;
                presentationTypeRange__resolvedKey = __key;
            }
        }
        return presentationTypeRange;
    }

    public Long getPresentationTypeRangeId() {
        return presentationTypeRangeId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public PropertyType getPropertyType() {
        // The primitive key is boxed for equals; because the resolved key starts null, the first
        // call always goes to the session.
        long __key = this.propertyTypeId;
        if (propertyType__resolvedKey == null || !propertyType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PropertyTypeDao targetDao = daoSession.getPropertyTypeDao();
            PropertyType propertyTypeNew = targetDao.load(__key);
            synchronized (this) {
                propertyType = propertyTypeNew;
                propertyType__resolvedKey = __key;
            }
        }
        return propertyType;
    }

    public long getPropertyTypeId() {
        return propertyTypeId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public PropertyType getPropertyTypeRange() {
        Long __key = this.propertyTypeRangeId;
        if (propertyTypeRange__resolvedKey == null || !propertyTypeRange__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PropertyTypeDao targetDao = daoSession.getPropertyTypeDao();
            PropertyType propertyTypeRangeNew = targetDao.load(__key);
            synchronized (this) {
                propertyTypeRange = propertyTypeRangeNew;
                propertyTypeRange__resolvedKey = __key;
            }
        }
        return propertyTypeRange;
    }

    public Long getPropertyTypeRangeId() {
        return propertyTypeRangeId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public ViewType getViewTypeRange() {
        Long __key = this.viewTypeRangeId;
        if (viewTypeRange__resolvedKey == null || !viewTypeRange__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ViewTypeDao targetDao = daoSession.getViewTypeDao();
            ViewType viewTypeRangeNew = targetDao.load(__key);
            synchronized (this) {
                viewTypeRange = viewTypeRangeNew;
                viewTypeRange__resolvedKey = __key;
            }
        }
        return viewTypeRange;
    }

    public Long getViewTypeRangeId() {
        return viewTypeRangeId;
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        // Reloads this entity's fields from its database row, overwriting unsaved changes.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Dispatches on runtime type and sets one range key; keys already set for other kinds stay as
     * they are, and an unhandled subtype changes nothing.
     */
    public void setE3TypeRange(E3Type e3TypeRange) {
        if (e3TypeRange instanceof ObjectType) {
            setObjectTypeRange((ObjectType) e3TypeRange);
        } else if (e3TypeRange instanceof ViewType) {
            setViewTypeRange((ViewType) e3TypeRange);
        } else if (e3TypeRange instanceof PropertyType) {
            setPropertyTypeRange((PropertyType) e3TypeRange);
        } else if (e3TypeRange instanceof PresentationType) {
            setPresentationTypeRange((PresentationType) e3TypeRange);
        }
    }

    public void setFromCurrentPresentation(Boolean fromCurrentPresentation) {
        this.fromCurrentPresentation = fromCurrentPresentation;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setObjectTypeRange(ObjectType objectTypeRange) {
        synchronized (this) {
            this.objectTypeRange = objectTypeRange;
            // Id and resolved key are set together, so the next getter returns this object without
            // a load; passing null clears the id.
            objectTypeRangeId = objectTypeRange == null ? null : objectTypeRange.getId();
            objectTypeRange__resolvedKey = objectTypeRangeId;
        }
    }

    /**
     * Changes only the key; the cached object stays until the next getObjectTypeRange call sees
     * the mismatch and reloads.
     */
    public void setObjectTypeRangeId(Long objectTypeRangeId) {
        this.objectTypeRangeId = objectTypeRangeId;
    }

    public void setPresentationTypeRange(PresentationType presentationTypeRange) {
        synchronized (this) {
            this.presentationTypeRange = presentationTypeRange;
            // Same pattern as setObjectTypeRange: object, id and resolved key change under one
            // lock so the getter skips a reload.
            presentationTypeRangeId = presentationTypeRange == null ? null : presentationTypeRange.getId();
            presentationTypeRange__resolvedKey = presentationTypeRangeId;
        }
    }

    /**
     * Key only; the stale cached presentation type is replaced lazily on the next getter call.
     */
    public void setPresentationTypeRangeId(Long presentationTypeRangeId) {
        this.presentationTypeRangeId = presentationTypeRangeId;
    }

    public void setPropertyType(PropertyType propertyType) {
        // Rejects null because propertyTypeId is primitive and cannot represent a missing owner.
        if (propertyType == null) {
            throw new DaoException(
                    "To-one property 'propertyTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.propertyType = propertyType;
            propertyTypeId = propertyType.getId();
            propertyType__resolvedKey = propertyTypeId;
        }
    }

    /**
     * Does not touch the cached propertyType; getPropertyType notices the new key and reloads.
     */
    public void setPropertyTypeId(long propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    public void setPropertyTypeRange(PropertyType propertyTypeRange) {
        synchronized (this) {
            this.propertyTypeRange = propertyTypeRange;
            // A null argument clears propertyTypeRangeId, which lets getE3TypeRange fall through
            // to the next kind.
            propertyTypeRangeId = propertyTypeRange == null ? null : propertyTypeRange.getId();
            propertyTypeRange__resolvedKey = propertyTypeRangeId;
        }
    }

    /**
     * Key only; the cached range property type is reloaded on next access.
     */
    public void setPropertyTypeRangeId(Long propertyTypeRangeId) {
        this.propertyTypeRangeId = propertyTypeRangeId;
    }

    public void setViewTypeRange(ViewType viewTypeRange) {
        synchronized (this) {
            this.viewTypeRange = viewTypeRange;
            // Keeps view id and resolved key equal so the cached view type is served without a
            // load.
            viewTypeRangeId = viewTypeRange == null ? null : viewTypeRange.getId();
            viewTypeRange__resolvedKey = viewTypeRangeId;
        }
    }

    /**
     * Key only; getViewTypeRange reloads on the next call.
     */
    public void setViewTypeRangeId(Long viewTypeRangeId) {
        this.viewTypeRangeId = viewTypeRangeId;
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        // Writes the current field values, including any range keys changed through setters, to
        // the existing row.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
