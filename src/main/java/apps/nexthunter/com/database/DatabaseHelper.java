/*
 * Opens the suggestion database at version 1 and creates the SuggestTable schema on first use. On
 * any version change it drops and recreates the table, so every stored suggestion is discarded.
 * Each read method opens a readable database and hands it to SuggestTable, which builds the query
 * and closes the cursor it reads. addAllSuggest does the bulk insert inside one transaction, so a
 * list is stored completely or not at all.
 */
package apps.nexthunter.com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import apps.nexthunter.com.model.Appvn;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
	
    public static int DB_Ver = 1;
    public static String DB_NAME = "AppvnDatabase";
    private SQLiteDatabase db;
    /**
     * database path
     */
    private String DB_PATH;
    private Context mContext;

    public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_Ver);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        else
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        SuggestTable.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Upgrades keep no data: the table is dropped whatever the old and new versions are, then
        // rebuilt empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + SuggestTable.NAME);
        onCreate(db);
    }

    public ArrayList<Appvn> getAllRecord() {
        return SuggestTable.getAllItemDatabase(getReadableDatabase());
    }

    public ArrayList<Appvn> search(String key) {
        return SuggestTable.search(key, getReadableDatabase());
    }

    public ArrayList<Appvn> getSuggest(String title) {
        // The cast holds because getSuggestFromDb returns the ArrayList built by
        // getItemfromCursor.
        return (ArrayList<Appvn>) SuggestTable.getSuggestFromDb(title, getReadableDatabase());
    }

    /**
     * Synchronized, so two callers sharing this helper cannot interleave their bulk inserts.
     */
    public synchronized void addAllSuggest(final ArrayList<Appvn> data) {
        final SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Starts the transaction in immediate mode, so the write lock is taken at once rather than
        // at the first insert.
        sqLiteDatabase.beginTransactionNonExclusive();
        try {
            SuggestTable.addAllData(data, sqLiteDatabase);
            // Only reached when every insert returned without throwing; if anything throws,
            // endTransaction rolls back all rows of this call.
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }


}
