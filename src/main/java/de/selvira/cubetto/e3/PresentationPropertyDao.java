/*
 * Maps PresentationProperty entities to the PRESENTATION_PROPERTY table. It creates and drops the
 * table, binds entity fields to statement parameters, and reads cursor rows back by fixed column
 * position. Deep loading builds one SELECT that LEFT JOINs the presentation object, the property
 * type, the E3 property and the destination row, then slices each result row into those entities
 * by column offsets. This fills the entity's relation caches, so later getters need no query. The
 * three _query methods serve to-many lookups by a foreign-key column, and attachEntity gives each
 * entity the session its lazy getters need.
 */
package de.selvira.cubetto.e3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "PRESENTATION_PROPERTY".
 */
public class PresentationPropertyDao extends ExtendedAbstractDao<PresentationProperty, Long> {

    public static final String TABLENAME = "PRESENTATION_PROPERTY";

    /**
     * Properties of entity PresentationProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 fix the column order. createTable uses it, bindValues uses ordinal plus
         * one because statement parameters start at 1, and readEntity uses it for its cursor
         * offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PresentationObjectId = new Property(1, Long.class, "presentationObjectId", false, "PRESENTATION_OBJECT_ID");
        public final static Property PresentationPropertyTypeId = new Property(2, long.class, "presentationPropertyTypeId", false, "PRESENTATION_PROPERTY_TYPE_ID");
        public final static Property E3PropertyId = new Property(3, Long.class, "e3PropertyId", false, "E3_PROPERTY_ID");
        public final static Property DestinationId = new Property(4, Long.class, "destinationId", false, "DESTINATION_ID");
    };

    /**
     * Set only by the two-argument constructor; deep loading and attachEntity read it.
     */
    private DaoSession daoSession;

    private Query<PresentationProperty> e3Property_PresentationPropertiesQuery;
    private Query<PresentationProperty> presentationObject_PresentationPropertiesQuery;
    private Query<PresentationProperty> presentationPropertyType_PresentationPropertiesQuery;
    /**
     * Deep SELECT text, built once by getSelectDeep and reused afterwards.
     */
    private String selectDeep;

	public PresentationPropertyDao(DaoConfig config) {
        super(config);
    }

    public PresentationPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists an existing table is left alone instead of causing an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRESENTATION_PROPERTY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PRESENTATION_OBJECT_ID' INTEGER," + // 1: presentationObjectId
                "'PRESENTATION_PROPERTY_TYPE_ID' INTEGER NOT NULL ," + // 2: presentationPropertyTypeId
                "'E3_PROPERTY_ID' INTEGER," + // 3: e3PropertyId
                "'DESTINATION_ID' INTEGER);"); // 4: destinationId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRESENTATION_PROPERTY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PresentationProperty entity) {
        // Statements are reused, so earlier bindings are cleared first; a parameter left unbound
        // then stays NULL, which is how null ids reach the database.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With no id bound, SQLite assigns a new rowid to the INTEGER PRIMARY KEY column on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long presentationObjectId = entity.getPresentationObjectId();
        if (presentationObjectId != null) {
            stmt.bindLong(2, presentationObjectId);
        }
        // Bound in every case because the column is NOT NULL and the field is a primitive long.
        stmt.bindLong(3, entity.getPresentationPropertyTypeId());
 
        Long e3PropertyId = entity.getE3PropertyId();
        if (e3PropertyId != null) {
            stmt.bindLong(4, e3PropertyId);
        }
 
        Long destinationId = entity.getDestinationId();
        if (destinationId != null) {
            stmt.bindLong(5, destinationId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offsets are relative to where this entity's columns start in the cursor: 0 for a plain
        // select, and further right when the row comes from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PresentationProperty readEntity(Cursor cursor, int offset) {
        // Column 2 is read without a null check because the schema declares it NOT NULL.
        PresentationProperty entity = new PresentationProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // presentationObjectId
            cursor.getLong(offset + 2), // presentationPropertyTypeId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // e3PropertyId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // destinationId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PresentationProperty entity, int offset) {
        // Overwrites every field of an existing instance in place, so it can be reloaded without
        // creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPresentationObjectId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPresentationPropertyTypeId(cursor.getLong(offset + 2));
        entity.setE3PropertyId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDestinationId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PresentationProperty entity, long rowId) {
        // The SQLite rowid becomes the entity id, so relation setters called after insert, such as
        // setDestination, pick up a real key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PresentationProperty entity) {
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
    
    protected String getSelectDeep() {
        // Built lazily; the joined DAOs come from daoSession, so this needs the session-bearing
        // constructor.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPresentationObjectDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPresentationPropertyTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getE3PropertyDao().getAllColumns());
            builder.append(',');
            // T3 joins this same table again for the destination row, so it uses this DAO's own
            // column list.
            SqlUtils.appendColumns(builder, "T3", daoSession.getPresentationPropertyDao().getAllColumns());
            builder.append(" FROM PRESENTATION_PROPERTY T");
            builder.append(" LEFT JOIN PRESENTATION_OBJECT T0 ON T.'PRESENTATION_OBJECT_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRESENTATION_PROPERTY_TYPE T1 ON T.'PRESENTATION_PROPERTY_TYPE_ID'=T1.'_id'");
            builder.append(" LEFT JOIN E3_PROPERTY T2 ON T.'E3_PROPERTY_ID'=T2.'_id'");
            builder.append(" LEFT JOIN PRESENTATION_PROPERTY T3 ON T.'DESTINATION_ID'=T3.'_id'");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PresentationProperty loadCurrentDeep(Cursor cursor, boolean lock) {
        // Offsets advance by each DAO's column count in the same order as the SELECT list. For
        // example, this table's five columns occupy 0 to 4, so the presentation object's columns
        // start at 5.
        PresentationProperty entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        PresentationObject presentationObject = loadCurrentOther(daoSession.getPresentationObjectDao(), cursor, offset);
        entity.setPresentationObject(presentationObject);
        offset += daoSession.getPresentationObjectDao().getAllColumns().length;

        PresentationPropertyType presentationPropertyType = loadCurrentOther(daoSession.getPresentationPropertyTypeDao(), cursor, offset);
         // A LEFT JOIN miss can give a null type here, and setPresentationPropertyType rejects
         // null, so it is set only when present. The other relations accept null and are always
         // set.
         if(presentationPropertyType != null) {
            entity.setPresentationPropertyType(presentationPropertyType);
        }
        offset += daoSession.getPresentationPropertyTypeDao().getAllColumns().length;

        E3Property e3Property = loadCurrentOther(daoSession.getE3PropertyDao(), cursor, offset);
        entity.setE3Property(e3Property);
        offset += daoSession.getE3PropertyDao().getAllColumns().length;

        // The setters store both the object and its resolved key, so the entity's lazy getters
        // return these without another query.
        PresentationProperty destination = loadCurrentOther(daoSession.getPresentationPropertyDao(), cursor, offset);
        entity.setDestination(destination);

        return entity;    
    }

    public PresentationProperty loadDeep(Long key) {
        // Building WHERE from getPkColumns with a single bound argument requires exactly one
        // primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument, and the INTEGER affinity of _id lets SQLite
        // compare it numerically.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no identity-scope lock is held here, unlike in the list loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PresentationProperty objects. */
    public List<PresentationProperty> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PresentationProperty> list = new ArrayList<PresentationProperty>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count rows, so
            // each row is loaded with lock false. The finally block releases the lock even if a
            // row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<PresentationProperty> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PresentationProperty> queryDeep(String where, String... selectionArg) {
        // where is appended as given after the deep SELECT, so it must begin with its own keyword,
        // such as WHERE, and use the aliases T and T0 to T3; values are passed through
        // selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    /** Internal query to resolve the "e3Property_PresentationProperties" to-many relationship of E3Property. */
    public List<PresentationProperty> _queryE3Property_PresentationProperties(Long e3PropertyId) {
        // The query template is built lazily once under the DAO lock; each call then works on its
        // own copy from forCurrentThread() before binding the id.
        synchronized (this) {
            if (e3Property_PresentationPropertiesQuery == null) {
                QueryBuilder<PresentationProperty> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call binds the real id with
                // setParameter.
                queryBuilder.where(Properties.E3PropertyId.eq(null));
                e3Property_PresentationPropertiesQuery = queryBuilder.build();
            }
        }
        Query<PresentationProperty> query = e3Property_PresentationPropertiesQuery.forCurrentThread();
        query.setParameter(0, e3PropertyId);
        return query.list();
    }

    /** Internal query to resolve the "presentationObject_PresentationProperties" to-many relationship of PresentationObject. */
    public List<PresentationProperty> _queryPresentationObject_PresentationProperties(Long presentationObjectId) {
        synchronized (this) {
            // Same lazy, per-thread pattern as the E3 property lookup, filtered on
            // PRESENTATION_OBJECT_ID.
            if (presentationObject_PresentationPropertiesQuery == null) {
                QueryBuilder<PresentationProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PresentationObjectId.eq(null));
                presentationObject_PresentationPropertiesQuery = queryBuilder.build();
            }
        }
        Query<PresentationProperty> query = presentationObject_PresentationPropertiesQuery.forCurrentThread();
        query.setParameter(0, presentationObjectId);
        return query.list();
    }

    /** Internal query to resolve the "presentationPropertyType_PresentationProperties" to-many relationship of PresentationPropertyType. */
    public List<PresentationProperty> _queryPresentationPropertyType_PresentationProperties(long presentationPropertyTypeId) {
        // Takes a primitive long because the type column is NOT NULL, so no null id is ever bound
        // here.
        synchronized (this) {
            if (presentationPropertyType_PresentationPropertiesQuery == null) {
                QueryBuilder<PresentationProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PresentationPropertyTypeId.eq(null));
                presentationPropertyType_PresentationPropertiesQuery = queryBuilder.build();
            }
        }
        Query<PresentationProperty> query = presentationPropertyType_PresentationPropertiesQuery.forCurrentThread();
        query.setParameter(0, presentationPropertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(PresentationProperty entity) {
        // After the base class attach step, the entity gets this DAO's session so its lazy getters
        // and delete, update and refresh work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
