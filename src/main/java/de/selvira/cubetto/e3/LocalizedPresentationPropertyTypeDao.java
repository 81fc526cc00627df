/*
 * Persists LocalizedPresentationPropertyType entities in LOCALIZED_PRESENTATION_PROPERTY_TYPE, a
 * table of per-locale names and information texts keyed to an owner via LOCALIZABLE_ID.
 * createTable and dropTable handle the schema. bindValues, readKey and both readEntity variants
 * convert between entities and rows using the same five column positions from Properties.
 * updateKeyAfterInsert stores the row id SQLite generates. attachEntity gives each entity this
 * DAO's session so it can act on itself. _queryPresentationPropertyType_Localized fetches all
 * translations for one owner with a query compiled once and reused.
 */
package de.selvira.cubetto.e3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table LOCALIZED_PRESENTATION_PROPERTY_TYPE.
 */
public class LocalizedPresentationPropertyTypeDao extends ExtendedAbstractDao<LocalizedPresentationPropertyType, Long> {

    public static final String TABLENAME = "LOCALIZED_PRESENTATION_PROPERTY_TYPE";

    /**
     * Properties of entity LocalizedPresentationPropertyType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * These positions are the contract between createTable, bindValues and the readEntity
         * methods; all of them must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Locale = new Property(1, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Information = new Property(3, String.class, "information", false, "INFORMATION");
        /**
         * long rather than Long because LOCALIZABLE_ID cannot be NULL.
         */
        public final static Property LocalizableId = new Property(4, long.class, "localizableId", false, "LOCALIZABLE_ID");
    };

    /**
     * Only set by the two-argument constructor; attachEntity forwards it as is, including null.
     */
    private DaoSession daoSession;

    /**
     * Lazily created and reused for every owner id, guarded by synchronized (this).
     */
    private Query<LocalizedPresentationPropertyType> presentationPropertyType_LocalizedQuery;

    public LocalizedPresentationPropertyTypeDao(DaoConfig config) {
        super(config);
    }
    
    public LocalizedPresentationPropertyTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without ifNotExists, creating a table that already exists fails in execSQL.
        db.execSQL("CREATE TABLE " + constraint + "'LOCALIZED_PRESENTATION_PROPERTY_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOCALE' TEXT ," + // 1: locale
                "'NAME' TEXT ," + // 2: name
                "'INFORMATION' TEXT ," + // 3: information
                "'LOCALIZABLE_ID' INTEGER NOT NULL );"); // 4: localizableId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails in execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCALIZED_PRESENTATION_PROPERTY_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalizedPresentationPropertyType entity) {
        // Since null fields are skipped below, clearing here is what makes them NULL. A reused
        // statement would otherwise keep the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound id lets SQLite assign the key on insert.
            stmt.bindLong(1, id);
        }

        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(2, locale);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String information = entity.getInformation();
        if (information != null) {
            stmt.bindString(4, information);
        }
        // The owner id is always written, as the schema requires.
        stmt.bindLong(5, entity.getLocalizableId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key cell instead of the 0 that getLong alone would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalizedPresentationPropertyType readEntity(Cursor cursor, int offset) {
        LocalizedPresentationPropertyType entity = new LocalizedPresentationPropertyType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // locale
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // information
            cursor.getLong(offset + 4) // localizableId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalizedPresentationPropertyType entity, int offset) {
        // Refills an existing entity from the row at offset, keeping the same Java object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocale(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInformation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocalizableId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalizedPresentationPropertyType entity, long rowId) {
        // Puts SQLite's chosen id into the entity, so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalizedPresentationPropertyType entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "localized" to-many relationship of PresentationPropertyType. */
    public List<LocalizedPresentationPropertyType> _queryPresentationPropertyType_Localized(long localizableId) {
        synchronized (this) {
            if (presentationPropertyType_LocalizedQuery == null) {
                QueryBuilder<LocalizedPresentationPropertyType> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0; the actual owner id is set for each call.
                queryBuilder.where(Properties.LocalizableId.eq(null));
                presentationPropertyType_LocalizedQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own copy, so concurrent callers cannot overwrite each other's
        // parameter.
        Query<LocalizedPresentationPropertyType> query = presentationPropertyType_LocalizedQuery.forCurrentThread();
        query.setParameter(0, localizableId);
        return query.list();
    }

    @Override
    protected void attachEntity(LocalizedPresentationPropertyType entity) {
        super.attachEntity(entity);
        // Without this, the entity's active methods would find no session and throw DaoException.
        entity.__setDaoSession(daoSession);
    }

}
