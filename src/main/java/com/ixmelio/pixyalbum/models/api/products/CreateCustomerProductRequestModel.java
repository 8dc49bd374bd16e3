/*
 * Request body that creates a customer product from a list of photos, with a product type and
 * title, a print-dates flag and a configurations value of the caller's chosen type T. The token
 * goes to the superclass constructor. The two constructors differ only in pagesTemplate: the
 * shorter one leaves it null, and Gson then omits it from the JSON unless null serialization is
 * enabled.
 */
package com.ixmelio.pixyalbum.models.api.products;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

import java.util.List;

/**
 * T lets each product kind pass its own configuration object or list, and Gson serializes whatever
 * value is stored under the configurations key.
 */
public class CreateCustomerProductRequestModel<T> extends GenericRequestModel {

    /**
     * Sent under the key data and holds the photos for the product.
     */
    private List<PhotoModel> data;
    @SerializedName(value = "product_type")
    private String productType;
    @SerializedName(value = "product_title")
    private String productTitle;
    /**
     * Boxed, so null is allowed, and a null value leaves print_dates out of the JSON by default.
     */
    @SerializedName(value = "print_dates")
    private Boolean printDates;

    private T configurations;
    @SerializedName(value = "pages_template")
    private String pagesTemplate;

    public CreateCustomerProductRequestModel(String token, List<PhotoModel> data, String productType, String productTitle, Boolean printDates, T configurations) {
        super(token);
        this.data = data;
        this.productType = productType;
        this.productTitle = productTitle;
        this.printDates = printDates;
        this.configurations = configurations;
    }

    /**
     * Use this constructor when the product needs a pages template. Every other field is set as in
     * the shorter constructor.
     */
    public CreateCustomerProductRequestModel(String token, List<PhotoModel> data, String productType, String productTitle, Boolean printDates, T configurations, String pagesTemplate) {
        super(token);
        this.data = data;
        this.productType = productType;
        this.productTitle = productTitle;
        this.printDates = printDates;
        this.configurations = configurations;
        this.pagesTemplate = pagesTemplate;
    }


    public List<PhotoModel> getData() {
        return data;
    }

    public void setData(List<PhotoModel> data) {
        this.data = data;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public T getConfigurations() {
        return configurations;
    }

    public void setConfigurations(T configurations) {
        this.configurations = configurations;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public Boolean getPrintDates() {
        return printDates;
    }

    public void setPrintDates(Boolean printDates) {
        this.printDates = printDates;
    }

    public String getPagesTemplate() {
        return pagesTemplate;
    }

    public void setPagesTemplate(String pagesTemplate) {
        this.pagesTemplate = pagesTemplate;
    }
}
