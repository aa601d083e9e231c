/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): MApiRequest under the
 * spelling the presenters use.
 */
package com.dianping.dataservice.mapi;

public interface MapiRequest extends MApiRequest {
}
