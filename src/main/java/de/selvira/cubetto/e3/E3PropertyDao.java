/*
 * Maps E3Property entities to and from the E3_PROPERTY SQLite table using greenDAO, writing fields
 * through bindValues and reading them back through readEntity, with one shared column order for
 * both. Six lookup methods each build a one-parameter query once, cache it, and run a per-thread
 * copy to list rows whose foreign-key column holds a given id. The deep path builds one SELECT
 * that LEFT JOINs six related tables, and loadCurrentDeep walks each result row in that same table
 * order to fill the related entities. attachEntity and deep loading use daoSession, which only the
 * two-argument constructor sets.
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
 * DAO for table "E3_PROPERTY".
 */
public class E3PropertyDao extends ExtendedAbstractDao<E3Property, Long> {

    public static final String TABLENAME = "E3_PROPERTY";

    /**
     * Properties of entity E3Property.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: it must match the column order in createTable,
         * the bind index minus one in bindValues, and the cursor offsets in readEntity. objectId
         * and propertyTypeId use primitive long to match their NOT NULL columns; the other ids are
         * Long so they can be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, long.class, "objectId", false, "OBJECT_ID");
        public final static Property PropertyTypeId = new Property(2, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
        public final static Property ObjectValueId = new Property(3, Long.class, "objectValueId", false, "OBJECT_VALUE_ID");
        public final static Property ViewValueId = new Property(4, Long.class, "viewValueId", false, "VIEW_VALUE_ID");
        public final static Property PresentationValueId = new Property(5, Long.class, "presentationValueId", false, "PRESENTATION_VALUE_ID");
        public final static Property PropertyValueId = new Property(6, Long.class, "propertyValueId", false, "PROPERTY_VALUE_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity hands null
     * to entities and the deep-loading methods cannot reach the other DAOs.
     */
    private DaoSession daoSession;

    /**
     * Cached SQL prefix for deep loads, built on the first call to getSelectDeep and reused after
     * that.
     */
    private String selectDeep;
    /**
     * This field and the five below each hold a compiled query with one placeholder, created on
     * first use and then shared by all threads through forCurrentThread.
     */
    private Query<E3Property> e3Property_ReferencingPropertiesQuery;
    private Query<E3Property> object_E3PropertiesQuery;
    private Query<E3Property> object_ReferencingPropertiesQuery;
    private Query<E3Property> presentation_ReferencingPropertiesQuery;
    private Query<E3Property> propertyType_E3PropertiesQuery;
    private Query<E3Property> view_ReferencingPropertiesQuery;

    public E3PropertyDao(DaoConfig config) {
        super(config);
    }

    public E3PropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only OBJECT_ID and PROPERTY_TYPE_ID are NOT NULL. Because '_id' is an INTEGER PRIMARY
        // KEY, SQLite assigns a rowid when it is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'E3_PROPERTY' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OBJECT_ID' INTEGER NOT NULL ," + // 1: objectId
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL ," + // 2: propertyTypeId
                "'OBJECT_VALUE_ID' INTEGER," + // 3: objectValueId
                "'VIEW_VALUE_ID' INTEGER," + // 4: viewValueId
                "'PRESENTATION_VALUE_ID' INTEGER," + // 5: presentationValueId
                "'PROPERTY_VALUE_ID' INTEGER);"); // 6: propertyValueId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'E3_PROPERTY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, E3Property entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Without clearing, an entity with viewValueId 7 followed by one with a null
        // viewValueId would store 7 again. After clearing, any skipped parameter is NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so ordinal 0 (id) goes to index 1. A null id stays
            // unbound, which lets SQLite pick the key on insert.
            stmt.bindLong(1, id);
        }
        // Both NOT NULL columns are bound unconditionally, since their getters return primitives.
        stmt.bindLong(2, entity.getObjectId());
        stmt.bindLong(3, entity.getPropertyTypeId());

        Long objectValueId = entity.getObjectValueId();
        if (objectValueId != null) {
            stmt.bindLong(4, objectValueId);
        }

        Long ViewValueId = entity.getViewValueId();
        if (ViewValueId != null) {
            stmt.bindLong(5, ViewValueId);
        }

        Long PresentationValueId = entity.getPresentationValueId();
        if (PresentationValueId != null) {
            stmt.bindLong(6, PresentationValueId);
        }

        Long propertyValueId = entity.getPropertyValueId();
        if (propertyValueId != null) {
            stmt.bindLong(7, propertyValueId);
        }
    }

    @Override
    protected void attachEntity(E3Property entity) {
        super.attachEntity(entity);
        // Gives the entity the session so it can resolve its relations later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this read the key from a row where this table's columns do not start at
        // position 0, as in the joined deep query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public E3Property readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, so SQL NULL becomes a Java null rather
        // than whatever getLong returns for it. The two NOT NULL columns are read directly.
        E3Property entity = new E3Property(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // objectId
                cursor.getLong(offset + 2), // propertyTypeId
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // objectValueId
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // viewValueId
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // presentationValueId
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // propertyValueId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, E3Property entity, int offset) {
        // Uses the same offsets and null rules as the constructor form above, but overwrites the
        // fields of an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getLong(offset + 1));
        entity.setPropertyTypeId(cursor.getLong(offset + 2));
        entity.setObjectValueId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setViewValueId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPresentationValueId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPropertyValueId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(E3Property entity, long rowId) {
        // The new rowId becomes the entity's id. Because '_id' is an INTEGER PRIMARY KEY it
        // aliases the rowid, so the two values are the same.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(E3Property entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity.
        return true;
    }

    /**
     * Internal query to resolve the "referencingProperties" to-many relationship of E3Property.
     */
    public List<E3Property> _queryE3Property_ReferencingProperties(Long propertyValueId) {
        // The lock ensures only one thread builds and stores the query. eq(null) creates the
        // placeholder that setParameter fills on each call.
        synchronized (this) {
            if (e3Property_ReferencingPropertiesQuery == null) {
                QueryBuilder<E3Property> queryBuilder = this.queryBuilder();
                queryBuilder.where(Properties.PropertyValueId.eq(null));
                e3Property_ReferencingPropertiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting parameter 0 here
        // cannot change another thread's running query. For example, propertyValueId 42 lists rows
        // whose PROPERTY_VALUE_ID is 42.
        Query<E3Property> query = e3Property_ReferencingPropertiesQuery.forCurrentThread();
        query.setParameter(0, propertyValueId);
        return query.list();
    }

    /**
     * Internal query to resolve the "e3Properties" to-many relationship of Object.
     */
    public List<E3Property> _queryObject_E3Properties(long objectId) {
        // Follows the same build-once and per-thread pattern, filtering on the NOT NULL OBJECT_ID
        // column, so the argument is a primitive long.
        synchronized (this) {
            if (object_E3PropertiesQuery == null) {
                QueryBuilder<E3Property> queryBuilder = this.queryBuilder();
                queryBuilder.where(Properties.ObjectId.eq(null));
                object_E3PropertiesQuery = queryBuilder.build();
            }
        }
        Query<E3Property> query = object_E3PropertiesQuery.forCurrentThread();
        query.setParameter(0, objectId);
        return query.list();
    }

    /**
     * Internal query to resolve the "referencingProperties" to-many relationship of Object.
     */
    public List<E3Property> _queryObject_ReferencingProperties(Long objectValueId) {
        // Follows the same pattern, matching rows whose OBJECT_VALUE_ID points at the given
        // object.
        synchronized (this) {
            if (object_ReferencingPropertiesQuery == null) {
                QueryBuilder<E3Property> queryBuilder = this.queryBuilder();
                queryBuilder.where(Properties.ObjectValueId.eq(null));
                object_ReferencingPropertiesQuery = queryBuilder.build();
            }
        }
        Query<E3Property> query = object_ReferencingPropertiesQuery.forCurrentThread();
        query.setParameter(0, objectValueId);
        return query.list();
    }

    /**
     * Internal query to resolve the "referencingProperties" to-many relationship of Presentation.
     */
    public List<E3Property> _queryPresentation_ReferencingProperties(Long presentationValueId) {
        // Follows the same pattern on PRESENTATION_VALUE_ID.
        synchronized (this) {
            if (presentation_ReferencingPropertiesQuery == null) {
                QueryBuilder<E3Property> queryBuilder = this.queryBuilder();
                queryBuilder.where(Properties.PresentationValueId.eq(null));
                presentation_ReferencingPropertiesQuery = queryBuilder.build();
            }
        }
        Query<E3Property> query = presentation_ReferencingPropertiesQuery.forCurrentThread();
        query.setParameter(0, presentationValueId);
        return query.list();
    }

    /**
     * Internal query to resolve the "e3Properties" to-many relationship of PropertyType.
     */
    public List<E3Property> _queryPropertyType_E3Properties(long PropertyTypeId) {
        // Follows the same pattern on the NOT NULL PROPERTY_TYPE_ID column.
        synchronized (this) {
            if (propertyType_E3PropertiesQuery == null) {
                QueryBuilder<E3Property> queryBuilder = this.queryBuilder();
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_E3PropertiesQuery = queryBuilder.build();
            }
        }
        Query<E3Property> query = propertyType_E3PropertiesQuery.forCurrentThread();
        query.setParameter(0, PropertyTypeId);
        return query.list();
    }

    /**
     * Internal query to resolve the "referencingProperties" to-many relationship of View.
     */
    public List<E3Property> _queryView_ReferencingProperties(Long ViewValueId) {
        // Follows the same pattern on VIEW_VALUE_ID.
        synchronized (this) {
            if (view_ReferencingPropertiesQuery == null) {
                QueryBuilder<E3Property> queryBuilder = this.queryBuilder();
                queryBuilder.where(Properties.ViewValueId.eq(null));
                view_ReferencingPropertiesQuery = queryBuilder.build();
            }
        }
        Query<E3Property> query = view_ReferencingPropertiesQuery.forCurrentThread();
        query.setParameter(0, ViewValueId);
        return query.list();
    }

    public E3Property loadDeep(Long key) {
        // Only one key string is bound below, so the table must have exactly one primary-key
        // column. A null key returns null without touching the database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(this.getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder for each primary-key column on alias T.
        // The key is passed as its decimal string in the argument array.
        SqlUtils.appendColumnsEqValue(builder, "T", this.getPkColumns());
        final String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null. If the first row is not also the last, more than one row matched
            // and the method throws, reporting the total count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true because this single row is loaded outside the bulk identity-scope
            // lock that loadAllDeepFromCursor takes.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor even when the uniqueness check throws.
            cursor.close();
        }
    }

    /**
     * The where text is appended directly after the joins, so it must start with its own keyword
     * (such as WHERE) and name columns by the aliases T and T0 to T5. selectionArg fills its ?
     * placeholders in order.
     */
    public List<E3Property> queryDeep(String where, String... selectionArg) {
        Cursor cursor = db.rawQuery(this.getSelectDeep() + where, selectionArg);
        return this.loadDeepAllAndCloseCursor(cursor);
    }

    protected List<E3Property> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    public List<E3Property> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is presized to the row count. An empty cursor returns an empty list without
        // taking the identity-scope lock.
        List<E3Property> list = new ArrayList<>(count);
        if (cursor.moveToFirst()) {
            if (this.identityScope != null) {
                // Takes the lock once for the whole batch and reserves room for every row, which
                // is why each row below is loaded with lock=false.
                this.identityScope.lock();
                this.identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (this.identityScope != null) {
                    // Unlocking in finally keeps the scope usable if loading any row throws.
                    this.identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected E3Property loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this table's own columns from position 0, then advances the offset by each joined
        // DAO's column count in the same order getSelectDeep lists them. For example, with this
        // table's seven columns and an OBJECT table of 3, the PropertyType columns would start at
        // 7 + 3 = 10.
        E3Property entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Object object = loadCurrentOther(daoSession.getObjectDao(), cursor, offset);
        // Object and PropertyType are set only when non-null, keeping any existing value. The four
        // optional relations below are always set, so a missing join clears them to null.
        if (object != null) {
            entity.setObject(object);
        }

        offset += daoSession.getObjectDao().getAllColumns().length;
        PropertyType propertyType = loadCurrentOther(daoSession.getPropertyTypeDao(), cursor, offset);
        if (propertyType != null) {
            entity.setPropertyType(propertyType);
        }

        offset += daoSession.getPropertyTypeDao().getAllColumns().length;
        // OBJECT appears twice in the join (T0 and T2), so its column count is skipped twice
        // before the View columns.
        entity.setObjectValue(loadCurrentOther(daoSession.getObjectDao(), cursor, offset));
        offset += daoSession.getObjectDao().getAllColumns().length;
        entity.setViewValue(loadCurrentOther(daoSession.getViewDao(), cursor, offset));
        offset += daoSession.getViewDao().getAllColumns().length;
        entity.setPresentationValue(loadCurrentOther(daoSession.getPresentationDao(), cursor, offset));
        offset += daoSession.getPresentationDao().getAllColumns().length;
        // The self-join T5 loads the E3Property that PROPERTY_VALUE_ID points to.
        entity.setPropertyValue(loadCurrentOther(daoSession.getE3PropertyDao(), cursor, offset));
        return entity;
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The alias order T, T0 through T5 here defines the column layout that loadCurrentDeep
            // depends on. Reordering either one breaks the offsets in the other.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getObjectDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPropertyTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getObjectDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getViewDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getPresentationDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getE3PropertyDao().getAllColumns());
            builder.append(" FROM E3_PROPERTY T");
            // LEFT JOINs keep the main row even when an optional id is null or has no match; that
            // table's columns then come back as NULL.
            builder.append(" LEFT JOIN OBJECT T0 ON T.'OBJECT_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PROPERTY_TYPE T1 ON T.'PROPERTY_TYPE_ID'=T1.'_id'");
            builder.append(" LEFT JOIN OBJECT T2 ON T.'OBJECT_VALUE_ID'=T2.'_id'");
            builder.append(" LEFT JOIN VIEW T3 ON T.'VIEW_VALUE_ID'=T3.'_id'");
            builder.append(" LEFT JOIN PRESENTATION T4 ON T.'PRESENTATION_VALUE_ID'=T4.'_id'");
            builder.append(" LEFT JOIN E3_PROPERTY T5 ON T.'PROPERTY_VALUE_ID'=T5.'_id'");
            // The trailing space lets loadDeep and queryDeep append their WHERE text directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

}
