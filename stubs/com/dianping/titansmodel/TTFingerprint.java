// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the answer of the
// getFingerprint call. Its own fields come with the bridge API's implementation.
package com.dianping.titansmodel;

public class TTFingerprint extends TTResult {
}
