/*
 * Maps LinkRange entities to the two-column LINK_RANGE table: an id and the property type it
 * belongs to. bindValues and the readEntity methods convert between entity fields and statement or
 * cursor positions. The cached query lists the ranges of one property type. attachEntity gives
 * each loaded or inserted range the session, which its delete, update, refresh and getPropertyType
 * all need.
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
 * DAO for table LINK_RANGE.
 */
public class LinkRangeDao extends ExtendedAbstractDao<LinkRange, Long> {

    /**
     * Must match the quoted table name in the create and drop SQL.
     */
    public static final String TABLENAME = "LINK_RANGE";

    /**
     * Properties of entity LinkRange.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor offsets; the bind indices are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PropertyTypeId = new Property(1, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    /**
     * Null if the one-argument constructor was used, which leaves attached ranges detached.
     */
    private DaoSession daoSession;

    /**
     * Template query built lazily under the DAO lock and shared across calls.
     */
    private Query<LinkRange> propertyType_LinkRangesQuery;

    public LinkRangeDao(DaoConfig config) {
        super(config);
    }
    
    public LinkRangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes creation idempotent when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LINK_RANGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 1: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINK_RANGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LinkRange entity) {
        // Clearing prevents a previous range's id from leaking into an insert whose id is null; an
        // unbound _id lets SQLite choose the row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // propertyTypeId is a primitive long and is always bound, as the NOT NULL column requires.
        stmt.bindLong(2, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key; offset locates this entity's columns within a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LinkRange readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: id, then propertyTypeId.
        LinkRange entity = new LinkRange( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LinkRange entity, int offset) {
        // Used when reloading an existing instance, which keeps the same object identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPropertyTypeId(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LinkRange entity, long rowId) {
        // _id aliases the SQLite row id, so the insert's row id becomes the entity id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LinkRange entity) {
        // Null-safe: a null entity has a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows the base DAO to update existing ranges.
        return true;
    }
    
    /** Internal query to resolve the "linkRanges" to-many relationship of PropertyType. */
    public List<LinkRange> _queryPropertyType_LinkRanges(long propertyTypeId) {
        // The lock makes the one-time query build happen once even when called from several
        // threads.
        synchronized (this) {
            if (propertyType_LinkRangesQuery == null) {
                QueryBuilder<LinkRange> queryBuilder = queryBuilder();
                // eq(null) is a placeholder for parameter 0, set on every call.
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_LinkRangesQuery = queryBuilder.build();
            }
        }
        // A per-thread copy keeps concurrent callers' parameters apart. For example,
        // propertyTypeId 3 returns all ranges whose PROPERTY_TYPE_ID is 3, which may be an empty
        // list.
        Query<LinkRange> query = propertyType_LinkRangesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(LinkRange entity) {
        // The session is attached after the base registration, so the range can resolve its
        // PropertyType and delete itself.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
