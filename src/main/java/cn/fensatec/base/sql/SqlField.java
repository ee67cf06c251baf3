/*
 * Runtime-visible field annotation that SqlUtil reads by reflection to mark primary keys,
 * autoincrement keys, or fields excluded from mapping.
 */
package cn.fensatec.base.sql;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SqlField {

    public enum SqlType {
        // 这里主要是为了区分主键
        PRIMARY_KEY,// 主键,
        AUTO_INCREMENT_KEY,// 自增主键
        DEFAULT, IGNORE// 忽略非Sql字段
    }

    SqlType type() default SqlType.DEFAULT;

}
