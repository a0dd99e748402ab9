/*
 * Key-value string cache in a single SQLite table, shared through one lazily created instance.
 * save writes with replace on conflict, get reads one row, and the other methods are aliases or
 * build keys.
 */
package base.fragment.base.fragment.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 用 SQLite 保存的键值缓存（礼物列表、排行榜等接口返回的 JSON）
 */
public class DbController {

    private static final String DB_NAME = "ralsavex_cache.db";
    private static final String TABLE = "cache";

    private static DbController instance;

    /**
     * The database file is opened on the first getReadableDatabase or getWritableDatabase call;
     * onCreate makes the table with cache_key as primary key.
     */
    private final SQLiteOpenHelper helper;

    private DbController(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (cache_key TEXT PRIMARY KEY, cache_value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized so two threads cannot build two instances; the application context is kept so
     * no Activity is held by the singleton.
     */
    public static synchronized DbController getInstance(Context context) {
        if (instance == null) {
            instance = new DbController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 保存 value，同一个 key 覆盖旧值（注意参数顺序：值在前）
     */
    public void save(String value, String key) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("cache_value", value);
        // The primary key on cache_key makes CONFLICT_REPLACE delete the old row and insert the
        // new one.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 读取 key 对应的值，没有时返回 null
     */
    public String get(String key) {
        // The key is passed as a bind argument, so its characters need no escaping.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"cache_value"},
                "cache_key = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released even when getString throws.
            cursor.close();
        }
    }

    public String query(String key) {
        return get(key);
    }

    public String getCache(String key) {
        return get(key);
    }

    public void saveCache(String value, String key) {
        save(value, key);
    }

    /**
     * 用 "_" 连接各部分组成缓存 key，如 rankingitem_1_day_0
     */
    public String buildCacheKey(String... parts) {
        // Example: parts gift and 3 give gift_3; a null part is written as the text null.
        return TextUtils.join("_", parts);
    }
}
