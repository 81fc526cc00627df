/*
 * Maps ObjectType entities to the OBJECT_TYPE table for greenDAO. Three optional flags are stored
 * as INTEGER 1 or 0, with NULL kept distinct from false, and a NOT NULL modelTypeId links each row
 * to its model type. bindValues and the readEntity methods share the column order fixed by
 * Properties and createTable. _queryModelType_ObjectTypes lists the object types of one model type
 * through a lazily built shared query, and attachEntity injects the session.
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
 * DAO for table OBJECT_TYPE.
 */
public class ObjectTypeDao extends ExtendedAbstractDao<ObjectType, Long> {

    public static final String TABLENAME = "OBJECT_TYPE";

    /**
     * Properties of entity ObjectType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets. Statement bind indexes are ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Boxed Boolean, so each flag has three states: true, false or unset (NULL).
         */
        public final static Property Abbstract = new Property(1, Boolean.class, "abbstract", false, "ABBSTRACT");
        public final static Property CopyName = new Property(2, Boolean.class, "copyName", false, "COPY_NAME");
        public final static Property ReadOnly = new Property(3, Boolean.class, "readOnly", false, "READ_ONLY");
        /**
         * Primitive long matching the NOT NULL MODEL_TYPE_ID column.
         */
        public final static Property ModelTypeId = new Property(4, long.class, "modelTypeId", false, "MODEL_TYPE_ID");
    };

    private DaoSession daoSession;

    /**
     * Built on first call and then shared by all calls.
     */
    private Query<ObjectType> modelType_ObjectTypesQuery;

    public ObjectTypeDao(DaoConfig config) {
        super(config);
    }
    
    public ObjectTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true makes the CREATE tolerate an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'OBJECT_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ABBSTRACT' INTEGER ," + // 1: abbstract
                "'COPY_NAME' INTEGER ," + // 2: copyName
                "'READ_ONLY' INTEGER ," + // 3: readOnly
                "'MODEL_TYPE_ID' INTEGER NOT NULL );"); // 4: modelTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OBJECT_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ObjectType entity) {
        // Clearing is essential with three optional flags, since any flag left null would
        // otherwise keep the previous entity's bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean abbstract = entity.getAbbstract();
        if (abbstract != null) {
            // Flags are encoded as 1 for true and 0 for false. A null flag is skipped so the
            // column stays NULL.
            stmt.bindLong(2, abbstract ? 1l: 0l);
        }

        Boolean copyName = entity.getCopyName();
        if (copyName != null) {
            stmt.bindLong(3, copyName ? 1l: 0l);
        }

        Boolean readOnly = entity.getReadOnly();
        if (readOnly != null) {
            stmt.bindLong(4, readOnly ? 1l: 0l);
        }
        // Always bound because modelTypeId is a primitive and the column is NOT NULL.
        stmt.bindLong(5, entity.getModelTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0 of this entity's run of columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ObjectType readEntity(Cursor cursor, int offset) {
        // Each flag decodes as NULL to null and otherwise as nonzero to true, so a stored 2 reads
        // as true and 0 reads as false.
        ObjectType entity = new ObjectType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // abbstract
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // copyName
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // readOnly
            cursor.getLong(offset + 4) // modelTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ObjectType entity, int offset) {
        // Refills an existing instance using the same NULL and nonzero decoding as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAbbstract(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setCopyName(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setReadOnly(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setModelTypeId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ObjectType entity, long rowId) {
        // Saves the assigned rowid in the entity. For example, an insert at rowid 12 leaves
        // getId() returning 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ObjectType entity) {
        // Null entity, null key.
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
    
    /** Internal query to resolve the "objectTypes" to-many relationship of ModelType. */
    public List<ObjectType> _queryModelType_ObjectTypes(long modelTypeId) {
        // The lock keeps two threads from both building and assigning the shared query.
        synchronized (this) {
            if (modelType_ObjectTypesQuery == null) {
                QueryBuilder<ObjectType> queryBuilder = queryBuilder();
                // The model type id goes into parameter 0 on every call.
                queryBuilder.where(Properties.ModelTypeId.eq(null));
                modelType_ObjectTypesQuery = queryBuilder.build();
            }
        }
        // A per-thread copy lets concurrent callers bind different ids safely.
        Query<ObjectType> query = modelType_ObjectTypesQuery.forCurrentThread();
        query.setParameter(0, modelTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(ObjectType entity) {
        super.attachEntity(entity);
        // Hands the session to each ObjectType after the base attach.
        entity.__setDaoSession(daoSession);
    }

}
