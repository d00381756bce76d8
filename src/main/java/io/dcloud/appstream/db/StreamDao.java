/*
 * Stores download progress rows (url, completed size, length) in the streamDBHelper SQLite table
 * through one shared instance. Callers must call openDatabase before insert, find,
 * updateCompleteSize or delete, because those methods read the database field that openDatabase
 * sets. Each open should be paired with a closeDatabase call. A shared counter means only the
 * first open fetches the writable database and only the matching last close shuts it. Each data
 * method checks isOpen first and skips its work on a closed connection.
 */
package io.dcloud.appstream.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class StreamDao {

    private final String tag = "StreamDao";
    private static StreamDao instance;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; for example, two opens then one
     * close leaves 1, so the database stays open.
     */
    private AtomicInteger openCount;
    private StreamDbHelper helper;
    private SQLiteDatabase database;

    /**
     * The helper field is always null at this point, so every construction builds a new
     * StreamDbHelper for the given context.
     */
    private StreamDao(Context context) {
        openCount = new AtomicInteger();
        if (helper == null) {
            helper = new StreamDbHelper(context);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument and return the first instance.
     */
    public synchronized static StreamDao getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new StreamDao(applicationContext);
        }
        return instance;
    }

    /**
     * Every caller gets the same SQLiteDatabase while the count stays above zero.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // 只有在没有打开计数 ==0 的时候，才需要 创建
        if (openCount.incrementAndGet() == 1)
            database = helper.getWritableDatabase();

        return database;
    }

    public synchronized void closeDatabase() {
        // 只有在引用计数为 初始化 ==0 的时候 才 需要关闭
        if (openCount.decrementAndGet() == 0) {
            // Closing only when the count is back to zero keeps the connection usable for callers
            // that opened it and have not closed it yet.
            database.close();
        }
    }

    /**
     * 插入数据
     */
    public boolean insert(final StreamEntity entity) {
        boolean result ;
        // Returns false only when execSQL throws.
        if (database.isOpen()) {
            StringBuilder sb = new StringBuilder();
            sb.append("insert into streamDBHelper ( ");
            sb.append("url,complete_size,length");
            sb.append(") values (");

            // The three placeholders bind in order to url, complete_size and length, each passed
            // as the String.valueOf text of the entity's value.
            sb.append("?").append(",?").append(",?");
            sb.append(")");
            try {
                database.execSQL(sb.toString(), new String[]{String.valueOf(entity.getUrl()),
                        String.valueOf(entity.getCompleteSize()), String.valueOf(entity.getLength())});
            } catch (Exception ex) {
                return false;
            }
        }
        // 数据库未打开时同样返回 true
        result = true;
        return result;
    }

    public StreamEntity find(String url) {
        StreamEntity entity = null;
        if (database.isOpen()) {
            // 查询是有些用Cursor
            Cursor cursor = null;
            try {
                cursor = database.query("streamDBHelper", new String[]{"url", "complete_size", "length"},
                        "url=?", new String[]{url}, null, null, null);
                // 遍历结果
                while (cursor.moveToNext()) {
                    String queryUrl = cursor.getString(cursor.getColumnIndex("url"));
                    int completeSize = cursor.getInt(cursor.getColumnIndex("complete_size"));
                    int length = cursor.getInt(cursor.getColumnIndex("length"));
                    entity = new StreamEntity(queryUrl, completeSize, length);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The cursor is closed outside the try so it is also released after a read error.
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * 更新指定记录的completeSize
     */
    public void updateCompleteSize(String url, int completeSize) {
        if (database.isOpen()) {
            ContentValues contentValues;
            try {
                contentValues = new ContentValues();
                contentValues.put("complete_size", completeSize);
                // Only complete_size changes; every row with a matching url is updated, and
                // nothing happens when no row matches.
                database.update("streamDBHelper", contentValues, " url = ? ", new String[]{url});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void delete(StreamEntity entity) {
        if (database.isOpen()) {
            try {
                // Rows are matched by url alone, so the entity's size fields play no part in the
                // delete.
                database.delete("streamDBHelper", "url = ?", new String[]{entity.getUrl()});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
