/*
 * Maps PropertyType entities to rows of the PROPERTY_TYPE SQLite table through the greenDAO
 * framework. The Properties column descriptors, the CREATE TABLE statement, bindValues and both
 * readEntity methods share one column order, id at 0 through objectTypeId at 7, so a column added
 * or moved must change in all of them together. Nullable fields travel as SQL NULL, booleans are
 * stored as 0 or 1, and only objectTypeId is a primitive that is always written. The session given
 * at construction is attached to every entity this DAO handles, and one cached query lists the
 * property types of an object type.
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
 * DAO for table PROPERTY_TYPE.
 */
public class PropertyTypeDao extends ExtendedAbstractDao<PropertyType, Long> {

    public static final String TABLENAME = "PROPERTY_TYPE";

    /**
     * Properties of entity PropertyType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Column index 0 is the row id; the true flag marks it as the primary key, stored in
         * SQLite's _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeleteObjectCascade = new Property(1, Boolean.class, "deleteObjectCascade", false, "DELETE_OBJECT_CASCADE");
        public final static Property Important = new Property(2, Boolean.class, "important", false, "IMPORTANT");
        public final static Property Indexx = new Property(3, Long.class, "indexx", false, "INDEXX");
        public final static Property Max = new Property(4, Long.class, "max", false, "MAX");
        public final static Property Min = new Property(5, Long.class, "min", false, "MIN");
        public final static Property Succeeding = new Property(6, Integer.class, "succeeding", false, "SUCCEEDING");
        /**
         * Only this column uses the primitive long, matching its NOT NULL column; the others are
         * boxed so that a missing value reads back as null.
         */
        public final static Property ObjectTypeId = new Property(7, long.class, "objectTypeId", false, "OBJECT_TYPE_ID");
    };

    /**
     * Kept here so that attachEntity can hand it to each entity; it stays null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on first use, then reused with a new parameter value for each object type id.
     */
    private Query<PropertyType> objectType_PropertyTypesQuery;

    public PropertyTypeDao(DaoConfig config) {
        super(config);
    }
    
    public PropertyTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, so calling it
        // again is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PROPERTY_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DELETE_OBJECT_CASCADE' INTEGER ," + // 1: deleteObjectCascade
                "'IMPORTANT' INTEGER ," + // 2: important
                "'INDEXX' INTEGER ," + // 3: indexx
                "'MAX' INTEGER ," + // 4: max
                "'MIN' INTEGER ," + // 5: min
                "'SUCCEEDING' INTEGER ," + // 6: succeeding
                "'OBJECT_TYPE_ID' INTEGER NOT NULL );"); // 7: objectTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROPERTY_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PropertyType entity) {
        // Bindings persist across executions of a reused statement, so they are cleared first;
        // each null field below is then left unbound and stored as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQL parameter positions start at 1, one above the column index in Properties.
            stmt.bindLong(1, id);
        }

        Boolean deleteObjectCascade = entity.getDeleteObjectCascade();
        if (deleteObjectCascade != null) {
            // Booleans are stored as 1 or 0, e.g. true binds 1; readEntity turns any non-zero
            // value back into true.
            stmt.bindLong(2, deleteObjectCascade ? 1l: 0l);
        }

        Boolean important = entity.getImportant();
        if (important != null) {
            stmt.bindLong(3, important ? 1l: 0l);
        }

        Long indexx = entity.getIndexx();
        if (indexx != null) {
            stmt.bindLong(4, indexx);
        }

        Long max = entity.getMax();
        if (max != null) {
            stmt.bindLong(5, max);
        }

        Long min = entity.getMin();
        if (min != null) {
            stmt.bindLong(6, min);
        }

        Integer succeeding = entity.getSucceeding();
        if (succeeding != null) {
            stmt.bindLong(7, succeeding);
        }
        // Written without a null check because the getter yields a primitive for the NOT NULL
        // column.
        stmt.bindLong(8, entity.getObjectTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same reader works
        // when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PropertyType readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's field order, which matches the column order; a NULL
        // column gives a null field, except objectTypeId, which is read as a plain long.
        PropertyType entity = new PropertyType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // deleteObjectCascade
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // important
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // indexx
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // max
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // min
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // succeeding
            cursor.getLong(offset + 7) // objectTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PropertyType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeleteObjectCascade(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setImportant(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIndexx(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMax(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMin(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSucceeding(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setObjectTypeId(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PropertyType entity, long rowId) {
        // After an insert SQLite's row id becomes the primary key, so it is copied into the entity
        // and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PropertyType entity) {
        // A null entity has no key, so null is returned instead of failing.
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
    
    /** Internal query to resolve the "propertyTypes" to-many relationship of ObjectType. */
    public List<PropertyType> _queryObjectType_PropertyTypes(long objectTypeId) {
        // The lock only guards building the shared query once; without it two threads could both
        // build it.
        synchronized (this) {
            if (objectType_PropertyTypesQuery == null) {
                QueryBuilder<PropertyType> queryBuilder = queryBuilder();
                // The null is a placeholder; setParameter below fills in the actual id on each
                // call.
                queryBuilder.where(Properties.ObjectTypeId.eq(null));
                objectType_PropertyTypesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives an instance for the calling thread, so setting its parameter does
        // not disturb other threads using the same cached query.
        Query<PropertyType> query = objectType_PropertyTypesQuery.forCurrentThread();
        query.setParameter(0, objectTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(PropertyType entity) {
        super.attachEntity(entity);
        // Hands the session to the entity after the framework's own attach step.
        entity.__setDaoSession(daoSession);
    }

}
