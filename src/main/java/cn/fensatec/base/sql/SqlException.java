/*
 * Checked exception that SqlUtil.getSqlForDelete throws when a model lacks a key annotation or key
 * value.
 */
package cn.fensatec.base.sql;

public class SqlException extends Exception {

    private String msg;

    public SqlException(String msg){
        this.msg = msg;
    }
    @Override
    public String getMessage() {
        return msg;
    }
}
