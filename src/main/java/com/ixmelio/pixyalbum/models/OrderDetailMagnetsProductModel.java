package com.ixmelio.pixyalbum.models;

/**
 * A magnets project in an order's detail, read by Gson: its name, cover image URL, how many were
 * ordered and their total.
 */
public class OrderDetailMagnetsProductModel {

    private String name;
    private String cover;
    private int quantity;
    private double total;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotal() {
        return total;
    }
}
