/*
 * Static SQLite access for model classes over one writable database that init opens and keeps in a
 * static field, so init must run before any method that touches the database. SqlUtil supplies
 * table names, create and write statements, and rebuilds objects from cursor rows, while this
 * class executes the statements. Query methods return ArrayLists and turn failures into empty
 * lists, the list writers wrap all rows in one transaction and report success as a boolean, and
 * single-object writes execute immediately.
 */
package cn.fensatec.base.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/***
 * 数据库操作工具类
 */
public class DbUtil extends SQLiteOpenHelper {

	/**
	 * Set once by init and used by the query and write methods; null before init.
	 */
	private static SQLiteDatabase db;

	/**
	 * Empty bind-argument array, because every value is already embedded in the SQL text.
	 */
	private static final String[] NULL_WHERE_PARAMS = {};
	private static final int VERSION = 1;
	private static final String DBNAME = "hmly.db";

	/**
	 * Only init creates this helper, and only to obtain the writable database.
	 */
	private DbUtil(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/***
	 * 清除给定表的全部数据行，保留列结构
	 *
	 * @param tables
	 */
	public static final void clearTable(Class<?>... tables) {
		try {
			for (Class<?> t : tables) {
				// A failure on one table is caught outside the loop, so later tables are skipped
				// while earlier ones stay cleared.
				db.execSQL("delete from " + SqlUtil.getTableName(t));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***
	 * 生成表
	 *
	 * @param tables
	 */
	public static void createTable(Class<?>... tables) {
		// No catch here: a failing CREATE propagates to the caller and skips the remaining
		// classes.
		for (Class<?> t : tables) {
			db.execSQL(SqlUtil.getSqlForCreateTable(t));
		}
	}

	public static SQLiteDatabase getDb() {
		return db;
	}


	/****
	 * 按条件查询列表
	 *
	 * @param Condition
	 * @param c
	 * @param <T>
	 * @return
	 */
	public static <T> ArrayList<T> getList(Class<T> c, String Condition) {
		// Condition is appended verbatim after the table name and must carry its own keyword, e.g.
		// "where _id = 3" gives "select * from a_b_User where _id = 3".
		String sql = "select * from " + SqlUtil.getTableName(c) + " "
				+ Condition;
		ArrayList<T> list;
		try {
			Cursor cur = db.rawQuery(sql, NULL_WHERE_PARAMS);
			list = getItemList(c, cur);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<T>();
		}
		return list;
	}

	/***
	 * 获取指定个数的列表
	 *
	 * @param c
	 * @param limit
	 * @return
	 */
	public static <T> ArrayList<T> getList(Class<T> c, int limit) {
		String sql;
		// A zero or negative limit selects every row; limit 5 appends " limit 5".
		if (limit <= 0) {
			sql = "select * from " + SqlUtil.getTableName(c);
		} else {
			sql = "select * from " + SqlUtil.getTableName(c) + " limit "
					+ limit;
		}
		ArrayList<T> list;
		try {
			Cursor cur = db.rawQuery(sql, NULL_WHERE_PARAMS);
			list = getItemList(c, cur);
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<T>();
		}
		return list;
	}

	public final static <T> ArrayList<T> getItemList(Class<T> c, Cursor cursor) {
		ArrayList<T> l = new ArrayList<T>();
		try {
			// Null items are skipped, and an exception stops the loop but keeps the items read so
			// far.
			while (cursor.moveToNext()) {
				T item = SqlUtil.getInstance(cursor, c);
				if (item != null) {
					l.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cursor is closed here, so callers must not use it afterwards.
		cursor.close();
		return l;
	}

	/**
	 * 获取给定Model 对应的表名
	 *
	 * @param c
	 * @return
	 */
	public final static String getTableName(Class<?> c) {
		return SqlUtil.getTableName(c);
	}

	/***
	 * 传入applicationContext，初始化
	 *
	 * @param c
	 */
	public static void init(Context c) {
		// Later calls keep the first database, so the Context only matters on the first call.
		if (db == null) {
			db = new DbUtil(c).getWritableDatabase();
		}
	}

	/***
	 * 插入一条数据到数据库中
	 *
	 * @param o
	 */
	public final static void insert(Object o) {
		db.execSQL(SqlUtil.getSqlForInsert(o));
	}

	/***
	 * 插入一个列表到数据库中
	 *
	 * @param l
	 * @return 是否插入成功
	 */
	public final static boolean insertList(List<?> l) {
		// An empty list counts as success without opening a transaction.
		if (l.isEmpty()) {
			return true;
		}
		try {
			// All rows commit together: any failure leaves setTransactionSuccessful uncalled, so
			// endTransaction rolls back every row of the list and false is returned.
			db.beginTransaction();
			for (Object o : l) {
				db.execSQL(SqlUtil.getSqlForInsert(o));
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
		} catch (Error e) {

		} finally {
			db.endTransaction();
		}
		return false;

	}

	/***
	 * 更新或者插入一条数据到数据库中
	 *
	 * @param o
	 */
	public final static void replace(Object o) {
		db.execSQL(SqlUtil.getSqlForReplace(o));
	}

	/***
	 * 更新或者插入一个列表到数据库中
	 *
	 * @param l
	 * @return 是否插入成功
	 */
	public final static boolean replaceList(List<?> l) {
		if (l.isEmpty()) {
			return true;
		}
		try {
			// Same all-or-nothing transaction as insertList, using REPLACE statements.
			db.beginTransaction();
			for (Object o : l) {
				db.execSQL(SqlUtil.getSqlForReplace(o));
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
		} catch (Error e) {

		} finally {
			db.endTransaction();
		}
		return false;

	}

	/****
	 * 更新数据 ，
	 *
	 * @param o
	 */
	public final static void update(Object o) {
		// Null objects are ignored.
		if (o != null) {
			db.execSQL(SqlUtil.getSqlForUpdate(o));
		}
	}

	/***
	 * 删除对象对应的数据行 , 如果对象数据不完整，不会进行任何操作，为了防止数据的丢失
	 * ，不会全部删除，如果要删除整个表，请使用clearTable函数
	 *
	 * @param o
	 */
	public final static void delete(Object o) {
		if (o != null) {
			// A missing key annotation or a null key value makes getSqlForDelete throw
			// SqlException, caught here so no row is deleted.
			try {
				db.execSQL(SqlUtil.getSqlForDelete(o));
			} catch (SqlException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty: tables come from createTable calls rather than this callback.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Empty: a VERSION change runs no migration.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public static <T> T getItem(Cursor cursor, Class<T> c) {
		T t = null;
		// Only the first row is read and an empty cursor yields null; this overload leaves the
		// cursor open for the caller.
		if (cursor.moveToFirst()) {
			try {
				t = SqlUtil.getInstance(cursor, c);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	public static final <T> T getItem(Object pkValue, Class<T> c) {
		// Selects one row by primary key value, throwing IllegalArgumentException when the class
		// declares no key field; the cursor is closed after reading.
		Cursor cursor = db.rawQuery(SqlUtil.getSqlForSelect(pkValue, c),
				NULL_WHERE_PARAMS);
		T t = getItem(cursor, c);
		cursor.close();
		return t;
	}
}
