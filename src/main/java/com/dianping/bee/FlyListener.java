package com.dianping.bee;

/**
 * Listener for listen to the change for bee
 */
public interface FlyListener {

    /**
     * Called in the sub thread before the bee starts to fly
     *
     * @return false to skip the transfer
     */
    public boolean onPrepare(Bee bee);

    /**
     * Posted to the main thread after onPrepare passed; unlike progress and end, it is not dropped
     * for a cancelled bee.
     */
    public void onStart(Bee bee);

    /**
     * Called with the progress reported by the transfer
     *
     * @param bee
     * @param written
     * @param total
     */
    public void onProgress(Bee bee, int written, int total);

    /**
     * Called when the bee has ended its flight, unless it has been cancelled; the logical should call bee.getResponse to handle the result.
     *
     * @param bee
     */
    public void onEnd(Bee bee);
}
