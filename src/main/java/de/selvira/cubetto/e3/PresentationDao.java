/*
 * Maps Presentation entities to the PRESENTATION table with columns _id, LAYOUT_ORIENTATION,
 * VIEW_ID and PRESENTATION_TYPE_ID. bindValues and readEntity translate between fields and columns
 * by position, matching the ordinals in Properties. Deep loads add LEFT JOINs to the view and
 * presentation type tables, so one row fills the entity and both to-one relations. The _query
 * methods supply the per-view and per-type lists that parent entities load lazily, and
 * attachEntity hands each loaded entity the DaoSession that its relation getters and update or
 * delete calls need.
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

public class PresentationDao extends ExtendedAbstractDao<Presentation, Long>
{

    public static final String TABLENAME = "PRESENTATION";
    /**
     * Deep SELECT text, built once by getSelectDeep and reused afterwards.
     */
    private String                selectDeep;

    public PresentationDao(DaoConfig config)
    {
        super(config);
    }

    /**
     * Only this constructor stores the session, which attachEntity and the deep-load methods read.
     */
    public PresentationDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // With ifNotExists set, an existing table is kept instead of causing an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the row id when an insert leaves it NULL;
        // LAYOUT_ORIENTATION is the only nullable data column.
        db.execSQL("CREATE TABLE " +constraint+"'PRESENTATION' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'LAYOUT_ORIENTATION' INTEGER," +
                "'VIEW_ID' INTEGER NOT NULL ," +
                "'PRESENTATION_TYPE_ID' INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        String sql = "DROP TABLE " +(ifExists ? "IF EXISTS " : "")+ "'PRESENTATION'";
        db.execSQL(sql);
    }

    private DaoSession daoSession;

    /**
     * Prepared relation queries, each built once on first use and shared, with creation guarded by
     * synchronized on this DAO.
     */
    private Query<Presentation> presentationType_PresentationsQuery;
    private Query<Presentation> view_PresentationsQuery;

    @Override
    protected void attachEntity(Presentation entity)
    {
        // Gives the entity this DAO's session; without it, the entity's relation getters and
        // active operations throw DaoException.
        super.attachEntity(((Presentation) entity));
        ((Presentation) entity).__setDaoSession(daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement statement, Presentation entity)
    {
        // Clearing first matters because the statement is reused: a null id or orientation is left
        // unbound and so written as NULL, not as a previous entity's value.
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null)
        {
            statement.bindLong(1, id);
        }

        Integer layoutOrientation = entity.getLayoutOrientation();
        if (layoutOrientation != null)
        {
            statement.bindLong(2, layoutOrientation);
        }
        // Bind indexes are 1-based, one more than the Properties ordinals.
        statement.bindLong(3, entity.getViewId());
        statement.bindLong(4, entity.getPresentationTypeId());
    }

    @Override
    public Long getKey(Presentation entity)
    {
        // A null entity yields a null key instead of throwing.
        if(entity != null)
        {
            return entity.getId();
        }
        else
        {
            return null;
        }
    }

    protected String getSelectDeep()
    {
        // Columns appear in the order Presentation, View, PresentationType, and loadCurrentDeep
        // reads them with offsets in that same order; the trailing space lets callers append a
        // WHERE clause directly.
        if(selectDeep == null)
        {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getViewDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPresentationTypeDao().getAllColumns());
            builder.append(" FROM PRESENTATION T");
            builder.append(" LEFT JOIN VIEW T0 ON T.'VIEW_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRESENTATION_TYPE T1 ON T.'PRESENTATION_TYPE_ID'=T1.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    public static class Properties
    {

        public final static Property Id                 = new Property(0, Long.class, "id", true, "_id");
        public final static Property LayoutOrientation  = new Property(1, Integer.class, "layoutOrientation", false, "LAYOUT_ORIENTATION");
        public final static Property ViewId             = new Property(2, long.class, "viewId", false, "VIEW_ID");
        public final static Property PresentationTypeId = new Property(3, long.class, "presentationTypeId", false, "PRESENTATION_TYPE_ID");
    }

    protected Presentation loadCurrentDeep(Cursor cursor, boolean lock)
    {
        // Presentation columns start at 0 and view columns follow them, at offset 4 since this
        // table has four columns; the type columns come after the view's.
        Presentation entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        View view = loadCurrentOther(daoSession.getViewDao(), cursor, offset);
        // When no View matched the join, the relation is left unresolved, so getView can still
        // load it later.
        if(view != null)
        {
            entity.setView(view);
        }
        offset += daoSession.getViewDao().getAllColumns().length;

        PresentationType pt = loadCurrentOther(daoSession.getPresentationTypeDao(), cursor, offset);
        if(pt != null)
        {
            entity.setPresentationType(pt);
        }

        return entity;
    }

    public Presentation loadDeep(Long key)
    {
        // A null key gives null; more than one matching row throws IllegalStateException, and the
        // cursor is closed in every case.
        assertSinglePk();
        if(key == null)
        {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a string argument for the ? placeholder that appendColumnsEqValue
        // writes after each primary-key column.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try
        {
            boolean available = cursor.moveToFirst();
            if(!available)
            {
                return null;
            } else if(!cursor.isLast())
            {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally
        {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new Presentation objects. */
    public List<Presentation> loadAllDeepFromCursor(Cursor cursor)
    {
        int count = cursor.getCount();
        List<Presentation> list = new ArrayList<Presentation>(count);

        // An empty cursor yields an empty list without touching the identity scope.
        if(cursor.moveToFirst())
        {
            // The identity scope is locked once for the whole loop, so each row is loaded with
            // lock false; the unlock in finally releases it even if a row fails to load.
            if(identityScope != null)
            {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try
            {
                do
                {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally
            {
                if(identityScope != null)
                {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<Presentation> loadDeepAllAndCloseCursor(Cursor cursor)
    {
        try
        {
            // The cursor is closed even when loading throws.
            return loadAllDeepFromCursor(cursor);
        } finally
        {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Presentation> queryDeep(String where, String... selectionArg)
    {
        // where is appended right after the deep SELECT, so it must begin with WHERE or another
        // clause, and its ? placeholders take selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

    public List<Presentation> _queryPresentationType_Presentations(long presentationTypeId)
    {
        // eq(null) only creates the placeholder, and the real id is bound at index 0 on each call;
        // forCurrentThread gives each thread its own copy of the query, so setParameter here does
        // not affect other threads.
        synchronized (this)
        {
            if(presentationType_PresentationsQuery == null)
            {
                QueryBuilder<Presentation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PresentationTypeId.eq(null));
                presentationType_PresentationsQuery = queryBuilder.build();
            }
        }
        Query<Presentation> query = presentationType_PresentationsQuery.forCurrentThread();
        query.setParameter(0, presentationTypeId);
        return query.list();
    }

    public List<Presentation> _queryView_Presentations(long viewId)
    {
        // Same build-once and bind-per-call pattern as above, filtering on VIEW_ID.
        synchronized (this)
        {
            if(view_PresentationsQuery == null)
            {
                QueryBuilder<Presentation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ViewId.eq(null));
                view_PresentationsQuery = queryBuilder.build();
            }
        }
        Query<Presentation> query = view_PresentationsQuery.forCurrentThread();
        query.setParameter(0, viewId);
        return query.list();
    }

    @Override
    protected boolean isEntityUpdateable()
    {
        return true;
    }

	@Override
	public Presentation readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 3 follow the Properties ordinals; id and layoutOrientation keep SQL NULL as
        // null, while the foreign keys are read as plain longs.
        Presentation entity = new Presentation(
		    cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
		    cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // layoutOrientation
		    cursor.getLong(offset + 2), // viewId
		    cursor.getLong(offset + 3) // presentationTypeId
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Presentation entity, int offset) {
		// Refills an existing entity from the same column layout, as refresh does, instead of
		// creating a new one.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setLayoutOrientation(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setViewId(cursor.getLong(offset + 2));
		entity.setPresentationTypeId(cursor.getLong(offset + 3));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	protected Long updateKeyAfterInsert(Presentation entity, long rowId) {
		// Stores SQLite's generated row id in the entity so that later update and delete calls
		// address the new row.
		entity.setId(rowId);
		return rowId;
	}
}
