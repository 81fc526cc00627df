/*
 * Persistent entity that either belongs to a Model or nests under a parent View, and always has a
 * ViewType, since a null type is rejected. It also holds its presentations, localized entries,
 * child views and the properties that reference it. To-one relations are loaded on demand and
 * cached together with the foreign key they were resolved for. To-many lists are queried once
 * through the DaoSession and then kept in step by the add and remove helpers. The create methods
 * link both sides of each relation before inserting, and deleteCascade removes dependents, unlinks
 * this view and then deletes its row. Most relation accessors need a session set through
 * __setDaoSession and otherwise throw DaoException.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

public class View extends Localizable {

    private Long id;
    private Long modelId;
    private Long viewId;
    private long viewTypeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ViewDao myDao;

    private Model model;
    private Long model__resolvedKey;

    private View view;
    private Long view__resolvedKey;

    private ViewType viewType;
    private Long viewType__resolvedKey;

    private List<Presentation> presentations;
    private List<E3Property> referencingProperties;
    private List<LocalizedView> localized;
    private List<View> views;


    
    /**
     * Links both sides before inserting, so the already loaded lists of viewType and model contain
     * the new view at once; the insert then assigns its id. The current ids of model and viewType
     * are copied into the foreign keys, so both need ids for the link to be stored.
     */
    public static View create(Model model, ViewType viewType)
    {
    	View v = new View();
    	v.setViewType(viewType);
    	viewType.add(v);
    	v.setModel(model);
    	model.add(v);
    	
        DaoSession daoSession = DataManager.getSharedInstance().getDaoSession(); 
        daoSession.getViewDao().insert(v);
        
        return v;
    }
    
    /**
     * Same as the model variant, but the new view nests under a parent view, so its modelId stays
     * null.
     */
    public static View create(View view, ViewType viewType)
    {
    	View v = new View();
    	v.setViewType(viewType);
    	viewType.add(v);
    	v.setView(view);
    	view.add(v);
    	
        DaoSession daoSession = DataManager.getSharedInstance().getDaoSession(); 
        daoSession.getViewDao().insert(v);
        
        return v;
    }
 
    
    /**
     * Only an already loaded list is updated. When the list has not been loaded yet, the next
     * getLocalized query reads the stored rows instead. The other add and remove helpers behave
     * the same way.
     */
    public void add(LocalizedView localizedView)
    {
    	if(localized != null)
    		localized.add(localizedView);
    }
    
    @Override
    public Localized createLocalized(String language)
    {
	   	// Inserts a new LocalizedView pointing at this view and adds it to the loaded list;
	   	// daoSession must be set or this fails.
	   	LocalizedView localized = new LocalizedView();
	   	localized.setLocalizable(this);
	   	daoSession.getLocalizedViewDao().insert(localized);
	   	this.add(localized);
	   	return localized;
    }

    public void remove(LocalizedView localizedView)
    {
    	if(localized != null)
    		localized.remove(localizedView);
    }

    public void add(Presentation presentation)
    {
    	if(presentations != null)
    		presentations.add(presentation);
    }
    
    public void remove(Presentation presentation)
    {
    	if(presentations != null)
    		presentations.remove(presentation);
    }

    public void add(View view)
    {
    	if(views != null)
    		views.add(view);
    }
    
    public void remove(View view)
    {
    	if(views != null)
    		views.remove(view);
    }

    public void addReferencing(E3Property property)
    {
    	if(referencingProperties != null)
    		referencingProperties.add(property);
    }
    
    public void removeReferencing(E3Property property)
    {
    	if(referencingProperties != null)
    		referencingProperties.remove(property);
    }

    /**
     * Each loop works on a copy because a child's deleteCascade may change these lists; a child
     * view, for example, calls remove on this view. Dependents go first: referencing properties,
     * child views, localized entries, then presentations. After that this view is unlinked from
     * its view type, parent and model, and finally its own row is deleted.
     */
    public void deleteCascade()
    {
    	for(E3Property property : new ArrayList<E3Property>(getReferencingProperties()))
    		property.deleteCascade();
    	
    	for(View view : new ArrayList<View>(getViews()))
    		view.deleteCascade();
    	
    	{
    		for(LocalizedView lv : new ArrayList<LocalizedView>(getLocalized()))
    		{
    			lv.deleteCascade();
    		}
    	}
    	
    	for(Presentation presentation : new ArrayList<Presentation>(getPresentations()))
    		presentation.deleteCascade();

    	getViewType().remove(this);
    	
    	if(this.getView() != null)
    		this.getView().remove(this);
    	
    	if(this.getModel() != null)
    		this.getModel().remove(this);
    	delete();
    }
    
    /**
     * The query runs outside the lock, and the result is kept only if the list is still null, so
     * concurrent first calls end up sharing the first stored list.
     */
    public List<Presentation> getPresentations() {
        if (presentations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Presentation> presentationsNew = daoSession.getPresentationDao()._queryView_Presentations(id);
            synchronized (this) {
                if(presentations == null) {
                    presentations = presentationsNew;
                }
            }
        }
        return presentations;
    }
    /**
     * Recursive sum over the whole subtree: two own presentations plus one child view with three
     * gives 5.
     */
    public int countPresentations()
    {
    	int count = getPresentations().size();
    	for(View view : getViews())
    	{
    		count += view.countPresentations();
    	}

    	return count;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPresentations() {
        presentations = null;
    }

    public List<E3Property> getReferencingProperties() {
        if (referencingProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<E3Property> referencingPropertiesNew = daoSession.getE3PropertyDao()._queryView_ReferencingProperties(id);
            synchronized (this) {
                if(referencingProperties == null) {
                    referencingProperties = referencingPropertiesNew;
                }
            }
        }
        return referencingProperties;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReferencingProperties() {
        referencingProperties = null;
    }

    @Override
    public List<LocalizedView> getLocalized() {
        if (localized == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<LocalizedView> localizedNew = daoSession.getLocalizedViewDao()._queryView_Localized(id);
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

    public List<View> getViews() {
        if (views == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<View> viewsNew = daoSession.getViewDao()._queryView_Views(id);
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
        views = null;
    }
    
    public View() {
    }

    public View(Long id) {
        this.id = id;
    }

    public View(Long id, Long modelId, Long viewId, long viewTypeId) {
        this.id = id;
        this.modelId = modelId;
        this.viewId = viewId;
        this.viewTypeId = viewTypeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getViewId() {
        return viewId;
    }

    public void setViewId(Long viewId) {
        this.viewId = viewId;
    }

    public long getViewTypeId() {
        return viewTypeId;
    }

    public void setViewTypeId(long viewTypeId) {
        this.viewTypeId = viewTypeId;
    }

    /** To-one relationship, resolved on first access. */
    public Model getModel() {
        // Reloads whenever modelId differs from the key last resolved. After resolving model 5 and
        // then setModelId(7), the next call loads 7. While modelId is null, the resolved key stays
        // null, so every call goes through load again.
        Long __key = this.modelId;
        if (model__resolvedKey == null || !model__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Model modelNew = daoSession.getModelDao().load(__key);
            synchronized (this) {
                model = modelNew;
            	model__resolvedKey = __key;
            }
        }
        return model;
    }

    /**
     * Key, cached object and resolved key are set together, so getModel returns this object
     * without a reload; passing null clears the link.
     */
    public void setModel(Model model) {
        synchronized (this) {
            this.model = model;
            modelId = model == null ? null : model.getId();
            model__resolvedKey = modelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public View getView() {
        Long __key = this.viewId;
        if (view__resolvedKey == null || !view__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            View viewNew = daoSession.getViewDao().load(__key);
            synchronized (this) {
                view = viewNew;
            	view__resolvedKey = __key;
            }
        }
        return view;
    }

    public void setView(View view) {
        synchronized (this) {
            this.view = view;
            viewId = view == null ? null : view.getId();
            view__resolvedKey = viewId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ViewType getViewType() {
        // The primitive key is boxed for the equals check against the cached Long.
        long __key = this.viewTypeId;
        if (viewType__resolvedKey == null || !viewType__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ViewType viewTypeNew = daoSession.getViewTypeDao().load(__key);
            synchronized (this) {
                viewType = viewTypeNew;
            	viewType__resolvedKey = __key;
            }
        }
        return viewType;
    }

    /**
     * viewTypeId is a primitive and a NOT NULL column, so a view cannot exist without a type.
     */
    public void setViewType(ViewType viewType) {
        if (viewType == null) {
            throw new DaoException("To-one property 'viewTypeId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.viewType = viewType;
            viewTypeId = viewType.getId();
            viewType__resolvedKey = viewTypeId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so a view never attached to a session cannot
        // delete, update or refresh itself.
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

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getViewDao() : null;
    }
    
    /**
     * Drops the loaded presentations, child views and localized entries, so the next getter
     * queries them again.
     */
    @Override
    public void invalidate() {
    	super.invalidate();
    	resetPresentations();
    	resetViews();
    	resetLocalized();
    }

    /**
     * Nested views may have no modelId, so the model is taken from the top-level view of the
     * chain.
     */
    public Model getRootModel() {
    	return getRootView().getModel();
    }
    
    /**
     * Walks up the parent chain comparing with ==, so v must be the very object the chain resolves
     * to. For A above B above C, C.isSuperView(A) is true through B, and a root view always
     * answers false.
     */
    public boolean isSuperView(View v)
    {
    	if(this.getView() == null)
    		return false;

    	if(this.getView() == v)
    		return true;

    	return this.getView().isSuperView(v);
    }

    /**
     * Follows getView until a view without a parent is reached; each step may load the parent
     * through the DAO.
     */
    public View getRootView() {
        	if(getView() != null)
        		return this.getView().getRootView();

        	return this;
    }
}
