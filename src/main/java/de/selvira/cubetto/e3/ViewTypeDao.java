/*
 * Maps ViewType entities to the VIEW_TYPE table, which has three integer columns: the key and two
 * required links, one to a MODEL_TYPE row and one to another VIEW_TYPE row. bindValues writes
 * entity fields into insert and update statements, and the readKey and readEntity methods read
 * them back from a cursor starting at a given column offset. Two cached queries list rows by
 * either link column. Deep loading joins both related tables in one SELECT, and loadCurrentDeep
 * splits each row by column counts in the same order getSelectDeep lists the tables. attachEntity
 * and the deep-load methods use daoSession, which only the two-argument constructor sets.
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
 * DAO for table "VIEW_TYPE".
*/
public class ViewTypeDao extends ExtendedAbstractDao<ViewType, Long> {

    /**
     * Also used as the table name in the literal SQL of createTable, dropTable and getSelectDeep,
     * so a rename has to touch all of them.
     */
    public static final String TABLENAME = "VIEW_TYPE";

    /**
     * Properties of entity ViewType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 to 2 match the column order in createTable and the cursor offsets used by
         * readKey and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with primitive long, like ViewTypeId below, to match the NOT NULL columns: a
         * link can be zero but never null.
         */
        public final static Property ModelTypeId = new Property(1, long.class, "modelTypeId", false, "MODEL_TYPE_ID");
        public final static Property ViewTypeId = new Property(2, long.class, "viewTypeId", false, "VIEW_TYPE_ID");
    };

    /**
     * Stays null after the one-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once by getSelectDeep and reused for every deep load.
     */
    private String selectDeep;

    /**
     * Both queries are built on first use, under a lock on this DAO, by the matching _query
     * method.
     */
    private Query<ViewType> modelType_ViewTypesQuery;
    private Query<ViewType> viewType_ViewTypesQuery;

    public ViewTypeDao(DaoConfig config) {
        super(config);
    }
    
    public ViewTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so a row inserted with a null
        // id gets a generated key, which updateKeyAfterInsert then copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'VIEW_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MODEL_TYPE_ID' INTEGER NOT NULL ," + // 1: modelTypeId
                "'VIEW_TYPE_ID' INTEGER NOT NULL );"); // 2: viewTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIEW_TYPE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ViewType entity) {
        // Clearing first means that when the id is null, slot 1 stays NULL instead of keeping a
        // value from an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement slots are 1-based: 1 is id, 2 is modelTypeId and 3 is viewTypeId, in table
            // column order.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getModelTypeId());
        stmt.bindLong(3, entity.getViewTypeId());
    }

    @Override
    protected void attachEntity(ViewType entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this table's columns do not start at column 0, as
        // in joined rows.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ViewType readEntity(Cursor cursor, int offset) {
        ViewType entity = new ViewType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // modelTypeId
            cursor.getLong(offset + 2) // viewTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ViewType entity, int offset) {
        // Fills an existing entity in place instead of making a new one. Only the id can become
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModelTypeId(cursor.getLong(offset + 1));
        entity.setViewTypeId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ViewType entity, long rowId) {
        // The rowid returned by the insert becomes the entity key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ViewType entity) {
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
     
    /** Internal query to resolve the to-many relationship of ModelType. */
    public List<ViewType> _queryModelType_ViewTypes(long modelTypeId) {
        synchronized (this) {
            // The query is built with a null placeholder, and each call replaces it with
            // setParameter(0, ...). forCurrentThread gives each thread its own instance, so
            // parameters set on one thread do not leak into another.
            if (modelType_ViewTypesQuery == null) {
                QueryBuilder<ViewType> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ModelTypeId.eq(null));
                modelType_ViewTypesQuery = queryBuilder.build();
            }
        }
        Query<ViewType> query = modelType_ViewTypesQuery.forCurrentThread();
        query.setParameter(0, modelTypeId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of ViewType. */
    public List<ViewType> _queryViewType_ViewTypes(long viewTypeId) {
        synchronized (this) {
            if (viewType_ViewTypesQuery == null) {
                QueryBuilder<ViewType> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ViewTypeId.eq(null));
                viewType_ViewTypesQuery = queryBuilder.build();
            }
        }
        Query<ViewType> query = viewType_ViewTypesQuery.forCurrentThread();
        query.setParameter(0, viewTypeId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns come in the order T (this table), then T0 (MODEL_TYPE), then T1 (VIEW_TYPE
            // again). loadCurrentDeep depends on this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getModelTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getViewTypeDao().getAllColumns());
            builder.append(" FROM VIEW_TYPE T");
            // A LEFT JOIN keeps the row even when no related row matches. The T0 or T1 columns are
            // then null.
            builder.append(" LEFT JOIN MODEL_TYPE T0 ON T.'MODEL_TYPE_ID'=T0.'_id'");
            builder.append(" LEFT JOIN VIEW_TYPE T1 ON T.'VIEW_TYPE_ID'=T1.'_id'");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ViewType loadCurrentDeep(Cursor cursor, boolean lock) {
        // For example, this table has 3 columns, so MODEL_TYPE columns start at offset 3, and the
        // related VIEW_TYPE columns start at 3 plus the MODEL_TYPE column count.
        ViewType entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        ModelType modelType = loadCurrentOther(daoSession.getModelTypeDao(), cursor, offset);
        // A null result, from a join that matched nothing, leaves the entity's relation unset.
        if (modelType != null) {
            entity.setModelType(modelType);
        }
        offset += daoSession.getModelTypeDao().getAllColumns().length;

        ViewType view = loadCurrentOther(daoSession.getViewTypeDao(), cursor, offset);
        if (view != null) {
            entity.setViewType(view);
        }

        return entity;    
    }

    public ViewType loadDeep(Long key) {
        // The key is bound as a single argument, so exactly one primary key column is required.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as text, to fill the placeholder appended just above.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null and more than one row throws. Either way the finally block closes
            // the cursor.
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
    
    /** Reads all available rows from the given cursor and returns a list of new ViewType objects. */
    public List<ViewType> loadAllDeepFromCursor(Cursor cursor) {
        // The count both sizes the list and reserves room in the identity scope.
        int count = cursor.getCount();
        List<ViewType> list = new ArrayList<ViewType>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop, so each row is loaded with lock set to
            // false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<ViewType> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ViewType> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the trailing space, so it must start with its own
        // keyword. T and T1 have the same column names, so column references need the alias, for
        // example queryDeep("WHERE T.MODEL_TYPE_ID=?", "5").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
