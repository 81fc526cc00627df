/*
 * Maps BooleanProperty to the BOOLEAN_PROPERTY table. The Properties ordinals, the CREATE TABLE
 * column order, the bind indexes and the cursor offsets all follow the same order: id, value,
 * objectId, propertyTypeId. Insert, update and load go through bindValues, readEntity and
 * updateKeyAfterInsert. attachEntity hands each entity this DAO's session so that its own delete,
 * refresh, update and relation loading work. Two cached queries resolve the to-many lists held by
 * Object and PropertyType.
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
 * DAO for table BOOLEAN_PROPERTY.
 */
public class BooleanPropertyDao extends ExtendedAbstractDao<BooleanProperty, Long> {

    public static final String TABLENAME = "BOOLEAN_PROPERTY";

    /**
     * Properties of entity BooleanProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the cursor offsets used in readEntity and the column order in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Value = new Property(1, Boolean.class, "value", false, "VALUE");
        public final static Property ObjectId = new Property(2, long.class, "objectId", false, "OBJECT_ID");
        public final static Property PropertyTypeId = new Property(3, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    /**
     * Stays null when the config-only constructor is used, and attachEntity then hands null to
     * every entity.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on first use and reused afterwards.
     */
    private Query<BooleanProperty> object_BooleanPropertiesQuery;
    private Query<BooleanProperty> propertyType_BooleanPropertiesQuery;

    public BooleanPropertyDao(DaoConfig config) {
        super(config);
    }
    
    public BooleanPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY makes the row id the key, so a row inserted without an id
        // gets one from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'BOOLEAN_PROPERTY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VALUE' INTEGER ," + // 1: value
                "'OBJECT_ID' INTEGER NOT NULL ," + // 2: objectId
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 3: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BOOLEAN_PROPERTY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BooleanProperty entity) {
        // Cleared first, so any value skipped below binds as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean value = entity.getValue();
        if (value != null) {
            // The boolean is stored as 1 or 0; a null value stays NULL because it is never bound.
            stmt.bindLong(2, value ? 1l: 0l);
        }
        // Bind indexes start at 1, one above the Properties ordinals.
        stmt.bindLong(3, entity.getObjectId());
        stmt.bindLong(4, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every column index, so the same reader works when these columns follow
        // others in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BooleanProperty readEntity(Cursor cursor, int offset) {
        BooleanProperty entity = new BooleanProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // value
            cursor.getLong(offset + 2), // objectId
            cursor.getLong(offset + 3) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BooleanProperty entity, int offset) {
        // Fills an existing instance in place with the same rules as the reading constructor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setObjectId(cursor.getLong(offset + 2));
        entity.setPropertyTypeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BooleanProperty entity, long rowId) {
        // Gives the entity the row id SQLite assigned, which create relies on when it returns the
        // instance.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BooleanProperty entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets update write existing rows back.
        return true;
    }
    
    /** Internal query to resolve the "booleanProperties" to-many relationship of Object. */
    public List<BooleanProperty> _queryObject_BooleanProperties(long objectId) {
        synchronized (this) {
            // The query is built with a placeholder and only once, under the DAO lock, so
            // concurrent first calls do not build it twice.
            if (object_BooleanPropertiesQuery == null) {
                QueryBuilder<BooleanProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ObjectId.eq(null));
                object_BooleanPropertiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not race with other threads.
        Query<BooleanProperty> query = object_BooleanPropertiesQuery.forCurrentThread();
        // Parameter 0 is the placeholder from eq(null); it now holds the owning object's id.
        query.setParameter(0, objectId);
        return query.list();
    }

    /** Internal query to resolve the "booleanProperties" to-many relationship of PropertyType. */
    public List<BooleanProperty> _queryPropertyType_BooleanProperties(long propertyTypeId) {
        synchronized (this) {
            if (propertyType_BooleanPropertiesQuery == null) {
                QueryBuilder<BooleanProperty> queryBuilder = queryBuilder();
                // Same placeholder pattern as the object query, keyed on the property type id.
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_BooleanPropertiesQuery = queryBuilder.build();
            }
        }
        Query<BooleanProperty> query = propertyType_BooleanPropertiesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(BooleanProperty entity) {
        super.attachEntity(entity);
        // Without this, a loaded entity could not delete, refresh, update or resolve its
        // relations.
        entity.__setDaoSession(daoSession);
    }

}
