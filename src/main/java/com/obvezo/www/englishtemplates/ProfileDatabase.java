/*
 * Wraps one writable SQLite database named "Saved Users" at schema version 1 and runs updates,
 * deletes, inserts and queries against its Profiles table. The inner DatabaseHelper creates the
 * table on first open and rebuilds it on upgrade. The handle opened in the constructor serves
 * every call until close().
 */
package com.obvezo.www.englishtemplates;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class ProfileDatabase {

    private final SQLiteDatabase db;

    ProfileDatabase(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // Opens the database once in the constructor; the handle is kept until close.
        db = dbHelper.getWritableDatabase();
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {

        // Returns the number of rows changed.
        return db.update("Profiles", values, whereClause, whereArgs);
    }

    public int delete(String whereClause, String[] whereArgs) {

        // Returns the number of rows removed; a null whereClause removes every row.
        return db.delete("Profiles", whereClause, whereArgs);

    }

    public long insert(ContentValues values) {

        // Returns the new row id, or -1 when the insert fails.
        return db.insert("Profiles", "", values);
    }

    public void close() {

        db.close();
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Profiles");
        // Runs with no grouping or having filter; the caller must close the returned Cursor.
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);


    }

    class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "Saved Users", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // "ID integer primary key" makes ID an alias of SQLite's rowid, so an insert without
            // an ID gets the next id automatically.
            String SQL_CREATE_TABLE =
                    "create table if not exists Profiles ( "
                    + "ID integer primary key, "
                    + "ProfileName text, "
                    + "Username text, "
                    + "Avi blob);";

            db.execSQL(SQL_CREATE_TABLE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Drops the table and creates it again, empty, in the current form.
            String SQL_REMOVE_THE_USER_TABLE = "drop table if exists Profiles";
            db.execSQL(SQL_REMOVE_THE_USER_TABLE);
            onCreate(db);


        }


    }
}
