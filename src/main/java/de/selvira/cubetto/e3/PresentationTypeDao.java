/*
 * Maps PresentationType entities to the PRESENTATION_TYPE table on SQLite through greenDAO:
 * creates and drops the table, binds entity fields to statement parameters and reads rows back
 * into entities. Each loaded entity is attached to the DaoSession so its lazy relations work.
 * _queryViewType_PresentationTypes serves the view type's to-many list. Deep loading selects this
 * table LEFT JOINed with VIEW_TYPE, so an entity and its view type come from one row and the
 * to-one relation is already set.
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
 * DAO for table "PRESENTATION_TYPE".
 */
public class PresentationTypeDao extends ExtendedAbstractDao<PresentationType, Long> {

    public static final String TABLENAME = "PRESENTATION_TYPE";

    /**
     * Properties of entity PresentationType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column position in createTable, the cursor offsets in
         * readEntity, and the bind index minus one in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Abbstract = new Property(1, Boolean.class, "abbstract", false, "ABBSTRACT");
        public final static Property IsStandardPresentation = new Property(2, Boolean.class, "isStandardPresentation", false, "IS_STANDARD_PRESENTATION");
        public final static Property SupportedLayoutOrientations = new Property(3, Integer.class, "supportedLayoutOrientations", false, "SUPPORTED_LAYOUT_ORIENTATIONS");
        public final static Property ViewTypeId = new Property(4, long.class, "viewTypeId", false, "VIEW_TYPE_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and all deep loading rely on it.
     */
    private DaoSession daoSession;

    /**
     * The deep SELECT prefix, built once on first use and reused afterwards.
     */
    private String selectDeep;

    /**
     * Relation query built once; its parameter is set on a per-thread copy for each call.
     */
    private Query<PresentationType> viewType_PresentationTypesQuery;

    public PresentationTypeDao(DaoConfig config) {
        super(config);
    }
    
    public PresentationTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this becomes CREATE TABLE IF NOT EXISTS, so the call does nothing
        // if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRESENTATION_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ABBSTRACT' INTEGER," + // 1: abbstract
                "'IS_STANDARD_PRESENTATION' INTEGER," + // 2: isStandardPresentation
                "'SUPPORTED_LAYOUT_ORIENTATIONS' INTEGER," + // 3: supportedLayoutOrientations
                "'VIEW_TYPE_ID' INTEGER NOT NULL );"); // 4: viewTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRESENTATION_TYPE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PresentationType entity) {
        // Clearing first makes null fields that are skipped below bind as NULL instead of keeping
        // values from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean abbstract = entity.getAbbstract();
        if (abbstract != null) {
            // Booleans are stored as 1 or 0 in an INTEGER column and read back as true when
            // nonzero.
            stmt.bindLong(2, abbstract ? 1L: 0L);
        }
 
        Boolean isStandardPresentation = entity.getIsStandardPresentation();
        if (isStandardPresentation != null) {
            stmt.bindLong(3, isStandardPresentation ? 1L: 0L);
        }
 
        Integer supportedLayoutOrientations = entity.getSupportedLayoutOrientations();
        if (supportedLayoutOrientations != null) {
            stmt.bindLong(4, supportedLayoutOrientations);
        }
        // Always bound because the column is NOT NULL and the field is primitive.
        stmt.bindLong(5, entity.getViewTypeId());
    }

    @Override
    protected void attachEntity(PresentationType entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so its relation getters and delete, update and refresh
        // work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset allows reading from a joined row, where this entity's columns may not start
        // at zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PresentationType readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null and any nonzero short becomes true; viewTypeId is read
        // directly because its column cannot be NULL.
        PresentationType entity = new PresentationType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // abbstract
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isStandardPresentation
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // supportedLayoutOrientations
            cursor.getLong(offset + 4) // viewTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PresentationType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAbbstract(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setIsStandardPresentation(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setSupportedLayoutOrientations(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setViewTypeId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PresentationType entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's id, because _id is INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PresentationType entity) {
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
    
    /** Internal query to resolve the "presentationTypes" to-many relationship of ViewType. */
    public List<PresentationType> _queryViewType_PresentationTypes(long viewTypeId) {
        synchronized (this) {
            if (viewType_PresentationTypesQuery == null) {
                QueryBuilder<PresentationType> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which is replaced with the real viewTypeId
                // on each call.
                queryBuilder.where(Properties.ViewTypeId.eq(null));
                viewType_PresentationTypesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // cannot affect queries running on other threads.
        Query<PresentationType> query = viewType_PresentationTypesQuery.forCurrentThread();
        query.setParameter(0, viewTypeId);
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Columns come in a fixed order: all PRESENTATION_TYPE columns under alias T, then all
            // VIEW_TYPE columns under T0; the trailing space lets a WHERE clause be appended
            // directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getViewTypeDao().getAllColumns());
            builder.append(" FROM PRESENTATION_TYPE T");
            builder.append(" LEFT JOIN VIEW_TYPE T0 ON T.'VIEW_TYPE_ID'=T0.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected PresentationType loadCurrentDeep(Cursor cursor, boolean lock) {
        PresentationType entity = loadCurrent(cursor, 0, lock);
        // View type columns start right after this entity's columns; with the five columns here,
        // the offset is 5.
        int offset = getAllColumns().length;
        ViewType viewType = loadCurrentOther(daoSession.getViewTypeDao(), cursor, offset);
        // A missing join row gives no view type; the entity is then left to resolve it lazily, and
        // setViewType would reject a null.
        if (viewType != null) {
            entity.setViewType(viewType);
        }
        return entity;
    }    

    public PresentationType loadDeep(Long key) {
        // Deep loading by key requires a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument for the WHERE clause on T's primary
        // key.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PresentationType objects. */
    public List<PresentationType> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PresentationType> list = new ArrayList<PresentationType>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // rows, which is why each row is loaded with lock set to false.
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
    
    protected List<PresentationType> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PresentationType> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the deep SELECT, so it must start with WHERE
        // or another clause and refer to columns through the aliases T and T0; the cursor is
        // always closed.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
