/*
 * Stand-in for the image carousel library (cn.lightsky.infiniteindicator): what the carousel shows
 * its pages with, made by the builder IndicatorConfiguration.a.
 */
package cn.lightsky.infiniteindicator;

import android.support.v4.view.ViewPager;

public class IndicatorConfiguration implements c {
    b imageLoader;
    cn.lightsky.infiniteindicator.recycle.c viewFactory;
    boolean autoScroll = true;
    boolean loop = true;
    ViewPager.OnPageChangeListener pageListener;

    public static class a {
        private final IndicatorConfiguration configuration = new IndicatorConfiguration();

        public a a(b imageLoader) {
            configuration.imageLoader = imageLoader;
            return this;
        }

        public a a(cn.lightsky.infiniteindicator.recycle.c viewFactory) {
            configuration.viewFactory = viewFactory;
            return this;
        }

        /** Whether the pages turn by themselves. */
        public a a(boolean autoScroll) {
            configuration.autoScroll = autoScroll;
            return this;
        }

        /** Whether the last page leads on to the first. */
        public a b(boolean loop) {
            configuration.loop = loop;
            return this;
        }

        public a a(ViewPager.OnPageChangeListener pageListener) {
            configuration.pageListener = pageListener;
            return this;
        }

        public IndicatorConfiguration a() {
            return configuration;
        }
    }
}
