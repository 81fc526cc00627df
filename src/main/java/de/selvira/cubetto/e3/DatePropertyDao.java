/*
 * Maps DateProperty entities to the DATE_PROPERTY table for greenDAO. value is stored as epoch
 * milliseconds in a nullable INTEGER column, and the Object and PropertyType links as NOT NULL
 * ids. bindValues writes an entity into an insert or update statement, and the two readEntity
 * methods read a cursor row back, all by the column order in Properties. Two cached queries list
 * the properties of one Object or of one PropertyType. attachEntity hands the DAO's session to
 * each attached entity, so its lazy links and active methods work.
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
 * DAO for table DATE_PROPERTY.
 */
public class DatePropertyDao extends ExtendedAbstractDao<DateProperty, Long> {

    public static final String TABLENAME = "DATE_PROPERTY";

    /**
     * Properties of entity DateProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as the millisecond count from getTime(); a null value maps to a NULL column.
         */
        public final static Property Value = new Property(1, java.util.Date.class, "value", false, "VALUE");
        public final static Property ObjectId = new Property(2, long.class, "objectId", false, "OBJECT_ID");
        public final static Property PropertyTypeId = new Property(3, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    /**
     * Null with the config-only constructor, in which case attached entities get no session.
     */
    private DaoSession daoSession;

    private Query<DateProperty> object_DatePropertiesQuery;
    private Query<DateProperty> propertyType_DatePropertiesQuery;

    public DatePropertyDao(DaoConfig config) {
        super(config);
    }
    
    public DatePropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DATE_PROPERTY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VALUE' INTEGER ," + // 1: value
                "'OBJECT_ID' INTEGER NOT NULL ," + // 2: objectId
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 3: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DATE_PROPERTY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DateProperty entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the insert gets its row id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date value = entity.getValue();
        if (value != null) {
            // Example: a Date whose getTime() is 1000 is bound as 1000, and readEntity turns 1000
            // back into new Date(1000), so millisecond precision is kept.
            stmt.bindLong(2, value.getTime());
        }
        // Both foreign keys are primitives and always bound, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getObjectId());
        stmt.bindLong(4, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DateProperty readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, value, objectId, propertyTypeId, each read at
        // offset plus its Properties ordinal.
        DateProperty entity = new DateProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // value
            cursor.getLong(offset + 2), // objectId
            cursor.getLong(offset + 3) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DateProperty entity, int offset) {
        // Overwrites every field of an existing instance, which is how refresh reloads it; a NULL
        // id or value becomes null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setObjectId(cursor.getLong(offset + 2));
        entity.setPropertyTypeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DateProperty entity, long rowId) {
        // Gives the newly inserted entity its row id, for example 12, so later updates and deletes
        // target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DateProperty entity) {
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
    
    /** Internal query to resolve the "dateProperties" to-many relationship of Object. */
    public List<DateProperty> _queryObject_DateProperties(long objectId) {
        // Built once under the DAO lock; eq(null) reserves the parameter slot that setParameter
        // fills below.
        synchronized (this) {
            if (object_DatePropertiesQuery == null) {
                QueryBuilder<DateProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ObjectId.eq(null));
                object_DatePropertiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query owned by this thread, so concurrent callers each set
        // their own objectId.
        Query<DateProperty> query = object_DatePropertiesQuery.forCurrentThread();
        query.setParameter(0, objectId);
        return query.list();
    }

    /** Internal query to resolve the "dateProperties" to-many relationship of PropertyType. */
    public List<DateProperty> _queryPropertyType_DateProperties(long propertyTypeId) {
        // Same pattern as the Object query, keyed on PROPERTY_TYPE_ID.
        synchronized (this) {
            if (propertyType_DatePropertiesQuery == null) {
                QueryBuilder<DateProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_DatePropertiesQuery = queryBuilder.build();
            }
        }
        Query<DateProperty> query = propertyType_DatePropertiesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(DateProperty entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, the session is passed on so getObject and
        // getPropertyType can load and the entity's delete, update and refresh work.
        entity.__setDaoSession(daoSession);
    }

}
