package com.dianping.bee;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Control the concurrency for bees with the same interface
 */
public class BeeLine {

    /**
     * Both lists are guarded by this BeeLine's monitor.
     */
    private List<Bee> waiting = new LinkedList<Bee>();
    private List<Bee> flying = new LinkedList<Bee>();
    private LineConfig config;

    BeeLine(LineConfig config) {
        this.config = config;
    }

    public Bee newBee() {
        checkConfig();
        return new Bee(this);
    }

    private void checkConfig() {
        if (config == null) {
            throw new IllegalStateException("Bee needs be inited before used.");
        }
    }

    synchronized void enqueue(Bee bee) {
        if (!hasCapacity()) {
            waiting.add(bee);
            return;
        }
        // The task's release also needs this monitor, so it cannot remove the bee before it is
        // added to flying.
        BeeManager.submit(bee);
        flying.add(bee);
    }

    synchronized void release(Bee bee) {
        if (BeeManager.debug) {
            Log.e("BeeLine", "A bee is released");
        }
        flying.remove(bee);
        // At most one waiting bee is promoted per release, oldest first.
        if (waiting.size() > 0 && hasCapacity()) {
            Bee first = waiting.remove(0);
            BeeManager.submit(first);
            flying.add(first);
        }
    }

    private boolean hasCapacity() {
        //Max bees <= 0，then the thread pool will deal with the capacity.
        return config.getMaxBees() <= 0 || flying.size() < config.getMaxBees();
    }

    /**
     * Cancel the bees with the given tag. If the tag is null, cancel all the bees which is on the beeline.
     *
     * @param tag
     */
    public synchronized void cancelAll(Object tag) {
        Iterator<Bee> waitingIterator = waiting.iterator();
        int delWaiting = 0;
        while (waitingIterator.hasNext()) {
            Bee cur = waitingIterator.next();
            if (tag == null) {
                //All
                cur.cancel();
                // A waiting bee never ran, so it is ended without release; its end message is
                // dropped because it is cancelled.
                cur.endFlying(false);
                waitingIterator.remove();
                delWaiting++;
            } else if (cur.getTag() != null && cur.getTag().equals(tag)) {
                cur.cancel();
                cur.endFlying(false);
                waitingIterator.remove();
                delWaiting++;
            }
        }

        if (BeeManager.debug) {
            Log.e("BeeLine", "Cancel " + delWaiting + " waiting bees with tag[" + tag + "]");
        }
        Iterator<Bee> flyingIterator = flying.iterator();
        if (BeeManager.debug) {
            Log.e("BeeLine", flying.size() + " bees are flying.");
        }
        int delFlying = 0;
        while (flyingIterator.hasNext()) {
            Bee cur = flyingIterator.next();
            if (tag == null) {
                //All
                cur.cancel();
                // Removal frees the slot at once, though the task keeps running until its next
                // cancellation check; its later release removes nothing but can still start a
                // waiting bee.
                flyingIterator.remove();
                delFlying++;
            } else if (cur.getTag() != null && cur.getTag().equals(tag)) {
                cur.cancel();
                flyingIterator.remove();
                delFlying++;
            }
        }

        if (BeeManager.debug) {
            Log.e("BeeLine", "Cancel " + delFlying + " flying bees with tag[" + tag + "]");
        }

    }

    //Configuration interface
    //It is queried on every check, so the limit may change at runtime
    public static interface LineConfig {
        //Max bees flying, if <= 0 then the thread pool will deal with it.
        public int getMaxBees();
    }

}
