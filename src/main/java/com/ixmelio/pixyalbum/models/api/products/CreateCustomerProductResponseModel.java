package com.ixmelio.pixyalbum.models.api.products;

/**
 * Answer of product creation: the new product's id.
 */
public class CreateCustomerProductResponseModel {

    private String id;

    public String getId() {
        return id;
    }
}
