/*
 * Stores friend group names as single-column rows and hands out a group name to use. It inserts
 * the default group when the table has no rows to give.
 */
package com.travel.haoma.bean;

import cn.fensatec.base.sql.DbUtil;
import cn.fensatec.base.sql.SqlField;
import cn.fensatec.base.sql.SqlField.SqlType;

import java.util.List;

public class Group {
	@SqlField(type = SqlType.IGNORE)
	public static final String TABLE_NAME = DbUtil.getTableName(Group.class);
	@SqlField(type = SqlType.IGNORE)
	public static final String DEAULT_NAME = "我的好友";
	@SqlField(type = SqlType.DEFAULT)
	private String group;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String toString() {
		return group;
	}

	public Group() {

	}

	public Group(String group) {
		this.group = group;
	}

	public static List<Group> getGroups() {
		return DbUtil.getList(Group.class, 0);
	}

	public static String getGp() {
		List<Group> l = DbUtil.getList(Group.class, 1);
		// With no rows, the default is inserted before it is returned, so later calls find that
		// row.
		if (l == null || l.size() == 0) {
			DbUtil.insert(new Group(Group.DEAULT_NAME));
			return DEAULT_NAME;
		}
		return l.get(0).getGroup();
	}

	/**
	 * Returns whichever of the first two rows is not gp. With fewer than two rows, it returns the
	 * default name, even if that equals gp, inserting its row when there is none.
	 */
	public static String getGp(String gp) {
		List<Group> l = DbUtil.getList(Group.class, 2);
		if (l != null && l.size() > 1) {
			return l.get(0).getGroup().equals(gp) ? l.get(1).getGroup() : l
					.get(0).getGroup();
		}
		// With exactly one row that isn't the default, the default is inserted and returned. With
		// one row equal to the default, nothing is inserted.
		if (l == null || l.size() == 0 || !DEAULT_NAME.equals(l.get(0).getGroup()))
			DbUtil.insert(new Group(Group.DEAULT_NAME));
		return DEAULT_NAME;
	}

	// 插入分组
	public static void insert(String group) {
		insert(new Group(group));
	}

	// 插入分组
	public static Group insert(Group group) {
		DbUtil.insert(group);
		return group;
	}

	// 修改分组
	public static String update(String old_, String new_) {
		// Renames every matching row in the group table only. Friends' stored groupname values are
		// not changed here, and new_ is returned as given.
		DbUtil.getDb().execSQL(
				"update " + TABLE_NAME + " set _group=? where _group=?",
				new String[] { new_, old_ });
		return new_;
	}
}
