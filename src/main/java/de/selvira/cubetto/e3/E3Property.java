/*
 * Persisted property-value entity that ties one owner Object and one PropertyType to a value, held
 * as one of four nullable foreign keys (object, view, presentation or another E3Property). To-one
 * links load lazily through the attached DaoSession and are cached together with the key they were
 * loaded for. To-many lists are queried once and then patched in memory by add and remove. create
 * wires both sides of each link and inserts the row through the shared DataManager session, and
 * deleteCascade undoes those links before deleting. Lazy loads, delete, refresh and update throw
 * DaoException until __setDaoSession has attached a session.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class E3Property extends Property {
    /**
     * Transient: the session and DAO are runtime attachments and are excluded from Java
     * serialization.
     */
    private transient DaoSession daoSession;
    private transient E3PropertyDao myDao;
    private Object object;
    /**
     * Each __resolvedKey field records the key its cached entity was loaded or set for. A getter
     * reloads whenever that key differs from the current id field, and a null key always forces a
     * load.
     */
    private Long object__resolvedKey;
    private PropertyType propertyType;
    private Long propertyType__resolvedKey;
    private Presentation presentationValue;
    private Long presentationValue__resolvedKey;
    private View viewValue;
    private Long viewValue__resolvedKey;
    private Object objectValue;
    private Long objectValue__resolvedKey;
    private E3Property propertyValue;
    private Long propertyValue__resolvedKey;
    /**
     * Both to-many lists stay null until first read, and add, remove and their referencing
     * counterparts change them only once they are loaded.
     */
    private List<PresentationProperty> presentationProperties;
    private List<E3Property> referencingProperties;
    private Long id;
    /**
     * The owner and property type ids are primitive longs because those columns are not nullable.
     * The four value ids are Long, and setValue leaves at most one of them non-null.
     */
    private long objectId;
    private long propertyTypeId;
    private Long objectValueId;
    private Long viewValueId;
    private Long presentationValueId;
    private Long propertyValueId;

    public E3Property() {
    }

    public E3Property(Long id) {
        this.id = id;
    }

    /**
     * Fills only the id columns and caches no linked entity, so each to-one getter loads on its
     * first call.
     */
    public E3Property(Long id, long objectId, long propertyTypeId, Long objectValueId, Long viewValueId, Long presentationValueId, Long propertyValueId) {
        this.id = id;
        this.objectId = objectId;
        this.propertyTypeId = propertyTypeId;
        this.objectValueId = objectValueId;
        this.viewValueId = viewValueId;
        this.presentationValueId = presentationValueId;
        this.propertyValueId = propertyValueId;
    }

    /**
     * Order matters: the owner and the type are set and registered before setValue, and the row is
     * inserted last, through the shared DataManager session rather than a session attached to this
     * entity. The value is also registered as a referencer on whichever of the four kinds it is,
     * and a value of any other type leaves all value ids null.
     */
    public static E3Property create(Object object, PropertyType propertyType, java.lang.Object value) {
        E3Property property = new E3Property();
        property.setObject(object);
        object.add(property);
        property.setPropertyType(propertyType);
        propertyType.add(property);
        property.setValue(value);
        if (value instanceof Object) {
            ((Object) value).addReferencing(property);
        }
        if (value instanceof Presentation) {
            ((Presentation) value).addReferencing(property);
        }
        if (value instanceof E3Property) {
            ((E3Property) value).addReferencing(property);
        }
        if (value instanceof View) {
            ((View) value).addReferencing(property);
        }
        DataManager.getSharedInstance().getDaoSession().getE3PropertyDao().insert(property);
        return property;
    }

    /**
     * Also caches the E3Property DAO used by delete, refresh and update; passing null detaches
     * both.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        this.myDao = daoSession != null ? daoSession.getE3PropertyDao() : null;
    }

    /**
     * Appends only to an already loaded list. Otherwise nothing is recorded here, and the list is
     * queried on first read.
     */
    public void add(PresentationProperty presentationProperty) {
        List<PresentationProperty> old = this.presentationProperties;
        if (old != null) {
            old.add(presentationProperty);
        }
    }

    public void addReferencing(E3Property value) {
        List<E3Property> old = this.referencingProperties;
        if (old != null) {
            old.add(value);
        }
    }

    /**
     * Deletes only this row through the attached DAO and leaves links in other entities as they
     * are; deleteCascade handles those links.
     */
    public void delete() {
        AbstractDao dao = this.myDao;
        if (dao != null) {
            dao.delete(this);
            return;
        }
        throw new DaoException("Entity is detached from DAO context");
    }

    @Override
    public void deleteCascade() {
        // A copy is iterated so that changes to the live list made while the children are deleted
        // cannot disturb this loop.
        ArrayList tmp = new ArrayList(getPresentationProperties());
        Iterator iterator = tmp.iterator();
        while (iterator.hasNext()) {
            PresentationProperty presentationProperty = (PresentationProperty) iterator.next();
            presentationProperty.deleteCascade();
        }
        if (getPresentationValue() != null) {
            getPresentationValue().removeReferencing(this);
        }
        if (getObjectValue() != null) {
            getObjectValue().removeReferencing(this);
        }
        if (getViewValue() != null) {
            getViewValue().removeReferencing(this);
        }
        // The referenced property is unlinked, and this property's link to it is cleared, before
        // it is cascade-deleted. Deleting a property therefore also deletes the property it points
        // to, and so on down that property's own propertyValue.
        E3Property propertyValue = getPropertyValue();
        if (propertyValue != null) {
            propertyValue.removeReferencing(this);
            setPropertyValue(null);
            propertyValue.deleteCascade();
        }
        if (getPropertyType() != null) {
            getPropertyType().remove(this);
        }
        if (getObject() != null) {
            getObject().remove(this);
        }
        // The row itself is deleted last, after all in-memory unlinking.
        delete();
    }

    public Long getId() {
        return this.id;
    }

    /**
     * objectId is primitive, so it is boxed with Long.valueOf to compare with the cached key. The
     * load runs outside the lock, and only the paired assignment of entity and key is
     * synchronized, so the two change together.
     */
    @Override
    public Object getObject() {
        long __key = this.objectId;
        if (this.object__resolvedKey == null || !this.object__resolvedKey.equals(Long.valueOf(__key))) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                Object objectNew = daoSession.getObjectDao().load(Long.valueOf(__key));
                synchronized (this) {
                    this.object = objectNew;
                    this.object__resolvedKey = Long.valueOf(__key);
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.object;
    }

    public long getObjectId() {
        return this.objectId;
    }

    /**
     * When objectValueId is null, the cached key is also stored as null, so the check sends every
     * later call to the DAO again with a null key. The other nullable value getters behave the
     * same way.
     */
    public Object getObjectValue() {
        Long __key = this.objectValueId;
        if (this.objectValue__resolvedKey == null || !this.objectValue__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                Object objectNew = daoSession.getObjectDao().load(__key);
                synchronized (this) {
                    this.objectValue = objectNew;
                    this.objectValue__resolvedKey = __key;
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.objectValue;
    }

    public Long getObjectValueId() {
        return this.objectValueId;
    }

    /**
     * The check is repeated under the lock: the query runs unlocked, and if two threads race, only
     * the first result is kept.
     */
    public List<PresentationProperty> getPresentationProperties() {
        if (this.presentationProperties == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                List<PresentationProperty> presentationPropertiesNew = daoSession.getPresentationPropertyDao()._queryE3Property_PresentationProperties(this.id);
                synchronized (this) {
                    if (this.presentationProperties == null) {
                        this.presentationProperties = presentationPropertiesNew;
                    }
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.presentationProperties;
    }

    public Presentation getPresentationValue() {
        Long __key = this.presentationValueId;
        if (this.presentationValue__resolvedKey == null || !this.presentationValue__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                Presentation presentationNew = daoSession.getPresentationDao().load(__key);
                synchronized (this) {
                    this.presentationValue = presentationNew;
                    this.presentationValue__resolvedKey = __key;
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.presentationValue;
    }

    public Long getPresentationValueId() {
        return this.presentationValueId;
    }

    @Override
    public PropertyType getPropertyType() {
        long __key = this.propertyTypeId;
        if (this.propertyType__resolvedKey == null || !this.propertyType__resolvedKey.equals(Long.valueOf(__key))) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                PropertyType propertyTypeNew = daoSession.getPropertyTypeDao().load(Long.valueOf(__key));
                synchronized (this) {
                    this.propertyType = propertyTypeNew;
                    this.propertyType__resolvedKey = Long.valueOf(__key);
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.propertyType;
    }

    public long getPropertyTypeId() {
        return this.propertyTypeId;
    }

    /**
     * Loaded through the E3Property DAO, so a value can point to another property, which can in
     * turn point further.
     */
    public E3Property getPropertyValue() {
        Long __key = this.propertyValueId;
        if (this.propertyValue__resolvedKey == null || !this.propertyValue__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                E3Property e3PropertyNew = daoSession.getE3PropertyDao().load(__key);
                synchronized (this) {
                    this.propertyValue = e3PropertyNew;
                    this.propertyValue__resolvedKey = __key;
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.propertyValue;
    }

    public Long getPropertyValueId() {
        return this.propertyValueId;
    }

    /**
     * create and deleteCascade keep a loaded list in step through addReferencing and
     * removeReferencing on the target property.
     */
    public List<E3Property> getReferencingProperties() {
        if (this.referencingProperties == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                List<E3Property> referencingPropertiesNew = daoSession.getE3PropertyDao()._queryE3Property_ReferencingProperties(this.id);
                synchronized (this) {
                    if (this.referencingProperties == null) {
                        this.referencingProperties = referencingPropertiesNew;
                    }
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.referencingProperties;
    }

    /**
     * Kinds are tried in the fixed order property, object, presentation, view, so if more than one
     * value id is set, the first non-null one wins. Each step may issue a load, and the method
     * returns null when none is set.
     */
    public java.lang.Object getValue() {
        E3Property value = getPropertyValue();
        if (value != null) {
            return value;
        }
        Object object = getObjectValue();
        if (object != null) {
            return object;
        }
        Presentation presentation = getPresentationValue();
        if (presentation != null) {
            return presentation;
        }
        View view = getViewValue();
        return view;
    }

    public View getViewValue() {
        Long __key = this.viewValueId;
        if (this.viewValue__resolvedKey == null || !this.viewValue__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession != null) {
                View viewNew = daoSession.getViewDao().load(__key);
                synchronized (this) {
                    this.viewValue = viewNew;
                    this.viewValue__resolvedKey = __key;
                }
            } else {
                throw new DaoException("Entity is detached from DAO context");
            }
        }
        return this.viewValue;
    }

    public Long getViewValueId() {
        return this.viewValueId;
    }

    /**
     * Reloads the columns when attached, swallowing the detached DaoException. It then re-queries
     * only the lists that were already loaded and clears the four value caches so their next
     * getters reload. The owner and type caches are left alone, and their getters still reload
     * whenever the ids differ from the cached keys.
     */
    public void invalidate() {
        try {
            refresh();
        } catch (DaoException ignored) {
        }
        if (this.referencingProperties != null && this.daoSession != null) {
            resetReferencingProperties();
            getReferencingProperties();
        }
        if (this.presentationProperties != null && this.daoSession != null) {
            resetPresentationProperties();
            getPresentationProperties();
        }
        this.propertyValue__resolvedKey = null;
        this.viewValue__resolvedKey = null;
        this.presentationValue__resolvedKey = null;
        this.objectValue__resolvedKey = null;
    }

    /**
     * Reloads the columns from the database through the attached DAO; invalidate wraps this and
     * also drops cached links.
     */
    public void refresh() {
        AbstractDao dao = this.myDao;
        if (dao != null) {
            dao.refresh(this);
            return;
        }
        throw new DaoException("Entity is detached from DAO context");
    }

    /**
     * Like add, this touches only a list that is already loaded.
     */
    public void remove(PresentationProperty presentationProperty) {
        List<PresentationProperty> old = this.presentationProperties;
        if (old != null) {
            old.remove(presentationProperty);
        }
    }

    public void removeReferencing(E3Property value) {
        List<E3Property> old = this.referencingProperties;
        if (old != null) {
            old.remove(value);
        }
    }

    /**
     * Dropping the list makes the next getter query again. It is synchronized so that it pairs
     * with the locked check in the getter.
     */
    public synchronized void resetPresentationProperties() {
        this.presentationProperties = null;
    }

    public synchronized void resetReferencingProperties() {
        this.referencingProperties = null;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Sets the entity, id and cached key together, so getObject returns this instance without a
     * load. Null is rejected because objectId is a not-null column.
     */
    @Override
    public void setObject(Object object) {
        if (object != null) {
            synchronized (this) {
                this.object = object;
                long id = object.getId();
                this.objectId = id;
                this.object__resolvedKey = Long.valueOf(id);
            }
            return;
        }
        throw new DaoException("To-one property 'objectId' has not-null constraint; cannot set to-one to null");
    }

    /**
     * Changes the id only: the cached entity stays, but its key no longer matches, so the next
     * getter reloads. For example, with cached key 5, setObjectId(7) makes getObject load 7. The
     * other setXxxId methods work the same way.
     */
    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    /**
     * Accepts null, which clears the id and sets the cached key to null.
     */
    public void setObjectValue(Object object) {
        synchronized (this) {
            this.objectValue = object;
            this.objectValueId = object == null ? null : object.getId();
            this.objectValue__resolvedKey = this.objectValueId;
        }
    }

    public void setObjectValueId(Long objectValueId) {
        this.objectValueId = objectValueId;
    }

    public void setPresentationValue(Presentation presentation) {
        synchronized (this) {
            this.presentationValue = presentation;
            this.presentationValueId = presentation == null ? null : presentation.getId();
            this.presentationValue__resolvedKey = this.presentationValueId;
        }
    }

    public void setPresentationValueId(Long presentationValueId) {
        this.presentationValueId = presentationValueId;
    }

    @Override
    public void setPropertyType(PropertyType propertyType) {
        if (propertyType != null) {
            synchronized (this) {
                this.propertyType = propertyType;
                long id = propertyType.getId();
                this.propertyTypeId = id;
                this.propertyType__resolvedKey = Long.valueOf(id);
            }
            return;
        }
        throw new DaoException("To-one property 'propertyTypeId' has not-null constraint; cannot set to-one to null");
    }

    public void setPropertyTypeId(long propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    public void setPropertyValue(E3Property propertyValue) {
        synchronized (this) {
            this.propertyValue = propertyValue;
            this.propertyValueId = propertyValue == null ? null : propertyValue.getId();
            this.propertyValue__resolvedKey = this.propertyValueId;
        }
    }

    public void setPropertyValueId(Long propertyValueId) {
        this.propertyValueId = propertyValueId;
    }

    /**
     * Checks run in the order null, Object, Presentation, View, E3Property, and each branch clears
     * the other value kinds. The Presentation branch sets its own link and returns early, and
     * every other handled branch falls through to clear the presentation link. For example,
     * setValue(view) clears objectValueId and propertyValueId, sets viewValueId to the view's id,
     * then clears presentationValueId. A value of any other type returns without changing
     * anything.
     */
    public void setValue(java.lang.Object value) {
        if (value == null) {
            setObjectValue(null);
            setPropertyValue(null);
            setViewValue(null);
        } else if (value instanceof Object) {
            setObjectValue((Object) value);
            setPropertyValue(null);
            setViewValue(null);
        } else if (value instanceof Presentation) {
            setObjectValue(null);
            setPropertyValue(null);
            setViewValue(null);
            setPresentationValue((Presentation) value);
            return;
        } else if (value instanceof View) {
            setObjectValue(null);
            setPropertyValue(null);
            setViewValue((View) value);
        } else if (value instanceof E3Property) {
            setObjectValue(null);
            setPropertyValue((E3Property) value);
            setViewValue(null);
        } else {
            return;
        }
        setPresentationValue(null);
    }

    public void setViewValue(View viewValue) {
        synchronized (this) {
            this.viewValue = viewValue;
            this.viewValueId = viewValue == null ? null : viewValue.getId();
            this.viewValue__resolvedKey = this.viewValueId;
        }
    }

    public void setViewValueId(Long viewValueId) {
        this.viewValueId = viewValueId;
    }

    /**
     * Writes the current column values, including ids changed through the setXxxId methods,
     * through the attached DAO, and throws when detached.
     */
    @Override
    public void update() {
        AbstractDao dao = this.myDao;
        if (dao != null) {
            dao.update(this);
            return;
        }
        throw new DaoException("Entity is detached from DAO context");
    }
}
