/*
 * Tests Friend.getSortFriend on three stored friends and three groups. It expects every group,
 * even one without friends, to get a header entry, and every friend to be keyed under its group.
 */
package com.travel.haoma.bean;

import static org.junit.Assert.assertEquals;

import cn.fensatec.base.sql.DbUtil;

import com.travel.haoma.AppTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class FriendTest extends AppTest {

	static Friend friend(int id, String group) {
		return new Friend(id, 1, id, "u" + id, "", "n" + id, group, "", "r" + id, 0, 0);
	}

	@Test
	public void sortFriendGivesEachGroupAHeaderAndItsFriends() {
		DbUtil.insertList(Arrays.asList(friend(1, "同学"), friend(2, "我的好友"), friend(3, "同学")));
		for (String g : new String[] { "我的好友", "同学", "家人" })
			DbUtil.insert(new Group(g));
		// keys: group_0 heads a group (one without friends too), group_<map size> a friend
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, Friend> e : Friend.getSortFriend().entrySet())
			b.append(e.getKey()).append('=').append(e.getValue().getIsGroup() ? "组" : e.getValue().getF_remarkname()).append(' ');
		// Trace: friend 1 adds 同学_0 then 同学_1; friend 2 adds 我的好友_0 then 我的好友_3; friend 3 reuses
		// the header as 同学_4; 家人 gets only 家人_0. The keys print in string order.
		assertEquals("同学_0=组 同学_1=r1 同学_4=r3 家人_0=组 我的好友_0=组 我的好友_3=r2 ", b.toString());
	}
}
