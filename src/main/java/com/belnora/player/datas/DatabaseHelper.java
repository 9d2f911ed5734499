/*
 * Creates the equalizer preset database and fills it with built-in presets. onCreate builds the
 * equalizer table and inserts one row for each entry of a string resource array, pairing each name
 * with the row of values at the same index. Version 1 is passed to the superclass and onUpgrade
 * does nothing, so the table is seeded only when the database file is first created.
 */
package com.belnora.player.datas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnora.player.R;

/**
 * com.belnora.player.datas
 * DatabaseHelper.java
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "kxMusic_equalizer_data.db"; //database name
    /**
     * Five band values per preset, stored in column order age1 to age5. Row i belongs to the i-th
     * name in the resource array, so reordering either side pairs names with the wrong values.
     */
    private int[][] values = {
            {300, 0, 0, 0, 300},
            {500, 300, -200, 400, 400},
            {600, 0, 200, -200, 100},
            {0, 0, 0, 0, 0},
            {200, 0, 0, 200, -100},
            {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500},
            {1200, 200, -400, 400, 600},
            {600, 0, 0, -900, 500},
            {800, 500, -200, 0, 0},
            {200, 400, 200, 600, 500},
            {600, 0, 300, 100, 600},
            {-600, 200, 600, 400, -500},
            {600, 0, 400, 200, -900}
    };
    private Context mContext = null;

    /**
     * DatabaseHelper.java 的构造函数
     *
     * @param context
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.mContext = context;
    }

    /**
     * 重写父类的数据库的创建方法，在这里创建数据表equalizer（name age1 ... age5）并预置数据
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creation and seeding run in one transaction. endTransaction in finally rolls everything
        // back unless setTransactionSuccessful was reached, so a failure part way commits neither
        // the table nor any rows.
        db.beginTransaction();  //Transaction processing, to avoid the failure of information resulting in an error
        try {
            //create tables and field
            db.execSQL("CREATE TABLE IF NOT EXISTS equalizer(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR UNIQUE, age1 INTEGER not null, age2 INTEGER not null, age3 INTEGER not null, age4 INTEGER not null, age5 INTEGER not null)");
            String[] name_s = mContext.getResources().getStringArray(R.array.preseteq_valune);
            //Preloading some data
            for (int i = 0; i < name_s.length; i++) {
                db.execSQL("INSERT INTO equalizer VALUES(null, ?, ?, ?,?,?,?)",
                        new Object[]{name_s[i], values[i][0], values[i][1], values[i][2],
                                values[i][3], values[i][4]
                        });
            }
            db.setTransactionSuccessful(); //set commit transaction
        } finally {
            db.endTransaction(); //a transaction
        }
    }

    /**
     * 如果表结构有变化就会调用该方法(如：添加字段，删除字段、添加表等操作 )
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
