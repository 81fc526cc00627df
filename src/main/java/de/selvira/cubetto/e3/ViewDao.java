/*
 * Maps View entities to and from the SQLite table VIEW using greenDAO, and creates or drops that
 * table. Each row holds nullable links to a Model and to a parent View, plus a required view-type
 * id. The three relationship queries are built once and shared, and each call binds its own key.
 * The deep-load methods build one LEFT JOIN query that reads a View together with its Model,
 * parent View and ViewType in a single row, then split that row by column offsets.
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

/** 
 * DAO for table "VIEW".
*/
public class ViewDao extends ExtendedAbstractDao<View, Long> {

    public static final String TABLENAME = "VIEW";

    /**
     * Properties of entity View.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each property is its column position, which is the same index readEntity
         * adds to the cursor offset.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property ModelId = new de.greenrobot.dao.Property(1, Long.class, "modelId", false, "MODEL_ID");
        public final static de.greenrobot.dao.Property ViewId = new de.greenrobot.dao.Property(2, Long.class, "viewId", false, "VIEW_ID");
        /**
         * A primitive long because the column is NOT NULL, unlike the other nullable Long ids.
         */
        public final static de.greenrobot.dao.Property ViewTypeId = new de.greenrobot.dao.Property(3, long.class, "viewTypeId", false, "VIEW_TYPE_ID");
    }

    /**
     * Set only by the session constructor; the deep-load methods call through it, so they need a
     * DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * These three queries are built lazily under this DAO's lock and then reused for every call.
     */
    private Query<View> model_ViewsQuery;
    private Query<View> viewType_ViewsQuery;
    private Query<View> view_ViewsQuery;
    /**
     * Holds the SELECT ... FROM ... LEFT JOIN prefix, built on first use.
     */
    private String selectDeep;

    public ViewDao(DaoConfig config) {
        super(config);
    }
    
    public ViewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid that updateKeyAfterInsert
        // later copies back.
        db.execSQL("CREATE TABLE " + constraint + "'VIEW' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MODEL_ID' INTEGER," + // 1: modelId
                "'VIEW_ID' INTEGER," + // 2: viewId
                "'VIEW_TYPE_ID' INTEGER NOT NULL );"); // 3: viewTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIEW'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, View entity) {
        // The statement is reused across entities, so clearing first leaves any skipped null
        // parameter bound as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long modelId = entity.getModelId();
        if (modelId != null) {
            stmt.bindLong(2, modelId);
        }
 
        Long viewId = entity.getViewId();
        if (viewId != null) {
            stmt.bindLong(3, viewId);
        }
        // Bound without a null check because the column is NOT NULL and the getter returns a
        // primitive.
        stmt.bindLong(4, entity.getViewTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public View readEntity(Cursor cursor, int offset) {
        View entity = new View( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // modelId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // viewId
            cursor.getLong(offset + 3) // viewTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, View entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModelId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setViewId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setViewTypeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(View entity, long rowId) {
        // After insert the generated rowid is written back, so a View inserted with a null id
        // carries its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(View entity) {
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
    
    /** Internal query to resolve the "views" to-many relationship of Model. */
    public List<View> _queryModel_Views(Long modelId) {
        synchronized (this) {
            if (model_ViewsQuery == null) {
                QueryBuilder<View> queryBuilder = queryBuilder();
                // eq(null) only reserves the parameter slot; setParameter(0, ...) fills it on each
                // call.
                queryBuilder.where(Properties.ModelId.eq(null));
                model_ViewsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter does not
        // change the query another thread is running.
        Query<View> query = model_ViewsQuery.forCurrentThread();
        query.setParameter(0, modelId);
        return query.list();
    }

    /** Internal query to resolve the "views" to-many relationship of ViewType. */
    public List<View> _queryViewType_Views(long viewTypeId) {
        synchronized (this) {
            if (viewType_ViewsQuery == null) {
                QueryBuilder<View> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ViewTypeId.eq(null));
                viewType_ViewsQuery = queryBuilder.build();
            }
        }
        Query<View> query = viewType_ViewsQuery.forCurrentThread();
        query.setParameter(0, viewTypeId);
        return query.list();
    }

    /** Internal query to resolve the "views" to-many relationship of View. */
    public List<View> _queryView_Views(Long viewId) {
        synchronized (this) {
            if (view_ViewsQuery == null) {
                QueryBuilder<View> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ViewId.eq(null));
                view_ViewsQuery = queryBuilder.build();
            }
        }
        Query<View> query = view_ViewsQuery.forCurrentThread();
        query.setParameter(0, viewId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Column groups are appended in the order View, Model, parent View, ViewType, and
            // loadCurrentDeep reads them back in exactly this order.
            SqlUtils.appendColumns(builder, "T0", daoSession.getModelDao().getAllColumns());
            builder.append(',');
            // VIEW is joined to itself as T1 to fetch the parent row named by VIEW_ID.
            SqlUtils.appendColumns(builder, "T1", daoSession.getViewDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getViewTypeDao().getAllColumns());
            builder.append(" FROM VIEW T");
            builder.append(" LEFT JOIN MODEL T0 ON T.'MODEL_ID'=T0.'_id'");
            builder.append(" LEFT JOIN VIEW T1 ON T.'VIEW_ID'=T1.'_id'");
            builder.append(" LEFT JOIN VIEW_TYPE T2 ON T.'VIEW_TYPE_ID'=T2.'_id'");
            // The trailing space lets callers append WHERE text straight after the last JOIN.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected View loadCurrentDeep(Cursor cursor, boolean lock) {
        // The main View always starts at offset 0; each related entity's offset is the sum of the
        // column counts before it, so Model begins at 4, the number of View columns.
        View entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // With a LEFT JOIN and no matching row the related key is NULL, and greenDAO then returns
        // null for a non-zero offset, so model may be null.
        Model model = loadCurrentOther(daoSession.getModelDao(), cursor, offset);
        entity.setModel(model);
        offset += daoSession.getModelDao().getAllColumns().length;

        View view = loadCurrentOther(daoSession.getViewDao(), cursor, offset);
        entity.setView(view);
        offset += daoSession.getViewDao().getAllColumns().length;

        ViewType viewType = loadCurrentOther(daoSession.getViewTypeDao(), cursor, offset);
         // ViewType is set only when the join found a row.
         if(viewType != null) {
            entity.setViewType(viewType);
        }

        return entity;    
    }

    public View loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key condition with a ? placeholder, which is filled by the key
        // passed as a string.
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
            // lock is true because this single load does not hold the identity scope lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new View objects. */
    public List<View> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<View> list = new ArrayList<View>(count);
        
        // An empty cursor returns the empty list without ever touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch and space is reserved for count
                // entries, which is why loadCurrentDeep is called with lock false.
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
    
    protected List<View> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<View> queryDeep(String where, String... selectionArg) {
        // where is appended as-is, so it must start with WHERE or ORDER BY and may use the aliases
        // T, T0, T1, T2, as in "WHERE T.'MODEL_ID'=?".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    @Override
    protected void attachEntity(View entity) {
        super.attachEntity(entity);
        // Giving the entity its session lets its lazy relationship getters load related rows
        // later.
        entity.__setDaoSession(daoSession);
    }

}
