package com.travel.haoma.utils;

import java.util.Random;

/**
 * Random integers in a half-open range; uniform(3, 7) gives 3 to 6, and b must exceed a.
 */
public class RandomUtil {
	private static final Random random = new Random();

	/** [a, b) 内的随机整数 */
	public static int uniform(int a, int b) {
		return a + random.nextInt(b - a);
	}
}
