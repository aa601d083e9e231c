/*
 * Stand-in for the maker's stats library (com.dianping.stats): the reporter the push package
 * sends its counts to (command, network, code, sizes, time) for the maker's monitoring server.
 */
package com.dianping.stats;

public interface StatsReporter {

    void report(long time, String command, int network, int tunnel, int code, int requestBytes,
                int responseBytes, int responseTime, String ip, String extra);
}
