/*
 * Maps DoubleRange entities to the DOUBLE_RANGE table through greenDAO. It creates and drops the
 * table, binds a range's id, bounds and foreign key to statement parameters and reads cursor rows
 * back. The column order from the Properties ordinals is shared by every bind and read method. A
 * lazily built, per-thread query lists the ranges of one PropertyType. Each attached range
 * receives the session so its own delete, update and refresh work.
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
 * DAO for table DOUBLE_RANGE.
 */
public class DoubleRangeDao extends ExtendedAbstractDao<DoubleRange, Long> {

    public static final String TABLENAME = "DOUBLE_RANGE";

    /**
     * Properties of entity DoubleRange.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 fix the column order shared by createTable, bindValues and readEntity.
         * MAX_VALUE precedes MIN_VALUE.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MaxValue = new Property(1, Double.class, "maxValue", false, "MAX_VALUE");
        public final static Property MinValue = new Property(2, Double.class, "minValue", false, "MIN_VALUE");
        public final static Property PropertyTypeId = new Property(3, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    /**
     * Handed to each attached range. It is null if the one-argument constructor built this DAO,
     * which leaves attached ranges detached.
     */
    private DaoSession daoSession;

    /**
     * Lazily built query for the ranges of a PropertyType; null until first used.
     */
    private Query<DoubleRange> propertyType_DoubleRangesQuery;

    public DoubleRangeDao(DaoConfig config) {
        super(config);
    }
    
    public DoubleRangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With an empty constraint, CREATE TABLE fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOUBLE_RANGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MAX_VALUE' REAL ," + // 1: maxValue
                "'MIN_VALUE' REAL ," + // 2: minValue
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 3: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOUBLE_RANGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DoubleRange entity) {
        // Clearing first matters because statements are reused: a null bound in this entity must
        // not keep the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Double maxValue = entity.getMaxValue();
        if (maxValue != null) {
            // A null bound stays unbound and is stored as NULL, so an unset limit survives a round
            // trip. Example: minValue 0.5 with maxValue null binds 0.5 to parameter 3 and leaves
            // parameter 2 NULL.
            stmt.bindDouble(2, maxValue);
        }

        Double minValue = entity.getMinValue();
        if (minValue != null) {
            stmt.bindDouble(3, minValue);
        }
        // The foreign key is always bound, because it is a primitive and the column is NOT NULL.
        stmt.bindLong(4, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this read from a cursor in which the range's columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DoubleRange readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, maxValue, minValue, propertyTypeId, which
        // matches the column order.
        DoubleRange entity = new DoubleRange( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // maxValue
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // minValue
            cursor.getLong(offset + 3) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DoubleRange entity, int offset) {
        // Fills an existing instance, as refresh needs. A changed propertyTypeId makes the next
        // getPropertyType reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaxValue(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setMinValue(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setPropertyTypeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DoubleRange entity, long rowId) {
        // Writes back the rowid chosen by SQLite, so a range inserted with a null id receives its
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DoubleRange entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base DAO write generated keys back into inserted ranges.
        return true;
    }
    
    /** Internal query to resolve the "doubleRanges" to-many relationship of PropertyType. */
    public List<DoubleRange> _queryPropertyType_DoubleRanges(long propertyTypeId) {
        synchronized (this) {
            // Locked so concurrent callers build the query only once. eq(null) is a placeholder
            // for parameter 0.
            if (propertyType_DoubleRangesQuery == null) {
                QueryBuilder<DoubleRange> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_DoubleRangesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so setting parameter 0 cannot change another
        // thread's filter. Example: propertyTypeId 3 lists every row with PROPERTY_TYPE_ID = 3.
        Query<DoubleRange> query = propertyType_DoubleRangesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(DoubleRange entity) {
        super.attachEntity(entity);
        // Without this the range would have no DAO, and its delete, update and refresh would
        // throw.
        entity.__setDaoSession(daoSession);
    }

}
