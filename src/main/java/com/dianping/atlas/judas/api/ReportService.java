/*
 * Contract for a sink that uploads T, together with its LxBlock Converter and its ReportOptions.
 */
package com.dianping.atlas.judas.api;

public interface ReportService<T> {

    /**
     * 上报数据 如果上报成功返回true, 上报失败返回false
     */
    public boolean report(T data);

    /**
     * 获取转换器
     */
    public Converter<T> getConverter();

    public ReportOptions getOptions();

}
