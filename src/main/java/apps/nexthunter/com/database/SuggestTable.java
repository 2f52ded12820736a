/*
 * Stores app suggestions in one SQLite table and turns query results back into Appvn objects. Each
 * query method runs a rawQuery and passes the cursor to getItemfromCursor, which reads every row,
 * drops incomplete ones and closes the cursor. Writes go through addDatatoSuggest, which
 * addAllData calls once per list entry; neither checks for an existing row, so checkExist is a
 * separate lookup by app id. Column holds the names shared by the schema, the queries and the
 * inserts.
 */
package apps.nexthunter.com.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import apps.nexthunter.com.model.Appvn;

import java.util.ArrayList;
import java.util.List;

public class SuggestTable {
	public static final String NAME = "suggest_search_appvn";

    public static void createTable(final SQLiteDatabase db) {
        // The autoincrement id is the row key and is separate from the app id, which is kept as
        // TEXT; app_view is an INTEGER so it can be sorted numerically.
        db.execSQL("CREATE TABLE " + NAME + "(" +
                Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Column.mID + " TEXT," +
                Column.app_slug + " TEXT," +
                Column.package_name + " TEXT," +
                Column.title + " TEXT," +
                Column.app_view + " INTEGER," +
                Column.image_cover + " TEXT" +
                " )");
    }

    public static ArrayList<Appvn> getAllItemDatabase(final SQLiteDatabase db) {
        // Returns every row in the table's natural order, with no filter or sort.
        return getItemfromCursor(db.rawQuery("select * from " + NAME, null));
    }

    /**
     * Rows with an empty app id or package name are skipped, and a non-numeric app id makes
     * Long.parseLong throw NumberFormatException. The cursor is closed once read.
     */
    public static ArrayList<Appvn> getItemfromCursor(final Cursor c) {
        final ArrayList<Appvn> data = new ArrayList<>();
        // With zero rows the loop is skipped, but the cursor is still closed below and an empty
        // list is returned.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                final String title = c.getString(c.getColumnIndex(Column.title));
                final String mid = c.getString(c.getColumnIndex(Column.mID));
                final String app_slug = c.getString(c.getColumnIndex(Column.app_slug));
                final String package_name = c.getString(c.getColumnIndex(Column.package_name));
                final String cover = c.getString(c.getColumnIndex(Column.image_cover));
                final int app_view = c.getInt(c.getColumnIndex(Column.app_view));
                final Appvn item;
                // TextUtils.isEmpty is also true for null, so rows whose app id or package name is
                // NULL are dropped as well.
                if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(package_name)) {
                    item = new Appvn();
                    item.setTitle(title);
                    item.setApp_slug(app_slug);
                    // The app id comes back as text and is parsed to a long; a stored "42" becomes
                    // 42L.
                    item.setApp_id(Long.parseLong(mid));
                    item.setPackage_name(package_name);
                    item.setImage_cover(cover);
                    item.setApp_view(app_view);
                    data.add(item);
                }
            }
        }
        c.close();
        return data;
    }

    public static ArrayList<Appvn> search(final String key, final SQLiteDatabase db) {
        // The key is wrapped in % for a substring match and bound as an argument, so quotes in it
        // cannot alter the SQL; % or _ typed in the key still act as wildcards. For example "map"
        // matches a title "Maps Pro".
        return getItemfromCursor(db.rawQuery("SELECT * FROM " + NAME + " WHERE " + Column.title +
                " LIKE ? ", new String[]{"%" + key + "%"}));
    }

    public static List<Appvn> getSuggestFromDb(final String title, final SQLiteDatabase db) {
        // Same substring match as search, but ranked by view count: rows with app_view 500 and 20
        // come back 500 first.
        final String query = "SELECT * FROM " + NAME + " WHERE " + Column.title +
                " LIKE ? ORDER BY "
                + Column.app_view + " DESC ";
        return getItemfromCursor(db.rawQuery(query, new String[]{"%" + title + "%"}));
    }

    public static boolean checkExist(String mID, SQLiteDatabase database) {
        String checkQuery = "select * from " + NAME + " where " + Column.mID + "=?";
        // Compares the text form of the id with id_app, the same decimal form addDatatoSuggest
        // writes, so 42 must be passed as "42".
        Cursor cursor = database.rawQuery(checkQuery, new String[]{String.valueOf(mID)});
        // True for one match or many; duplicate rows for one app id are possible because inserts
        // never check.
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    public static void addDatatoSuggest(String title, String cover,
                                        long mID, String app_slug, int app_view, String package_name, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(Column.image_cover, cover);
        values.put(Column.title, title);
        // Written as decimal text so getItemfromCursor can parse it back with Long.parseLong.
        values.put(Column.mID, String.valueOf(mID));
        values.put(Column.package_name, package_name);
        values.put(Column.app_slug, app_slug);
        values.put(Column.app_view, app_view);
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so a failed
        // row does not stop addAllData or roll back its transaction.
        database.insert(NAME, null, values);

    }

    public static void addAllData(final ArrayList<Appvn> data, final SQLiteDatabase sqLiteDatabase) {
        // One insert per element in list order; an empty list inserts nothing, and the same app
        // given twice yields two rows.
        for (int i = 0; i < data.size(); i++) {
            addDatatoSuggest(data.get(i).getTitle(), data.get(i).getImage_cover(), data.get(i).getApp_id(), data.get(i).getApp_slug(), data.get(i).getApp_view(), data.get(i).getPackage_name(), sqLiteDatabase);
        }
    }

    /**
     * Column names used by createTable, the queries and the inserts; changing one here changes all
     * three, but existing tables keep their old columns until onUpgrade rebuilds them.
     */
    public class Column {
        public final static String ID = "id";
        public final static String mID = "id_app";
        public final static String app_slug = "app_slug";
        public final static String package_name = "package_name";
        public final static String title = "title";
        public final static String app_view = "app_view";
        public final static String image_cover = "image_cover";
    }
}
