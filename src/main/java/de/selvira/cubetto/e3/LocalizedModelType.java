/*
 * Holds one locale's name and information text for a ModelType row, and acts as an active entity
 * once its DAO attaches a session. After that, delete, update and refresh go straight through
 * LocalizedModelTypeDao. The owner is linked only by localizableId; getLocalizable loads it on
 * demand and caches it against the key it was loaded for. deleteCascade resolves the owner first,
 * takes this row out of it, then deletes, while invalidate refreshes and tolerates failure.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.DaoException;

/**
 * Name and information of one {@link ModelType} in one locale.
 */
public class LocalizedModelType implements Localized {

    private Long id;
    private String locale;
    private String name;
    private String information;
    private long localizableId;

    /**
     * Transient, so a deserialized copy comes back without a session, and every active operation
     * throws until a DAO attaches it again.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LocalizedModelTypeDao myDao;

    private ModelType localizable;
    /**
     * Key that localizable was loaded for; null means nothing has been resolved yet. Comparing it
     * with localizableId is what lets a changed id trigger a fresh load.
     */
    private Long localizable__resolvedKey;

    public LocalizedModelType() {
    }

    public LocalizedModelType(Long id) {
        this.id = id;
    }

    public LocalizedModelType(Long id, String locale, String name, String information, long localizableId) {
        this.id = id;
        this.locale = locale;
        this.name = name;
        this.information = information;
        this.localizableId = localizableId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getLocalizedModelTypeDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getInformation() {
        return information;
    }

    @Override
    public void setInformation(String information) {
        this.information = information;
    }

    public long getLocalizableId() {
        return localizableId;
    }

    public void setLocalizableId(long localizableId) {
        this.localizableId = localizableId;
    }

    /** To-one relationship, resolved on first access. */
    public ModelType getLocalizable() {
        long __key = this.localizableId;
        // Reloads when nothing is cached or the id has moved: with resolved key 5 and
        // localizableId set to 7, row 7 is loaded. A missing row caches null together with its
        // key, so later calls return null without querying again.
        if (localizable__resolvedKey == null || !localizable__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ModelType localizableNew = daoSession.getModelTypeDao().load(__key);
            // The load runs outside the lock; only the pair of writes is locked, so localizable
            // and its key always change together.
            synchronized (this) {
                localizable = localizableNew;
                localizable__resolvedKey = __key;
            }
        }
        return localizable;
    }

    public void setLocalizable(ModelType localizable) {
        if (localizable == null) {
            throw new DaoException("To-one property 'localizableId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.localizable = localizable;
            // Keeping the id and the resolved key in step means the next getLocalizable returns
            // this object without a database load.
            localizableId = localizable.getId();
            localizable__resolvedKey = localizableId;
        }
    }

    /** Removes the row from its owner's loaded list, then deletes it. */
    @Override
    public void deleteCascade() {
        // May load the owner first; while detached this throws before anything is removed or
        // deleted.
        ModelType localizable = getLocalizable();
        if (localizable != null) {
            localizable.remove(this);
        }
        delete();
    }

    @Override
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @Override
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Reloads the fields; a row that undo removed cannot be reloaded. */
    @Override
    public void invalidate() {
        try {
            // Any DaoException here is swallowed, including the detached case, and the fields keep
            // their current values.
            refresh();
        } catch (DaoException ignored) {
        }
    }

}
