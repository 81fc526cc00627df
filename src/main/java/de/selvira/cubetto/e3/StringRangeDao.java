/*
 * Maps StringRange entities to the STRING_RANGE table through ExtendedAbstractDao. Column
 * positions 0 to 3 are shared by createTable, bindValues, both readEntity methods and Properties:
 * id, max length, min length and property type id. These positions must stay aligned across all of
 * them. Besides flat loads, it builds a "deep" select that left-joins PROPERTY_TYPE, so one query
 * fills a StringRange and its PropertyType. loadDeep, queryDeep and loadAllDeepFromCursor all pass
 * each row through loadCurrentDeep. Attached entities receive the DaoSession so they can resolve
 * relations later, and a cached query serves PropertyType's list of string ranges.
 */
package de.selvira.cubetto.e3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class StringRangeDao extends ExtendedAbstractDao<StringRange, Long> {

    public static final String TABLENAME = "STRING_RANGE";

    /**
     * Stays null when the one-argument constructor is used; getSelectDeep and loadCurrentDeep
     * dereference it, so deep loading requires the constructor that takes a DaoSession.
     */
    private DaoSession daoSession;

    public StringRangeDao(DaoConfig config) {
        super(config);
    }
    
    public StringRangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MAX_LENGTH and MIN_LENGTH may hold NULL, matching the Long fields, while
        // PROPERTY_TYPE_ID is NOT NULL to match the primitive long field.
        db.execSQL("CREATE TABLE " + constraint + "'STRING_RANGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MAX_LENGTH' INTEGER," + // 1: maxLength
                "'MIN_LENGTH' INTEGER," + // 2: minLength
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 3: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STRING_RANGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, StringRange entity) {
        // The compiled statement is reused across inserts, so old values must be cleared; a null
        // field is then simply not bound and its parameter stays NULL. Bind indices are 1-based,
        // one above the column position.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long maxLength = entity.getMaxLength();
        if (maxLength != null) {
            stmt.bindLong(2, maxLength);
        }
 
        Long minLength = entity.getMinLength();
        if (minLength != null) {
            stmt.bindLong(3, minLength);
        }
        stmt.bindLong(4, entity.getPropertyTypeId());
    }

    @Override
    protected void attachEntity(StringRange entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a joined row whose StringRange columns do not start
        // at index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public StringRange readEntity(Cursor cursor, int offset) {
        StringRange entity = new StringRange(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // maxLength
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // minLength
            cursor.getLong(offset + 3) // propertyTypeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StringRange entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaxLength(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMinLength(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPropertyTypeId(cursor.getLong(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(StringRange entity, long rowId) {
        // SQLite's generated row id becomes the entity id, so an entity inserted with a null id
        // comes back with its assigned key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StringRange entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Built once and cached. Its column order is every STRING_RANGE column as T, then every
     * PROPERTY_TYPE column as T0, which is the layout loadCurrentDeep expects. It ends with a
     * space so callers can append "WHERE ..." directly, and the LEFT JOIN keeps rows even when no
     * matching property type row exists.
     */
    protected String getSelectDeep() {
	    if (selectDeep == null) {
	        StringBuilder builder = new StringBuilder("SELECT ");
	        SqlUtils.appendColumns(builder, "T", getAllColumns());
	        builder.append(',');
	        SqlUtils.appendColumns(builder, "T0", daoSession.getPropertyTypeDao().getAllColumns());
	        builder.append(" FROM STRING_RANGE T");
	        builder.append(" LEFT JOIN PROPERTY_TYPE T0 ON T.'PROPERTY_TYPE_ID'=T0.'_id'");
	        builder.append(' ');
	        selectDeep = builder.toString();
	    }
	    return selectDeep;
	}
    
    protected StringRange loadCurrentDeep(Cursor cursor, boolean lock) {
        StringRange entity = loadCurrent(cursor, 0, lock);
        // The PropertyType columns begin right after this entity's own four columns, so the offset
        // here is 4.
        int offset = getAllColumns().length;

        PropertyType propertyType = loadCurrentOther(daoSession.getPropertyTypeDao(), cursor, offset);
         if(propertyType != null) {
             entity.setPropertyType(propertyType);
         }

        return entity;    
    }

    public StringRange loadDeep(Long key) {
        // Checks that the table has a single primary key column, since the key is bound to one
        // placeholder below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary key comparison with a placeholder, which the key string in keyArray
        // fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null, and more than one row throws with the actual count; only exactly
            // one row is turned into an entity.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new StringRange objects. */
    public List<StringRange> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<StringRange> list = new ArrayList<StringRange>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, with room reserved for count
            // entries. For that reason each row is loaded with lock set to false, and the finally
            // block unlocks even if reading a row throws.
            IdentityScope<Long, StringRange> identityScope = this.identityScope;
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
    
    protected List<StringRange> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<StringRange> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the deep select, so it must be a complete
        // clause such as "WHERE T.'MIN_LENGTH'>?", using the T and T0 aliases; selectionArg fills
        // its placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

    /**
     * Each Property ordinal equals the column position used by bindValues and readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MaxLength = new Property(1, Long.class, "maxLength", false, "MAX_LENGTH");
        public final static Property MinLength = new Property(2, Long.class, "minLength", false, "MIN_LENGTH");
        public final static Property PropertyTypeId = new Property(3, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    private Query<StringRange> propertyType_StringRangesQuery;
    private String selectDeep;

    /** Internal query to resolve the "stringRanges" to-many relationship of PropertyType. */
    public List<StringRange> _queryPropertyType_StringRanges(long propertyTypeId) {
        // The query is built once under the DAO lock; eq(null) only creates parameter slot 0,
        // which each call fills with the real id.
        synchronized (this) {
            if (propertyType_StringRangesQuery == null) {
                QueryBuilder<StringRange> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_StringRangesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread copy, so setting the parameter here does not disturb
        // the same query running on another thread.
        Query<StringRange> query = propertyType_StringRangesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

}
