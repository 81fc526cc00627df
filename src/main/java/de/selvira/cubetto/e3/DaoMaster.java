/*
 * Defines schema version 3 of a greenDAO SQLite database and ties 45 DAO classes into one entry
 * point. createAllTables and dropAllTables call each DAO's static createTable or dropTable in the
 * same fixed order. OpenHelper builds every table when Android creates a new database file, and
 * DevOpenHelper drops and rebuilds them all whenever the stored version differs. The constructor
 * registers each DAO class against an open database, and newSession builds a DaoSession from that
 * shared database and the registered configs, so a DaoMaster must exist before any session is
 * made.
 */
package de.selvira.cubetto.e3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it, say from 3 to 4, makes
     * Android call onUpgrade with oldVersion 3 and newVersion 4 on existing database files, which
     * under DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this can run against a database where some tables already exist;
        // onCreate passes false because a brand-new file has none. A DAO added to the schema must
        // be added here, to dropAllTables and to the constructor's registrations, or its table or
        // config will be missing.
        ProjectDao.createTable(db, ifNotExists);
        ModelTypeDao.createTable(db, ifNotExists);
        LocalizedModelTypeDao.createTable(db, ifNotExists);
        ObjectTypeDao.createTable(db, ifNotExists);
        LocalizedObjectTypeDao.createTable(db, ifNotExists);
        ObjectTypeInheritanceDao.createTable(db, ifNotExists);
        PropertyTypeDao.createTable(db, ifNotExists);
        LocalizedPropertyTypeDao.createTable(db, ifNotExists);
        ViewTypeDao.createTable(db, ifNotExists);
        LocalizedViewTypeDao.createTable(db, ifNotExists);
        PresentationTypeDao.createTable(db, ifNotExists);
        LocalizedPresentationTypeDao.createTable(db, ifNotExists);
        PresentationTypeInheritanceDao.createTable(db, ifNotExists);
        PresentationObjectTypeDao.createTable(db, ifNotExists);
        LocalizedPresentationObjectTypeDao.createTable(db, ifNotExists);
        PresentationPropertyTypeDao.createTable(db, ifNotExists);
        LocalizedPresentationPropertyTypeDao.createTable(db, ifNotExists);
        E3RangeDao.createTable(db, ifNotExists);
        BooleanRangeDao.createTable(db, ifNotExists);
        DateRangeDao.createTable(db, ifNotExists);
        DoubleRangeDao.createTable(db, ifNotExists);
        DurationRangeDao.createTable(db, ifNotExists);
        IntRangeDao.createTable(db, ifNotExists);
        LinkRangeDao.createTable(db, ifNotExists);
        StringRangeDao.createTable(db, ifNotExists);
        ModelDao.createTable(db, ifNotExists);
        LocalizedModelDao.createTable(db, ifNotExists);
        ObjectDao.createTable(db, ifNotExists);
        LocalizedObjectDao.createTable(db, ifNotExists);
        ViewDao.createTable(db, ifNotExists);
        LocalizedViewDao.createTable(db, ifNotExists);
        PresentationDao.createTable(db, ifNotExists);
        LocalizedPresentationDao.createTable(db, ifNotExists);
        PresentationObjectDao.createTable(db, ifNotExists);
        E3PropertyDao.createTable(db, ifNotExists);
        BooleanPropertyDao.createTable(db, ifNotExists);
        DatePropertyDao.createTable(db, ifNotExists);
        DoublePropertyDao.createTable(db, ifNotExists);
        DurationPropertyDao.createTable(db, ifNotExists);
        IntPropertyDao.createTable(db, ifNotExists);
        LinkPropertyDao.createTable(db, ifNotExists);
        StringPropertyDao.createTable(db, ifNotExists);
        LocalizedStringPropertyDao.createTable(db, ifNotExists);
        PresentationPropertyDao.createTable(db, ifNotExists);
        UndoLogDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, as DevOpenHelper passes, a table absent from the old schema is
        // skipped instead of making the drop fail partway through the list.
        ProjectDao.dropTable(db, ifExists);
        ModelTypeDao.dropTable(db, ifExists);
        LocalizedModelTypeDao.dropTable(db, ifExists);
        ObjectTypeDao.dropTable(db, ifExists);
        LocalizedObjectTypeDao.dropTable(db, ifExists);
        ObjectTypeInheritanceDao.dropTable(db, ifExists);
        PropertyTypeDao.dropTable(db, ifExists);
        LocalizedPropertyTypeDao.dropTable(db, ifExists);
        ViewTypeDao.dropTable(db, ifExists);
        LocalizedViewTypeDao.dropTable(db, ifExists);
        PresentationTypeDao.dropTable(db, ifExists);
        LocalizedPresentationTypeDao.dropTable(db, ifExists);
        PresentationTypeInheritanceDao.dropTable(db, ifExists);
        PresentationObjectTypeDao.dropTable(db, ifExists);
        LocalizedPresentationObjectTypeDao.dropTable(db, ifExists);
        PresentationPropertyTypeDao.dropTable(db, ifExists);
        LocalizedPresentationPropertyTypeDao.dropTable(db, ifExists);
        E3RangeDao.dropTable(db, ifExists);
        BooleanRangeDao.dropTable(db, ifExists);
        DateRangeDao.dropTable(db, ifExists);
        DoubleRangeDao.dropTable(db, ifExists);
        DurationRangeDao.dropTable(db, ifExists);
        IntRangeDao.dropTable(db, ifExists);
        LinkRangeDao.dropTable(db, ifExists);
        StringRangeDao.dropTable(db, ifExists);
        ModelDao.dropTable(db, ifExists);
        LocalizedModelDao.dropTable(db, ifExists);
        ObjectDao.dropTable(db, ifExists);
        LocalizedObjectDao.dropTable(db, ifExists);
        ViewDao.dropTable(db, ifExists);
        LocalizedViewDao.dropTable(db, ifExists);
        PresentationDao.dropTable(db, ifExists);
        LocalizedPresentationDao.dropTable(db, ifExists);
        PresentationObjectDao.dropTable(db, ifExists);
        E3PropertyDao.dropTable(db, ifExists);
        BooleanPropertyDao.dropTable(db, ifExists);
        DatePropertyDao.dropTable(db, ifExists);
        DoublePropertyDao.dropTable(db, ifExists);
        DurationPropertyDao.dropTable(db, ifExists);
        IntPropertyDao.dropTable(db, ifExists);
        LinkPropertyDao.dropTable(db, ifExists);
        StringPropertyDao.dropTable(db, ifExists);
        LocalizedStringPropertyDao.dropTable(db, ifExists);
        PresentationPropertyDao.dropTable(db, ifExists);
        UndoLogDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because SQLiteOpenHelper requires an onUpgrade, which this class does not
     * supply; a subclass must decide how to migrate from older schema versions.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Android stores this version in the database file and, when the database is first
            // opened, compares the two to choose between onCreate for a new file and onUpgrade for
            // an older one.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs only for a database file that has no schema yet, so plain creation without the
            // if-not-exists guard is enough.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Same construction as OpenHelper; only the upgrade behaviour differs.
         */
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Logs both versions so a wipe during an upgrade can be traced, for example from 2 to
            // 3.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in every table is lost here; the drop uses the tolerant form so that a
            // table the old schema lacked does not abort the upgrade.
            dropAllTables(db, true);
            // Rebuilds the schema by reusing onCreate, so the tables after an upgrade match those
            // of a fresh install exactly.
            onCreate(db);
        }
    }

    /**
     * The database must already be open; super stores it with the schema version, and each
     * registerDaoClass call builds a config for that DAO class into daoConfigMap, which every
     * later session copies from.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ProjectDao.class);
        registerDaoClass(ModelTypeDao.class);
        registerDaoClass(LocalizedModelTypeDao.class);
        registerDaoClass(ObjectTypeDao.class);
        registerDaoClass(LocalizedObjectTypeDao.class);
        registerDaoClass(ObjectTypeInheritanceDao.class);
        registerDaoClass(PropertyTypeDao.class);
        registerDaoClass(LocalizedPropertyTypeDao.class);
        registerDaoClass(ViewTypeDao.class);
        registerDaoClass(LocalizedViewTypeDao.class);
        registerDaoClass(PresentationTypeDao.class);
        registerDaoClass(LocalizedPresentationTypeDao.class);
        registerDaoClass(PresentationTypeInheritanceDao.class);
        registerDaoClass(PresentationObjectTypeDao.class);
        registerDaoClass(LocalizedPresentationObjectTypeDao.class);
        registerDaoClass(PresentationPropertyTypeDao.class);
        registerDaoClass(LocalizedPresentationPropertyTypeDao.class);
        registerDaoClass(E3RangeDao.class);
        registerDaoClass(BooleanRangeDao.class);
        registerDaoClass(DateRangeDao.class);
        registerDaoClass(DoubleRangeDao.class);
        registerDaoClass(DurationRangeDao.class);
        registerDaoClass(IntRangeDao.class);
        registerDaoClass(LinkRangeDao.class);
        registerDaoClass(StringRangeDao.class);
        registerDaoClass(ModelDao.class);
        registerDaoClass(LocalizedModelDao.class);
        registerDaoClass(ObjectDao.class);
        registerDaoClass(LocalizedObjectDao.class);
        registerDaoClass(ViewDao.class);
        registerDaoClass(LocalizedViewDao.class);
        registerDaoClass(PresentationDao.class);
        registerDaoClass(LocalizedPresentationDao.class);
        registerDaoClass(PresentationObjectDao.class);
        registerDaoClass(E3PropertyDao.class);
        registerDaoClass(BooleanPropertyDao.class);
        registerDaoClass(DatePropertyDao.class);
        registerDaoClass(DoublePropertyDao.class);
        registerDaoClass(DurationPropertyDao.class);
        registerDaoClass(IntPropertyDao.class);
        registerDaoClass(LinkPropertyDao.class);
        registerDaoClass(StringPropertyDao.class);
        registerDaoClass(LocalizedStringPropertyDao.class);
        registerDaoClass(PresentationPropertyDao.class);
        registerDaoClass(UndoLogDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Uses the Session identity scope, under which loading the same key twice in one session
        // returns the same entity object instead of a new copy.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example None to skip per-session entity
        // caching; the database and DAO configs are shared with every other session from this
        // master.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
