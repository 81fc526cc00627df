/*
 * Maps Project to the PROJECT table: an integer key plus six columns that may all be NULL,
 * covering text, a timestamp, a blob and an optional long. Writing and reading follow the ordinals
 * in Properties, and a null field is written by leaving its slot unbound and is read back as null.
 * Dates are stored as their millisecond value. There are no relation lookups here; attachEntity
 * only passes the session on to each attached project.
 */
package de.selvira.cubetto.e3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PROJECT.
 */
public class ProjectDao extends ExtendedAbstractDao<Project, Long> {

    public static final String TABLENAME = "PROJECT";

    /**
     * Properties of entity Project.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset and ordinal plus one is the bind index; Name, ordinal
         * 3, is read at offset+3 and bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Information = new Property(1, String.class, "information", false, "INFORMATION");
        public final static Property ModifiedAt = new Property(2, java.util.Date.class, "modifiedAt", false, "MODIFIED_AT");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Source = new Property(4, String.class, "source", false, "SOURCE");
        public final static Property Screenshot = new Property(5, byte[].class, "screenshot", false, "SCREENSHOT");
        /**
         * Long rather than long, so a project without this value keeps it as null.
         */
        public final static Property LeastPresentation = new Property(6, Long.class, "leastPresentation", false, "LEAST_PRESENTATION");
    };

    private DaoSession daoSession;

    public ProjectDao(DaoConfig config) {
        super(config);
    }
    
    public ProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id carries a constraint; every other column accepts NULL, which matches the null
        // checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'PROJECT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'INFORMATION' TEXT ," + // 1: information
                "'MODIFIED_AT' INTEGER ," + // 2: modifiedAt
                "'NAME' TEXT ," + // 3: name
                "'SOURCE' TEXT ," + // 4: source
                "'SCREENSHOT' BLOB ," + // 5: screenshot
                "'LEAST_PRESENTATION' INTEGER );"); // 6: leastPresentation
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PROJECT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Project entity) {
        // clearBindings makes every slot NULL first, so each null field below is stored as NULL
        // rather than as the previous project's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String information = entity.getInformation();
        if (information != null) {
            stmt.bindString(2, information);
        }

        java.util.Date modifiedAt = entity.getModifiedAt();
        if (modifiedAt != null) {
            // Stored as milliseconds: a Date whose getTime() is 1500 is written as 1500 and read
            // back as new Date(1500).
            stmt.bindLong(3, modifiedAt.getTime());
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(5, source);
        }

        byte[] screenshot = entity.getScreenshot();
        if (screenshot != null) {
            // The screenshot bytes go in as a BLOB in slot 6.
            stmt.bindBlob(6, screenshot);
        }

        Long leastPresentation = entity.getLeastPresentation();
        if (leastPresentation != null) {
            stmt.bindLong(7, leastPresentation);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Project readEntity(Cursor cursor, int offset) {
        // Every column is checked for NULL first, so an absent value comes back as null rather
        // than as whatever getLong, getString or getBlob gives for NULL.
        Project entity = new Project( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // information
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // modifiedAt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // source
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5), // screenshot
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // leastPresentation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Project entity, int offset) {
        // Overwrites every field of an existing project, setting nulls too, so a refresh also
        // clears fields whose columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInformation(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModifiedAt(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSource(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScreenshot(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
        entity.setLeastPresentation(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Project entity, long rowId) {
        // Gives a newly inserted project its row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Project entity) {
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
    
    @Override
    protected void attachEntity(Project entity) {
        // After the base attach, the project gets the session this DAO was built with, which stays
        // null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
