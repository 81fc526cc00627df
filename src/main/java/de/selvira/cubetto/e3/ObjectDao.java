/*
 * Maps the package's Object entity, not java.lang.Object, to the OBJECT table for greenDAO. Each
 * row holds an id plus two NOT NULL foreign ids, modelId and objectTypeId. These are bound and
 * read in the column order fixed by Properties and createTable. Two lazily built queries list the
 * objects of one model or of one object type, and attachEntity passes the session to every loaded
 * entity.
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
 * DAO for table OBJECT.
 */
public class ObjectDao extends ExtendedAbstractDao<Object, Long> {

    public static final String TABLENAME = "OBJECT";

    /**
     * Properties of entity Object.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal is the cursor offset. The bind index is ordinal + 1, so OBJECT_TYPE_ID (ordinal
         * 2) binds at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ModelId = new Property(1, long.class, "modelId", false, "MODEL_ID");
        public final static Property ObjectTypeId = new Property(2, long.class, "objectTypeId", false, "OBJECT_TYPE_ID");
    };

    /**
     * Null when the config-only constructor is used.
     */
    private DaoSession daoSession;

    /**
     * The two relation queries are built independently on first use and cached separately.
     */
    private Query<Object> model_ObjectsQuery;
    private Query<Object> objectType_ObjectsQuery;

    public ObjectDao(DaoConfig config) {
        super(config);
    }
    
    public ObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true adds IF NOT EXISTS so creating an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'OBJECT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MODEL_ID' INTEGER NOT NULL ," + // 1: modelId
                "'OBJECT_TYPE_ID' INTEGER NOT NULL );"); // 2: objectTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OBJECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        // Clearing old bindings matters mainly for the optional id, which would otherwise keep the
        // previous entity's value when null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both foreign ids are primitives in NOT NULL columns and are always bound.
        stmt.bindLong(2, entity.getModelId());
        stmt.bindLong(3, entity.getObjectTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at offset + 0, where this entity's columns begin in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Only the id can be NULL. The two foreign id columns are NOT NULL and read directly.
        Object entity = new Object( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // modelId
            cursor.getLong(offset + 2) // objectTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        // Refreshes an existing instance in place with the row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModelId(cursor.getLong(offset + 1));
        entity.setObjectTypeId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Object entity, long rowId) {
        // Puts the new rowid into the entity. For example, an insert landing at rowid 5 makes
        // getId() return 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Object entity) {
        // Null entity gives a null key rather than an exception.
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
    
    /** Internal query to resolve the "objects" to-many relationship of Model. */
    public List<Object> _queryModel_Objects(long modelId) {
        // Lock guarding the one-time build of the model query.
        synchronized (this) {
            if (model_ObjectsQuery == null) {
                QueryBuilder<Object> queryBuilder = queryBuilder();
                // Parameter 0 of this condition is filled with the model id on each call.
                queryBuilder.where(Properties.ModelId.eq(null));
                model_ObjectsQuery = queryBuilder.build();
            }
        }
        // A per-thread instance keeps the parameter set here private to the calling thread.
        Query<Object> query = model_ObjectsQuery.forCurrentThread();
        query.setParameter(0, modelId);
        return query.list();
    }

    /** Internal query to resolve the "objects" to-many relationship of ObjectType. */
    public List<Object> _queryObjectType_Objects(long objectTypeId) {
        // Same one-time build pattern as the model query, but with its own cached field.
        synchronized (this) {
            if (objectType_ObjectsQuery == null) {
                QueryBuilder<Object> queryBuilder = queryBuilder();
                // Parameter 0 receives the object type id per call.
                queryBuilder.where(Properties.ObjectTypeId.eq(null));
                objectType_ObjectsQuery = queryBuilder.build();
            }
        }
        // Parameters are set on the calling thread's copy, leaving other threads' queries
        // untouched.
        Query<Object> query = objectType_ObjectsQuery.forCurrentThread();
        query.setParameter(0, objectTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(Object entity) {
        super.attachEntity(entity);
        // Gives every loaded Object the session after the base attach runs.
        entity.__setDaoSession(daoSession);
    }

}
