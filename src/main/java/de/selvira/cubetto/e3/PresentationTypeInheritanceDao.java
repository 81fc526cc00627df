/*
 * Maps PresentationTypeInheritance objects to the PRESENTATION_TYPE_INHERITANCE table for the
 * greenDAO library: it creates and drops the table, binds an entity's three fields to statement
 * slots, reads them back from cursor columns at a given offset, and attaches the DaoSession to
 * each entity it loads. Two lazily built queries list a presentation type's links from either
 * side. The deep methods build one SELECT that left-joins PRESENTATION_TYPE twice, read the link's
 * columns first and then the sub and super types' columns, and set both to-one relations from the
 * same cursor row.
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
 * DAO for table "PRESENTATION_TYPE_INHERITANCE".
*/
public class PresentationTypeInheritanceDao extends ExtendedAbstractDao<PresentationTypeInheritance, Long> {

    public static final String TABLENAME = "PRESENTATION_TYPE_INHERITANCE";

    /**
     * Properties of entity PresentationTypeInheritance.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal is its column index in the table and cursor, and one less than
         * its bind slot in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubPresentationTypeId = new Property(1, long.class, "subPresentationTypeId", false, "SUB_PRESENTATION_TYPE_ID");
        public final static Property SuperPresentationTypeId = new Property(2, long.class, "superPresentationTypeId", false, "SUPER_PRESENTATION_TYPE_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the deep methods rely on it.
     */
    private DaoSession daoSession;

    private String selectDeep;

    public PresentationTypeInheritanceDao(DaoConfig config) {
        super(config);
    }

    public PresentationTypeInheritanceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Both foreign key columns are NOT NULL, matching the primitive long fields of the entity.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRESENTATION_TYPE_INHERITANCE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SUB_PRESENTATION_TYPE_ID' INTEGER NOT NULL ," + // 1: subPresentationTypeId
                "'SUPER_PRESENTATION_TYPE_ID' INTEGER NOT NULL );"); // 2: superPresentationTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRESENTATION_TYPE_INHERITANCE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PresentationTypeInheritance entity) {
        // Clearing first matters because a null id is not bound: slot 1 then stays NULL and
        // SQLite, with _id as INTEGER PRIMARY KEY, assigns a new row id on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSubPresentationTypeId());
        stmt.bindLong(3, entity.getSuperPresentationTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PresentationTypeInheritance entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Lists the links whose super id equals the argument, that is the links in which that type is
     * the super; the query is built once with a placeholder that setParameter(0, ...) fills per
     * call.
     */
    public List<PresentationTypeInheritance> _queryPresentationType_SubInheritances(long superPresentationTypeId) {
        synchronized (this) {
            if (presentationType_SubInheritancesQuery == null) {
                QueryBuilder<PresentationTypeInheritance> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SuperPresentationTypeId.eq(null));
                presentationType_SubInheritancesQuery = queryBuilder.build();
            }
        }
        // The shared query is not bound directly; each call binds its own id to what forCurrentThread() returns.
        Query<PresentationTypeInheritance> query = presentationType_SubInheritancesQuery.forCurrentThread();
        query.setParameter(0, superPresentationTypeId);
        return query.list();
    }

    /** Internal query to resolve the "superInheritances" to-many relationship of PresentationType. */
    public List<PresentationTypeInheritance> _queryPresentationType_SuperInheritances(long subPresentationTypeId) {
        synchronized (this) {
            if (presentationType_SuperInheritancesQuery == null) {
                QueryBuilder<PresentationTypeInheritance> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SubPresentationTypeId.eq(null));
                presentationType_SuperInheritancesQuery = queryBuilder.build();
            }
        }
        Query<PresentationTypeInheritance> query = presentationType_SuperInheritancesQuery.forCurrentThread();
        query.setParameter(0, subPresentationTypeId);
        return query.list();
    }
    /**
     * Built on first use under the DAO's own lock and then reused for every later call.
     */
    private Query<PresentationTypeInheritance> presentationType_SubInheritancesQuery;
    private Query<PresentationTypeInheritance> presentationType_SuperInheritancesQuery;

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update() for this entity type.
        return true;
    }
    
    /** @inheritdoc */
    @Override    
    protected Long updateKeyAfterInsert(PresentationTypeInheritance entity, long rowId) {
        // Writes the new SQLite row id back into the entity so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; the offset lets the same code read this entity from a joined row
        // where its columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PresentationTypeInheritance readEntity(Cursor cursor, int offset) {
        PresentationTypeInheritance entity = new PresentationTypeInheritance( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // subPresentationTypeId
            cursor.getLong(offset + 2) // superPresentationTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PresentationTypeInheritance entity, int offset) {
        // Refills an existing object in place, as refresh needs, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubPresentationTypeId(cursor.getLong(offset + 1));
        entity.setSuperPresentationTypeId(cursor.getLong(offset + 2));
     }

    /** Set Entity for identity scope. */
    @Override
    protected void attachEntity(PresentationTypeInheritance entity) {
        super.attachEntity(entity);
        // Without the session the entity's relation getters and active operations would throw.
        entity.__setDaoSession(daoSession);
    }    

    protected String getSelectDeep() {
        // Built once and cached; the aliases T, T0 and T1 stand for the link, its sub type and its
        // super type. LEFT JOIN keeps a link whose type row is missing, with NULL columns for that
        // side. The string ends with a space so a clause can be appended.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPresentationTypeDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPresentationTypeDao().getAllColumns());
            builder.append(" FROM PRESENTATION_TYPE_INHERITANCE T");
            builder.append(" LEFT JOIN PRESENTATION_TYPE T0 ON T.'SUB_PRESENTATION_TYPE_ID'=T0.'_id'");
            builder.append(" LEFT JOIN PRESENTATION_TYPE T1 ON T.'SUPER_PRESENTATION_TYPE_ID'=T1.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PresentationTypeInheritance loadCurrentDeep(Cursor cursor, boolean lock) {
        PresentationTypeInheritance entity = loadCurrent(cursor, 0, lock);
        // The sub type's columns start right after the link's own: with 3 link columns the sub
        // type starts at offset 3 and, with N type columns, the super type at 3 + N.
        int offset = getAllColumns().length;

        PresentationType subPresentationType = loadCurrentOther(daoSession.getPresentationTypeDao(), cursor, offset);
        // A null result means the left join found no type row; the relation is then left to lazy
        // loading by id.
        if(subPresentationType != null) {
            entity.setSubPresentationType(subPresentationType);
        }
        offset += daoSession.getPresentationTypeDao().getAllColumns().length;

        PresentationType superPresentationType = loadCurrentOther(daoSession.getPresentationTypeDao(), cursor, offset);
        if(superPresentationType != null) {
            entity.setSuperPresentationType(superPresentationType);
        }

        return entity;    
    }

    public PresentationTypeInheritance loadDeep(Long key) {
        // Fails for entities with more than one primary key column, since only one key value is
        // bound below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());

        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // A primary key lookup must match at most one row; a second row is reported as an
                // error instead of being ignored.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load does not already hold the identity scope
            // lock, unlike loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PresentationTypeInheritance objects. */
    public List<PresentationTypeInheritance> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PresentationTypeInheritance> list = new ArrayList<PresentationTypeInheritance>(count);
        
        // The identity scope is locked once for the whole loop with room reserved for count
        // entries, so each row loads with lock false; the finally block releases the lock even if
        // a row fails to load.
        if (cursor.moveToFirst()) {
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
    
    protected List<PresentationTypeInheritance> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed even when loading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PresentationTypeInheritance> queryDeep(String where, String... selectionArg) {
        // where is appended right after the joins, so it must bring its own WHERE keyword and may
        // use the aliases T, T0 and T1; selectionArg fills its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
