/*
 * Persistent entity for one presentation row that links a View to a PresentationType and owns
 * PresentationObjects, referencing E3Properties and LocalizedPresentation rows. Related entities
 * are loaded lazily through the DaoSession given by __setDaoSession and kept in fields until a
 * reset or invalidate clears them. The add and remove helpers keep those caches in step with rows
 * created or deleted elsewhere. create builds and inserts a new row, deleteCascade removes
 * dependants before the row itself, and sort orders PresentationObjects by horizontal or vertical
 * index depending on the layout orientation.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Presentation extends Localizable {

    /**
     * Primary key; null until the row is inserted, when the DAO writes the generated row id back
     * through updateKeyAfterInsert.
     */
    private Long id;
    /**
     * Nullable; null and 0 make isLayoutOrientation accept every orientation, and sort uses the
     * horizontal index only for values other than null, 0 and 2.
     */
    private Integer layoutOrientation;
    /**
     * Foreign key columns; getView and getPresentationType reload their target whenever these
     * differ from the last resolved key.
     */
    private long viewId;
    private long presentationTypeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PresentationDao myDao;

    private View view;

    /**
     * Id the cached view was loaded for; null means never resolved, and getView compares it with
     * viewId to decide whether the cache is stale.
     */
    private Long view__resolvedKey;

    private PresentationType presentationType;

    private Long presentationType__resolvedKey;

    /**
     * Lazily loaded to-many caches; null means not loaded yet, which is why add and remove do
     * nothing while they are null.
     */
    private List<PresentationObject> presentationObjects;

    private List<E3Property> referencingProperties;

    private List<LocalizedPresentation> localized;

    /* Factory methods */

    public static Presentation create(View v, PresentationType pt) {
        // setView and setPresentationType must run before the insert so that VIEW_ID and
        // PRESENTATION_TYPE_ID, both NOT NULL columns, are filled.
        Presentation ret = new Presentation();
        ret.setView(v);
        v.add(ret);
        ret.setPresentationType(pt);
        pt.add(ret);
        // The insert goes through the shared DataManager session rather than this entity's own
        // session field.
        DataManager.getSharedInstance().getDaoSession().getPresentationDao().insert(ret);
        return ret;
    }

    /**
     * Returns a new sorted copy and leaves the input list untouched; a missing index counts as 0,
     * and because Collections.sort is stable, ties keep their input order. Example: orientation 1
     * sorts by horizontal index, while null, 0 or 2 sort by vertical index. With saveIndex, each
     * object's index is rewritten to its position and saved with update, so indexes 3, 3, 7 become
     * 0, 1, 2.
     */
    public static List<PresentationObject> sort(List<PresentationObject> presentationObjects, Integer orientation, boolean saveIndex) {

        // Horizontal unless the orientation is missing, 2 or 0
        if (null != orientation && 2 != orientation && 0 != orientation) {

            List<PresentationObject> ret = new ArrayList<PresentationObject>(presentationObjects);

            Collections.sort(ret, new Comparator<PresentationObject>() {
                @Override
                public int compare(PresentationObject a, PresentationObject b) {

                    Integer pa = a.getHorizontalIndex();
                    if (null == pa) {
                        pa = 0;
                    }

                    Integer pb = b.getHorizontalIndex();
                    if (null == pb) {
                        pb = 0;
                    }

                    return pa.compareTo(pb);
                }
            });

            if (saveIndex) {
                for (int i = 0; i < ret.size(); i++) {
                    ret.get(i).setHorizontalIndex(i);
                    ret.get(i).update();
                }
            }

            return ret;
        }

        // Vertical
        List<PresentationObject> ret = new ArrayList<PresentationObject>(presentationObjects);

        Collections.sort(ret, new Comparator<PresentationObject>() {
            @Override
            public int compare(PresentationObject a, PresentationObject b) {

                Integer pa = a.getVerticalIndex();
                if (null == pa) {
                    pa = 0;
                }

                Integer pb = b.getVerticalIndex();
                if (null == pb) {
                    pb = 0;
                }

                return pa.compareTo(pb);
            }
        });

        if (saveIndex) {
            for (int i = 0; i < ret.size(); i++) {
                ret.get(i).setVerticalIndex(i);
                ret.get(i).update();
            }
        }

        return ret;
    }

    public Presentation() {
    }

    public Presentation(Long id) {
        this.id = id;
    }

    public Presentation(Long id, Integer layoutOrientation, long viewId, long presentationTypeId) {
        this.id = id;
        this.layoutOrientation = layoutOrientation;
        this.viewId = viewId;
        this.presentationTypeId = presentationTypeId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLayoutOrientation() {
        return this.layoutOrientation;
    }

    public void setLayoutOrientation(Integer layoutOrientation) {
        this.layoutOrientation = layoutOrientation;
    }

    public long getViewId() {
        return this.viewId;
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
    }

    public long getPresentationTypeId() {
        return this.presentationTypeId;
    }

    public void setPresentationTypeId(long presentationTypeId) {
        this.presentationTypeId = presentationTypeId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public View getView() {
        // Reloads when the cached key is missing or differs from viewId, for example after
        // setViewId changed it; the load runs outside the lock and only the assignment is
        // synchronized.
        long __key = this.viewId;
        if (view__resolvedKey == null || !view__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            ViewDao targetDao = daoSession.getViewDao();
            View viewNew = targetDao.load(__key);
            synchronized (this) {
                view = viewNew;
                view__resolvedKey = __key;
            }
        }
        return view;
    }

    /**
     * Keeps the object, the foreign key and the resolved key in sync, so a later getView returns
     * this instance without a database load.
     */
    public void setView(View view) {
        if (view == null) {
            throw new DaoException(
                    "To-one property 'viewId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.view = view;
            viewId = view.getId();
            view__resolvedKey = viewId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public PresentationType getPresentationType() {
        // Same caching rule as getView, keyed on presentationTypeId.
        long __key = this.presentationTypeId;
        if (presentationType__resolvedKey == null
                || !presentationType__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            PresentationTypeDao targetDao = daoSession.getPresentationTypeDao();
            PresentationType presentationTypeNew = targetDao.load(__key);
            synchronized (this) {
                presentationType = presentationTypeNew;
                presentationType__resolvedKey = __key;
            }
        }
        return presentationType;
    }

    /**
     * Mirror of setView for the type relation; null is rejected because the column is NOT NULL.
     */
    public void setPresentationType(PresentationType presentationType) {
        if (presentationType == null) {
            throw new DaoException(
                    "To-one property 'presentationTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.presentationType = presentationType;
            presentationTypeId = presentationType.getId();
            presentationType__resolvedKey = presentationTypeId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<PresentationObject> getPresentationObjects() {
        // Queries by this entity's id on the first call; the second null check inside the lock
        // keeps a list another thread stored meanwhile, so all callers share one list instance.
        if (presentationObjects == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            PresentationObjectDao targetDao = daoSession
                    .getPresentationObjectDao();
            List<PresentationObject> presentationObjectsNew = targetDao
                    ._queryPresentation_PresentationObjects(id);
            synchronized (this) {
                if (presentationObjects == null) {
                    presentationObjects = presentationObjectsNew;
                }
            }
        }
        return presentationObjects;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPresentationObjects() {
        presentationObjects = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<E3Property> getReferencingProperties() {
        // Same lazy pattern as getPresentationObjects, backed by the E3Property DAO query for this
        // id.
        if (referencingProperties == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            E3PropertyDao targetDao = daoSession.getE3PropertyDao();
            List<E3Property> referencingPropertiesNew = targetDao
                    ._queryPresentation_ReferencingProperties(id);
            synchronized (this) {
                if (referencingProperties == null) {
                    referencingProperties = referencingPropertiesNew;
                }
            }
        }
        return referencingProperties;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetReferencingProperties() {
        referencingProperties = null;
    }

    /**
     * Lazy list of localized rows for this presentation, cleared by resetLocalized and invalidate.
     */
    @Override
    public List<LocalizedPresentation> getLocalized() {
        if (localized == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException(
                        "Entity is detached from DAO context");
            }
            LocalizedPresentationDao targetDao = daoSession
                    .getLocalizedPresentationDao();
            List<LocalizedPresentation> localizedNew = targetDao
                    ._queryPresentation_Localized(id);
            synchronized (this) {
                if (localized == null) {
                    localized = localizedNew;
                }
            }
        }
        return localized;
    }

    public synchronized void resetLocalized() {
        localized = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity that was never attached to a
        // session fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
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

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and delete, refresh, update and
        // the relation getters then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPresentationDao() : null;
    }

    /**
     * Compares by reference, so only the very instance passed in matches; returns the first match
     * or null, and triggers the lazy load of presentationObjects.
     */
    public PresentationObject getAnyPresentationObjects(Object object) {

        for (PresentationObject po : getPresentationObjects()) {
            if (po.getObject() == object) {
                return po;
            }
        }
        return null;
    }

    /**
     * Uses the same identity match as getAnyPresentationObjects but collects every match into a
     * new list, which is empty when none match.
     */
    public List<PresentationObject> getPresentationObjects(Object object) {

        List<PresentationObject> ret = new ArrayList<PresentationObject>();

        for (PresentationObject po : getPresentationObjects()) {
            if (po.getObject() == object) {
                ret.add(po);
            }
        }
        return ret;
    }

    /**
     * Matches on the object type's name in lang; a null type returns an empty list without loading
     * anything.
     */
    public List<PresentationObject> getPresentationObjects(String type, String lang) {

        List<PresentationObject> ret = new ArrayList<PresentationObject>();

        if (null == type) {
            return ret;
        }

        for (PresentationObject po : getPresentationObjects()) {
            if (type.equals(po.getPresentationObjectType().getName(lang))) {
                ret.add(po);
            }
        }
        return ret;
    }

    /**
     * Deletes dependants first, then unlinks this entity from its type and view, and removes its
     * own row last. Each loop walks a copy, so a child that removes itself from these cached lists
     * during its own cascade does not disturb the iteration.
     */
    public void deleteCascade() {

        for (E3Property ref : new ArrayList<E3Property>(getReferencingProperties())) {
            ref.deleteCascade();
        }

        for (PresentationObject po : new ArrayList<PresentationObject>(getPresentationObjects())) {
            po.deleteCascade();
        }

        for (LocalizedPresentation lp : new ArrayList<LocalizedPresentation>(getLocalized())) {
            lp.deleteCascade();
        }

        // Removing this entity from the parents' cached lists keeps already loaded View and
        // PresentationType lists from still holding the deleted entity.
        getPresentationType().remove(this);
        getView().remove(this);

        delete();
    }

    /**
     * Orders a copy by the linked object's name, with null names counting as the empty string, and
     * breaks ties by object id; for example, names B, null, A sort as null, A, B.
     */
    public List<PresentationObject> getSortedPresentationObjects() {

        ArrayList<PresentationObject> ret = new ArrayList<PresentationObject>(getPresentationObjects());

        Collections.sort(ret, new Comparator<PresentationObject>() {
            @Override
            public int compare(PresentationObject a, PresentationObject b) {

                // Compares names
                String na = a.getObject().getName();
                if (null == na) {
                    na = "";
                }

                String nb = b.getObject().getName();
                if (null == nb) {
                    nb = "";
                }

                int comp = na.compareTo(nb);
                if (comp != 0) {
                    return comp;
                }

                // Compares ids if names are equal
                return a.getObject().getId().compareTo(b.getObject().getId());
            }
        });

        return ret;
    }

    /**
     * Only updates a list that is already loaded; while it is still null, the next
     * getPresentationObjects reads the database and picks up rows stored in the meantime.
     */
    public void add(PresentationObject po) {
        if (null == presentationObjects) {
            return;
        }
        presentationObjects.add(po);
    }

    public void remove(PresentationObject po) {
        if (null == presentationObjects) {
            return;
        }
        presentationObjects.remove(po);
    }

    /**
     * Same load-state rule as add, applied to the referencing-properties cache.
     */
    public void addReferencing(E3Property e) {
        if (null == referencingProperties) {
            return;
        }
        referencingProperties.add(e);
    }

    public void removeReferencing(E3Property e) {
        if (null == referencingProperties) {
            return;
        }
        referencingProperties.remove(e);
    }

    /**
     * Accepts when the stored orientation is null, 0 or equal to the argument; for example, a
     * stored 1 accepts 1 but not 2, while a stored 0 accepts both.
     */
    public boolean isLayoutOrientation(Integer orientation) {

        if (getLayoutOrientation() == null || getLayoutOrientation().equals(orientation) || getLayoutOrientation().equals(0)) {
            return true;
        }

        return false;
    }

    @Override
    public Localized createLocalized(String key) {

        LocalizedPresentation lp = new LocalizedPresentation();
        lp.setLocalizable(this);
        daoSession.getLocalizedPresentationDao().insert(lp);
        add(lp);
        return lp;
    }

    /**
     * Same load-state rule as add, applied to the localized cache.
     */
    public void add(LocalizedPresentation lp) {
        if (null == localized) {
            return;
        }
        localized.add(lp);
    }

    public void remove(LocalizedPresentation lp) {
        if (null == localized) {
            return;
        }
        localized.remove(lp);
    }

    @Override
    public void invalidate() {
        // Clears the presentation-object and localized caches so the next access queries them
        // again; referencingProperties and the to-one caches are kept.
        super.invalidate();
        resetPresentationObjects();
        resetLocalized();
    }

    /**
     * Counts the entity as attached only if its view loads and that view's presentations list
     * contains it; any exception, such as a DaoException on a detached entity, yields false.
     */
    public boolean isAttached() {

        try {
            View v = getView();
            if (null == v || !v.getPresentations().contains(this)) {
                return false;
            }
        } catch (Throwable ex) {
            return false;
        }

        return true;
    }
}
