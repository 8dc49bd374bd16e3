/*
 * One page of a paginated product response: the product list plus the page_number and next_page
 * values from JSON. It parcels the list with writeList and the two page numbers as boxed Integers.
 * The Parcel constructor and readFromParcel read them back in that order.
 */
package com.ixmelio.pixyalbum.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.products.ProductItemModel;

import java.util.ArrayList;
import java.util.List;

public class PageProductsResponseModel implements Parcelable {
    private List<ProductItemModel> products;

    @SerializedName("page_number")
    private Integer pageNumber;

    /**
     * Boxed Integer, so a missing next page stays null rather than zero.
     */
    @SerializedName("next_page")
    private Integer nextPage;

    public List<ProductItemModel> getProducts() {
        return products;
    }

    public void setProducts(List<ProductItemModel> products) {
        this.products = products;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getNextPage() {
        return nextPage;
    }

    public void setNextPage(Integer nextPage) {
        this.nextPage = nextPage;
    }

    public static final Creator<PageProductsResponseModel> CREATOR = new Creator<PageProductsResponseModel>() {
        @Override
        public PageProductsResponseModel createFromParcel(Parcel source) {
            return new PageProductsResponseModel(source);
        }

        @Override
        public PageProductsResponseModel[] newArray(int size) {
            return new PageProductsResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element through writeValue, so every ProductItemModel must be a
        // type Parcel can write; a null list is written as length -1.
        dest.writeList(this.products);
        dest.writeValue(this.pageNumber);
        dest.writeValue(this.nextPage);
    }

    public void readFromParcel(Parcel source) {
        // A fresh list is made first because readList appends into an existing list; for the -1
        // length of a null list it adds nothing, so a null products field reads back as an empty
        // list.
        this.products = new ArrayList<ProductItemModel>();
        source.readList(this.products, ProductItemModel.class.getClassLoader());
        this.pageNumber = (Integer) source.readValue(Integer.class.getClassLoader());
        this.nextPage = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    public PageProductsResponseModel() {
    }

    protected PageProductsResponseModel(Parcel in) {
        this.products = new ArrayList<ProductItemModel>();
        in.readList(this.products, ProductItemModel.class.getClassLoader());
        this.pageNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nextPage = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
