/*
 * Maps ObjectTypeInheritance to a three-column table and back, binding and reading columns in the
 * order given by Properties. It also answers the two lookups ObjectType uses for its inheritance
 * lists: links where a given type is the super end, and links where it is the sub end. Each lookup
 * is built once and then reused per thread with a new parameter. attachEntity passes the session
 * to every link the base DAO attaches, which lets the link's lazy getters and delete work.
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
 * DAO for table OBJECT_TYPE_INHERITANCE.
 */
public class ObjectTypeInheritanceDao extends ExtendedAbstractDao<ObjectTypeInheritance, Long> {

    public static final String TABLENAME = "OBJECT_TYPE_INHERITANCE";

    /**
     * Properties of entity ObjectTypeInheritance.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal of each Property is its cursor offset, and ordinal plus one is its bind
         * index; SubObjectTypeId is read at offset+1 and bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubObjectTypeId = new Property(1, long.class, "subObjectTypeId", false, "SUB_OBJECT_TYPE_ID");
        public final static Property SuperObjectTypeId = new Property(2, long.class, "superObjectTypeId", false, "SUPER_OBJECT_TYPE_ID");
    };

    private DaoSession daoSession;

    /**
     * Each query is built lazily on first use and kept for the life of this DAO.
     */
    private Query<ObjectTypeInheritance> objectType_SubInheritancesQuery;
    private Query<ObjectTypeInheritance> objectType_SuperInheritancesQuery;

    /**
     * Without a session, attachEntity hands entities a null session, so their lazy getters and
     * delete throw DaoException.
     */
    public ObjectTypeInheritanceDao(DaoConfig config) {
        super(config);
    }
    
    public ObjectTypeInheritanceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'OBJECT_TYPE_INHERITANCE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SUB_OBJECT_TYPE_ID' INTEGER NOT NULL ," + // 1: subObjectTypeId
                "'SUPER_OBJECT_TYPE_ID' INTEGER NOT NULL );"); // 2: superObjectTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OBJECT_TYPE_INHERITANCE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ObjectTypeInheritance entity) {
        // The statement is reused, so old bindings are cleared; otherwise a new link with a null
        // id would be inserted with the previous link's id.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so it goes in as NULL and SQLite picks the row id for the
        // INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSubObjectTypeId());
        stmt.bindLong(3, entity.getSuperObjectTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which need not be column
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ObjectTypeInheritance readEntity(Cursor cursor, int offset) {
        ObjectTypeInheritance entity = new ObjectTypeInheritance( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // subObjectTypeId
            cursor.getLong(offset + 2) // superObjectTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ObjectTypeInheritance entity, int offset) {
        // This goes through the id setters, which leave the link's cached types alone; the getters
        // reload them once the ids differ from the stored keys.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubObjectTypeId(cursor.getLong(offset + 1));
        entity.setSuperObjectTypeId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ObjectTypeInheritance entity, long rowId) {
        // This is how create learns the id of a freshly inserted link.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ObjectTypeInheritance entity) {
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
    
    /** Internal query to resolve the "subInheritances" to-many relationship of ObjectType. */
    public List<ObjectTypeInheritance> _queryObjectType_SubInheritances(long superObjectTypeId) {
        // Takes a super type id and returns every link whose super end is that type, which is that
        // type's list of sub inheritances; the lock lets only one thread build the shared query.
        synchronized (this) {
            if (objectType_SubInheritancesQuery == null) {
                QueryBuilder<ObjectTypeInheritance> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real id is set on each call below.
                queryBuilder.where(Properties.SuperObjectTypeId.eq(null));
                objectType_SubInheritancesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // does not disturb other threads.
        Query<ObjectTypeInheritance> query = objectType_SubInheritancesQuery.forCurrentThread();
        query.setParameter(0, superObjectTypeId);
        return query.list();
    }

    /** Internal query to resolve the "superInheritances" to-many relationship of ObjectType. */
    public List<ObjectTypeInheritance> _queryObjectType_SuperInheritances(long subObjectTypeId) {
        synchronized (this) {
            if (objectType_SuperInheritancesQuery == null) {
                QueryBuilder<ObjectTypeInheritance> queryBuilder = queryBuilder();
                // Mirror of the lookup above: it matches links whose sub end is the given type,
                // giving that type's super inheritances.
                queryBuilder.where(Properties.SubObjectTypeId.eq(null));
                objectType_SuperInheritancesQuery = queryBuilder.build();
            }
        }
        Query<ObjectTypeInheritance> query = objectType_SuperInheritancesQuery.forCurrentThread();
        query.setParameter(0, subObjectTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(ObjectTypeInheritance entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so the link gets the session this DAO was built with.
        entity.__setDaoSession(daoSession);
    }

}
