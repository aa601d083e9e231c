/*
 * Runs one bee's upload on an executor thread: prepare, start, transfer, then store the response,
 * checking for cancellation before each step. The status codes are -200 when onPrepare declines,
 * -100 when cancelled, and 400 with the exception message for other failures.
 */
package com.dianping.bee;

import com.dianping.bee.http.ResponseFactory;
import com.dianping.bee.transfer.Transfer;

/**
 * Class to run tasks in the sub thread
 */
class UploadTask implements Runnable {

    private Bee bee;
    private Transfer transfer;

    public UploadTask(Bee bee, Transfer transfer) {
        this.bee = bee;
        this.transfer = transfer;
        this.bee.setUploadTask(this);
    }

    @Override
    public void run() {
        try {
            checkCancelled();
            //Check available
            if (!bee.prepareFly()) {
                bee.setResponse(ResponseFactory.statusOnly(-200));
                return;
            }
            //Start to transfer
            checkCancelled();
            bee.startFlying();

            checkCancelled();
            Response2 response = transfer.transfer(bee);

            checkCancelled();
            bee.setResponse(response);
        } catch (Exception e) {
            if (e instanceof CancelledException) {
                bee.setResponse(ResponseFactory.statusOnly(-100));
                return;
            }
            // A response that is already stored is kept rather than replaced by the generic 400.
            if (bee.getResponse() == null) {
                bee.setResponse(ResponseFactory.buildResponse(400, e.getMessage()));
            }
        } finally {
            // Runs on every path, so the bee always ends and is released from its line, which lets
            // a waiting bee start.
            bee.endFlying(true);
        }
    }

    public void checkCancelled() {
        if (bee.isCancelled()) {
            throw new CancelledException("Task has been cancelled.");
        }
    }
}
