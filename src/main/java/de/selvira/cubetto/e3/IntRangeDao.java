/*
 * Maps IntRange entities to the INT_RANGE table with greenDAO. Both bounds are nullable columns,
 * so bindValues binds each one only when it is set, and readEntity turns NULL back into null; all
 * of this follows the column order fixed by the Properties ordinals. After an insert, the row id
 * is written into the entity. attachEntity gives every loaded or stored entity the session it
 * needs for its own operations and lazy loading. A lazily built query lists the ranges that belong
 * to one PropertyType.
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
 * DAO for table INT_RANGE.
 */
public class IntRangeDao extends ExtendedAbstractDao<IntRange, Long> {

    public static final String TABLENAME = "INT_RANGE";

    /**
     * Properties of entity IntRange.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MaxValue comes before MinValue in column order, so offsets 1 and 2 hold the max and the
         * min respectively.
         */
        public final static Property MaxValue = new Property(1, Long.class, "maxValue", false, "MAX_VALUE");
        public final static Property MinValue = new Property(2, Long.class, "minValue", false, "MIN_VALUE");
        public final static Property PropertyTypeId = new Property(3, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    /**
     * Passed to each attached entity; null when this DAO was built without a session.
     */
    private DaoSession daoSession;

    private Query<IntRange> propertyType_IntRangesQuery;

    public IntRangeDao(DaoConfig config) {
        super(config);
    }
    
    public IntRangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two bound columns have no NOT NULL constraint, so a range may leave either bound
        // open.
        db.execSQL("CREATE TABLE " + constraint + "'INT_RANGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MAX_VALUE' INTEGER ," + // 1: maxValue
                "'MIN_VALUE' INTEGER ," + // 2: minValue
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 3: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INT_RANGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, IntRange entity) {
        // Clearing is needed because the statement is reused, and an unset bound must go in as
        // NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long maxValue = entity.getMaxValue();
        // Example: maxValue 10 with minValue null binds 10 to parameter 2 and leaves parameter 3
        // NULL.
        if (maxValue != null) {
            stmt.bindLong(2, maxValue);
        }

        Long minValue = entity.getMinValue();
        if (minValue != null) {
            stmt.bindLong(3, minValue);
        }
        // Always bound, because PROPERTY_TYPE_ID is NOT NULL.
        stmt.bindLong(4, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IntRange readEntity(Cursor cursor, int offset) {
        IntRange entity = new IntRange( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // maxValue
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // minValue
            cursor.getLong(offset + 3) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IntRange entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Fills an existing instance in place, as greenDAO's refresh does, in the same column
        // order as the constructor call above.
        entity.setMaxValue(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMinValue(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPropertyTypeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(IntRange entity, long rowId) {
        // Example: row id 8 is stored as the entity's id and is also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IntRange entity) {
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
    
    /** Internal query to resolve the "intRanges" to-many relationship of PropertyType. */
    public List<IntRange> _queryPropertyType_IntRanges(long propertyTypeId) {
        // Synchronized so that concurrent first calls build the shared query only once.
        synchronized (this) {
            if (propertyType_IntRangesQuery == null) {
                QueryBuilder<IntRange> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_IntRangesQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own copy, so parameter 0 can be set to this call's id without
        // affecting other callers.
        Query<IntRange> query = propertyType_IntRangesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(IntRange entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so the entity gets this DAO's session for its own
        // operations.
        entity.__setDaoSession(daoSession);
    }

}
