/*
 * Pairs an order quantity with a configuration object of any type T for a price calculation. It
 * does not extend GenericRequestModel, so no token goes with it.
 */
package com.ixmelio.pixyalbum.models.api.ornaments;

public class OrnamentCalculateOrderRequestModel<T> {

    private int quantity;
    /**
     * The shape of the configurations depends entirely on the object passed as T.
     */
    private T configurations;

    public OrnamentCalculateOrderRequestModel(int quantity, T configurations) {
        this.quantity = quantity;
        this.configurations = configurations;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public T getConfigurations() {
        return configurations;
    }

    public void setConfigurations(T configurations) {
        this.configurations = configurations;
    }
}
