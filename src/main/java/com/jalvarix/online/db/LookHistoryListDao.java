/*
 * Stores viewed goods in the local look_history table through static methods that each fetch the
 * database from getDB. saveMessage stamps a record with the current time and writes it. It first
 * asks findMessageById whether that goodsId is stored, then updates the existing rows or inserts
 * through replace. getGoodsList reads records back newest first as Goods objects, and
 * getMessageRows and deleteAll count or clear the table.
 */
package com.jalvarix.online.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvarix.entity.Goods;
import com.jalvarix.online.App;
import com.jalvarix.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LookHistoryListDao {
    public static final String TABLE_NAME = "look_history";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_EXT1 = "ext1";
    public static final String COLUMN_NAME_EXT2 = "ext2";
    public static final String COLUMN_NAME_EXT3 = "ext3";

    /**
     * The sort key for getGoodsList, rewritten on every save.
     */
    public static final String COLUMN_NAME_CREATE="createTime";
    public static final String COLUMN_NAME_GOODS_ID = "goodsId";
    public static final String COLUMN_NAME_GOODS_IMG = "goodsImg";
    public static final String COLUMN_NAME_GOODS_NAME = "goodsName";
    public static final String COLUMN_NAME_GOODS_PRICE = "goodsPrice";

    /**
     * Reassigned from DbHelper.getInstance on every getDB call.
     */
    private static DbHelper dbHelper;

    public static final String DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * The helper is DbHelper's one for the current application instance. This same handle serves the
     * write methods below as well.
     */
    public static SQLiteDatabase getDB() {
        dbHelper = DbHelper.getInstance(App.getInstance());
        return dbHelper.getReadableDatabase();
    }

    /**
     * 获取浏览记录的条数
     *
     * @return
     */
    public static int getMessageRows() {
        // The count is aliased as rows so getColumnIndexOrThrow below can find it by name.
        String selectSql = "Select count(*) rows from " + TABLE_NAME;
        Cursor cursor = getDB().rawQuery(selectSql, null);
        // Stays 0 when the cursor is null or has no row.
        int rows = 0;
        if (cursor != null && cursor.moveToFirst()) {
            rows = cursor.getInt(cursor.getColumnIndexOrThrow("rows"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return rows;
    }

    public static List<Goods> getGoodsList() {
        List<Goods> msgList = new ArrayList<Goods>();
        if (getDB().isOpen()) {

            // Null columns select every column, and ordering by createTime descending puts the
            // most recently saved goods first.
            Cursor cursor = getDB().query(TABLE_NAME, null, null, null,
                    null, null, COLUMN_NAME_CREATE+ " DESC");
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_ID));
                String goodsImg = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMG));
                String goodsName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_NAME));
                String goodsPrice = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_PRICE));

                Goods msg = new Goods();
                msg.setGoodsId(id);
                // The price comes back as the stored text.
                msg.setGoodsStorePrice(goodsPrice);
                msg.setGoodsImage(goodsImg);
                msg.setGoodsName(goodsName);

                msgList.add(msg);
            }
            cursor.close();
        }
        return msgList;
    }

    public static void deleteAll() {
        if (getDB().isOpen()) {
            getDB().delete(TABLE_NAME, null, null);
        }
    }

    public static void saveMessage(Goods msg) {
        if (msg == null) {
            System.out.println("msg is null");
            return;
        }
        ContentValues values = new ContentValues();
        // Null fields are left out of the values, so an update keeps that column's stored value
        // and an insert leaves it to the table's default.
        if (msg.getGoodsId() != null) {
            values.put(COLUMN_NAME_GOODS_ID, msg.getGoodsId());
        }

        if (msg.getGoodsImage() != null) {
            values.put(COLUMN_NAME_GOODS_IMG, msg.getGoodsImage());
        }

        if (msg.getGoodsName() != null) {
            values.put(COLUMN_NAME_GOODS_NAME, msg.getGoodsName());
        }

        // Concatenation makes the price a string whatever its type, and unlike the fields above it
        // is always written.
        values.put(COLUMN_NAME_GOODS_PRICE,msg.getGoodsStorePrice()+"");

        // Refreshing the stamp on each save moves goods that are viewed again to the top of
        // getGoodsList.
        values.put(COLUMN_NAME_CREATE, DateUtil.getCurrentDay());

        // A null goodsId makes findMessageById return false, so such a record always takes the
        // replace path.
        if (findMessageById(msg.getGoodsId())) {
            getDB().update(TABLE_NAME, values, COLUMN_NAME_GOODS_ID + "=?", new String[]{msg.getGoodsId()});
            System.out.println("update success");
        } else {
            // replace runs INSERT OR REPLACE, which overwrites a row only when the table's own
            // unique or primary key constraints clash.
            getDB().replace(TABLE_NAME, null, values);
            System.out.println("insert success");
        }
    }

    public static boolean findMessageById(final String goodsId) {
        System.out.println("" + goodsId);
        if (goodsId != null) {
            String sql = "select * from " + TABLE_NAME + " where " + COLUMN_NAME_GOODS_ID + " = ?";
            // try-with-resources closes the cursor on the early return true as well.
            try (Cursor cursor = getDB().rawQuery(sql, new String[]{goodsId})) {
                if (cursor != null && cursor.moveToFirst()) {
                    return true;
                }
            }
        }
        return false;
    }

}
