/*
 * Supplies user, location, channel and device identifiers that buildCommonParams copies into every
 * upload header; empty city, locate, union or UUID values become -1.
 */
package com.dianping.atlas.judas.report;

public interface ReportInfo {

    public String getUserId();

    public String getLat();

    public String getLng();

    public String getCityId();

    public String getUniondId();

    public String getDownloadChannel();

    public String getChannelName();

    public String getUUID();

    public String getLocateId();

    public String getAPN();
}
