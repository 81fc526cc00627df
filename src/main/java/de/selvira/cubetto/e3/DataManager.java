/*
 * Owns the app's SQLite database through a greenDAO master and session, and adds trigger-based
 * undo and redo to it. When no database file exists, the bundled database is copied from raw
 * resources. The undo log table is then emptied, and temporary triggers are installed that write
 * the inverse SQL of every insert, update and delete on each data table into that log. A change
 * run through perform, or bracketed by createAction and commitAction, becomes an Action covering a
 * range of log ids. Undo and redo replay such a range backwards and push the range logged by the
 * replay onto the opposite stack.
 */
package de.selvira.cubetto.e3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import de.selvira.cubetto.Logger;

import de.selvira.cubetto.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Reached through a static shared instance. createSharedInstance must run before getSharedInstance
 * returns anything but null, and close or a database copy-in clears or replaces that instance.
 */
public class DataManager {
    /**
     * The open helper and getDatabaseFile both use this name, so both refer to the same file under
     * the app's databases directory.
     */
    private static final String DB_NAME = "e3_db";
    /**
     * Set by createSharedInstance and cleared by close. copyDatabaseFromInputStream swaps in a new
     * instance, so any code still holding an old reference holds a closed database.
     */
    private static DataManager sharedInstance;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private String locale;
    /**
     * Actions that undo would reverse, newest on top. Each entry's log range holds the inverse SQL
     * of one recorded change set.
     */
    private Stack<Action> undoActions = new Stack<Action>();
    /**
     * Filled only by undo, with the log range produced by replaying an undo action. redo pops from
     * here and pushes its result back onto undoActions.
     */
    private Stack<Action> redoActions = new Stack<Action>();

    private DataManager(Context context) {
        // Only a missing file triggers the copy; an existing database is opened as it is. A failed
        // copy is logged and the open below still runs.
        if (getDatabaseFile(context).exists() == false) {
            try {
                Logger.logAndTrack("copy database from assets");
                copyDatabaseFromResources(context);
                Logger.logAndTrack("database copied");
            } catch (IOException e) {
                Logger.logDetailedError("error copying database", e);
            }
        }

        // The helper opens the same path that getDatabaseFile returns, and every DAO and trigger
        // below works on the database it returns.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, DB_NAME, null).getWritableDatabase();
        // Rollback-journal mode keeps committed data in the main file itself, which copyDatabaseTo
        // relies on when it copies only that file. The cursor is stepped before closing because a
        // query given to rawQuery is not executed until the cursor is moved.
        Cursor journalCursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
        journalCursor.moveToFirst();
        journalCursor.close();

        // create DaoMaster and DaoSession
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // Log rows from an earlier run are dropped, since the stacks that referred to their ids
        // start empty in every new instance.
        daoSession.getUndoLogDao().deleteAll();
        // The triggers are TEMP, so SQLite discards them when the connection closes, and each new
        // instance has to install them again.
        createTriggers(daoMaster, daoSession);
    }

    /**
     * Copies the database bundled as a raw resource to the database path. Through
     * copyDatabaseFromInputStream this also closes the current manager and creates a new shared
     * instance.
     */
    private void copyDatabaseFromResources(Context context) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(R.raw.e3_db);
        copyDatabaseFromInputStream(context, inputStream);
    }

    /**
     * Always builds a fresh manager, which opens the database and installs the triggers, and makes
     * it the shared one. Any previous instance is replaced without being closed.
     */
    public static DataManager createSharedInstance(Context context) {
        sharedInstance = new DataManager(context);
        return sharedInstance;
    }

    /**
     * Installs three triggers on one table, named _TABLE_IT, _TABLE_UT and _TABLE_DT. Each inserts
     * a row of NULL id plus SQL text into the undo log, and that text is the statement that
     * reverses the change. Rows are addressed by rowid, so the generated SQL works whatever the
     * table's key column is called.
     */
    private void createTriggers(SQLiteDatabase sqLiteDatabase, AbstractDao<?, ?> abstractDao, String undoTableName) {
        // on insert -> delete
        String sql = "CREATE TEMP TRIGGER _" + abstractDao.getTablename() + "_IT "
                + "AFTER INSERT ON " + abstractDao.getTablename() + " "
                + "BEGIN "
                + "INSERT INTO " + undoTableName + " VALUES(NULL,"
                + "'DELETE FROM " + abstractDao.getTablename() + " WHERE rowid='||new.rowid);"
                + " END;";
        // Insert trigger: for a row inserted into PROJECT with rowid 7, it logs the text DELETE
        // FROM PROJECT WHERE rowid=7.
        sqLiteDatabase.execSQL(sql);

        // on update -> update
        StringBuilder setValuesBuilder = new StringBuilder();
        StringBuilder columnListBuilder = new StringBuilder();
        StringBuilder valueListBuilder = new StringBuilder();
        // One pass over all DAO columns builds three lists, with commas only between entries: the
        // SET pairs, a bare column list and a value list. Each old value goes through quote(),
        // which turns it into an SQL literal, so strings arrive with their quotes escaped and
        // nulls arrive as NULL.
        for (String column : abstractDao.getAllColumns()) {
            if (setValuesBuilder.length() > 0) {
                setValuesBuilder.append(",");
                columnListBuilder.append(",");
                valueListBuilder.append(",");
            }
            // The '||quote(old.X)||' pieces close and reopen the string literal in the trigger
            // body. As a result, the value is concatenated in when the trigger fires, not when the
            // trigger is created.
            setValuesBuilder.append(column).append("='||quote(old.").append(column).append(")||'");
            columnListBuilder.append(column);
            valueListBuilder.append("'||quote(old.").append(column).append(")||'");
        }
        // Update trigger: restores every column to its old value. For columns _id and NAME, after
        // row 5 changed NAME from 'a' to 'b', it logs UPDATE PROJECT SET _id=5,NAME='a' WHERE
        // rowid=5.
        sql = "CREATE TEMP TRIGGER _" + abstractDao.getTablename() + "_UT "
                + "AFTER UPDATE ON " + abstractDao.getTablename() + " "
                + "BEGIN "
                + "INSERT INTO " + undoTableName + " VALUES(NULL,"
                + "'UPDATE " + abstractDao.getTablename() + " SET " + setValuesBuilder.toString() + " WHERE rowid='||old.rowid);"
                + " END;";

        sqLiteDatabase.execSQL(sql);

        // on delete -> insert
        sql = "CREATE TEMP TRIGGER _" + abstractDao.getTablename() + "_DT "
                + "BEFORE DELETE ON " + abstractDao.getTablename() + " "
                + "BEGIN "
                + "INSERT INTO " + undoTableName + " VALUES(NULL,"
                + "'INSERT INTO " + abstractDao.getTablename() + "(rowid, " + columnListBuilder.toString() + ") VALUES("
                + "'||old.rowid||'," + valueListBuilder.toString() + ")');"
                + " END;";
        // Delete trigger: logs an INSERT that puts the full row back under its original rowid.
        // Deleting row 5 above logs INSERT INTO PROJECT(rowid, _id,NAME) VALUES(5,5,'a').
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Drops the three triggers of one table. DROP TRIGGER without IF EXISTS fails when a trigger
     * is absent, so this may only run while the triggers are installed.
     */
    private void dropTriggers(SQLiteDatabase sqLiteDatabase, AbstractDao<?, ?> abstractDao) {
        sqLiteDatabase.execSQL("DROP TRIGGER _" + abstractDao.getTablename() + "_IT");
        sqLiteDatabase.execSQL("DROP TRIGGER _" + abstractDao.getTablename() + "_UT");
        sqLiteDatabase.execSQL("DROP TRIGGER _" + abstractDao.getTablename() + "_DT");
    }

    /**
     * Returns null before the first createSharedInstance and after close.
     */
    public static DataManager getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Undo and redo change rows with raw SQL that bypasses the DAOs, so each DAO is told to
     * invalidate afterwards. A table added to the schema needs an entry here, in clearDB and in
     * both trigger lists.
     */
    private void invalidate() {
        daoSession.getProjectDao().invalidate();
        daoSession.getModelTypeDao().invalidate();
        daoSession.getLocalizedModelTypeDao().invalidate();
        daoSession.getObjectTypeDao().invalidate();
        daoSession.getLocalizedObjectTypeDao().invalidate();
        daoSession.getObjectTypeInheritanceDao().invalidate();
        daoSession.getPropertyTypeDao().invalidate();
        daoSession.getLocalizedPropertyTypeDao().invalidate();
        daoSession.getViewTypeDao().invalidate();
        daoSession.getLocalizedViewTypeDao().invalidate();
        daoSession.getPresentationTypeDao().invalidate();
        daoSession.getLocalizedPresentationTypeDao().invalidate();
        daoSession.getPresentationTypeInheritanceDao().invalidate();
        daoSession.getPresentationObjectTypeDao().invalidate();
        daoSession.getLocalizedPresentationObjectTypeDao().invalidate();
        daoSession.getPresentationPropertyTypeDao().invalidate();
        daoSession.getLocalizedPresentationPropertyTypeDao().invalidate();
        daoSession.getE3RangeDao().invalidate();
        daoSession.getBooleanRangeDao().invalidate();
        daoSession.getDateRangeDao().invalidate();
        daoSession.getDoubleRangeDao().invalidate();
        daoSession.getDurationRangeDao().invalidate();
        daoSession.getIntRangeDao().invalidate();
        daoSession.getLinkRangeDao().invalidate();
        daoSession.getStringRangeDao().invalidate();
        daoSession.getModelDao().invalidate();
        daoSession.getLocalizedModelDao().invalidate();
        daoSession.getObjectDao().invalidate();
        daoSession.getLocalizedObjectDao().invalidate();
        daoSession.getViewDao().invalidate();
        daoSession.getLocalizedViewDao().invalidate();
        daoSession.getPresentationDao().invalidate();
        daoSession.getLocalizedPresentationDao().invalidate();
        daoSession.getPresentationObjectDao().invalidate();
        daoSession.getE3PropertyDao().invalidate();
        daoSession.getBooleanPropertyDao().invalidate();
        daoSession.getDatePropertyDao().invalidate();
        daoSession.getDoublePropertyDao().invalidate();
        daoSession.getDurationPropertyDao().invalidate();
        daoSession.getIntPropertyDao().invalidate();
        daoSession.getLinkPropertyDao().invalidate();
        daoSession.getStringPropertyDao().invalidate();
        daoSession.getLocalizedStringPropertyDao().invalidate();
        daoSession.getPresentationPropertyDao().invalidate();
    }

    /**
     * True while at least one action waits on the redo stack.
     */
    public boolean canRedo() {
        return (redoActions != null) && (redoActions.size() > 0);
    }

    /**
     * True while at least one recorded change can be reversed.
     */
    public boolean canUndo() {
        return (undoActions != null) && (undoActions.size() > 0);
    }

    /**
     * Empties every data table in one transaction without recording anything. stopUndo first
     * clears both stacks and removes the triggers, so none of the deletes is logged, and startUndo
     * reinstalls the triggers afterwards.
     */
    public void clearDB() {
        stopUndo();
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                daoSession.getProjectDao().deleteAll();
                daoSession.getModelTypeDao().deleteAll();
                daoSession.getLocalizedModelTypeDao().deleteAll();
                daoSession.getObjectTypeDao().deleteAll();
                daoSession.getLocalizedObjectTypeDao().deleteAll();
                daoSession.getObjectTypeInheritanceDao().deleteAll();
                daoSession.getPropertyTypeDao().deleteAll();
                daoSession.getLocalizedPropertyTypeDao().deleteAll();
                daoSession.getViewTypeDao().deleteAll();
                daoSession.getLocalizedViewTypeDao().deleteAll();
                daoSession.getPresentationTypeDao().deleteAll();
                daoSession.getLocalizedPresentationTypeDao().deleteAll();
                daoSession.getPresentationTypeInheritanceDao().deleteAll();
                daoSession.getPresentationObjectTypeDao().deleteAll();
                daoSession.getLocalizedPresentationObjectTypeDao().deleteAll();
                daoSession.getPresentationPropertyTypeDao().deleteAll();
                daoSession.getLocalizedPresentationPropertyTypeDao().deleteAll();
                daoSession.getE3RangeDao().deleteAll();
                daoSession.getBooleanRangeDao().deleteAll();
                daoSession.getDateRangeDao().deleteAll();
                daoSession.getDoubleRangeDao().deleteAll();
                daoSession.getDurationRangeDao().deleteAll();
                daoSession.getIntRangeDao().deleteAll();
                daoSession.getLinkRangeDao().deleteAll();
                daoSession.getStringRangeDao().deleteAll();
                daoSession.getModelDao().deleteAll();
                daoSession.getLocalizedModelDao().deleteAll();
                daoSession.getObjectDao().deleteAll();
                daoSession.getLocalizedObjectDao().deleteAll();
                daoSession.getViewDao().deleteAll();
                daoSession.getLocalizedViewDao().deleteAll();
                daoSession.getPresentationDao().deleteAll();
                daoSession.getLocalizedPresentationDao().deleteAll();
                daoSession.getPresentationObjectDao().deleteAll();
                daoSession.getE3PropertyDao().deleteAll();
                daoSession.getBooleanPropertyDao().deleteAll();
                daoSession.getDatePropertyDao().deleteAll();
                daoSession.getDoublePropertyDao().deleteAll();
                daoSession.getDurationPropertyDao().deleteAll();
                daoSession.getIntPropertyDao().deleteAll();
                daoSession.getLinkPropertyDao().deleteAll();
                daoSession.getStringPropertyDao().deleteAll();
                daoSession.getLocalizedStringPropertyDao().deleteAll();
                daoSession.getPresentationPropertyDao().deleteAll();
            }
        });
        startUndo();
    }

    /**
     * Forgets all undo and redo history by clearing both stacks. The triggers are dropped and
     * recreated, which requires them to be installed on entry. Log rows already written stay in
     * the table.
     */
    public void clearUndoActions() {
        stopUndo();
        startUndo();
    }

    /**
     * Closing the connection also discards the TEMP triggers. After this, the shared instance is
     * null and this object's DAOs have no open database.
     */
    public void close() {
        if ((daoMaster != null) && (daoMaster.getDatabase() != null)) {
            daoMaster.getDatabase().close();
        }
        sharedInstance = null;
    }

    /**
     * Second half of a manual action started with createAction. It reads the newest log id as the
     * end of the range and pushes the action only if the range is non-empty. Example: the log max
     * was 7, so minID is 8. If two changes log 8 and 9, maxID becomes 9, the action is pushed and
     * true is returned. With no changes, maxID stays 7, below 8, and false is returned. A null
     * action returns false without querying.
     */
    public boolean commitAction(Action action) {
        if (action == null) {
            return false;
        }
        SQLiteStatement statement = daoSession.getDatabase().compileStatement("SELECT MAX(_id) FROM " + daoSession.getUndoLogDao().getTablename());
        action.maxID = statement.simpleQueryForLong();
        if (action.maxID >= action.minID) {
            undoActions.push(action);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites the database file with the stream's bytes and closes both streams. It then closes
     * this manager and installs a new shared instance on the new file. Callers must fetch
     * getSharedInstance afterwards, since this object's database is closed.
     */
    public void copyDatabaseFromInputStream(Context context, InputStream inputStream) throws IOException {
        File dbFile = getDatabaseFile(context);
        // An existing file is truncated when the output stream opens, so the new bytes fully
        // replace the old content.
        dbFile.getParentFile().mkdirs();
        dbFile.createNewFile();
        FileOutputStream outputStream = new FileOutputStream(dbFile);
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at the end of the stream, which ends the loop. Each pass writes exactly
        // the len bytes just read.
        while ((len = inputStream.read(buf)) > 0) {
            outputStream.write(buf, 0, len);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
        // The running connection was opened on the old file. Closing it and building a new
        // instance opens the copied database with fresh triggers and an empty undo log.
        close();
        createSharedInstance(context);
    }

    /**
     * Copies the database file byte for byte, 1 KB at a time, overwriting destinationFile. Because
     * of the journal mode set in the constructor, committed data lives in this one file.
     */
    public void copyDatabaseTo(Context context, File destinationFile) throws IOException {
        FileInputStream sIn = new FileInputStream(getDatabaseFile(context));
        FileOutputStream sOut = new FileOutputStream(destinationFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = sIn.read(buf)) > 0) {
            sOut.write(buf, 0, len);
        }
        sOut.flush();
        sOut.close();
        sIn.close();
    }

    /**
     * Starts a manual action. minID is one past the newest log id, so it names the first entry the
     * coming changes will write. If the query throws, minID falls back to 0, which covers the
     * whole log. Pass the result to commitAction after making the changes.
     */
    public Action createAction() {
        SQLiteStatement statement = daoSession.getDatabase().compileStatement("SELECT MAX(_id) FROM " + daoSession.getUndoLogDao().getTablename());
        Action ac = new Action();
        try {
            ac.minID = statement.simpleQueryForLong() + 1;
        } catch (Throwable e) {
            ac.minID = 0;
        }
        return ac;
    }

    public void createTriggers(DaoMaster master, DaoSession session) {
        createTriggers(master.getDatabase(), session.getProjectDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getModelTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedModelTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getObjectTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedObjectTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getObjectTypeInheritanceDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getPropertyTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedPropertyTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getViewTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedViewTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getPresentationTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedPresentationTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getPresentationTypeInheritanceDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getPresentationObjectTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedPresentationObjectTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getPresentationPropertyTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedPresentationPropertyTypeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getE3RangeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getBooleanRangeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getDateRangeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getDoubleRangeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getDurationRangeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getIntRangeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLinkRangeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getStringRangeDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getModelDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedModelDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getObjectDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedObjectDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getViewDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedViewDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getPresentationDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedPresentationDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getPresentationObjectDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getE3PropertyDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getBooleanPropertyDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getDatePropertyDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getDoublePropertyDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getDurationPropertyDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getIntPropertyDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLinkPropertyDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getStringPropertyDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getLocalizedStringPropertyDao(), session.getUndoLogDao().getTablename());
        createTriggers(master.getDatabase(), session.getPresentationPropertyDao(), session.getUndoLogDao().getTablename());
    }

    public void dropTriggers(DaoMaster master, DaoSession session) {
        dropTriggers(master.getDatabase(), session.getProjectDao());
        dropTriggers(master.getDatabase(), session.getModelTypeDao());
        dropTriggers(master.getDatabase(), session.getLocalizedModelTypeDao());
        dropTriggers(master.getDatabase(), session.getObjectTypeDao());
        dropTriggers(master.getDatabase(), session.getLocalizedObjectTypeDao());
        dropTriggers(master.getDatabase(), session.getObjectTypeInheritanceDao());
        dropTriggers(master.getDatabase(), session.getPropertyTypeDao());
        dropTriggers(master.getDatabase(), session.getLocalizedPropertyTypeDao());
        dropTriggers(master.getDatabase(), session.getViewTypeDao());
        dropTriggers(master.getDatabase(), session.getLocalizedViewTypeDao());
        dropTriggers(master.getDatabase(), session.getPresentationTypeDao());
        dropTriggers(master.getDatabase(), session.getLocalizedPresentationTypeDao());
        dropTriggers(master.getDatabase(), session.getPresentationTypeInheritanceDao());
        dropTriggers(master.getDatabase(), session.getPresentationObjectTypeDao());
        dropTriggers(master.getDatabase(), session.getLocalizedPresentationObjectTypeDao());
        dropTriggers(master.getDatabase(), session.getPresentationPropertyTypeDao());
        dropTriggers(master.getDatabase(), session.getLocalizedPresentationPropertyTypeDao());
        dropTriggers(master.getDatabase(), session.getE3RangeDao());
        dropTriggers(master.getDatabase(), session.getBooleanRangeDao());
        dropTriggers(master.getDatabase(), session.getDateRangeDao());
        dropTriggers(master.getDatabase(), session.getDoubleRangeDao());
        dropTriggers(master.getDatabase(), session.getDurationRangeDao());
        dropTriggers(master.getDatabase(), session.getIntRangeDao());
        dropTriggers(master.getDatabase(), session.getLinkRangeDao());
        dropTriggers(master.getDatabase(), session.getStringRangeDao());
        dropTriggers(master.getDatabase(), session.getModelDao());
        dropTriggers(master.getDatabase(), session.getLocalizedModelDao());
        dropTriggers(master.getDatabase(), session.getObjectDao());
        dropTriggers(master.getDatabase(), session.getLocalizedObjectDao());
        dropTriggers(master.getDatabase(), session.getViewDao());
        dropTriggers(master.getDatabase(), session.getLocalizedViewDao());
        dropTriggers(master.getDatabase(), session.getPresentationDao());
        dropTriggers(master.getDatabase(), session.getLocalizedPresentationDao());
        dropTriggers(master.getDatabase(), session.getPresentationObjectDao());
        dropTriggers(master.getDatabase(), session.getE3PropertyDao());
        dropTriggers(master.getDatabase(), session.getBooleanPropertyDao());
        dropTriggers(master.getDatabase(), session.getDatePropertyDao());
        dropTriggers(master.getDatabase(), session.getDoublePropertyDao());
        dropTriggers(master.getDatabase(), session.getDurationPropertyDao());
        dropTriggers(master.getDatabase(), session.getIntPropertyDao());
        dropTriggers(master.getDatabase(), session.getLinkPropertyDao());
        dropTriggers(master.getDatabase(), session.getStringPropertyDao());
        dropTriggers(master.getDatabase(), session.getLocalizedStringPropertyDao());
        dropTriggers(master.getDatabase(), session.getPresentationPropertyDao());
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public File getDatabaseFile(Context context) {
        return new File(context.getApplicationInfo().dataDir + "/databases/" + DB_NAME);
    }

    public String getLocale() {
        if (locale == null) {
            locale = Locale.getDefault().getLanguage();
        }
        return locale;
    }

    /**
     * Runs the change inside one transaction and records every log entry it produces as one
     * undoable action, the same bracket as createAction and commitAction. An exception is logged
     * and swallowed. The range is still measured afterwards, and only a non-empty range is pushed.
     */
    public void perform(Runnable runnable) {
        SQLiteStatement statement = daoSession.getDatabase().compileStatement("SELECT MAX(_id) FROM " + daoSession.getUndoLogDao().getTablename());
        Action action = new Action();
        try {
            action.minID = statement.simpleQueryForLong() + 1;
        } catch (Throwable e) {
            action.minID = 0;
        }
        try {
            daoSession.runInTx(runnable);
        } catch (Throwable e) {
            Logger.logDetailedError("error performing runnable", e);
        }
        // The statement compiled before the change is reused to read the new maximum. With minID 8
        // and three logged changes, this gives 10, a range of 8 to 10.
        action.maxID = statement.simpleQueryForLong();
        if (action.maxID >= action.minID) {
            undoActions.push(action);
        }
    }

    /**
     * Moves one action between stacks. It replays the top of source, which fires the triggers
     * again, and pushes the range of entries that the replay wrote onto target. Undoing from the
     * undo stack thus yields the matching redo action, and redo yields a new undo action.
     */
    public void perform(Stack<Action> sourceActions, Stack<Action> targetActions) {
        if (sourceActions.isEmpty()) {
            return;
        }
        SQLiteStatement statement = daoSession.getDatabase().compileStatement("SELECT MAX(_id) FROM " + daoSession.getUndoLogDao().getTablename());
        Action action = new Action();
        // The start of the new range is read before the replay, so the range covers exactly the
        // inverse entries that the replay logs.
        action.minID = sourceActions.isEmpty() ? 0 : statement.simpleQueryForLong() + 1;
        final Action undoAction = sourceActions.pop();
        try {
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    undoAction.perform(daoSession);
                }
            });
        } catch (Throwable e) {
            Logger.logDetailedError("error performing undo/redo", e);
        }
        // Example: undo pops range 10 to 12 while the log max is 12, so minID is 13. The replay
        // runs 12, 11 and 10, and each fires a trigger that logs 13, 14 and 15 in turn, so 13 to
        // 15 goes onto the redo stack. Redo later runs 15, 14 and 13, which reapplies the changes
        // in their first order.
        action.maxID = statement.simpleQueryForLong();
        if (action.maxID >= action.minID) {
            targetActions.push(action);
        }
    }

    /**
     * Replays the newest redo action, puts its inverse back on the undo stack, then invalidates
     * the DAOs because the replay used raw SQL.
     */
    public void redo() {
        perform(redoActions, undoActions);
        invalidate();
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Reinstalls the triggers. CREATE TEMP TRIGGER fails if a trigger of that name already exists,
     * so this must follow stopUndo.
     */
    public void startUndo() {
        createTriggers(daoMaster, getDaoSession());
    }

    /**
     * Both stacks are cleared before the triggers go, so no stored range survives into a period in
     * which changes are not logged.
     */
    public void stopUndo() {
        undoActions.clear();
        redoActions.clear();
        dropTriggers(daoMaster, getDaoSession());
    }

    /**
     * Replays the newest undo action, pushes the resulting inverse onto the redo stack, then
     * invalidates the DAOs.
     */
    public void undo() {
        perform(undoActions, redoActions);
        invalidate();
    }

    /**
     * An inclusive range of undo log ids whose statements together reverse one change set.
     */
    public static class Action {
        protected long minID; // first UndoLogID
        protected long maxID; // last UndoLogID

        /**
         * Executes the range's logged statements and removes each log row once its statement has
         * run. The inverse entry written by that statement's trigger lands in the log before the
         * row is deleted, with an id above the range.
         */
        protected void perform(DaoSession session) {
            QueryBuilder<UndoLog> qb = session.getUndoLogDao().queryBuilder();
            qb.where(UndoLogDao.Properties.Id.between(minID, maxID));
            // Newest first: later changes can depend on earlier ones. For example, after an insert
            // and then an update of the same row, the update must be undone before the DELETE
            // removes the row, or the UPDATE would find nothing.
            qb.orderDesc(UndoLogDao.Properties.Id);
            List<UndoLog> list = qb.build().list();
            for (UndoLog undoLog : list) {
                final String sql = undoLog.getSql();
                Logger.logAndTrack("perform SQL: " + sql);
                // The text written by the triggers runs as it is, so the replayed statement fires
                // its own table's triggers too. That is how undoing produces the entries for redo.
                session.getDatabase().compileStatement(sql).execute();
                session.getUndoLogDao().delete(undoLog);
            }
        }

    }
}
