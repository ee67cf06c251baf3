/*
 * Maps model classes to SQLite by reflection over each class's declared fields: the table is the
 * fully qualified class name with dots turned into underscores, and each column is the field name
 * prefixed with an underscore. The statement builders embed values as SQL literals rather than
 * bind arguments, doubling single quotes through escape, and getInstance reverses the mapping by
 * copying cursor columns into a new instance. Fields marked IGNORE are skipped by every
 * column-building method, and the first field marked PRIMARY_KEY or AUTO_INCREMENT_KEY is the key
 * for delete, select and key-based update.
 */
package cn.fensatec.base.sql;

import android.database.Cursor;

import cn.fensatec.base.sql.SqlField.SqlType;
import cn.fensatec.base.utils.L;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;

public class SqlUtil {

    private static final HashMap<Class, String> sqlCreateMap = new HashMap<Class, String>();// 创建表的语句
    /**
     * Per class, maps each mapped field to its cursor column index. It is filled on the first
     * getInstance call for that class and reused afterwards, so later cursors for the class must
     * list the same columns at the same positions, and a column missing from that first cursor is
     * never read for the class.
     */
    private static final HashMap<Class, HashMap<Field, Integer>> columMap = new HashMap<Class, HashMap<Field, Integer>>();// Mapping<Field,column>

    public static final <T> T getInstance(Cursor cursor, Class<T> c)
            throws IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor; otherwise InstantiationException or
        // IllegalAccessException reaches the caller.
        T t = c.newInstance();
        HashMap<Field, Integer> columIndexMap = columMap.get(c);
        if (columIndexMap == null) {
            Field[] fields = c.getDeclaredFields();
            columIndexMap = new HashMap<Field, Integer>();
            for (Field field : fields) {
                SqlField sf = field.getAnnotation(SqlField.class);
                if (sf != null && sf.type() == SqlType.IGNORE) {
                    continue;
                }
                // A field whose underscore-prefixed column is absent from this cursor stays out of
                // the cached map.
                if (cursor.getColumnIndex(getColumnName(field)) != -1) {
                    columIndexMap.put(field, cursor.getColumnIndex(getColumnName(field)));
                }
            }
            columMap.put(c, columIndexMap);
        }
        Set<Field> fields = columIndexMap.keySet();
        for (Field field : fields) {
            Class<?> type = field.getType();
            Object o = null;
            int column = columIndexMap.get(field);
            // Integer-family values come from getInt or getLong and narrow by cast, e.g. a stored
            // 65 becomes 'A' for a char field, matching how getSqlForInsert stores chars as their
            // codes.
            if (type == int.class || type == Integer.class) {
                o = cursor.getInt(column);
            } else if (type == long.class || type == Long.class) {
                o = cursor.getLong(column);
            } else if (type == char.class || type == Character.class) {
                o = (char) cursor.getInt(column);
            } else if (type == byte.class || type == Byte.class) {
                o = (byte) cursor.getInt(column);
            } else if (type == boolean.class || type == Boolean.class) {
                // Booleans are stored as the text true or false by the insert and replace
                // builders, so only the exact text "true" reads back as true.
                o = "true".equals(cursor.getString(column));
            } else if (type == double.class || type == Double.class) {
                o = cursor.getDouble(column);
            } else if (type == float.class || type == Float.class) {
                o = (float) cursor.getDouble(column);
            } else if (type == short.class || type == Short.class) {
                o = cursor.getShort(column);
            } else if (type == String.class) {
                o = cursor.getString(column);
            }
            // A field of any type not listed above receives null, and for a primitive field
            // Field.set then throws IllegalArgumentException.
            field.setAccessible(true);
            field.set(t, o);
        }
        return t;
    }

    /**
     * Column naming shared by every statement and by getInstance, e.g. field id maps to column
     * _id.
     */
    private static final String getColumnName(Field column) {
        return "_" + column.getName();
    }

    // 转义单引号，用于拼接进SQL字符串字面量
    private static String escape(Object value) {
        // Example: O'Neil becomes O''Neil, and a null value becomes the text null through
        // String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

    public static final String getSqlForCreateTable(Class<?> modelClass) {
        String rs = sqlCreateMap.get(modelClass);
        if (rs == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(getTableName(modelClass))
                    .append('(');
            // Column order follows getDeclaredFields, whose order Java does not guarantee.
            Field[] fields = modelClass.getDeclaredFields();
            Class<?> type = null;
            for (Field field : fields) {
                SqlField sm = field.getAnnotation(SqlField.class);
                if (sm != null) {
                    if (sm.type() == SqlType.IGNORE) {
                        continue;
                    }
                }
                sb.append(getColumnName(field));
                sb.append(' ');
                type = field.getType();
                // Integer types and char map to INTEGER, float and double to REAL, and everything
                // else, booleans included, to TEXT.
                if (isIntegerType(type)) {
                    sb.append(" INTEGER ");
                } else if (isFloatType(type)) {
                    sb.append(" REAL ");
                } else {
                    sb.append(" TEXT ");
                }
                // Key clauses follow the type, e.g. an int field id marked AUTO_INCREMENT_KEY
                // gives "_id  INTEGER PRIMARY KEY AUTOINCREMENT".
                if (sm != null) {
                    if (sm.type() == SqlType.AUTO_INCREMENT_KEY) {
                        sb.append("PRIMARY KEY AUTOINCREMENT");
                    } else if (sm.type() == SqlType.PRIMARY_KEY) {
                        sb.append("PRIMARY KEY");
                    }
                }
                sb.append(',');
            }
            // Replaces the final comma with the closing parenthesis.
            sb.setCharAt(sb.length() - 1, ')');
            return sb.toString();
        }
        return rs;
    }

    public static final String getTableName(Class<?> c) {
        // Example: a.b.User becomes a_b_User; only dots are replaced, so a nested class keeps its
        // $ sign.
        return c.getName().replace('.', '_');
    }

    /**
     * char counts as an integer type because the insert and replace builders store it as its
     * numeric code.
     */
    private final static boolean isIntegerType(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == byte.class || type == Byte.class
                || type == short.class || type == Short.class || type == char.class
                || type == Character.class;
    }

    private final static boolean isFloatType(Class<?> type) {
        return type == float.class || type == Float.class || type == double.class
                || type == Double.class;
    }

    public final static String getSqlForDelete(Object o) throws SqlException {
        Class c = o.getClass();
        // Without a key field no statement is built, so delete never falls back to removing every
        // row.
        Field primary = getPrimaryKeyField(c);
        if (primary == null) {
            throw new SqlException("PrimaryKeyAnoationNotFound");
        }
        primary.setAccessible(true);
        StringBuilder sb = new StringBuilder();
        String tableName = getTableName(c);
        sb.append("delete from ").append(tableName);
        sb.append(" where ");
        sb.append(getColumnName(primary));
        sb.append(" = ");
        // The value is always quoted, e.g. key 7 gives "delete from a_b_User where _id = '7'";
        // SQLite applies an INTEGER column's numeric affinity to the quoted literal before
        // comparing.
        sb.append('\'');
        Object value = null;
        try {
            value = primary.get(o);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // An unreadable key field leaves value null and therefore also ends in SqlException.
        if (value == null) {
            throw new SqlException("PrimaryKeyValueIsNull");
        } else {
            sb.append(escape(value));
        }
        sb.append('\'');
        return sb.toString();
    }

    private final static Field getPrimaryKeyField(Class<?> c) {
        // Returns the first match in getDeclaredFields order; inherited fields are not examined.
        Field[] fields = c.getDeclaredFields();
        for (Field f : fields) {
            SqlField s = f.getAnnotation(SqlField.class);
            if (s != null) {
                if (s.type() == SqlType.PRIMARY_KEY
                        || s.type() == SqlType.AUTO_INCREMENT_KEY) {
                    return f;
                }
            }
        }
        return null;
    }

    public final static String getSqlForDeleteByCondition(Class c, String condition)
            throws SqlException {
        String tableName = getTableName(c);
        // condition follows the table name as given, e.g. "where _age > 30".
        return "delete from " + tableName + " " + condition;
    }

    public final static String getSqlForInsert(Object o) {
        StringBuilder sb = new StringBuilder();
        try {
            StringBuilder sbValues = new StringBuilder();
            // Same naming rule as getTableName.
            String tableName = o.getClass().getName().replace('.', '_');
            sb.append("INSERT INTO ").append(tableName).append('(');
            Field[] fields = o.getClass().getDeclaredFields();
            String tableColumn = null;// 字段名称
            for (Field f : fields) {
                SqlField sm = f.getAnnotation(SqlField.class);
                if (sm != null) {
                    if (sm.type() == SqlType.IGNORE) {
                        continue;
                    }
                }
                f.setAccessible(true);
                Object value = f.get(o);
                // Null fields are left out of both lists, so the column takes its default, which
                // is NULL for tables made by getSqlForCreateTable.
                if (value != null) {
                    if (sm != null) {
                        if (sm.type() == SqlType.AUTO_INCREMENT_KEY) {
                            // An autoincrement key below 1, such as an unset 0, is omitted so
                            // SQLite assigns the next id; a non-numeric field here throws
                            // ClassCastException, caught below.
                            if (((Number) value).longValue() < 1) {
                                continue;
                            }
                        }
                    }
                    tableColumn = getColumnName(f);
                    sb.append(tableColumn).append(',');
                    Class<?> type = f.getType();// 字段类型
                    if (isIntegerType(type)) {
                        // char is written as its numeric code, e.g. 'A' as 65, which getInstance
                        // casts back.
                        if (type == char.class || type == Character.class) {
                            char c = (Character) value;
                            sbValues.append((int) c);
                        } else {
                            sbValues.append(value);
                        }
                    } else if (isFloatType(type)) {
                        sbValues.append(value);
                    } else {
                        // Everything not numeric is a quoted, escaped literal, e.g. a boolean
                        // becomes 'true'.
                        sbValues.append('\'');
                        sbValues.append(escape(value));
                        sbValues.append('\'');
                    }
                    sbValues.append(',');
                }
            }
            // Both trailing commas become closing parentheses, e.g. "INSERT INTO
            // a_b_User(_id,_name) values (3,'Bob')".
            sb.setCharAt(sb.length() - 1, ')');
            sbValues.setCharAt(sbValues.length() - 1, ')');
            sb.append(" values (");
            sb.append(sbValues);
        } catch (Exception e) {
            // A reflection, cast or index failure is logged, and whatever text was built so far is
            // returned.
            L.e(e);
        }
        return sb.toString();
    }

    public final static String getSqlForReplace(Object o) {
        StringBuilder sb = new StringBuilder();
        try {
            StringBuilder sbValues = new StringBuilder();
            String tableName = o.getClass().getName().replace('.', '_');
            // Same column and value lists as getSqlForInsert; SQLite's REPLACE deletes a row that
            // conflicts on a key or unique column before inserting the new one.
            sb.append("REPLACE INTO ").append(tableName).append('(');
            Field[] fields = o.getClass().getDeclaredFields();
            for (Field f : fields) {
                SqlField sm = f.getAnnotation(SqlField.class);
                if (sm != null) {
                    if (sm.type() == SqlType.IGNORE) {
                        continue;
                    }
                }
                f.setAccessible(true);
                Object value = f.get(o);
                if (value != null) {
                    if (sm != null) {
                        if (sm.type() == SqlType.AUTO_INCREMENT_KEY) {
                            // Omitting an unset autoincrement key makes this a plain insert with a
                            // fresh id.
                            if (((Number) value).longValue() < 1) {
                                continue;
                            }
                        }
                    }
                    sb.append(getColumnName(f)).append(',');
                    Class<?> type = f.getType();// 字段类型
                    if (isIntegerType(type)) {
                        if (type == char.class || type == Character.class) {
                            char c = (Character) value;
                            sbValues.append((int) c);
                        } else {
                            sbValues.append(value);
                        }
                    } else if (isFloatType(type)) {
                        sbValues.append(value);
                    } else {
                        sbValues.append('\'');
                        sbValues.append(escape(value));
                        sbValues.append('\'');
                    }
                    sbValues.append(',');
                }
            }
            sb.setCharAt(sb.length() - 1, ')');
            sbValues.setCharAt(sbValues.length() - 1, ')');
            sb.append(" values (");
            sb.append(sbValues);
        } catch (Exception e) {
            L.e(e);
        }
        return sb.toString();
    }

    public final static String getSqlForSelect(Object pkValue, Class<?> c) {
        Field primaryKeyField = getPrimaryKeyField(c);
        // Checked before any SQL is built, so a keyless class fails with IllegalArgumentException.
        if (primaryKeyField == null) {
            throw new IllegalArgumentException("No primary key field declared for the class " + c);
        }
        // Only String keys are quoted and escaped; other values are appended by toString, e.g. 42
        // gives "select * from a_b_User where _id = 42 limit 1".
        return pkValue instanceof String
                ?
                "select * from " + getTableName(c) + " where "
                        + getColumnName(getPrimaryKeyField(c)) + " = " + '\''
                        + escape(pkValue) + '\''
                        + " "
                        + "limit 1"
                :
                "select * from " + getTableName(c) + " where "
                        + getColumnName(getPrimaryKeyField(c)) + " = "
                        + pkValue + " " + "limit 1";
    }

    public final static String getSqlForUpdate(Object o) {
        String rs = null;
        try {
            Field col = getPrimaryKeyField(o.getClass());
            // A keyless class yields an empty statement rather than an update without a where
            // clause.
            if (col == null) {
                rs = "";
            } else {
                StringBuilder sb = new StringBuilder();
                String tableName = o.getClass().getName().replace('.', '_');
                sb.append("update ").append(tableName).append(" set ");
                Field[] fields = o.getClass().getDeclaredFields();
                for (Field f : fields) {
                    SqlField sm = f.getAnnotation(SqlField.class);
                    // Every non-null, non-ignored field is written, the key included, and every
                    // value is quoted whatever its type.
                    if (sm == null || sm.type() != SqlType.IGNORE) {
                        f.setAccessible(true);
                        Object value = f.get(o);
                        if (value != null) {
                            String vs = escape(value);
                            sb.append(getColumnName(f)).append('=');
                            sb.append('\'');
                            sb.append(vs);
                            sb.append('\'');
                            sb.append(',');
                        }
                    }
                }
                // Drops the trailing comma before the where clause.
                sb.setLength(sb.length() - 1);
                sb.append(" where ");
                sb.append(getColumnName(col));
                sb.append('=');
                sb.append('\'');
                col.setAccessible(true);
                // Example: id 3 and name Bob give "update a_b_User set _id='3',_name='Bob' where
                // _id='3'".
                sb.append(escape(col.get(o)));
                sb.append('\'');
                System.out.println(sb.toString());
                rs = sb.toString();
            }
        } catch (Exception e) {
        }
        // Null when reflection fails, empty for a keyless class, otherwise the statement.
        return rs;
    }

    public final static String getSqlForUpdate(Object o, String condition) {
        String rs = null;
        try {
            StringBuilder sb = new StringBuilder();
            String tableName = o.getClass().getName().replace('.', '_');
            // Builds the same SET list as the key-based form, without needing a key field.
            sb.append("update ").append(tableName).append(" set ");
            Field[] fields = o.getClass().getDeclaredFields();
            for (Field f : fields) {
                SqlField sm = f.getAnnotation(SqlField.class);
                if (sm == null || sm.type() != SqlType.IGNORE) {
                    f.setAccessible(true);
                    Object value = f.get(o);
                    if (value != null) {
                        String vs = escape(value);
                        sb.append(getColumnName(f)).append('=');
                        sb.append('\'');
                        sb.append(vs);
                        sb.append('\'');
                        sb.append(',');
                    }
                }
            }
            sb.setLength(sb.length() - 1);
            sb.append(" where ");
            // condition is appended after " where " as given, e.g. "_age > 30"; a reflection
            // failure returns null.
            sb.append(condition);
            rs = sb.toString();
        } catch (Exception e) {
        }
        return rs;
    }
}
