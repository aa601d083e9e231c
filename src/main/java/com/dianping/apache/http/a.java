package com.dianping.apache.http;

/**
 * A login cookie as the account service takes it. The account service keeps those that are
 * NameValuePairs.
 */
public interface a {
}
