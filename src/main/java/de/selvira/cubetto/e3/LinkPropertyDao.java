/*
 * Maps LinkProperty entities to the LINK_PROPERTY table, and back again. createTable and dropTable
 * manage the schema, bindValues writes an entity's fields into a reused insert or update
 * statement, and the readEntity methods rebuild entities from cursor rows. The two lazily built
 * queries return every row for one object id or one property type id. Each Properties ordinal, SQL
 * column position, 1-based bind index and cursor offset must stay aligned, and attachEntity hands
 * the session to every entity the DAO loads or inserts.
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
 * DAO for table LINK_PROPERTY.
 */
public class LinkPropertyDao extends ExtendedAbstractDao<LinkProperty, Long> {

    /**
     * Must match the quoted table name in the create and drop SQL below.
     */
    public static final String TABLENAME = "LINK_PROPERTY";

    /**
     * Properties of entity LinkProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal equals the column position: ordinal 0 is cursor offset+0 and bind index 1,
         * and "_id" is the primary key. Adding a column means extending the Properties,
         * createTable, bindValues and both readEntity methods in the same order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property ObjectId = new Property(2, long.class, "objectId", false, "OBJECT_ID");
        public final static Property PropertyTypeId = new Property(3, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    /**
     * Null when the one-argument constructor was used; attachEntity then passes null to every
     * entity.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and reused for every call after that.
     */
    private Query<LinkProperty> object_LinkPropertiesQuery;
    private Query<LinkProperty> propertyType_LinkPropertiesQuery;

    public LinkPropertyDao(DaoConfig config) {
        super(config);
    }
    
    public LinkPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement is a no-op on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LINK_PROPERTY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'VALUE' TEXT ," + // 1: value
                "'OBJECT_ID' INTEGER NOT NULL ," + // 2: objectId
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 3: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINK_PROPERTY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LinkProperty entity) {
        // Statements are reused, so without clearing, a null id or value would keep the previous
        // entity's binding instead of being written as NULL. A NULL _id lets SQLite assign the row
        // id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
        // objectId and propertyTypeId are primitive longs and are always bound, matching their NOT
        // NULL columns.
        stmt.bindLong(3, entity.getObjectId());
        stmt.bindLong(4, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LinkProperty readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order: id, value, objectId, propertyTypeId.
        LinkProperty entity = new LinkProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.getLong(offset + 2), // objectId
            cursor.getLong(offset + 3) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LinkProperty entity, int offset) {
        // Overwrites an existing instance in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setObjectId(cursor.getLong(offset + 2));
        entity.setPropertyTypeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LinkProperty entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the SQLite row id of the insert is the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LinkProperty entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base DAO run updates on this entity type.
        return true;
    }
    
    /** Internal query to resolve the "linkProperties" to-many relationship of Object. */
    public List<LinkProperty> _queryObject_LinkProperties(long objectId) {
        // The lock stops two threads from building the shared query at the same time; the built
        // query serves only as a template.
        synchronized (this) {
            if (object_LinkPropertiesQuery == null) {
                QueryBuilder<LinkProperty> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which setParameter fills on each call.
                queryBuilder.where(Properties.ObjectId.eq(null));
                object_LinkPropertiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot race
        // with other threads. For example, objectId 42 lists every row with OBJECT_ID = 42, or an
        // empty list.
        Query<LinkProperty> query = object_LinkPropertiesQuery.forCurrentThread();
        query.setParameter(0, objectId);
        return query.list();
    }

    /** Internal query to resolve the "linkProperties" to-many relationship of PropertyType. */
    public List<LinkProperty> _queryPropertyType_LinkProperties(long propertyTypeId) {
        synchronized (this) {
            if (propertyType_LinkPropertiesQuery == null) {
                QueryBuilder<LinkProperty> queryBuilder = queryBuilder();
                // Same placeholder pattern as above, filtered on PROPERTY_TYPE_ID.
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_LinkPropertiesQuery = queryBuilder.build();
            }
        }
        Query<LinkProperty> query = propertyType_LinkPropertiesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(LinkProperty entity) {
        // The base class attaches the entity first, then the session is set so the entity can
        // resolve relations and run its own update and delete.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
