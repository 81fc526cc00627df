/*
 * Maps DoubleProperty entities to the DOUBLE_PROPERTY table through greenDAO. It creates and drops
 * the table, binds an entity's fields to statement parameters and reads cursor rows back into
 * entities. The Properties ordinals fix the column order, and bindValues, readKey and both
 * readEntity methods rely on it. It also answers the to-many lookups of an Object or a
 * PropertyType with lazily built, per-thread queries on the matching foreign key column. Each
 * attached entity receives the session, which enables the entity's own delete, update and refresh.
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
 * DAO for table DOUBLE_PROPERTY.
 */
public class DoublePropertyDao extends ExtendedAbstractDao<DoubleProperty, Long> {

    public static final String TABLENAME = "DOUBLE_PROPERTY";

    /**
     * Properties of entity DoubleProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It must match the cursor offsets below and
         * equal each bind position minus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Value = new Property(1, Double.class, "value", false, "VALUE");
        public final static Property ObjectId = new Property(2, long.class, "objectId", false, "OBJECT_ID");
        public final static Property PropertyTypeId = new Property(3, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    /**
     * Kept so attachEntity can hand the same session to each entity. It is null when the
     * one-argument constructor was used, and entities attached then stay detached.
     */
    private DaoSession daoSession;

    /**
     * Each query is built once on first use and reused afterwards. Both stay null until their
     * _query method runs.
     */
    private Query<DoubleProperty> object_DoublePropertiesQuery;
    private Query<DoubleProperty> propertyType_DoublePropertiesQuery;

    public DoublePropertyDao(DaoConfig config) {
        super(config);
    }
    
    public DoublePropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes execSQL throw instead of doing nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOUBLE_PROPERTY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VALUE' REAL ," + // 1: value
                "'OBJECT_ID' INTEGER NOT NULL ," + // 2: objectId
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 3: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOUBLE_PROPERTY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DoubleProperty entity) {
        // Statements are reused between rows, so earlier bindings are cleared first. A parameter
        // left unbound is then NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key unbound, so SQLite picks a new rowid for the INTEGER
            // PRIMARY KEY on insert.
            stmt.bindLong(1, id);
        }

        Double value = entity.getValue();
        if (value != null) {
            // Positions are 1-based: value has column ordinal 1 and is bound to parameter 2.
            stmt.bindDouble(2, value);
        }
        stmt.bindLong(3, entity.getObjectId());
        stmt.bindLong(4, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 0 the id is
        // column 0; with offset 4 it is column 4 and propertyTypeId is column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DoubleProperty readEntity(Cursor cursor, int offset) {
        // The nullable columns are checked with isNull first, so a NULL becomes null rather than
        // whatever getDouble returns for it.
        DoubleProperty entity = new DoubleProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // value
            cursor.getLong(offset + 2), // objectId
            cursor.getLong(offset + 3) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DoubleProperty entity, int offset) {
        // Overwrites an existing instance in place, as refresh needs. The cached links keep their
        // resolved keys and reload only if an id changed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setObjectId(cursor.getLong(offset + 2));
        entity.setPropertyTypeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DoubleProperty entity, long rowId) {
        // Stores the rowid SQLite assigned, so the entity's id matches its row after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DoubleProperty entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO write the inserted rowid back through
        // updateKeyAfterInsert.
        return true;
    }
    
    /** Internal query to resolve the "doubleProperties" to-many relationship of Object. */
    public List<DoubleProperty> _queryObject_DoubleProperties(long objectId) {
        synchronized (this) {
            // The lock keeps two threads from both building the shared query. eq(null) only
            // reserves parameter 0.
            if (object_DoublePropertiesQuery == null) {
                QueryBuilder<DoubleProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ObjectId.eq(null));
                object_DoublePropertiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting parameter 0 leaves other
        // threads untouched. Example: objectId 12 lists every row with OBJECT_ID = 12.
        Query<DoubleProperty> query = object_DoublePropertiesQuery.forCurrentThread();
        query.setParameter(0, objectId);
        return query.list();
    }

    /** Internal query to resolve the "doubleProperties" to-many relationship of PropertyType. */
    public List<DoubleProperty> _queryPropertyType_DoubleProperties(long propertyTypeId) {
        // Same pattern as _queryObject_DoubleProperties, filtered on PROPERTY_TYPE_ID.
        synchronized (this) {
            if (propertyType_DoublePropertiesQuery == null) {
                QueryBuilder<DoubleProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_DoublePropertiesQuery = queryBuilder.build();
            }
        }
        Query<DoubleProperty> query = propertyType_DoublePropertiesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(DoubleProperty entity) {
        // The base class attaches first, then the entity gets this DAO's session so its active
        // methods work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
