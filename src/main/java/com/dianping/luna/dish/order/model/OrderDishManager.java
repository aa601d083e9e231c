package com.dianping.luna.dish.order.model;

public class OrderDishManager extends OrderCache {
    private static OrderDishManager instance = new OrderDishManager();

    public OrderDishManager() {
    }

    /**
     * Returns the single instance created when the class loads.
     */
    public static OrderDishManager getInstance() {
        return instance;
    }
}
