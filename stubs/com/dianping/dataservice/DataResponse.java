/*
 * Stand-in for the maker's data-service library (com.dianping.dataservice): an answer, holding
 * the parsed result and, when it failed, the error (a com.dianping.model.SimpleMsg for MAPI).
 */
package com.dianping.dataservice;

public interface DataResponse {

    Object result();

    Object error();
}
