/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): an answer. result() is
 * what the body stands for (a DPObject for an object, see MapiRequestHandler), error() a
 * com.dianping.model.SimpleMsg when the request failed.
 */
package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.DataResponse;

import java.util.List;

public interface MApiResponse extends DataResponse {

    /**
     * The HTTP answer's headers; empty when no answer came.
     */
    List<NameValuePair> headers();
}
