/*
 * Maps E3Range entities to rows of the E3_RANGE table through greenDAO: the static methods create
 * and drop the table, bindValues writes an entity's seven fields into a statement by position, and
 * the readers rebuild entities from a cursor starting at a given column offset. Each
 * reverse-relation query is built once under the DAO's lock, cached in a field, and run as a
 * per-thread copy with the caller's id. The deep loaders select a range row together with its five
 * referenced rows through left joins, then split each cursor row into objects by walking column
 * offsets. getSelectDeep and loadCurrentDeep must therefore list the joined tables in the same
 * order. The deep path reads the other DAOs through daoSession, which only the two-argument
 * constructor sets.
 */
package de.selvira.cubetto.e3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "E3_RANGE".
*/
public class E3RangeDao extends ExtendedAbstractDao<E3Range, Long> {

    public static final String TABLENAME = "E3_RANGE";

    /**
     * Properties of entity E3Range.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in the table, its cursor offset in readEntity,
         * and its bind index minus one in bindValues; the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as INTEGER 0 or 1, and NULL when unset.
         */
        public final static Property FromCurrentPresentation = new Property(1, Boolean.class, "fromCurrentPresentation", false, "FROM_CURRENT_PRESENTATION");
        /**
         * The only primitive field, matching the NOT NULL column, so it is always bound and read
         * without a null check.
         */
        public final static Property PropertyTypeId = new Property(2, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
        public final static Property ObjectTypeRangeId = new Property(3, Long.class, "objectTypeRangeId", false, "OBJECT_TYPE_RANGE_ID");
        public final static Property ViewTypeRangeId = new Property(4, Long.class, "viewTypeRangeId", false, "VIEW_TYPE_RANGE_ID");
        public final static Property PresentationTypeRangeId = new Property(5, Long.class, "presentationTypeRangeId", false, "PRESENTATION_TYPE_RANGE_ID");
        public final static Property PropertyTypeRangeId = new Property(6, Long.class, "propertyTypeRangeId", false, "PROPERTY_TYPE_RANGE_ID");
    };

    /**
     * Kept for attachEntity, which hands it to each entity, and for the deep loader, which fetches
     * the joined DAOs from it.
     */
    @SuppressWarnings("unused")
    private DaoSession daoSession;

    /**
     * Built lazily by getSelectDeep; it ends with a space so that a WHERE clause can follow
     * directly.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so attached entities receive a null session.
     */
    public E3RangeDao(DaoConfig config) {
        super(config);
    }
    
    public E3RangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the Property ordinals; because _id is INTEGER PRIMARY KEY it
        // aliases SQLite's rowid, so inserting with a null id lets SQLite assign the key.
        db.execSQL("CREATE TABLE " + constraint + "'E3_RANGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FROM_CURRENT_PRESENTATION' INTEGER," + // 1: fromCurrentPresentation
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL ," + // 2: propertyTypeId
                "'OBJECT_TYPE_RANGE_ID' INTEGER," + // 3: objectTypeRangeId
                "'VIEW_TYPE_RANGE_ID' INTEGER," + // 4: viewTypeRangeId
                "'PRESENTATION_TYPE_RANGE_ID' INTEGER," + // 5: presentationTypeRangeId
                "'PROPERTY_TYPE_RANGE_ID' INTEGER);"); // 6: propertyTypeRangeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'E3_RANGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, E3Range entity) {
        // Clearing first makes every parameter skipped below for a null field go in as NULL
        // instead of keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        // Bind indexes are ordinal plus one because SQLite parameters are 1-based; a null id stays
        // unbound, so the database picks the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean fromCurrentPresentation = entity.getFromCurrentPresentation();
        if (fromCurrentPresentation != null) {
            // For example, TRUE is stored as 1 and FALSE as 0.
            stmt.bindLong(2, fromCurrentPresentation ? 1L: 0L);
        }
        stmt.bindLong(3, entity.getPropertyTypeId());
 
        Long objectTypeRangeId = entity.getObjectTypeRangeId();
        if (objectTypeRangeId != null) {
            stmt.bindLong(4, objectTypeRangeId);
        }
 
        Long viewTypeRangeId = entity.getViewTypeRangeId();
        if (viewTypeRangeId != null) {
            stmt.bindLong(5, viewTypeRangeId);
        }
 
        Long presentationTypeRangeId = entity.getPresentationTypeRangeId();
        if (presentationTypeRangeId != null) {
            stmt.bindLong(6, presentationTypeRangeId);
        }
 
        Long propertyTypeRangeId = entity.getPropertyTypeRangeId();
        if (propertyTypeRangeId != null) {
            stmt.bindLong(7, propertyTypeRangeId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same reader work on joined rows, where this table's columns need not
        // start at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public E3Range readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order; the flag is read as a short where any non-zero
        // value means true, and a NULL column becomes null.
        E3Range entity = new E3Range( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // fromCurrentPresentation
            cursor.getLong(offset + 2), // propertyTypeId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // objectTypeRangeId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // viewTypeRangeId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // presentationTypeRangeId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // propertyTypeRangeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, E3Range entity, int offset) {
        // Uses the same column-to-field mapping as the constructor-based reader, but fills an
        // existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromCurrentPresentation(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setPropertyTypeId(cursor.getLong(offset + 2));
        entity.setObjectTypeRangeId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setViewTypeRangeId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPresentationTypeRangeId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPropertyTypeRangeId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(E3Range entity, long rowId) {
        // The row id from the insert becomes the entity's id, so later updates and deletes can
        // find it by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(E3Range entity) {
        // A null entity yields a null key instead of an exception.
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
    
    /** @inheritdoc */
    @Override
    protected void attachEntity(E3Range entity) {
        // The superclass call also records a weak reference used by invalidate; the session is
        // then passed in through the entity's __setDaoSession hook.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Query for reverse to-many (1:N) relationsship, where propertyType is the target property.*/      
    public List<E3Range> _queryPropertyType_E3Ranges(long propertyTypeId) {
        // The lock ensures the shared template query is built once even when several threads make
        // their first call together.
        synchronized (this) {
            if (propertyType_E3RangesQuery == null) {
                QueryBuilder<E3Range> queryBuilder = queryBuilder();
                // The null value is only a placeholder for parameter 0, which each call sets.
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_E3RangesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own instance, so setting the parameter here does
        // not change a query that another thread is running.
        Query<E3Range> query = propertyType_E3RangesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        // Returns every range whose PROPERTY_TYPE_ID equals the argument, or an empty list when
        // none does.
        return query.list();
    }
    private Query<E3Range> propertyType_E3RangesQuery;

    /** Query for reverse to-many (1:N) relationsship, where presentationType is the target property.*/      
    public List<E3Range> _queryPresentationType_ReferencingRanges(Long presentationTypeId) {
        synchronized (this) {
            if (presentationType_ReferencingRangesQuery == null) {
                QueryBuilder<E3Range> queryBuilder = queryBuilder();
                // Matches on PRESENTATION_TYPE_RANGE_ID, the range's presentation-type reference.
                queryBuilder.where(Properties.PresentationTypeRangeId.eq(null));
                presentationType_ReferencingRangesQuery = queryBuilder.build();
            }
        }
        Query<E3Range> query = presentationType_ReferencingRangesQuery.forCurrentThread();
        query.setParameter(0, presentationTypeId);
        return query.list();
    }
    private Query<E3Range> presentationType_ReferencingRangesQuery;

    /** Query for reverse to-many (1:N) relationsship, where propertyType is the target property.*/      
    public List<E3Range> _queryPropertyType_ReferencingRanges(Long propertyTypeId) {
        synchronized (this) {
            if (propertyType_ReferencingRangesQuery == null) {
                QueryBuilder<E3Range> queryBuilder = queryBuilder();
                // Filters PROPERTY_TYPE_RANGE_ID, a different column from the PROPERTY_TYPE_ID
                // used by _queryPropertyType_E3Ranges.
                queryBuilder.where(Properties.PropertyTypeRangeId.eq(null));
                propertyType_ReferencingRangesQuery = queryBuilder.build();
            }
        }
        Query<E3Range> query = propertyType_ReferencingRangesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }
    private Query<E3Range> propertyType_ReferencingRangesQuery;

    /** Query for reverse to-many (1:N) relationsship, where objectType is the target property.*/      
    public List<E3Range> _queryObjectType_ReferencingRanges(Long objectTypeId) {
        synchronized (this) {
            if (objectType_ReferencingRangesQuery == null) {
                QueryBuilder<E3Range> queryBuilder = queryBuilder();
                // Matches on OBJECT_TYPE_RANGE_ID.
                queryBuilder.where(Properties.ObjectTypeRangeId.eq(null));
                objectType_ReferencingRangesQuery = queryBuilder.build();
            }
        }
        Query<E3Range> query = objectType_ReferencingRangesQuery.forCurrentThread();
        query.setParameter(0, objectTypeId);
        return query.list();
    }
    private Query<E3Range> objectType_ReferencingRangesQuery;

    /** Query for reverse to-many (1:N) relationsship, where viewType is the target property.*/      
    public List<E3Range> _queryViewType_ReferencingRanges(Long viewTypeId) {
        synchronized (this) {
            if (viewType_ReferencingRangesQuery == null) {
                QueryBuilder<E3Range> queryBuilder = queryBuilder();
                // Matches on VIEW_TYPE_RANGE_ID.
                queryBuilder.where(Properties.ViewTypeRangeId.eq(null));
                viewType_ReferencingRangesQuery = queryBuilder.build();
            }
        }
        Query<E3Range> query = viewType_ReferencingRangesQuery.forCurrentThread();
        query.setParameter(0, viewTypeId);
        return query.list();
    }
    private Query<E3Range> viewType_ReferencingRangesQuery;

    /**
     * Properly loads the entry, containing all related objects, from the db.
     */      
    public E3Range loadDeep(Long key) {
        // Requires a single primary-key column; here that column is _id.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // For example, key 42 gives the clause T.'_id'=? with the argument "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null; more than one row throws and reports the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true because this single load is not inside the batch lock that
            // loadAllDeepFromCursor holds.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    
    /** Reads all available rows from the given cursor and returns a list of entities. */ 
    public List<E3Range> loadAllDeepFromCursor(Cursor cursor) {
        // The count pre-sizes both the list and the identity scope.
        int count = cursor.getCount();
        List<E3Range> list = new ArrayList<E3Range>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the scope once for the whole batch, which is why each row is loaded with lock
            // false; the finally block unlocks it even if a row fails.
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
    
    /**
     * Closes the cursor even when reading it throws.
     */
    protected List<E3Range> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<E3Range> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the joins, so it must begin with WHERE and refer
        // to the range columns through alias T, for example "WHERE T.'PROPERTY_TYPE_ID'=?".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column order here (range, then T0 to T4) is the order in which loadCurrentDeep
            // consumes the cursor.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPropertyTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getObjectTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getViewTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getPresentationTypeDao().getAllColumns());
            builder.append(',');
            // PROPERTY_TYPE is joined twice, as T0 and T4, because two different columns reference
            // it.
            SqlUtils.appendColumns(builder, "T4", daoSession.getPropertyTypeDao().getAllColumns());
            builder.append(" FROM E3_RANGE T");
            // LEFT JOIN keeps the range row when a reference is null or points to no row; the
            // joined columns then come back NULL.
            builder.append(" LEFT JOIN PROPERTY_TYPE T0 ON T.'PROPERTY_TYPE_ID'=T0.'_id'");
            builder.append(" LEFT JOIN OBJECT_TYPE T1 ON T.'OBJECT_TYPE_RANGE_ID'=T1.'_id'");
            builder.append(" LEFT JOIN VIEW_TYPE T2 ON T.'VIEW_TYPE_RANGE_ID'=T2.'_id'");
            builder.append(" LEFT JOIN PRESENTATION_TYPE T3 ON T.'PRESENTATION_TYPE_RANGE_ID'=T3.'_id'");
            builder.append(" LEFT JOIN PROPERTY_TYPE T4 ON T.'PROPERTY_TYPE_RANGE_ID'=T4.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected E3Range loadCurrentDeep(Cursor cursor, boolean lock) {
        // The range columns start at 0, so the first joined table starts at the range column
        // count. With the seven columns above, PropertyType begins at offset 7; if it has n
        // columns, ObjectType begins at 7 + n.
        E3Range entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // The result can be null when the join found no row; only this reference is set
        // conditionally, so a null result leaves the entity's current value unchanged.
        PropertyType propertyType = loadCurrentOther(daoSession.getPropertyTypeDao(), cursor, offset);
        if( propertyType != null ) {
            entity.setPropertyType(propertyType);
        }
        // The offset must advance by the full column count even when nothing was loaded, or every
        // later object would be read from the wrong columns.
        offset += daoSession.getPropertyTypeDao().getAllColumns().length;

        ObjectType objectTypeRange = loadCurrentOther(daoSession.getObjectTypeDao(), cursor, offset);
        // Unlike propertyType, this one is set even when null.
        entity.setObjectTypeRange(objectTypeRange);
        offset += daoSession.getObjectTypeDao().getAllColumns().length;

        ViewType viewTypeRange = loadCurrentOther(daoSession.getViewTypeDao(), cursor, offset);
        entity.setViewTypeRange(viewTypeRange);
        offset += daoSession.getViewTypeDao().getAllColumns().length;

        PresentationType presentationTypeRange = loadCurrentOther(daoSession.getPresentationTypeDao(), cursor, offset);
        entity.setPresentationTypeRange(presentationTypeRange);
        offset += daoSession.getPresentationTypeDao().getAllColumns().length;

        // Reads the second PropertyType, the T4 columns, from the final offset.
        PropertyType propertyTypeRange = loadCurrentOther(daoSession.getPropertyTypeDao(), cursor, offset);
        entity.setPropertyTypeRange(propertyTypeRange);

        return entity;    
    }

}
