/*
 * Maps DateRange entities to the DATE_RANGE table for greenDAO. Both bounds are stored as nullable
 * epoch-millisecond INTEGER columns, and the PropertyType link as a NOT NULL id. bindValues fills
 * insert and update statements, and the readEntity methods rebuild or overwrite an entity from a
 * cursor row, using the column order in Properties. updateKeyAfterInsert hands the generated row
 * id back. A cached query lists the ranges of one PropertyType. attachEntity gives each attached
 * entity the DAO's session.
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
 * DAO for table DATE_RANGE.
 */
public class DateRangeDao extends ExtendedAbstractDao<DateRange, Long> {

    public static final String TABLENAME = "DATE_RANGE";

    /**
     * Properties of entity DateRange.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MaxDate comes before MinDate in ordinal, so column 1 holds the upper bound and column 2
         * the lower; bindValues, readEntity and the constructor argument order all depend on this.
         */
        public final static Property MaxDate = new Property(1, java.util.Date.class, "maxDate", false, "MAX_DATE");
        public final static Property MinDate = new Property(2, java.util.Date.class, "minDate", false, "MIN_DATE");
        public final static Property PropertyTypeId = new Property(3, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    /**
     * Null with the config-only constructor, so entities attached by such a DAO stay detached.
     */
    private DaoSession daoSession;

    private Query<DateRange> propertyType_DateRangesQuery;

    public DateRangeDao(DaoConfig config) {
        super(config);
    }
    
    public DateRangeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DATE_RANGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MAX_DATE' INTEGER ," + // 1: maxDate
                "'MIN_DATE' INTEGER ," + // 2: minDate
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 3: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DATE_RANGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DateRange entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date maxDate = entity.getMaxDate();
        // A null bound is simply not bound; clearBindings above makes it NULL rather than a value
        // left from a previous entity.
        if (maxDate != null) {
            stmt.bindLong(2, maxDate.getTime());
        }

        java.util.Date minDate = entity.getMinDate();
        if (minDate != null) {
            stmt.bindLong(3, minDate.getTime());
        }
        stmt.bindLong(4, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DateRange readEntity(Cursor cursor, int offset) {
        // Example: a row (7, 2000, 1000, 3) becomes a range with id 7, maxDate new Date(2000),
        // minDate new Date(1000) and propertyTypeId 3.
        DateRange entity = new DateRange( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // maxDate
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // minDate
            cursor.getLong(offset + 3) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DateRange entity, int offset) {
        // Overwrites every field of an existing instance, which is how refresh reloads it; NULL
        // columns become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaxDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setMinDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setPropertyTypeId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DateRange entity, long rowId) {
        // Example: after an insert that gets row id 12 the entity's id is 12, which update and
        // delete then use.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DateRange entity) {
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
    
    /** Internal query to resolve the "dateRanges" to-many relationship of PropertyType. */
    public List<DateRange> _queryPropertyType_DateRanges(long propertyTypeId) {
        // Built once under the DAO lock; eq(null) only reserves the slot that setParameter fills
        // with the real id.
        synchronized (this) {
            if (propertyType_DateRangesQuery == null) {
                QueryBuilder<DateRange> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_DateRangesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query, so the parameter set here does not
        // affect other threads.
        Query<DateRange> query = propertyType_DateRangesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(DateRange entity) {
        super.attachEntity(entity);
        // After the base class attaches the entity, the session is passed on so getPropertyType
        // can load and delete, update and refresh work.
        entity.__setDaoSession(daoSession);
    }

}
