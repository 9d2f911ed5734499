package com.belnora.player.datas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * com.belnora.player.datas
 * 进行数据库的增删改查的操作类
 */
public class DBManager {

    private DatabaseHelper helper;
    private SQLiteDatabase dbs;

    /**
     * Opening here creates the file and runs DatabaseHelper.onCreate on first use, so every
     * instance starts with a ready, seeded table.
     */
    public DBManager(Context context) {
        helper = new DatabaseHelper(context);
        // will here open or create the database，the object of operator the database
        dbs = helper.getWritableDatabase();
    }

    /**
     * 添加均衡器预设 add a preset
     *
     * @param preset_equalizer preset @see com.belnora.player.datas.PresetEqualizer
     */
    public void add(PresetEqualizer preset_equalizer) {
        // A failing insert, such as a name already taken under the UNIQUE constraint, skips
        // setTransactionSuccessful, so nothing is committed and the exception reaches the caller.
        dbs.beginTransaction();
        try {
            //execute SQL statement and placeholders，execute the SQL statement which have parameter
            dbs.execSQL(
                    "INSERT INTO equalizer VALUES(null, ?, ?, ?,?,?,?)",
                    new Object[]{preset_equalizer.getName(),
                            preset_equalizer.getArg1(),
                            preset_equalizer.getArg2(),
                            preset_equalizer.getArg3(),
                            preset_equalizer.getArg4(),
                            preset_equalizer.getArg5()});
            // Mark this transaction successful。set the transaction has already done
            dbs.setTransactionSuccessful();
        } finally {
            //Finish a transaction
            dbs.endTransaction();
        }
    }

    /**
     * update the preset matching the given preset's name
     *
     * @param preset_equalizer
     */
    public void update(PresetEqualizer preset_equalizer, String newName) {
        ContentValues cv = new ContentValues();
        cv.put("name", newName);
        cv.put("age1", preset_equalizer.getArg1());
        cv.put("age2", preset_equalizer.getArg2());
        cv.put("age3", preset_equalizer.getArg3());
        cv.put("age4", preset_equalizer.getArg4());
        cv.put("age5", preset_equalizer.getArg5());
        // Rows are matched by preset_equalizer.getName(); if no row has that name, nothing
        // changes.
        dbs.update("equalizer", cv, "name = ?", new String[]{preset_equalizer.getName()});
    }

    /**
     * 删除均衡器预设 delete the preset
     *
     * @param preset_equalizer preset to delete
     */
    public void delete(PresetEqualizer preset_equalizer) {
        // String.valueOf turns a null name into the text "null", so only a row with that literal
        // name would be removed.
        dbs.delete("equalizer", "name = ?", new String[]{String.valueOf(preset_equalizer.getName())});
    }

    /**
     * 遍历数据库表中的所有预设 select all presets
     *
     * @return List<PresetEqualizer>
     */
    public List<PresetEqualizer> query() {
        ArrayList<PresetEqualizer> equalizer_list = new ArrayList<PresetEqualizer>();
        // Columns are read by name, so their order in the table does not matter here. An empty
        // table gives an empty list.
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            PresetEqualizer equalizer = new PresetEqualizer();
            equalizer.setName(c.getString(c.getColumnIndex("name")));
            equalizer.setArg1(c.getInt(c.getColumnIndex("age1")));
            equalizer.setArg2(c.getInt(c.getColumnIndex("age2")));
            equalizer.setArg3(c.getInt(c.getColumnIndex("age3")));
            equalizer.setArg4(c.getInt(c.getColumnIndex("age4")));
            equalizer.setArg5(c.getInt(c.getColumnIndex("age5")));
            equalizer_list.add(equalizer);
        }
        c.close();
        return equalizer_list;
    }

    /**
     * 遍历数据库表中的所有预设,select all of the data
     *
     * @return Cursor
     */
    public Cursor queryTheCursor() {
        return dbs.rawQuery("SELECT * FROM equalizer", null);
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        dbs.close();
    }
}
