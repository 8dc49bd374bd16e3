/*
 * Bundles an order quantity with a list of magnets project configurations for a price calculation.
 * It does not extend GenericRequestModel, so no token goes with it.
 */
package com.ixmelio.pixyalbum.models.api.magnets;

import java.util.List;

public class MagnetsCalculateOrderRequestModel {

    /**
     * This is a primitive int, so an unset quantity reads as 0.
     */
    private int quantity;
    private List<MagnetsProjectConfigurationModel> configurations;

    public MagnetsCalculateOrderRequestModel(int quantity, List<MagnetsProjectConfigurationModel> configurations) {
        this.quantity = quantity;
        this.configurations = configurations;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<MagnetsProjectConfigurationModel> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<MagnetsProjectConfigurationModel> configurations) {
        this.configurations = configurations;
    }
}
