/*
 * Reads and writes LocalizedStringProperty entities against the four-column
 * LOCALIZED_STRING_PROPERTY table. bindValues fills a prepared statement in column order.
 * readEntity and readKey read from a cursor starting at an offset, using the positions declared in
 * Properties. The generated row id is copied into the entity after an insert. attachEntity passes
 * the session on to each entity so it can look up its StringProperty owner and change its own row.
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
 * DAO for table LOCALIZED_STRING_PROPERTY.
 */
public class LocalizedStringPropertyDao extends ExtendedAbstractDao<LocalizedStringProperty, Long> {

    public static final String TABLENAME = "LOCALIZED_STRING_PROPERTY";

    /**
     * Properties of entity LocalizedStringProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Locale = new Property(1, String.class, "locale", false, "LOCALE");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        /**
         * LocalizableId is position 3 here, so it is bound at statement index 4 and read at cursor
         * offset + 3.
         */
        public final static Property LocalizableId = new Property(3, long.class, "localizableId", false, "LOCALIZABLE_ID");
    };

    /**
     * Set only by the two-argument constructor; otherwise attached entities get null and stay
     * detached.
     */
    private DaoSession daoSession;

    /**
     * Lazily built query for the owner lookup, shared by all threads once created.
     */
    private Query<LocalizedStringProperty> stringProperty_LocalizedQuery;

    public LocalizedStringPropertyDao(DaoConfig config) {
        super(config);
    }
    
    public LocalizedStringPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is included only when ifNotExists is true, making the call harmless
        // against a table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LOCALIZED_STRING_PROPERTY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LOCALE' TEXT ," + // 1: locale
                "'VALUE' TEXT ," + // 2: value
                "'LOCALIZABLE_ID' INTEGER NOT NULL );"); // 3: localizableId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCALIZED_STRING_PROPERTY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocalizedStringProperty entity) {
        // Bindings persist between uses of the statement, so they are cleared before each entity.
        // This makes every null field skipped below write as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(2, locale);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        // Always written, since the field is a primitive; an unset owner id is stored as 0 and
        // satisfies NOT NULL.
        stmt.bindLong(4, entity.getLocalizableId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalizedStringProperty readEntity(Cursor cursor, int offset) {
        // The null checks turn NULL id, locale or value columns into null fields; localizableId
        // has no check because its column is NOT NULL.
        LocalizedStringProperty entity = new LocalizedStringProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // locale
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.getLong(offset + 3) // localizableId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalizedStringProperty entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocale(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalizableId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalizedStringProperty entity, long rowId) {
        // Stores the rowid SQLite picked, so an entity inserted with a null id holds, for example,
        // 12 afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalizedStringProperty entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports that loaded instances can be changed in place, which the setter-based readEntity
        // above provides.
        return true;
    }
    
    /** Internal query to resolve the "localized" to-many relationship of StringProperty. */
    public List<LocalizedStringProperty> _queryStringProperty_Localized(long localizableId) {
        synchronized (this) {
            if (stringProperty_LocalizedQuery == null) {
                QueryBuilder<LocalizedStringProperty> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the owner id is filled in per call below.
                queryBuilder.where(Properties.LocalizableId.eq(null));
                stringProperty_LocalizedQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so setParameter here cannot change the value seen
        // by another thread. localizableId 5 returns all rows with LOCALIZABLE_ID 5, or an empty
        // list.
        Query<LocalizedStringProperty> query = stringProperty_LocalizedQuery.forCurrentThread();
        query.setParameter(0, localizableId);
        return query.list();
    }

    @Override
    protected void attachEntity(LocalizedStringProperty entity) {
        super.attachEntity(entity);
        // The base registration comes first; the session is then handed to the entity so its
        // getLocalizable, update and delete can work.
        entity.__setDaoSession(daoSession);
    }

}
