/*
 * Mutable int holder that lets anonymous upload callbacks share one completion count.
 */
package com.dianping.luna.web.upload;

public class Counter {

    public int count = 0;
}
