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
		db.set(null, null);
		DbUtil.init(RuntimeEnvironment.getApplication());
		DbUtil.createTable(Row.class);
	}

	@Test
	public void createInsertAndReadBackEveryColumnType() {
		assertTrue(SqlUtil.getSqlForCreateTable(Row.class).contains("_id  INTEGER PRIMARY KEY AUTOINCREMENT"));
		DbUtil.insert(new Row("it's", 3, 1.5, true));
		Row r = DbUtil.getList(Row.class, 0).get(0);
		assertEquals("it's", r.name);
		assertEquals(3, r.count);
		assertEquals(1.5, r.lat, 0);
		assertTrue(r.on);
		assertEquals(1, r.id);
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

	public static class Row {
		@SqlField(type = SqlType.AUTO_INCREMENT_KEY)
		private int id;
		private String name;
		private int count;
		private double lat;
		private boolean on;
		@SqlField(type = SqlType.IGNORE)
		private String skipped = null;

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
