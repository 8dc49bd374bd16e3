/*
 * Holds the order-detail products returned by a user API call, wrapping one
 * OrderDetailProductsModel that is set at construction and can be replaced later through the
 * setter.
 */
package com.ixmelio.pixyalbum.models.api.user;

import com.ixmelio.pixyalbum.models.OrderDetailProductsModel;

public class OrderDetailProductsResponseModel {

    private OrderDetailProductsModel products;
    public OrderDetailProductsResponseModel(OrderDetailProductsModel products) {
        this.products = products;
    }
    public OrderDetailProductsModel getProducts() {
        return products;
    }
    public void setProducts(OrderDetailProductsModel products) {
        this.products = products;
    }
}
