/*
 * Maps PresentationObjectType to the PRESENTATION_OBJECT_TYPE table, whose three columns are id,
 * presentation type id and object type id. The column order is shared by Properties, createTable,
 * bindValues (whose indices start at 1) and the readEntity methods (which use offsets starting at
 * 0). Cached parameterized queries resolve the to-many relations of ObjectType and
 * PresentationType. The deep-load methods join both parent tables in one SELECT and fill the
 * to-one relations from the same cursor row. attachEntity hands the session to each entity so that
 * its lazy getters work.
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
 * DAO for table "PRESENTATION_OBJECT_TYPE".
 */
public class PresentationObjectTypeDao extends ExtendedAbstractDao<PresentationObjectType, Long>
{

    public static final String TABLENAME = "PRESENTATION_OBJECT_TYPE";

    /**
     * Properties of entity PresentationObjectType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * The first Property argument is the column's index in the cursor; id maps to the primary
         * key "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PresentationTypeId = new Property(1, long.class, "presentationTypeId", false, "PRESENTATION_TYPE_ID");
        public final static Property ObjectTypeId = new Property(2, long.class, "objectTypeId", false, "OBJECT_TYPE_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the deep-load methods read it.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then reused, with only the parameter changed per call.
     */
    private Query<PresentationObjectType> objectType_PresentationObjectTypesQuery;
    private Query<PresentationObjectType> presentationType_PresentationObjectTypesQuery;
    private String selectDeep;

    public PresentationObjectTypeDao(DaoConfig config)
    {
        super(config);
    }

    public PresentationObjectTypeDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'PRESENTATION_OBJECT_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PRESENTATION_TYPE_ID' INTEGER NOT NULL ," + // 1: presentationTypeId
                "'OBJECT_TYPE_ID' INTEGER NOT NULL );"); // 2: objectTypeId
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRESENTATION_OBJECT_TYPE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PresentationObjectType entity)
    {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, which is NULL after clearBindings, so SQLite assigns a new
        // rowid to the INTEGER PRIMARY KEY.
        if (id != null)
        {
            stmt.bindLong(1, id);
        }
        // The statement's bind indices start at 1, so the foreign keys take positions 2 and 3.
        stmt.bindLong(2, entity.getPresentationTypeId());
        stmt.bindLong(3, entity.getObjectTypeId());
    }

    @Override
    protected boolean isEntityUpdateable()
    {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // The offset lets the same reader work on a joined cursor where this table's columns do
        // not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PresentationObjectType readEntity(Cursor cursor, int offset)
    {
        PresentationObjectType entity = new PresentationObjectType( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // presentationTypeId
                cursor.getLong(offset + 2) // objectTypeId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PresentationObjectType entity, int offset)
    {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPresentationTypeId(cursor.getLong(offset + 1));
        entity.setObjectTypeId(cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(PresentationObjectType entity, long rowId)
    {
        // With an INTEGER PRIMARY KEY the rowid is the id, so it is copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PresentationObjectType entity)
    {
        if (entity != null)
        {
            return entity.getId();
        }
        else
        {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(PresentationObjectType entity)
    {
        super.attachEntity(entity);
        // Gives the attached entity the session its lazy getters and delete, update and refresh
        // need.
        entity.__setDaoSession(daoSession);
    }

    /** Internal query to resolve the "presentationObjectTypes" to-many relationship of ObjectType. */
    public List<PresentationObjectType> _queryObjectType_PresentationObjectTypes(long objectTypeId)
    {
        // The lock only guards building the shared query once; each call then works on its own
        // copy from forCurrentThread().
        synchronized (this)
        {
            if (objectType_PresentationObjectTypesQuery == null)
            {
                QueryBuilder<PresentationObjectType> queryBuilder = queryBuilder();
                // eq(null) creates placeholder parameter 0, which setParameter fills on each call.
                queryBuilder.where(Properties.ObjectTypeId.eq(null));
                objectType_PresentationObjectTypesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setParameter does not
        // touch other threads' calls.
        Query<PresentationObjectType> query = objectType_PresentationObjectTypesQuery.forCurrentThread();
        query.setParameter(0, objectTypeId);
        return query.list();
    }

    /** Internal query to resolve the "presentationObjectTypes" to-many relationship of PresentationType. */
    public List<PresentationObjectType> _queryPresentationType_PresentationObjectTypes(long presentationTypeId)
    {
        synchronized (this)
        {
            if (presentationType_PresentationObjectTypesQuery == null)
            {
                QueryBuilder<PresentationObjectType> queryBuilder = queryBuilder();
                // Same pattern as the ObjectType query, filtering on the presentation type column.
                queryBuilder.where(Properties.PresentationTypeId.eq(null));
                presentationType_PresentationObjectTypesQuery = queryBuilder.build();
            }
        }
        Query<PresentationObjectType> query = presentationType_PresentationObjectTypesQuery.forCurrentThread();
        query.setParameter(0, presentationTypeId);
        return query.list();
    }

    protected String getSelectDeep()
    {
        if (selectDeep == null)
        {
            // Built once; the order T, T0, T1 must match the offsets in loadCurrentDeep, and the
            // trailing space lets a clause be appended directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPresentationTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getObjectTypeDao().getAllColumns());
            builder.append(" FROM PRESENTATION_OBJECT_TYPE T");
            // LEFT JOIN keeps the row even when no matching parent row exists.
            builder.append(" LEFT JOIN PRESENTATION_TYPE T0 ON T.'PRESENTATION_TYPE_ID'=T0.'_id'");
            builder.append(" LEFT JOIN OBJECT_TYPE T1 ON T.'OBJECT_TYPE_ID'=T1.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected PresentationObjectType loadCurrentDeep(Cursor cursor, boolean lock)
    {
        PresentationObjectType entity = loadCurrent(cursor, 0, lock);
        // The parent columns follow this table's 3 columns, so PresentationType starts at index 3
        // and ObjectType at 3 plus PresentationType's column count.
        int offset = getAllColumns().length;

        PresentationType presentationType = loadCurrentOther(daoSession.getPresentationTypeDao(), cursor, offset);
        // When nothing is loaded, the relation is left unset and resolves lazily later.
        if (presentationType != null)
        {
            entity.setPresentationType(presentationType);
        }
        offset += daoSession.getPresentationTypeDao().getAllColumns().length;

        ObjectType objectType = loadCurrentOther(daoSession.getObjectTypeDao(), cursor, offset);
        if (objectType != null)
        {
            entity.setObjectType(objectType);
        }

        return entity;
    }

    public PresentationObjectType loadDeep(Long key)
    {
        // The WHERE clause below binds a single key, so the table must have exactly one primary
        // key column.
        assertSinglePk();
        if (key == null)
        {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        // The key is passed as a string selection argument for the primary key equality.
        Cursor cursor = db.rawQuery(sql, keyArray);

        try
        {
            boolean available = cursor.moveToFirst();
            if (!available)
            {
                return null;
            }
            else if (!cursor.isLast())
            {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        }
        finally
        {
            cursor.close();
        }
    }

    public List<PresentationObjectType> loadAllDeepFromCursor(Cursor cursor)
    {
        int count = cursor.getCount();
        List<PresentationObjectType> list = new ArrayList<PresentationObjectType>(count);

        if (cursor.moveToFirst())
        {
            // The identity scope is locked once for the whole loop, which is why loadCurrentDeep
            // gets lock=false.
            if (identityScope != null)
            {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try
            {
                do
                {
                    list.add(loadCurrentDeep(cursor, false));
                }
                while (cursor.moveToNext());
            }
            finally
            {
                if (identityScope != null)
                {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<PresentationObjectType> loadDeepAllAndCloseCursor(Cursor cursor)
    {
        try
        {
            return loadAllDeepFromCursor(cursor);
        }
        finally
        {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PresentationObjectType> queryDeep(String where, String... selectionArg)
    {
        // The caller's text is appended right after the deep SELECT, so it must start with a
        // clause such as "WHERE" and refer to this table by the alias T.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
