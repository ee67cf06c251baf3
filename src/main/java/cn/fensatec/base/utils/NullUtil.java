package cn.fensatec.base.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具
 */
public class NullUtil {

	/**
	 * 字符串判空
	 * 
	 * @param str
	 *            被检查的字符串
	 * @return true，为空
	 */
	public static boolean em(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 集合判空
	 * 
	 * @param collection
	 *            被检查的集合
	 * @return true，为空
	 */
	@SuppressWarnings("rawtypes")
	public static boolean em(Collection collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Map 判空
	 * 
	 * @param map
	 *            被检查的map
	 * @return true，为空
	 */
	@SuppressWarnings("rawtypes")
	public static final boolean em(Map map) {
		return map == null || map.isEmpty();
	}

	/**
	 * 判断两个对象之是否相同
	 */
	public static final boolean eq(Object o0, Object o1) {
		return o0 == null ? o1 == null : o0.equals(o1);
	}
}
