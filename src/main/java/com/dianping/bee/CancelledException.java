package com.dianping.bee;

/**
 * Thrown when the Bee should be cancelled
 */
class CancelledException extends IllegalStateException {
    /**
     * UploadTask turns this into a -100 status response rather than a 400.
     */
    public CancelledException(String s) {
        super(s);
    }
}
