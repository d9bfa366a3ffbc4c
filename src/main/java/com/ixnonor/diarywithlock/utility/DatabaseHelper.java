/*
 * SQLite store for diary entries, held in one entries table of diary.db at schema version 1.
 * saveEntry picks insert or update by an id of -1, getEntry copies one row into ContentValues,
 * getEntries returns all rows newest first, and deleteEntry removes one row by _id. Callers own
 * the returned Cursor and close it.
 */
package com.ixnonor.diarywithlock.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "diary.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Readers that index columns by position rely on this column order: 0 is _id, 1 is
        // category and 2 is date.
        db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY, category INTEGER, date INTEGER, details TEXT, favorite INTEGER DEFAULT 0, images TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int saveEntry(int id, ContentValues entry) {
        if (id == -1) {
            // insert returns the new rowid as a long, or -1 on failure, and the result is narrowed
            // to int here.
            return (int) getWritableDatabase().insert("entries", null, entry);
        }
        // Only the columns present in entry change, so a ContentValues holding just favorite
        // updates that one column.
        getWritableDatabase().update("entries", entry, "_id = ?", new String[]{String.valueOf(id)});
        return id;
    }

    public ContentValues getEntry(int id) {
        ContentValues entry = new ContentValues();
        Cursor cursor = getReadableDatabase().query("entries", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        cursor.moveToFirst();
        // Copies every column of the current row into entry, keyed by column name.
        DatabaseUtils.cursorRowToContentValues(cursor, entry);
        cursor.close();
        return entry;
    }

    public Cursor getEntries() {
        // date holds epoch milliseconds, so descending order puts the latest entry first.
        return getReadableDatabase().query("entries", null, null, null, null, null, "date DESC");
    }

    public void deleteEntry(int id) {
        getWritableDatabase().delete("entries", "_id = ?", new String[]{String.valueOf(id)});
    }
}
