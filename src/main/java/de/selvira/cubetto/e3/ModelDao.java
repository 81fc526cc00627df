/*
 * Maps Model entities to the MODEL table. It creates and drops the table, binds entity fields to
 * statement columns, reads rows back from cursors and attaches each loaded entity to the
 * DaoSession. Column order is fixed by Properties, with _id at index 0 and MODEL_TYPE_ID at 1, and
 * both bindValues and the readEntity methods depend on it. The deep-load methods join MODEL_TYPE
 * so that a model and its type come from one query, with the type's columns read right after the
 * model's. _queryModelType_Models backs ModelType.getModels with a prepared query that is built
 * once and then reused.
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
 * DAO for table MODEL.
 */
// KEEP * OBJECTS
public class ModelDao extends ExtendedAbstractDao<Model, Long> {

    public static final String TABLENAME = "MODEL";
// KEEP * OBJECTS END
   // KEEP project OBJECTSPROJECT BEGIN
    // a resolved query cache for ModelType-role
    private Query<Model> modelType_ModelsQuery;
// KEEP project OBJECTSPROJECT END   

    /**
     * Properties of entity Model.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is also the column's cursor offset and its bind position minus one; Id is
         * the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ModelTypeId = new Property(1, long.class, "modelTypeId", false, "MODEL_TYPE_ID");
    };


    /**
     * Kept here so attachEntity and the deep-load methods can reach the session and the other
     * DAOs.
     */
    private DaoSession daoSession;
    /**
     * Deep SELECT text, built on first use and reused after that.
     */
    private String selectDeep;


    /**
     * This constructor leaves daoSession null, so entities it attaches stay detached and the
     * deep-load methods cannot build their query.
     */
    public ModelDao(DaoConfig config) {
        super(config);
    }
    
    public ModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the call can run on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so inserting a null id lets
        // SQLite assign the key.
        db.execSQL("CREATE TABLE " + constraint + "'MODEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MODEL_TYPE_ID' INTEGER NOT NULL );"); // 1: modelTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MODEL'";
        db.execSQL(sql);
    }

// KEEP INSERT REFERENCE
	/** Internal query to resolve the "models" to-many relationship of ModelType. */
    public List<Model> _queryModelType_Models(long modelTypeId) {
        // The query is built once under the DAO lock and shared by all later calls.
        synchronized (this) {
            if (modelType_ModelsQuery == null) {
                QueryBuilder<Model> queryBuilder = queryBuilder();
                // eq(null) puts a placeholder parameter into the WHERE clause; each call fills it
                // through setParameter(0, ...).
                queryBuilder.where(Properties.ModelTypeId.eq(null));
                modelType_ModelsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not touch
        // other threads using the cached query.
        Query<Model> query = modelType_ModelsQuery.forCurrentThread();
        query.setParameter(0, modelTypeId);
        return query.list();
    }
// KEEP INSERT REFERENCE END
    
    @Override
    protected void bindValues(SQLiteStatement stmt, Model entity) {
        // The statement is reused, so old bindings are cleared first; a null id leaves position 1
        // as NULL, and SQLite then assigns a key on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getModelTypeId());
    }

    @Override
    public Long getKey(Model entity) {
        // A null entity gives a null key instead of throwing.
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

    @Override
    protected Long updateKeyAfterInsert(Model entity, long rowId) {
        // Writes the generated rowid into the entity, so getId is non-null after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    /** @inheritdoc */
    public Model readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the same code serves a plain select (offset 0)
        // and the model part of a joined row.
        Model entity = new Model( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // modelTypeId
        );
        return entity;
    }
     
    @Override
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Model entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // setModelTypeId leaves the resolved key alone, so a changed foreign key makes the next
        // getModelType load again.
        entity.setModelTypeId(cursor.getLong(offset + 1));
     }
    
    @Override
    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    protected void attachEntity(Model entity) {
        super.attachEntity(entity);
        // Every entity loaded through this DAO receives the session here, which is what lets its
        // relation getters and delete, refresh and update work.
        entity.__setDaoSession(daoSession);
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Model columns carry prefix T and type columns T0, so each row holds the two model
            // columns first and the type columns after them.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getModelTypeDao().getAllColumns());
            builder.append(" FROM MODEL T");
            // LEFT JOIN keeps models whose type row is missing; for those, all type columns are
            // NULL.
            builder.append(" LEFT JOIN MODEL_TYPE T0 ON T.'MODEL_TYPE_ID'=T0.'_id'");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Model loadCurrentDeep(Cursor cursor, boolean lock) {
        Model entity = loadCurrent(cursor, 0, lock);
        // Type columns start right after the model's; with two model columns, the offset is 2.
        int offset = getAllColumns().length;
 
        ModelType modelType = loadCurrentOther(daoSession.getModelTypeDao(), cursor, offset);
         // When the join found no type, setModelType is skipped because it rejects null;
         // getModelType then loads it lazily.
         if(modelType != null) {
            entity.setModelType(modelType);
        }
 
        return entity;    
    }


    public Model loadDeep(Long key) {
        // Loading by a single key requires a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string bind argument for the single placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row gives IllegalStateException.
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
    
    /** Reads all available rows from the given cursor and returns a list of new Model objects. */
    public List<Model> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Model> list = new ArrayList<Model>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // which is why each row below is read with lock set to false.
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
     * The cursor is closed even when reading throws.
     */
    protected List<Model> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Model> queryDeep(String where, String... selectionArg) {
        // where is appended right after the select's trailing space, so it must begin with a
        // clause keyword and use the T and T0 prefixes, for example WHERE T.'_id'=?.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
