// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the answer of the
// share call. Its own fields come with the bridge API's implementation.
package com.dianping.titansmodel;

public class TTShare extends TTResult {
}
