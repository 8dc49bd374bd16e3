package com.ixmelio.pixyalbum.models;

import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request for one numbered page of the customer's products (or of the albums shared with them).
 */
public class PageProductsRequestModel extends GenericRequestModel {

    private int page;

    public PageProductsRequestModel(String token, int page) {
        super(token);
        this.page = page;
    }
}
