/*
 * Holds one locale's text for a StringProperty, linked to it by localizableId. Unlike the other
 * localized entities, it carries a single value column instead of name and information. An
 * attached entity loads its owner on demand and can update, delete or refresh its own row. Each of
 * these operations throws DaoException when no session has been given.
 */
package de.selvira.cubetto.e3;

import de.greenrobot.dao.DaoException;

/**
 * The text of one {@link StringProperty} in one locale.
 */
public class LocalizedStringProperty {

    private Long id;
    private String locale;
    private String value;
    private long localizableId;

    /**
     * transient, so serializing the entity drops the session, and the copy must be attached again
     * before its active methods work.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LocalizedStringPropertyDao myDao;

    private StringProperty localizable;
    /**
     * Records which localizableId the cached owner belongs to; null until the first successful
     * resolution.
     */
    private Long localizable__resolvedKey;

    public LocalizedStringProperty() {
    }

    public LocalizedStringProperty(Long id) {
        this.id = id;
    }

    public LocalizedStringProperty(Long id, String locale, String value, long localizableId) {
        this.id = id;
        this.locale = locale;
        this.value = value;
        this.localizableId = localizableId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which turns delete, update and refresh into
        // DaoException throws.
        myDao = daoSession != null ? daoSession.getLocalizedStringPropertyDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getLocalizableId() {
        return localizableId;
    }

    public void setLocalizableId(long localizableId) {
        this.localizableId = localizableId;
    }

    /** To-one relationship, resolved on first access. */
    public StringProperty getLocalizable() {
        long __key = this.localizableId;
        // The cache is reused only while localizableId still equals the resolved key. After
        // setLocalizableId changes it, for example from 4 to 9, the next call loads owner 9. If no
        // row matches, null is cached for that key.
        if (localizable__resolvedKey == null || !localizable__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StringProperty localizableNew = daoSession.getStringPropertyDao().load(__key);
            synchronized (this) {
                localizable = localizableNew;
                localizable__resolvedKey = __key;
            }
        }
        return localizable;
    }

    public void setLocalizable(StringProperty localizable) {
        if (localizable == null) {
            throw new DaoException("To-one property 'localizableId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.localizable = localizable;
            // The owner's id must be non-null, since it is unboxed into the primitive long.
            // Matching the cache key avoids a reload on the next getLocalizable.
            localizableId = localizable.getId();
            localizable__resolvedKey = localizableId;
        }
    }

    /** Removes the row from its owner's loaded list, then deletes it. */
    public void deleteCascade() {
        // Needs a session: a detached entity throws here, before its row is touched. If the owner
        // is missing, only the row itself is deleted.
        StringProperty localizable = getLocalizable();
        if (localizable != null) {
            localizable.remove(this);
        }
        delete();
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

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
    public void invalidate() {
        try {
            // The DaoException thrown for a detached entity is caught here as well, so the fields
            // are left unchanged.
            refresh();
        } catch (DaoException ignored) {
        }
    }

}
