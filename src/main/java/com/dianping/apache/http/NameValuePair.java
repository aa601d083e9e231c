/*
 * A named string value; any NameValuePair is also an a.
 */
package com.dianping.apache.http;

/**
 * A name/value pair: request headers, answer headers and login cookies.
 */
public interface NameValuePair extends a {

    String getName();

    String getValue();
}
