/*
 * Maps ModelType entities to the MODEL_TYPE table for greenDAO. Three text fields and a NOT NULL
 * project id are written by bindValues and read back by the readEntity methods in the column order
 * set by Properties and createTable. _queryProject_ModelTypes lists all model types belonging to
 * one project id, using a lazily built query shared between calls. attachEntity hands each loaded
 * entity the session.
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
 * DAO for table MODEL_TYPE.
 */
public class ModelTypeDao extends ExtendedAbstractDao<ModelType, Long> {

    public static final String TABLENAME = "MODEL_TYPE";

    /**
     * Properties of entity ModelType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal equals the column's cursor offset and createTable position. The bind index is
         * ordinal + 1, so PROJECT_ID (ordinal 4) binds at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CubettoBuild = new Property(1, String.class, "cubettoBuild", false, "CUBETTO_BUILD");
        public final static Property CubettoVersion = new Property(2, String.class, "cubettoVersion", false, "CUBETTO_VERSION");
        public final static Property LanguageVersion = new Property(3, String.class, "languageVersion", false, "LANGUAGE_VERSION");
        /**
         * Primitive long matching the NOT NULL column, so every row has a project id.
         */
        public final static Property ProjectId = new Property(4, long.class, "projectId", false, "PROJECT_ID");
    };

    /**
     * Null when constructed with config only; attachEntity then passes null to entities.
     */
    private DaoSession daoSession;

    /**
     * Cached after its first build and reused for every project id.
     */
    private Query<ModelType> project_ModelTypesQuery;

    public ModelTypeDao(DaoConfig config) {
        super(config);
    }
    
    public ModelTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes creation a no-op when MODEL_TYPE already exists instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MODEL_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CUBETTO_BUILD' TEXT ," + // 1: cubettoBuild
                "'CUBETTO_VERSION' TEXT ," + // 2: cubettoVersion
                "'LANGUAGE_VERSION' TEXT ," + // 3: languageVersion
                "'PROJECT_ID' INTEGER NOT NULL );"); // 4: projectId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MODEL_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ModelType entity) {
        // The statement is reused between entities, so clearing keeps a null field from inheriting
        // the previous entity's bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id inserts NULL into the INTEGER PRIMARY KEY column, and SQLite then assigns
        // the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cubettoBuild = entity.getCubettoBuild();
        if (cubettoBuild != null) {
            stmt.bindString(2, cubettoBuild);
        }

        String cubettoVersion = entity.getCubettoVersion();
        if (cubettoVersion != null) {
            stmt.bindString(3, cubettoVersion);
        }

        String languageVersion = entity.getLanguageVersion();
        if (languageVersion != null) {
            stmt.bindString(4, languageVersion);
        }
        // No null check is needed because projectId is a primitive and the column is NOT NULL.
        stmt.bindLong(5, entity.getProjectId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0 within the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ModelType readEntity(Cursor cursor, int offset) {
        // isNull guards map SQL NULL to Java null for the nullable text columns. projectId is NOT
        // NULL and read directly.
        ModelType entity = new ModelType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cubettoBuild
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cubettoVersion
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // languageVersion
            cursor.getLong(offset + 4) // projectId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ModelType entity, int offset) {
        // Rewrites all fields of an existing instance, used when refreshing it from the database.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCubettoBuild(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCubettoVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLanguageVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProjectId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ModelType entity, long rowId) {
        // Writes the assigned rowid into the entity. For example, a new ModelType inserted as
        // rowid 8 reports getId() 8 from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ModelType entity) {
        // A null entity yields a null key.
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
    
    /** Internal query to resolve the "modelTypes" to-many relationship of Project. */
    public List<ModelType> _queryProject_ModelTypes(long projectId) {
        // Synchronizing on the DAO makes the first build of the shared query happen exactly once.
        synchronized (this) {
            if (project_ModelTypesQuery == null) {
                QueryBuilder<ModelType> queryBuilder = queryBuilder();
                // Built with an empty value; the project id is set into parameter 0 per call.
                queryBuilder.where(Properties.ProjectId.eq(null));
                project_ModelTypesQuery = queryBuilder.build();
            }
        }
        // Parameters are set on a per-thread copy, so concurrent callers with different project
        // ids do not interfere.
        Query<ModelType> query = project_ModelTypesQuery.forCurrentThread();
        query.setParameter(0, projectId);
        return query.list();
    }

    @Override
    protected void attachEntity(ModelType entity) {
        super.attachEntity(entity);
        // Attaches the session to each entity this DAO hands out, after the base class has done
        // its part.
        entity.__setDaoSession(daoSession);
    }

}
