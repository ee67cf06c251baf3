/*
 * Stores one Serializable per flag in a file at the external storage root, named by the octal form
 * of the flag's hashCode, so two flags with the same hash share a file. save writes with Java
 * serialization, get reads the file back, and delete removes it. Each method catches exceptions
 * and reports failure through its return value.
 */
package cn.fensatec.base.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * 序列化对象的工具类. 如果需要保存对象,那么就创建一个实现 {@link Serializable} 接口的类来保存对象,
 * 再通过该工具类将对象保存在SD 卡上 (get 只读回字符串)
 */
public class ObjUtil {

	/**
	 * 删除保存在SD卡上的对象
	 * 
	 * @param flag
	 *            - Serializable 对象标识
	 * @return 删除过程是否无异常
	 */
	public static boolean delete(String flag) {
		boolean ret = true;
		try {
			File dir = Environment.getExternalStorageDirectory();
			dir.mkdirs();
			// A hash of 8 gives the file name 10, and a negative hash gives an 11-digit name from
			// its unsigned bits.
			File file = new File(dir, Integer.toOctalString(flag.hashCode()));
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			// Only a thrown exception gives false; a missing file or a false from delete() still
			// returns true.
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取保存得对象. SD卡上的文件别的应用也能写入, 所以只读回字符串, 不还原其他类
	 * 
	 * @param flag
	 *            - Serializable 对象标识
	 * @return 该对象, 不是字符串时为null
	 */
	public static Serializable get(String flag) {
		Serializable ret = null;
		try {
			File dir = Environment.getExternalStorageDirectory();
			dir.mkdirs();
			File file = new File(dir, Integer.toOctalString(flag.hashCode()));
			FileInputStream fis = new FileInputStream(file);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException {
						// Every class descriptor is rejected, so only values written without one,
						// such as a String, come back; anything else throws and yields null.
						throw new InvalidClassException(desc.getName(), "only a String is read back");
					}
				};
				ret = (Serializable) ois.readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 把对象保存在SD上
	 * 
	 * @param flag
	 *            - Serializable 对象标识
	 * @param data
	 *            - Serializable 对象
	 * @return 保存是否成功
	 */
	public static boolean save(String flag, Serializable data) {
		boolean ret = true;
		try {
			File dir = Environment.getExternalStorageDirectory();
			dir.mkdirs();
			File file = new File(dir, Integer.toOctalString(flag.hashCode()));
			FileOutputStream fos = new FileOutputStream(file);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(data);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

}
