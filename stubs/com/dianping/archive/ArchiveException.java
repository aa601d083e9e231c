/*
 * Stand-in for the maker's archive library (com.dianping.archive): the error a reader raises when
 * an answer does not fit what a bean's decode method asks of it.
 */
package com.dianping.archive;

public class ArchiveException extends Exception {

    public ArchiveException(String message) {
        super(message);
    }

    public ArchiveException(String message, Throwable cause) {
        super(message, cause);
    }
}
