package com.dianping.bee.transfer;

import com.dianping.bee.Bee;
import com.dianping.bee.Response2;

/**
 * Interface for implementing the method to transfer the bee
 */
public interface Transfer {

    /**
     * Start to transfer. You may call {@link Bee#flying(int, int)} to report the progress.
     *
     * @param bee
     * @return Response for the request
     */
    public Response2 transfer(Bee bee);
}
