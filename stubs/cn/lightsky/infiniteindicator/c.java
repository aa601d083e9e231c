/*
 * Stand-in for the image carousel library (cn.lightsky.infiniteindicator): the configuration as a
 * page factory sees it.
 */
package cn.lightsky.infiniteindicator;

public interface c {
}
