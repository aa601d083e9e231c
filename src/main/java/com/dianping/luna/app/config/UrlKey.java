/*
 * Keys into UrlProvider's map; a key added here also needs an entry there.
 */
package com.dianping.luna.app.config;

/**
 * The app's own web pages, by name; UrlProvider gives each one's address.
 */
public enum UrlKey {
    LOGIN_PAGE
}
