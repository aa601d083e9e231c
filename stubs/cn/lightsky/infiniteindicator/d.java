/*
 * Stand-in for the image carousel library (cn.lightsky.infiniteindicator): one page, with its
 * title, the resource its image loader shows (b) and a free extra.
 */
package cn.lightsky.infiniteindicator;

public class d {
    public final String a;
    public final Object b;
    public final Object c;

    public d(String resource) {
        this("", resource, null);
    }

    public d(String title, Object resource, Object extra) {
        this.a = title;
        this.b = resource;
        this.c = extra;
    }
}
