/*
 * Tests DbUtil and SqlUtil on Robolectric's database. A plain class's fields become columns, an
 * AUTO_INCREMENT_KEY field becomes the key that reading fills in, and an IGNORE field is left out.
 * Each test clears DbUtil's static db by reflection before init and createTable, so every test
 * opens its own handle.
 */
package cn.fensatec.base.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.fensatec.base.sql.SqlField.SqlType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilTest {

	@Before
	public void setUp() throws Exception {
		java.lang.reflect.Field db = DbUtil.class.getDeclaredField("db");
		db.setAccessible(true);
		// Without this reset, init would be working with a handle left over from the previous
		// test.
		db.set(null, null);
		DbUtil.init(RuntimeEnvironment.getApplication());
		DbUtil.createTable(Row.class, Note.class);
	}

	@Test
	public void createInsertAndReadBackEveryColumnType() {
		// Column names get a "_" prefix, which the where clauses below rely on (_count, _name).
		assertTrue(SqlUtil.getSqlForCreateTable(Row.class).contains("_id  INTEGER PRIMARY KEY AUTOINCREMENT"));
		// The apostrophe checks that text values are quoted.
		DbUtil.insert(new Row("it's", 3, 1.5, true));
		Row r = DbUtil.getList(Row.class, 0).get(0);
		assertEquals("it's", r.name);
		assertEquals(3, r.count);
		assertEquals(1.5, r.lat, 0);
		assertTrue(r.on);
		assertEquals(1, r.id);
		// The constructor set skipped to "x", yet it reads back null: the ignored field is not
		// stored, and the loaded row comes from the no-argument constructor.
		assertEquals(null, r.skipped);
	}

	@Test
	public void getListTakesLimitAndCondition() {
		for (int i = 1; i <= 3; i++) {
			DbUtil.insert(new Row("r" + i, i, 0, false));
		}
		assertEquals(2, DbUtil.getList(Row.class, 2).size());
		assertEquals(3, DbUtil.getList(Row.class, 0).size());
		List<Row> l = DbUtil.getList(Row.class, "where _count > 1 order by _count desc");
		assertEquals(2, l.size());
		assertEquals("r3", l.get(0).name);
		DbUtil.clearTable(Row.class);
		assertEquals(0, DbUtil.getList(Row.class, 0).size());
	}

	@Test
	public void updateWritesTheChangedFieldsOfTheRowWithThatKey() {
		DbUtil.insert(new Row("a", 1, 0, false));
		DbUtil.insert(new Row("b", 2, 0, false));
		Row r = DbUtil.getItem(1, Row.class);
		r.name = "a2";
		r.count = 5;
		DbUtil.update(r);
		assertEquals("a2", DbUtil.getItem(1, Row.class).name);
		assertEquals(5, DbUtil.getItem(1, Row.class).count);
		assertEquals("b", DbUtil.getItem(2, Row.class).name);
	}

	@Test
	public void updateByConditionWritesTheMatchingRow() {
		DbUtil.insert(new Row("a", 1, 0, false));
		DbUtil.insert(new Row("b", 2, 0, false));
		Row r = DbUtil.getItem(2, Row.class);
		r.on = true;
		// getSqlForUpdate takes the where clause itself; only row b matches it.
		DbUtil.getDb().execSQL(SqlUtil.getSqlForUpdate(r, "_name = 'b'"));
		assertTrue(DbUtil.getItem(2, Row.class).on);
		assertEquals(false, DbUtil.getItem(1, Row.class).on);
	}

	@Test
	public void insertTakesALongAutoIncrementKey() {
		Note n = new Note();
		n.text = "hi";
		DbUtil.insert(n);
		// The key also works as a long.
		assertEquals(1L, DbUtil.getList(Note.class, 0).get(0).id);
	}

	public static class Note {
		@SqlField(type = SqlType.AUTO_INCREMENT_KEY)
		private long id;
		private String text;
	}

	public static class Row {
		@SqlField(type = SqlType.AUTO_INCREMENT_KEY)
		private int id;
		private String name;
		private int count;
		private double lat;
		private boolean on;
		@SqlField(type = SqlType.IGNORE)
		private String skipped = null;

		/**
		 * The public no-argument constructor is used for rows read back.
		 */
		public Row() {
		}

		Row(String name, int count, double lat, boolean on) {
			this.name = name;
			this.count = count;
			this.lat = lat;
			this.on = on;
			this.skipped = "x";
		}
	}
}
