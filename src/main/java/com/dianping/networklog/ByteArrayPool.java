/*
 * Recycles byte arrays within a byte budget. Returned buffers go into two lists holding the same
 * arrays: one in arrival order, used to evict the oldest when the budget is exceeded, and one
 * sorted by length, used to hand out the smallest buffer that fits. All methods synchronize on the
 * pool, so both lists and currentSize stay in step.
 */
package com.dianping.networklog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {

    /**
     * The buffer list.
     */
    private List<byte[]> pooledBuffers = new LinkedList<byte[]>();

    /**
     * The buffer list sorted by buffer size.
     */
    private List<byte[]> sortedBuffers = new ArrayList<byte[]>(64);

    /**
     * The total size of the buffers in bytes.
     */
    private int currentSize = 0;

    /**
     * The max size of the buffers in bytes.
     */
    private final int sizeLimit;

    /**
     * Orders buffers by length.
     */
    protected static final Comparator<byte[]> COMPARATOR = new Comparator<byte[]>() {

        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    /**
     * @param maxSizeInBytes
     *            最值池可以占用的最大的字节数
     */
    public ByteArrayPool(int maxSizeInBytes) {
        sizeLimit = maxSizeInBytes;
    }

    public synchronized byte[] getBuffer(int length) {
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buffer = sortedBuffers.get(i);
            // The first match in length order is the smallest fit, so a request for 10 bytes with
            // pooled lengths 8, 16 and 32 gets the 16-byte array, which is longer than asked.
            if (buffer.length >= length) {
                currentSize -= buffer.length;
                sortedBuffers.remove(i);
                pooledBuffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[length];
    }

    public synchronized void returnBuffer(byte[] buffer) {
        if (buffer != null && buffer.length <= sizeLimit) {
            pooledBuffers.add(buffer);
            int pos = Collections.binarySearch(sortedBuffers, buffer,
                    COMPARATOR);
            if (pos < 0) {
                // A negative result encodes the insertion point as -(point) - 1, so inserting
                // there keeps sortedBuffers ordered.
                pos = -pos - 1;
            }
            sortedBuffers.add(pos, buffer);
            currentSize += buffer.length;
            trim();
        }
    }

    private synchronized void trim() {
        while (currentSize > sizeLimit) {
            final byte[] buffer = pooledBuffers.remove(0);
            sortedBuffers.remove(buffer);
            currentSize -= buffer.length;
        }
    }
}
