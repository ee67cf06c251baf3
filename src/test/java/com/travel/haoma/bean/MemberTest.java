/*
 * Tests that two members sharing the value 300 but differing in id and name still compare as
 * unequal, so a TreeSet keeps both and can find either.
 */
package com.travel.haoma.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.travel.haoma.AppTest;

import org.junit.Test;

import java.util.TreeSet;

public class MemberTest extends AppTest {

	@Test
	public void membersAsFarAwayStayFindableInASortedSet() {
		Member a = new Member(1, 1, 1, 0, 0, "", 0, "u1", "", 300, "a", "", 0);
		Member b = new Member(2, 1, 2, 0, 0, "", 0, "u2", "", 300, "b", "", 0);
		TreeSet<Member> set = new TreeSet<Member>();
		set.add(a);
		set.add(b);
		// The product of the signs is -1 only when the two comparisons point opposite ways; 0
		// would make the set treat them as one member.
		assertEquals(-1, Integer.signum(a.compareTo(b)) * Integer.signum(b.compareTo(a)));
		assertTrue(set.remove(a));
		assertEquals(1, set.size());
	}
}
