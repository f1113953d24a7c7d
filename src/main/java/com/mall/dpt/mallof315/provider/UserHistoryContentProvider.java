/*
 * Keeps a local SQLite table of user names and their passwords and exposes it through a content
 * provider at a single URI, with a nested Helper that client code calls to read and write that
 * table. Helper methods go through the ContentResolver to defaultUri. The provider resolves that
 * URI through uriMatcher and getType to PATH_DEFAULT, then runs the matching SQLite call on the
 * database that DbHelper opens. Each write sends a change notification, so cursors registered by
 * query can refresh. The user name is the primary key, so Helper saves a user by first querying
 * for the name and then either updating or inserting.
 */
package com.mall.dpt.mallof315.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.mall.dpt.mallof315.bean.user.SpUser;

import java.util.ArrayList;
import java.util.List;

public class UserHistoryContentProvider extends ContentProvider {

    /**
     * Taken from the context in onCreate and used to register query cursors and send change
     * notifications; it stays null until onCreate has run.
     */
    private ContentResolver contentResolver;

    /**
     * Created in onCreate; each operation asks it for a readable or writable database when that
     * operation runs.
     */
    private DbHelper dbHelper;

    /**
     * Only URIs with this authority can match uriMatcher, and Helper.defaultUri is built from it.
     */
    public static final String AUTHORITY = "com.mall.dpt.mallof315.user.history";

    private static final String TAG = UserHistoryContentProvider.class.getSimpleName();
    /**
     * Serves both as the URI path and as the string getType returns, which every operation
     * switches on.
     */
    public static final String PATH_DEFAULT = "PATH_DEFAULT";
    private static final int CODE_DEFAULT = 1;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, PATH_DEFAULT, CODE_DEFAULT);
    }

    public UserHistoryContentProvider() {
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // The name, factory and version passed here make no difference to which file is opened,
        // because the DbHelper constructor always passes DB_NAME and VERSION to its superclass.
        dbHelper = new DbHelper(context, null, null, 0);
        contentResolver = context.getContentResolver();
        // The database file is not opened here; SQLiteOpenHelper opens it on the first
        // getReadableDatabase or getWritableDatabase call.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        Cursor cursor = null;
        // Only a URI that getType resolves to PATH_DEFAULT reaches the database; for any other
        // URI, no case runs.
        switch (getType(uri)){
            case PATH_DEFAULT:
                SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                // Projection, selection and sort order come straight from the caller; no grouping
                // or having clause is applied.
                cursor = sqLiteDatabase.query(DbHelper.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                // Ties the cursor to the request URI, so the notifyChange calls in insert, delete
                // and update can tell this cursor's observers to reload.
                cursor.setNotificationUri(contentResolver, uri);
                break;
            default:
                break;
        }
        return cursor;
    }

    /**
     * Returns PATH_DEFAULT for the one registered URI and null for anything else; the value is not
     * a MIME type but the key the other methods switch on.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)){
            case CODE_DEFAULT:
                type = PATH_DEFAULT;
            default:
                break;
        }
        return type;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        Uri resultUri = null;
        switch (getType(uri)){
            case PATH_DEFAULT:
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                // Passing _USER_NAME as the null-column hack lets empty ContentValues still add a
                // row, with that column set to null. SQLiteDatabase.insert returns -1 when it
                // cannot add the row, for example when the name already exists as primary key, and
                // that -1 is then appended to the URI.
                long rowId = sqLiteDatabase.insert(DbHelper.TABLE_NAME, DbHelper._USER_NAME, contentValues);
                resultUri = ContentUris.withAppendedId(uri, rowId);
                contentResolver.notifyChange(resultUri, null);
            default:
                break;
        }
        return resultUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        switch (getType(uri)){
            case PATH_DEFAULT:
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                // Returns the number of rows removed; a null selection removes every row in the
                // table.
                count = sqLiteDatabase.delete(DbHelper.TABLE_NAME, selection, selectionArgs);
                // The notification goes out even when count is 0.
                contentResolver.notifyChange(uri, null);
            default:
                break;
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        int count = 0;
        switch (getType(uri)){
            case PATH_DEFAULT:
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                // Returns how many rows changed; a null selection applies the values to every row.
                count = sqLiteDatabase.update(DbHelper.TABLE_NAME, contentValues, selection, selectionArgs);
                contentResolver.notifyChange(uri, null);
            default:
                break;
        }
        return count;
    }

    /**
     * Client-side wrapper that turns SpUser objects into resolver calls against defaultUri; it
     * uses DbHelper only for column names, so every read and write passes through the provider
     * registered for AUTHORITY.
     */
    public static class Helper{

        private static Helper helper;
        private static final Uri defaultUri = Uri.parse("content://" + AUTHORITY + "/" + PATH_DEFAULT);

        private Helper() {

        }

        /**
         * Creates the single instance lazily; the second null check inside the lock stops two
         * threads that both saw null from each creating an instance.
         */
        public static final Helper getInstance(){
            if (helper == null){
                synchronized (Helper.class){
                    if (helper == null){
                        helper = new Helper();
                    }
                }
            }
            return helper;
        }
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public List<SpUser> getUserHistory(Context context){
            List<SpUser> spUsers = null;
            ContentResolver contentResolver = context.getContentResolver();
            // The six-argument query that takes a CancellationSignal needs API 16, which is why
            // the methods that call it carry RequiresApi(JELLY_BEAN).
            Cursor cursor = contentResolver.query(defaultUri, null, null, null, null, null);
            int count = cursor.getCount();
            // The list is created only when rows exist, so an empty table returns null rather than
            // an empty list, and callers must handle null.
            if (count > 0){
                spUsers = new ArrayList<SpUser>();
            }
            while(cursor.moveToNext()){
                String userName = cursor.getString(cursor.getColumnIndex(DbHelper._USER_NAME));
                String userPass = cursor.getString(cursor.getColumnIndex(DbHelper._USER_PASS));
                SpUser spUser = new SpUser(userName, userPass);
                spUsers.add(spUser);
            }
            cursor.close();
            return spUsers;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public boolean setUserHistory(Context context, List<SpUser> spUsers){
            boolean result = false;
            if (spUsers != null){
                ContentResolver contentResolver = context.getContentResolver();
                result = true;
                for (SpUser spUser : spUsers){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(DbHelper._USER_NAME, spUser.getUserName());
                    contentValues.put(DbHelper._USER_PASS, spUser.getUserPass());
                    try{
                        Cursor cursor = contentResolver.query(defaultUri, null, DbHelper._USER_NAME + "=?", new String[]{spUser.getUserName()}, null,
                                null);
                        // Because the name is the primary key, this count is 0 or 1.
                        if (cursor.getCount() > 0){
                            contentResolver.update(defaultUri, contentValues, DbHelper._USER_NAME + " =? ",
                                    new String[]{spUser.getUserName()});
                        } else {
                            contentResolver.insert(defaultUri, contentValues);
                        }
                        cursor.close();
                    } catch (Exception e){
                        Log.d(TAG, e.getMessage());
                        e.printStackTrace();
                        result = false;
                    }
                }
            }
            return result;
        }

        /**
         * Returns true whenever spUser.isEmpty() is false and the delete is issued, even if no row
         * had that name.
         */
        public boolean deleteUserHistory(Context context, SpUser spUser){
            boolean result = false;
            if (!spUser.isEmpty()){
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.delete(defaultUri, DbHelper._USER_NAME + "=?", new String[]{spUser.getUserName()});
                result = true;
            }
            return result;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public boolean insertUserHistory(Context context, SpUser spUser){
            boolean result = false;
            if (!spUser.isEmpty()){
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(DbHelper._USER_NAME, spUser.getUserName());
                contentValues.put(DbHelper._USER_PASS, spUser.getUserPass());
                Cursor cursor = contentResolver.query(defaultUri, null, DbHelper._USER_NAME + "=?", new String[]{spUser.getUserName()}, null,
                        null);
                if (cursor.getCount() > 0){
                    contentResolver.update(defaultUri, contentValues, DbHelper._USER_NAME + " =? ",
                            new String[]{spUser.getUserName()});
                } else {
                    contentResolver.insert(defaultUri, contentValues);
                }
                cursor.close();
                result = true;
            }
            return result;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public SpUser queryUserHistory(Context context, SpUser spUser){
            SpUser result = null;
            if (!spUser.isEmpty()){
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(defaultUri, null, DbHelper._USER_NAME + "=?", new String[]{spUser.getUserName()}, null,
                        null);
                if (cursor.getCount() > 0){
                    // Reads only the first row; since the name is the primary key, at most one row
                    // can match.
                    while(cursor.moveToNext()){
                        String pass = cursor.getString(cursor.getColumnIndex(DbHelper._USER_PASS));
                        String name = cursor.getString(cursor.getColumnIndex(DbHelper._USER_NAME));
                        result = new SpUser(name, pass);
                        break;
                    }
                }
                cursor.close();

            }
            return result;
        }

        /**
         * Updates by name without ever inserting, so a name not yet stored stays absent while the
         * method still returns true.
         */
        public boolean updateUserHistory(Context context, SpUser spUser){
            boolean result = false;
            if (!spUser.isEmpty()){
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(DbHelper._USER_NAME, spUser.getUserName());
                contentValues.put(DbHelper._USER_PASS, spUser.getUserPass());
                contentResolver.update(defaultUri, contentValues, DbHelper._USER_NAME + " =? ", new String[]{spUser.getUserName()});
                result = true;
            }
            return result;
        }
    }


    /**
     * Opens userHistory.db, which holds one table keyed by user name; as a non-static inner class
     * it can only be created from an instance of the provider.
     */
    class DbHelper extends SQLiteOpenHelper{

        public static final int VERSION = 1;
        public static final String DB_NAME = "userHistory.db";
        public static final String TABLE_NAME = "table_name";
        public static final String _USER_NAME = "_USER_NAME";
        public static final String _USER_PASS = "_USER_PASS";


        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            // Uses DB_NAME and VERSION in place of the name and version arguments.
            super(context, DB_NAME, factory, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Builds "create table table_name(_USER_NAME text primary key ,_USER_PASS text);",
            // which makes a second insert with the same name fail.
            String sql = "create table " + TABLE_NAME + "(" + _USER_NAME + " text primary key ," + _USER_PASS + " text);";
            sqLiteDatabase.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
            // Raising VERSION drops the table, with every saved user, before recreating it empty.
            sqLiteDatabase.execSQL("drop table if exists " + TABLE_NAME);
            onCreate(sqLiteDatabase);
        }
    }
}
