/*
 * Maps UndoLog entities to the UNDO_LOG table, a two-column table with an integer key and a
 * nullable SQL text. createTable, bindValues, both readEntity methods and Properties share the
 * column positions 0 and 1, so these must change together. Inserted entities get their generated
 * row id written back through updateKeyAfterInsert.
 */
package de.selvira.cubetto.e3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table UNDO_LOG.
*/
public class UndoLogDao extends ExtendedAbstractDao<UndoLog, Long> {

    public static final String TABLENAME = "UNDO_LOG";

    public UndoLogDao(DaoConfig config) {
        super(config);
    }

    public UndoLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQL has no NOT NULL constraint, so a log entry with a null text is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'UNDO_LOG' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SQL' TEXT);"); // 1: sql
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UNDO_LOG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UndoLog entity) {
        // The reused statement is cleared first, so a null id or null SQL leaves its parameter
        // NULL instead of keeping the previous entity's value; with a NULL id SQLite assigns a new
        // key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sql = entity.getSql();
        if (sql != null) {
            stmt.bindString(2, sql);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when the UNDO_LOG columns do not start at index 0 of the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public UndoLog readEntity(Cursor cursor, int offset) {
        // NULL columns become null fields rather than 0 or an empty string.
        UndoLog entity = new UndoLog(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // sql
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UndoLog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSql(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected Long updateKeyAfterInsert(UndoLog entity, long rowId) {
        // The row id from the insert becomes the entity id, so the caller's object carries its
        // stored key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UndoLog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals 0 and 1 must match the bind and read positions above.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Sql = new Property(1, String.class, "sql", false, "SQL");
    };

}
