package com.meituan.uuid;

import java.util.Map;

/**
 * Extra form fields the app adds to the UUID registration.
 */
public interface ParamProvider {

    Map<String, String> getParams();
}
