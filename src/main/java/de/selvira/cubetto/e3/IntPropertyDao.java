/*
 * Maps IntProperty entities to the INT_PROPERTY table with greenDAO. Each row holds an optional
 * int value plus the ids of its Object and its PropertyType. bindValues and readEntity convert
 * between entity fields and statement parameters or cursor columns, always in the column order set
 * by the Properties ordinals. updateKeyAfterInsert writes the new row id back, and attachEntity
 * gives each loaded or stored entity this DAO's session. Two lazily built queries, used through
 * per-thread copies, list the properties of one Object or of one PropertyType.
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
 * DAO for table INT_PROPERTY.
 */
public class IntPropertyDao extends ExtendedAbstractDao<IntProperty, Long> {

    public static final String TABLENAME = "INT_PROPERTY";

    /**
     * Properties of entity IntProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Value is the only nullable data column; ObjectId and PropertyTypeId map to NOT NULL
         * columns and primitive longs.
         */
        public final static Property Value = new Property(1, Integer.class, "value", false, "VALUE");
        public final static Property ObjectId = new Property(2, long.class, "objectId", false, "OBJECT_ID");
        public final static Property PropertyTypeId = new Property(3, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    private DaoSession daoSession;

    private Query<IntProperty> object_IntPropertiesQuery;
    /**
     * Each query is built once, on first use, and then shared; callers work on per-thread copies
     * of it.
     */
    private Query<IntProperty> propertyType_IntPropertiesQuery;

    public IntPropertyDao(DaoConfig config) {
        super(config);
    }
    
    public IntPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the ordinals in Properties, since cursors are read by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "'INT_PROPERTY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VALUE' INTEGER ," + // 1: value
                "'OBJECT_ID' INTEGER NOT NULL ," + // 2: objectId
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 3: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INT_PROPERTY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IntProperty entity) {
        // Clearing first matters because the statement is reused; without it, a value bound for a
        // previous entity could stay in place of a null field.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer value = entity.getValue();
        // A null value leaves parameter 2 unbound, so VALUE is stored as NULL and reads back as
        // null.
        if (value != null) {
            stmt.bindLong(2, value);
        }
        // These two are always bound, because their columns are NOT NULL.
        stmt.bindLong(3, entity.getObjectId());
        stmt.bindLong(4, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, for example after the
        // columns of a joined table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IntProperty readEntity(Cursor cursor, int offset) {
        IntProperty entity = new IntProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // value
            cursor.getLong(offset + 2), // objectId
            cursor.getLong(offset + 3) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IntProperty entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setObjectId(cursor.getLong(offset + 2));
        entity.setPropertyTypeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(IntProperty entity, long rowId) {
        // Example: if SQLite assigned row id 12, the entity's id becomes 12, and 12 is returned as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IntProperty entity) {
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
    
    /** Internal query to resolve the "intProperties" to-many relationship of Object. */
    public List<IntProperty> _queryObject_IntProperties(long objectId) {
        synchronized (this) {
            if (object_IntPropertiesQuery == null) {
                QueryBuilder<IntProperty> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which each call then sets to the requested id.
                queryBuilder.where(Properties.ObjectId.eq(null));
                object_IntPropertiesQuery = queryBuilder.build();
            }
        }
        Query<IntProperty> query = object_IntPropertiesQuery.forCurrentThread();
        // Example: _queryObject_IntProperties(4) lists every row whose OBJECT_ID is 4, or returns
        // an empty list when there are none.
        query.setParameter(0, objectId);
        return query.list();
    }

    /** Internal query to resolve the "intProperties" to-many relationship of PropertyType. */
    public List<IntProperty> _queryPropertyType_IntProperties(long propertyTypeId) {
        // Same once-only build as above, with its own query field, so the two relationships never
        // share a query.
        synchronized (this) {
            if (propertyType_IntPropertiesQuery == null) {
                QueryBuilder<IntProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_IntPropertiesQuery = queryBuilder.build();
            }
        }
        Query<IntProperty> query = propertyType_IntPropertiesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(IntProperty entity) {
        super.attachEntity(entity);
        // super.attachEntity runs first; the session is then set, so the entity can reach its own
        // DAO and its related entities.
        entity.__setDaoSession(daoSession);
    }

}
