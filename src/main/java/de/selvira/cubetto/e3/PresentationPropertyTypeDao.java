/*
 * Maps PresentationPropertyType to a table with its key and two NOT NULL parent ids, binding and
 * reading columns in the order given by Properties. It also runs the two lookups that
 * PresentationObjectType and PropertyType use to fill their presentationPropertyTypes lists. Each
 * lookup is a query built once and then reused per thread with a fresh parameter. attachEntity
 * hands this DAO's session to every entity the base DAO attaches, so their lazy relations can
 * load.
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
 * DAO for table PRESENTATION_PROPERTY_TYPE.
 */
public class PresentationPropertyTypeDao extends ExtendedAbstractDao<PresentationPropertyType, Long> {

    public static final String TABLENAME = "PRESENTATION_PROPERTY_TYPE";

    /**
     * Properties of entity PresentationPropertyType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset and ordinal plus one is the bind index; PropertyTypeId
         * is read at offset+2 and bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PresentationObjectTypeId = new Property(1, long.class, "presentationObjectTypeId", false, "PRESENTATION_OBJECT_TYPE_ID");
        public final static Property PropertyTypeId = new Property(2, long.class, "propertyTypeId", false, "PROPERTY_TYPE_ID");
    };

    private DaoSession daoSession;

    private Query<PresentationPropertyType> presentationObjectType_PresentationPropertyTypesQuery;
    private Query<PresentationPropertyType> propertyType_PresentationPropertyTypesQuery;

    /**
     * Without a session, entities attached by this DAO get a null session and cannot load their
     * relations.
     */
    public PresentationPropertyTypeDao(DaoConfig config) {
        super(config);
    }
    
    public PresentationPropertyTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRESENTATION_PROPERTY_TYPE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PRESENTATION_OBJECT_TYPE_ID' INTEGER NOT NULL ," + // 1: presentationObjectTypeId
                "'PROPERTY_TYPE_ID' INTEGER NOT NULL );"); // 2: propertyTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRESENTATION_PROPERTY_TYPE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PresentationPropertyType entity) {
        // Clearing is needed because the statement is reused; otherwise a null id would keep the
        // previous entity's binding.
        stmt.clearBindings();

        Long id = entity.getId();
        // A new entity's id is left unbound, so SQLite assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPresentationObjectTypeId());
        stmt.bindLong(3, entity.getPropertyTypeId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin, as when they follow another table's
        // columns in a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PresentationPropertyType readEntity(Cursor cursor, int offset) {
        PresentationPropertyType entity = new PresentationPropertyType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // presentationObjectTypeId
            cursor.getLong(offset + 2) // propertyTypeId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PresentationPropertyType entity, int offset) {
        // This goes through the id setters, which keep the cached parents; the getters reload them
        // when the ids no longer match the stored keys.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPresentationObjectTypeId(cursor.getLong(offset + 1));
        entity.setPropertyTypeId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PresentationPropertyType entity, long rowId) {
        // Gives the entity its id, which create relies on when it then adds the entity to its
        // parents.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PresentationPropertyType entity) {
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
    
    /** Internal query to resolve the "presentationPropertyTypes" to-many relationship of PresentationObjectType. */
    public List<PresentationPropertyType> _queryPresentationObjectType_PresentationPropertyTypes(long presentationObjectTypeId) {
        synchronized (this) {
            // Built once under the DAO lock and kept; later calls only reuse it.
            if (presentationObjectType_PresentationPropertyTypesQuery == null) {
                QueryBuilder<PresentationPropertyType> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which is filled with the parent id on each call.
                queryBuilder.where(Properties.PresentationObjectTypeId.eq(null));
                presentationObjectType_PresentationPropertyTypesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own instance, so concurrent callers can set
        // different parameters.
        Query<PresentationPropertyType> query = presentationObjectType_PresentationPropertyTypesQuery.forCurrentThread();
        query.setParameter(0, presentationObjectTypeId);
        return query.list();
    }

    /** Internal query to resolve the "presentationPropertyTypes" to-many relationship of PropertyType. */
    public List<PresentationPropertyType> _queryPropertyType_PresentationPropertyTypes(long propertyTypeId) {
        synchronized (this) {
            if (propertyType_PresentationPropertyTypesQuery == null) {
                QueryBuilder<PresentationPropertyType> queryBuilder = queryBuilder();
                // Same pattern for the PropertyType side: it returns all rows whose
                // PROPERTY_TYPE_ID equals the given id.
                queryBuilder.where(Properties.PropertyTypeId.eq(null));
                propertyType_PresentationPropertyTypesQuery = queryBuilder.build();
            }
        }
        Query<PresentationPropertyType> query = propertyType_PresentationPropertyTypesQuery.forCurrentThread();
        query.setParameter(0, propertyTypeId);
        return query.list();
    }

    @Override
    protected void attachEntity(PresentationPropertyType entity) {
        // After the base attach, the entity gets this DAO's session, so its lazy getters,
        // deleteCascade and createLocalized can use it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
