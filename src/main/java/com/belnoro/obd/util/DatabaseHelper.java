/*
 * Opens the SQLite database obd_clear_data.db at version 1 and, when it is first created, creates
 * obd_error_table with key_time and error_code text columns and obd_integral with an autoincrement
 * id plus key_type and values_number. onUpgrade does nothing, so raising the version leaves
 * existing tables as they are.
 */
package com.belnoro.obd.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 *数据库的创建
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int version = 1;
    private static final String DB_NAME = "obd_clear_data.db";

    //表名
    public static final String TABLE_NAME = "obd_error_table";
    public static final String TABLE_INTEGRAL = "obd_integral";


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table obd_error_table(key_time varchar, error_code varchar );";
        db.execSQL(sql);
        createIntegralDataBase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    public void createIntegralDataBase(SQLiteDatabase db) {
        String sql = "create table obd_integral(id INTEGER PRIMARY KEY AUTOINCREMENT,key_type varchar, values_number varchar );";
        db.execSQL(sql);
        Log.e("zc", "创建obd_integral!");
    }

}
