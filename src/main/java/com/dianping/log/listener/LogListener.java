/*
 * Callbacks through which LogDispatcher hands out messages. Each call passes the level string, the
 * type built from the class and tag, and the message. Only one of the two methods runs per
 * message, chosen by the level.
 */
package com.dianping.log.listener;

public interface LogListener {

    /**
     * Notify logger if appear normal log.
     *
     * @param level the log level.
     * @param tag   the log tag.
     * @param log   the information which developer care.
     */
    void onNormal(String level, String tag, String log);

    /**
     * Notify logger if appear error log.
     *
     * @param level the log level.
     * @param tag   the log tag.
     * @param log   the information which developer care.
     */
    void onError(String level, String tag, String log);
}
