// Stands in for the maker's web bridge model library (com.dianping.titansmodel): the answer of the
// chooseImage call. Its own fields come with the bridge API's implementation.
package com.dianping.titansmodel;

public class TTChooseImage extends TTResult {
}
