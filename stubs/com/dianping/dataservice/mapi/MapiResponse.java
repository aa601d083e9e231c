/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): MApiResponse under the
 * spelling the presenters use.
 */
package com.dianping.dataservice.mapi;

public interface MapiResponse extends MApiResponse {
}
