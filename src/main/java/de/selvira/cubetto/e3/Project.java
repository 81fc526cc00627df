/*
 * Holds a project's stored fields and two relations: a to-one Presentation found through the
 * leastPresentation id and a to-many list of ModelType objects loaded by the project's id. Both
 * are resolved lazily through the attached DaoSession and cached in fields. The search and count
 * methods walk from model types to models to views, and for presentations also into nested views,
 * loading each level on demand. deleteCascade deletes each model type through its own cascade
 * before deleting the project row.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A project holds model types, which comprise models and their views.
 */
public class Project {

    private Long id;
    private String information;
    private java.util.Date modifiedAt;
    private String name;
    private String source;
    private byte[] screenshot;
    /**
     * Foreign key of the to-one presentation; unlike the inheritance ids it may be null.
     */
    private Long leastPresentation;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ProjectDao myDao;

    private Presentation presentation;
    private Long presentation__resolvedKey;

    private List<ModelType> modelTypes;

    public Project() {
    }

    public Project(Long id) {
        this.id = id;
    }

    public Project(Long id, String information, Date modifiedAt, String name, String source, byte[] screenshot,
            Long leastPresentation) {
        this.id = id;
        this.information = information;
        this.modifiedAt = modifiedAt;
        this.name = name;
        this.source = source;
        this.screenshot = screenshot;
        this.leastPresentation = leastPresentation;
    }

    /**
     * Only changes the cached list, and only once it has been loaded; nothing is persisted, and
     * before the first getModelTypes call the argument is simply dropped.
     */
    public void add(ModelType modelType) {
        if (modelTypes != null) {
            modelTypes.add(modelType);
        }
    }

    public void remove(ModelType modelType) {
        if (modelTypes != null) {
            modelTypes.remove(modelType);
        }
    }

    public void deleteCascade() {
        // Iterates over a copy, so the loop is not disturbed if a model type's cascade removes it
        // from the cached list.
        for (ModelType modelType : new ArrayList<ModelType>(getModelTypes())) {
            modelType.deleteCascade();
        }
        delete();
    }

    /**
     * Returns the first presentation found in depth-first order over model types, models and
     * views, or null if there is none.
     */
    public Presentation getAnyPresentation() {
        for (ModelType mt : getModelTypes()) {
            for (Model m : mt.getModels()) {
                for (View v : m.getViews()) {
                    Presentation p = getAnyPresentation(v);
                    if (p != null) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Prefers a presentation held directly by v and only then searches its sub views recursively,
     * stopping at the first hit.
     */
    public Presentation getAnyPresentation(View v) {
        Iterator<Presentation> iterator = v.getPresentations().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        for (View vSub : v.getViews()) {
            Presentation p = getAnyPresentation(vSub);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    public int countPresentations() {
        int count = 0;
        for (ModelType mt : getModelTypes()) {
            for (Model m : mt.getModels()) {
                for (View v : m.getViews()) {
                    // Only each model's top-level views are visited here; anything below them is
                    // left to View.countPresentations.
                    count += v.countPresentations();
                }
            }
        }
        return count;
    }

    public View getAnyView() {
        for (ModelType mt : getModelTypes()) {
            for (Model m : mt.getModels()) {
                View v = m.getAnyView();
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getProjectDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public java.util.Date getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(java.util.Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public byte[] getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(byte[] screenshot) {
        this.screenshot = screenshot;
    }

    public Long getLeastPresentation() {
        return leastPresentation;
    }

    public void setLeastPresentation(Long leastPresentation) {
        this.leastPresentation = leastPresentation;
    }

    /** To-one relationship, resolved on first access. */
    public Presentation getPresentation() {
        // A null leastPresentation never passes the cache check, because the resolved key then
        // stays null, so each call queries again.
        Long __key = this.leastPresentation;
        if (presentation__resolvedKey == null || !presentation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PresentationDao targetDao = daoSession.getPresentationDao();
            Presentation presentationNew = targetDao.load(__key);
            synchronized (this) {
                presentation = presentationNew;
                presentation__resolvedKey = __key;
            }
        }
        return presentation;
    }

    public void setPresentation(Presentation presentation) {
        synchronized (this) {
            this.presentation = presentation;
            // Unlike the inheritance links, null is accepted and clears the foreign key and the
            // resolved key together.
            leastPresentation = presentation == null ? null : presentation.getId();
            presentation__resolvedKey = leastPresentation;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ModelType> getModelTypes() {
        if (modelTypes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ModelTypeDao targetDao = daoSession.getModelTypeDao();
            // The query runs outside the lock; under it the result is kept only if no other thread
            // stored one first, so all callers share one list.
            List<ModelType> modelTypesNew = targetDao._queryProject_ModelTypes(id);
            synchronized (this) {
                if (modelTypes == null) {
                    modelTypes = modelTypesNew;
                }
            }
        }
        return modelTypes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetModelTypes() {
        // The next getModelTypes call queries again, which also discards any changes made through
        // add or remove.
        modelTypes = null;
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

    public void invalidate() {
        // Clears only the model type list; the presentation cache stays, since it reloads when
        // leastPresentation changes.
        resetModelTypes();
    }

}
