/*
 * Read-only content provider behind the search box. query picks the typed text, asks
 * DatabaseHelper for matching entries and turns each one into a suggestion row; every write is
 * refused.
 */
package apps.nexthunter.com;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import apps.nexthunter.com.database.DatabaseHelper;
import apps.nexthunter.com.model.Appvn;

/**
 * Search suggestions from the local suggestion table. The typed text is the last segment of the
 * uri, or the selection argument when the system search asks (xml/searchable). Each row gives the
 * title as text and as the query to search for, and the cover as icon.
 */
public class YalpStoreSuggestionProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to prepare here, because a DatabaseHelper is created for each query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For example, system search passes the text as selectionArgs[0], while a uri ending in
        // /chess with no arguments yields "chess".
        String text = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                SearchManager.SUGGEST_COLUMN_QUERY
        });
        // With no text, the cursor comes back empty but with all five columns, so the search UI
        // still gets a valid result.
        if (text == null) {
            return cursor;
        }
        for (Appvn appvn : new DatabaseHelper(getContext()).getSuggest(text)) {
            // Values follow the column order above: the app id as row id, the title as the shown
            // text, the cover as the icon, and the title again as intent data and as the query.
            cursor.addRow(new Object[]{appvn.getApp_id(), appvn.getTitle(), appvn.getImage_cover(), appvn.getTitle(), appvn.getTitle()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
