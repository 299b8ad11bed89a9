/*
 * Manages a single SQLite database file with one table, MYDB, which holds an autoincrement idx and
 * an integer auto column. The table is seeded with one row whose auto is 0 when the database is
 * first created. insert adds a row to a named table's auto column, and select joins the auto
 * values of every returned row into one string. SQL failures in insert and select are logged and
 * rethrown as SQLException.
 */
package com.taldazo.alumni.kyeongbuk57;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "MY_DATABASE";
    public static final int DB_VERSION=1;

    /**
     * These initializers run right after the superclass constructor, so building a DBHelper opens
     * the database at once, which triggers onCreate the first time the file is created.
     */
    SQLiteDatabase db_write = getWritableDatabase();    // 쓰기
    SQLiteDatabase db_read = getReadableDatabase();     // 읽기

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("DB Helper", "onCreate Call");

        // Creation and seeding run together, so a fresh database always starts with exactly one
        // row whose auto is 0, unless the statements fail and are only logged.
        String sql = "CREATE TABLE IF NOT EXISTS MYDB (idx INTEGER PRIMARY KEY AUTOINCREMENT,auto INTEGER NOT NULL)";
        String insertSql="INSERT INTO MYDB(auto) VALUES (0)";

        try {
            db.execSQL(sql);
            db.execSQL(insertSql);
        } catch(android.database.SQLException ex) {
            Log.e("DB Helper", "-------------------------------");
            Log.e("DB Helper", ex.getLocalizedMessage());
            Log.e("DB Helper", "-------------------------------");
            ex.printStackTrace();
            Log.e("DB Helper", "-------------------------------");
        }

        Log.i("DB Helper", "onCreate Exit");
    }

    /**
     * DB_VERSION is 1, so this only runs if the version is raised, and it then leaves the schema
     * as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // DB 삽입 함수
    public void insert(String tbname, String data) throws Exception {
        Log.i("insert", "Call");
        // The table name is concatenated into the SQL while the value is bound as a parameter.
        // SQLite's integer affinity stores numeric text such as "1" as the integer 1 in auto.
        String sql = "INSERT INTO " + tbname + "(auto) VALUES(?)";
        SQLiteDatabase db = getWritableDatabase();

        Object[] insertData = new Object[1];
        insertData[0] = data;

        try {
            db.execSQL(sql, insertData);
        } catch(android.database.SQLException ex) {
            Log.e("DB Helper", "-------------------------------");
            Log.e("DB Helper", ex.getLocalizedMessage());
            Log.e("DB Helper", "-------------------------------");
            ex.printStackTrace();
            Log.e("DB Helper", "-------------------------------");

            throw new SQLException(ex.getLocalizedMessage());
        }
    }

    // DB 선택 함수(list)
    public String select(String select, String from) throws Exception {
        String returnSQL = "";
        // Both the column list and the table name are concatenated as given, and the loop reads
        // the column named auto, so the select list must include it.
        String sql = "SELECT " + select + " FROM " + from;
        Log.i("select", sql);
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            // An empty result skips the loop and returns "". Otherwise each row's auto value is
            // appended with no separator, so rows holding 0 and 1 give "01".
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int indexText = cursor.getColumnIndex("auto");
                    returnSQL = returnSQL + cursor.getString(indexText);
                } while(cursor.moveToNext());
            }
            cursor.close();
        } catch(android.database.SQLException ex) {
            Log.e("DB Helper", "-------------------------------");
            Log.e("DB Helper", ex.getLocalizedMessage());
            Log.e("DB Helper", "-------------------------------");
            ex.printStackTrace();
            Log.e("DB Helper", "-------------------------------");

            throw new SQLException(ex.getLocalizedMessage());
        }
        Log.i("returnSQL", returnSQL);
        return returnSQL;
    }
}
