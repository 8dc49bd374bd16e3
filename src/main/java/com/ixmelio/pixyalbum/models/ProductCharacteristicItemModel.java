/*
 * Plain holder pairing a title, an int icon and two lines of text with a ProductType. It has no
 * logic: every field is set in the constructor and can be replaced by its setter.
 */
package com.ixmelio.pixyalbum.models;

import com.ixmelio.pixyalbum.enums.ProductType;

public class ProductCharacteristicItemModel {

    private String title;
    private int icon;
    private String primatyText;
    private String secondaryText;
    private ProductType productType;

    /**
     * Stores the arguments as given with no null checks, and the primatyText spelling is part of
     * the public getter and setter names, so renaming it changes those methods.
     */
    public ProductCharacteristicItemModel (String title, int icon, String primatyText, String secondaryText, ProductType productType) {
        this.title = title;
        this.icon = icon;
        this.primatyText = primatyText;
        this.secondaryText = secondaryText;
        this.productType = productType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getPrimatyText() {
        return primatyText;
    }

    public void setPrimatyText(String primatyText) {
        this.primatyText = primatyText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }
}
