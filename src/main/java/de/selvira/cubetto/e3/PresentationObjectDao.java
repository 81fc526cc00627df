/*
 * Maps PresentationObject entities to the PRESENTATION_OBJECT table for greenDAO. It creates and
 * drops the table, binds entity fields to statement parameters, reads rows back from cursors and
 * takes the generated row id as the key. It caches one query for each parent relationship, used to
 * load the presentation objects of an Object, a Presentation or a PresentationObjectType. Deep
 * loads join the three parent tables in one SELECT so the to-one links arrive already resolved.
 * Properties, createTable, bindValues and both readEntity methods share one column order, which
 * must stay the same in all of them.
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

/** 
 * DAO for table "PRESENTATION_OBJECT".
*/
public class PresentationObjectDao extends ExtendedAbstractDao<PresentationObject, Long> {

    public static final String TABLENAME = "PRESENTATION_OBJECT";

    /**
     * Built once by getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    /**
     * Handed to each attached entity and used to reach the joined DAOs. Only the two-argument
     * constructor sets it.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity PresentationObject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: cursor offsets use it directly, and statement
         * bindings use it plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bounds = new Property(1, String.class, "bounds", false, "BOUNDS");
        public final static Property HorizontalIndex = new Property(2, Integer.class, "horizontalIndex", false, "HORIZONTAL_INDEX");
        public final static Property VerticalIndex = new Property(3, Integer.class, "verticalIndex", false, "VERTICAL_INDEX");
        public final static Property ObjectId = new Property(4, long.class, "objectId", false, "OBJECT_ID");
        public final static Property PresentationId = new Property(5, long.class, "presentationId", false, "PRESENTATION_ID");
        public final static Property PresentationObjectTypeId = new Property(6, long.class, "presentationObjectTypeId", false, "PRESENTATION_OBJECT_TYPE_ID");
    }

    /**
     * Each query is built lazily on first use and then shared, with one parameter for the parent
     * id.
     */
    private Query<PresentationObject> object_PresentationObjectsQuery;
    private Query<PresentationObject> presentation_PresentationObjectsQuery;
    private Query<PresentationObject> presentationObjectType_PresentationObjectsQuery;

    public PresentationObjectDao(DaoConfig config) {
        super(config);
    }
    
    public PresentationObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id declared INTEGER PRIMARY KEY is SQLite's rowid alias, which is why
        // updateKeyAfterInsert can use the insert row id as the key. The three foreign id columns
        // are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'PRESENTATION_OBJECT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BOUNDS' TEXT," + // 1: bounds
                "'HORIZONTAL_INDEX' INTEGER," + // 2: horizontalIndex
                "'VERTICAL_INDEX' INTEGER," + // 3: verticalIndex
                "'OBJECT_ID' INTEGER NOT NULL ," + // 4: objectId
                "'PRESENTATION_ID' INTEGER NOT NULL ," + // 5: presentationId
                "'PRESENTATION_OBJECT_TYPE_ID' INTEGER NOT NULL );"); // 6: presentationObjectTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRESENTATION_OBJECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PresentationObject entity) {
        // The statement is reused across inserts and updates, so bindings are cleared first. A
        // null field is then left unbound and written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bounds = entity.getBounds();
        if (bounds != null) {
            stmt.bindString(2, bounds);
        }
 
        Integer horizontalIndex = entity.getHorizontalIndex();
        if (horizontalIndex != null) {
            stmt.bindLong(3, horizontalIndex);
        }
 
        Integer verticalIndex = entity.getVerticalIndex();
        if (verticalIndex != null) {
            stmt.bindLong(4, verticalIndex);
        }
        // Foreign ids are bound unconditionally because their columns are NOT NULL.
        stmt.bindLong(5, entity.getObjectId());
        stmt.bindLong(6, entity.getPresentationId());
        stmt.bindLong(7, entity.getPresentationObjectTypeId());
    }

    @Override
    protected void attachEntity(PresentationObject entity) {
        super.attachEntity(entity);
        // Gives the entity the session so that its lazy getters and its update, refresh and delete
        // work. greenDAO calls this when it inserts or loads an entity.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PresentationObject readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that NULL becomes null rather than 0. The
        // NOT NULL foreign id columns are read directly.
        PresentationObject entity = new PresentationObject( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bounds
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // horizontalIndex
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // verticalIndex
            cursor.getLong(offset + 4), // objectId
            cursor.getLong(offset + 5), // presentationId
            cursor.getLong(offset + 6) // presentationObjectTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PresentationObject entity, int offset) {
        // Overwrites an existing instance in place, as refresh requires.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBounds(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHorizontalIndex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setVerticalIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setObjectId(cursor.getLong(offset + 4));
        entity.setPresentationId(cursor.getLong(offset + 5));
        entity.setPresentationObjectTypeId(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PresentationObject entity, long rowId) {
        // The row id is the primary key (see createTable), so it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PresentationObject entity) {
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
    
    /** Internal query to resolve the "presentationObjects" to-many relationship of Object. */
    public List<PresentationObject> _queryObject_PresentationObjects(long objectId) {
        // The query is built once under the DAO lock with a placeholder value. forCurrentThread
        // then gives this thread its own instance, so setParameter does not race other callers.
        synchronized (this) {
            if (object_PresentationObjectsQuery == null) {
                QueryBuilder<PresentationObject> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ObjectId.eq(null));
                object_PresentationObjectsQuery = queryBuilder.build();
            }
        }
        Query<PresentationObject> query = object_PresentationObjectsQuery.forCurrentThread();
        query.setParameter(0, objectId);
        return query.list();
    }

    /** Internal query to resolve the "presentationObjects" to-many relationship of Presentation. */
    public List<PresentationObject> _queryPresentation_PresentationObjects(long presentationId) {
        synchronized (this) {
            if (presentation_PresentationObjectsQuery == null) {
                QueryBuilder<PresentationObject> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PresentationId.eq(null));
                presentation_PresentationObjectsQuery = queryBuilder.build();
            }
        }
        Query<PresentationObject> query = presentation_PresentationObjectsQuery.forCurrentThread();
        query.setParameter(0, presentationId);
        return query.list();
    }

    /** Internal query to resolve the "presentationObjects" to-many relationship of PresentationObjectType. */
    public List<PresentationObject> _queryPresentationObjectType_PresentationObjects(long presentationObjectTypeId) {
        synchronized (this) {
            if (presentationObjectType_PresentationObjectsQuery == null) {
                QueryBuilder<PresentationObject> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PresentationObjectTypeId.eq(null));
                presentationObjectType_PresentationObjectsQuery = queryBuilder.build();
            }
        }
        Query<PresentationObject> query = presentationObjectType_PresentationObjectsQuery.forCurrentThread();
        query.setParameter(0, presentationObjectTypeId);
        return query.list();
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns are appended in the order this entity, Object, Presentation,
            // PresentationObjectType. loadCurrentDeep relies on this order to find each block by
            // offset.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getObjectDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPresentationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPresentationObjectTypeDao().getAllColumns());
            builder.append(" FROM PRESENTATION_OBJECT T");
            // LEFT JOIN keeps a row even when a referenced row is missing; the joined columns for
            // it are then NULL.
            builder.append(" LEFT JOIN OBJECT T0 ON T.'OBJECT_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRESENTATION T1 ON T.'PRESENTATION_ID'=T1.'_id'");
            builder.append(" LEFT JOIN PRESENTATION_OBJECT_TYPE T2 ON T.'PRESENTATION_OBJECT_TYPE_ID'=T2.'_id'");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PresentationObject loadCurrentDeep(Cursor cursor, boolean lock) {
        PresentationObject entity = loadCurrent(cursor, 0, lock);
        // Offsets walk the joined blocks. This table has seven columns, so the Object block starts
        // at offset 7 and the Presentation block at 7 plus the Object column count, and so on.
        int offset = getAllColumns().length;
 
        Object object = loadCurrentOther(daoSession.getObjectDao(), cursor, offset);
        // The setter is skipped when nothing was read for a block, which also keeps the not-null
        // setters below from throwing. The entity then resolves that link lazily.
        if (object != null) {
            entity.setObject(object);
        }
        offset += daoSession.getObjectDao().getAllColumns().length;
 
        Presentation presentation = loadCurrentOther(daoSession.getPresentationDao(), cursor, offset);
        if (presentation != null) {
            entity.setPresentation(presentation);
        }
        offset += daoSession.getPresentationDao().getAllColumns().length;
 
        PresentationObjectType presentationObjectType = loadCurrentOther(daoSession.getPresentationObjectTypeDao(), cursor, offset);
        if (presentationObjectType != null) {
            entity.setPresentationObjectType(presentationObjectType);
        }
 
        return entity;    
    }
    
    public PresentationObject loadDeep(Long key) {
        // Requires a single-column primary key. A null key gives null without running a query.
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
            // No row gives null, and more than one row raises IllegalStateException. The cursor is
            // closed in every case.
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
    
    /** Reads all available rows from the given cursor and returns a list of new PresentationObject objects. */
    public List<PresentationObject> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PresentationObject> list = new ArrayList<PresentationObject>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, with room reserved for count
            // entries, so each row is loaded with lock false. unlock sits in finally so that a
            // failing row does not leave the scope locked.
            IdentityScope<Long, PresentationObject> identityScope = this.identityScope;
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
    
    protected List<PresentationObject> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PresentationObject> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the joined SELECT, so it must carry its own WHERE
        // keyword and may use the aliases T, T0, T1 and T2. selectionArg fills its ? placeholders,
        // and the cursor is closed after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
}
