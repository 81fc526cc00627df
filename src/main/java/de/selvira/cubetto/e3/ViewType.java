package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "VIEW_TYPE".
 */
public class ViewType extends E3Type {

    private Long id;
    private long modelTypeId;
    private long viewTypeId;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ViewTypeDao myDao;

    private ModelType modelType;
    private Long modelType__resolvedKey;

    private ViewType viewType;
    private Long viewType__resolvedKey;

    private List<View> views;
    private List<ViewType> viewTypes;
    private List<PresentationType> presentationTypes;
    private List<LocalizedViewType> localized;
    private List<E3Range> referencingRanges;

    public ViewType() {
    }

    public ViewType(Long id) {
        this.id = id;
    }

    public ViewType(Long id, long modelTypeId, long viewTypeId) {
        this.id = id;
        this.modelTypeId = modelTypeId;
        this.viewTypeId = viewTypeId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getViewTypeDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getModelTypeId() {
        return modelTypeId;
    }

    public void setModelTypeId(long modelTypeId) {
        this.modelTypeId = modelTypeId;
    }

    public long getViewTypeId() {
        return viewTypeId;
    }

    public void setViewTypeId(long viewTypeId) {
        this.viewTypeId = viewTypeId;
    }

    /** To-one relationship, resolved on first access. */
    public ModelType getModelType() {
        // A to-one is reloaded whenever the id field no longer matches the key it was resolved
        // for, so changing modelTypeId invalidates the cached object.
        long __key = this.modelTypeId;
        if (modelType__resolvedKey == null || !modelType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ModelTypeDao targetDao = daoSession.getModelTypeDao();
            // The load happens outside the lock; only the assignment of object and key is
            // synchronized so both change together.
            ModelType modelTypeNew = targetDao.load(__key);
            synchronized (this) {
                modelType = modelTypeNew;
            	modelType__resolvedKey = __key;
            }
        }
        return modelType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setModelType(ModelType modelType) {
        // modelTypeId is a primitive for a NOT NULL column, so a null target cannot be
        // represented.
        if (modelType == null) {
            throw new DaoException("To-one property 'modelTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.modelType = modelType;
            // Setting the object also updates the id and resolved key so the next get returns this
            // object without a reload.
            modelTypeId = modelType.getId();
            modelType__resolvedKey = modelTypeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ViewType getViewType() {
        long __key = this.viewTypeId;
        if (viewType__resolvedKey == null || !viewType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ViewTypeDao targetDao = daoSession.getViewTypeDao();
            ViewType viewTypeNew = targetDao.load(__key);
            synchronized (this) {
                viewType = viewTypeNew;
            	viewType__resolvedKey = __key;
            }
        }
        return viewType;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setViewType(ViewType viewType) {
        if (viewType == null) {
            throw new DaoException("To-one property 'viewTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.viewType = viewType;
            // The cached object, its id and the resolved key are updated together to stay
            // consistent.
            viewTypeId = viewType.getId();
            viewType__resolvedKey = viewTypeId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<View> getViews() {
        if (views == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ViewDao targetDao = daoSession.getViewDao();
            // The query runs outside the lock; the second null check keeps the first result if
            // another thread stored a list meanwhile.
            List<View> viewsNew = targetDao._queryViewType_Views(id);
            synchronized (this) {
                if(views == null) {
                    views = viewsNew;
                }
            }
        }
        return views;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetViews() {
        // Only the cached list is dropped; nothing is deleted in the database.
        views = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ViewType> getViewTypes() {
        if (viewTypes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ViewTypeDao targetDao = daoSession.getViewTypeDao();
            List<ViewType> viewTypesNew = targetDao._queryViewType_ViewTypes(id);
            synchronized (this) {
                if(viewTypes == null) {
                    viewTypes = viewTypesNew;
                }
            }
        }
        return viewTypes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetViewTypes() {
        viewTypes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PresentationType> getPresentationTypes() {
        if (presentationTypes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationTypeDao targetDao = daoSession.getPresentationTypeDao();
            List<PresentationType> presentationTypesNew = targetDao._queryViewType_PresentationTypes(id);
            synchronized (this) {
                if(presentationTypes == null) {
                    presentationTypes = presentationTypesNew;
                }
            }
        }
        return presentationTypes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPresentationTypes() {
        presentationTypes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<LocalizedViewType> getLocalized() {
        if (localized == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocalizedViewTypeDao targetDao = daoSession.getLocalizedViewTypeDao();
            List<LocalizedViewType> localizedNew = targetDao._queryViewType_Localized(id);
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<E3Range> getReferencingRanges() {
        if (referencingRanges == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            E3RangeDao targetDao = daoSession.getE3RangeDao();
            List<E3Range> referencingRangesNew = targetDao._queryViewType_ReferencingRanges(id);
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

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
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
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    public ModelType getRootModelType(){
        // The root is the own model type if present, otherwise the one found by walking up parent
        // view types.
        if (getModelType() != null){
            return getModelType();
        }
        else if (getViewType() != null){
            return getViewType().getRootModelType();
        }
        return null;
    }

    /**
     * These helpers only touch an already loaded list; if the relation is not loaded yet the call
     * does nothing, and the next get query will include the change from the database.
     */
    public void add(View view){
        if (views != null){
            views.add(view);
        }
    }

    public void remove(View view){
        if (views != null){
            views.remove(view);
        }
    }

    public void add(ViewType viewType){
        if (viewTypes != null){
            viewTypes.add(viewType);
        }
    }

    public void remove(ViewType viewType){
        if (viewTypes != null){
            viewTypes.remove(viewType);
        }
    }

    public void add(PresentationType presentationType){
        if (presentationTypes != null){
            presentationTypes.add(presentationType);
        }
    }

    public void remove(PresentationType presentationType){
        if (presentationTypes != null){
            presentationTypes.remove(presentationType);
        }
    }

    public void add(LocalizedViewType localizedViewType){
        if (localized != null){
            localized.add(localizedViewType);
        }
    }

    public void remove(LocalizedViewType localizedViewType){
        if (localized != null){
            localized.remove(localizedViewType);
        }
    }

    @Override
    public void addReferencingRange(E3Range referencingRange) {
        if (referencingRanges != null) {
            referencingRanges.add(referencingRange);
        }
    }

    public void removeReferencingRange(E3Range referencingRange) {
        if (referencingRanges != null) {
            referencingRanges.remove(referencingRange);
        }
    }

    @Override
    public Localized createLocalized(String identifier) {

        LocalizedViewType localizedViewType = new LocalizedViewType();
        // The localized entry is linked and inserted before being added to the cached list, so it
        // has an id when added; identifier is not used here.
        localizedViewType.setLocalizable(this);
        // daoSession is not checked here, so this entity must be attached.
        daoSession.getLocalizedViewTypeDao().insert(localizedViewType);
        add(localizedViewType);
        return localizedViewType;
    }

    public void deleteCascade() {
        // Each relation is copied before iterating because child deleteCascade calls may remove
        // entries from these same lists.
        for (View view : new ArrayList<View>(getViews())){
            view.deleteCascade();
        }
        for (ViewType viewType : new ArrayList<ViewType>(getViewTypes())){
            viewType.deleteCascade();
        }
        for (PresentationType presentationType : new ArrayList<PresentationType>(getPresentationTypes())){
            presentationType.deleteCascade();
        }
        for (LocalizedViewType localizedViewType: new ArrayList<LocalizedViewType>(getLocalized())){
            localizedViewType.deleteCascade();
        }
        for (E3Range ref: new ArrayList<>(getReferencingRanges())){
            ref.deleteCascade();
        }
        // The entity is removed from its parents' cached lists before its own row is deleted.
        if (getViewType() != null){
            getViewType().remove(this);
        }
        if (getModelType() != null){
            getModelType().remove(this);
        }
        // The own row is deleted last, after all dependent rows.
        delete();
    }

    @Override
    public void invalidate() {
        // referencingRanges is not reset here, so its cached list survives invalidation.
        super.invalidate();
        resetViews();
        resetViewTypes();
        resetPresentationTypes();
        resetLocalized();
    }

    // KEEP METHODS END

}
