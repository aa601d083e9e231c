package com.dianping.luna.dish.main.model;

/**
 * Endpoints used by the home page. HomeNaviModelImpl.load reads homeNaviUrl.
 */
public class ApiUrls {
    public static String homeNaviUrl = "http://odm.platform.example/orderdish/gethomenavi.odm";
    public static String setShopIdUrl = "http://odm.platform.example/orderdish/setcurrentshopid.odm";

    public static String reportFailUrl = "http://odm.platform.example/orderdish/reportorderfail.odm";

}
