/*
 * Checked exception for database failures; it takes an optional message and has no cause
 * constructor.
 */
package com.eldavo.app.exception;

/**
 * 数据库出现异常时的抛出
 *
 */
public class DaoDatabaseException extends Exception {

    private static final long serialVersionUID = 1L;


    public DaoDatabaseException() {
        super();
    }


    public DaoDatabaseException(String msg) {
        super(msg);
    }

}
