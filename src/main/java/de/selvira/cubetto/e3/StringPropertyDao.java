/*
 * Maps StringProperty entities to the STRING_PROPERTY table, which has three columns: the row id,
 * the owning Object id and the PropertyType id. Entities go to SQLite through bindValues and come
 * back through readEntity, whose column positions follow the ordinals in Properties; attachEntity
 * gives each loaded entity the session so its lazy relations work. The two _query methods serve
 * the owners' to-many lists. The deep loaders join OBJECT and PROPERTY_TYPE in one select, so each
 * row comes back with both owners already set.
 */
package de.selvira.cubetto.e3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class StringPropertyDao extends ExtendedAbstractDao<StringProperty, Long> {

    public static final String TABLENAME = "STRING_PROPERTY";

    /**
     * Properties of entity StringProperty.<br/>
     * Can be used for query building and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column "_id"; these ordinals equal the cursor offsets used
         * in readEntity.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property ObjectId = new de.greenrobot.dao.Property(1, long.class, "objectId", false, "OBJECT_ID");
        public final static de.greenrobot.dao.Property PropertyTypeId = new de.greenrobot.dao.Property(2, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on first use and reused; each call gets a thread-bound copy with its own parameter
     * value.
     */
    private Query<StringProperty> object_StringPropertiesQuery;
    private Query<StringProperty> propertyType_StringPropertiesQuery;
    /**
     * Cached text of the joined select that getSelectDeep builds.
     */
    private String selectDeep;

    public StringPropertyDao(DaoConfig config) {
        super(config);
    }

    public StringPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'STRING_PROPERTY' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OBJECT_ID' INTEGER NOT NULL ," + // 1: objectId
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 2: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STRING_PROPERTY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StringProperty entity) {
        // Clearing first means no value from an earlier entity stays bound; a null id is then left
        // unbound, so SQLite assigns a new row id for the INTEGER PRIMARY KEY column.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are 1-based, so OBJECT_ID, ordinal 1, is bound at position 2.
        stmt.bindLong(2, entity.getObjectId());
        stmt.bindLong(3, entity.getPropertyTypeId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and offset + 0 is "_id".
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StringProperty readEntity(Cursor cursor, int offset) {
        StringProperty entity = new StringProperty(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // objectId
                cursor.getLong(offset + 2) // propertyTypeId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StringProperty entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getLong(offset + 1));
        entity.setPropertyTypeId(cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(StringProperty entity, long rowId) {
        // Copies the row id that SQLite assigned on insert into the entity, so
        // StringProperty.create sees the id after its insert call.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StringProperty entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "stringProperties" to-many relationship of Object. */
    public List<StringProperty> _queryObject_StringProperties(long objectId) {
        // Builds the query once under the lock; forCurrentThread() then returns a per-call instance, so binding
        // the parameter does not race between threads.
        synchronized (this) {
            if (object_StringPropertiesQuery == null) {
                QueryBuilder<StringProperty> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real id is bound on each call.
                queryBuilder.where(Properties.ObjectId.eq(null));
                object_StringPropertiesQuery = queryBuilder.build();
            }
        }
        Query<StringProperty> query = object_StringPropertiesQuery.forCurrentThread();
        query.setParameter(0, objectId);
        return query.list();
    }

    /** Internal query to resolve the "stringProperties" to-many relationship of PropertyType. */
    public List<StringProperty> _queryPropertyType_StringProperties(long propertyTypeId) {
        synchronized (this) {
            if (propertyType_StringPropertiesQuery == null) {
                QueryBuilder<StringProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_StringPropertiesQuery = queryBuilder.build();
            }
        }
        Query<StringProperty> query = propertyType_StringPropertiesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(StringProperty entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }


    /** Reads a row as a flattened-joined entity graph starting at the first column offset. */
    protected StringProperty loadCurrentDeep(Cursor cursor, boolean lock) {
        // The row's own columns come first, then Object's, then PropertyType's, in the order
        // getSelectDeep lists them. Example: with 3 own columns and an Object table of 4 columns,
        // Object is read from offset 3 and PropertyType from offset 7.
        StringProperty entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Object object = loadCurrentOther(daoSession.getObjectDao(), cursor, offset);
        // The setters reject null, so when no joined entity is read the link is left for lazy
        // loading instead.
        if (object != null) {
            entity.setObject(object);
        }
        offset += daoSession.getObjectDao().getAllColumns().length;

        PropertyType propertyType = loadCurrentOther(daoSession.getPropertyTypeDao(), cursor, offset);
        if (propertyType != null) {
            entity.setPropertyType(propertyType);
        }

        return entity;    
    }

    public StringProperty loadDeep(Long key) {
        // Appends an equality test on the key column of alias T, which is bound to the key passed
        // as a string argument.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because only one entity is read here, unlike the batch loader,
            // which locks once for all rows.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor as a flattened-joined entity graphs. */    
    public List<StringProperty> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<StringProperty> list = new ArrayList<StringProperty>(count);
        
        // An empty cursor skips locking and returns an empty list. Otherwise the identity scope is
        // locked once for the batch with room reserved for count entries, each row is read with
        // lock false, and the finally block unlocks it even if a row fails.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;        
    }    
    
    protected List<StringProperty> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }    
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<StringProperty> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the select text, which ends with the joins and a space,
        // so it must begin with a clause such as "WHERE T.OBJECT_ID=?" using the aliases T, T0 and
        // T1.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    protected String getSelectDeep() {
        // Built lazily without a lock; concurrent first calls build the same string.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getObjectDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPropertyTypeDao().getAllColumns());
            builder.append(" FROM STRING_PROPERTY T");
            // LEFT JOIN keeps string properties whose owner row is missing; the joined columns
            // then come back null.
            builder.append(" LEFT JOIN OBJECT T0 ON T.'OBJECT_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PROPERTY_TYPE T1 ON T.'PROPERTY_TYPE_ID'=T1.'_id'");
            // The trailing space lets queryDeep and loadDeep append their clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    

}
