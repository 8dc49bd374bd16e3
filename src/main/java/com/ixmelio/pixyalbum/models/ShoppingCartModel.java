/*
 * Describes one album entry in a shopping cart: cover choice, cover photos, name, pages, date
 * printing, configurations, price and quantity. T types both the cover photo elements and the
 * configurations value, so one instantiation fixes both to the same type. Gson maps the snake_case
 * keys to fields. Neither constructor sets id, cover, price or quantity, so they stay null until a
 * setter or deserialization fills them.
 */
package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartModel<T> {

    private String id;
    @SerializedName("mask_cover_id")
    private String maskCoverId;
    @SerializedName("predesign_cover_id")
    private String predesignCoverId;
    @SerializedName("cover_photos")
    private List<T> coverPhotos;
    private String name;
    private ArrayList<CollectionPageModel> pages;
    private CoverModel cover;
    @SerializedName("print_dates")
    private boolean printDates;
    /**
     * Boxed, like quantity, so a missing value stays null rather than zero, and callers that unbox
     * it must handle null.
     */
    private Double price;
    private T configurations;
    private Integer quantity;
    @SerializedName("cover_template")
    private String coverTemplate;

    /**
     * Starts with an empty cover photo list, so getCoverPhotos is not null on a new item, while
     * every other reference stays null and printDates false.
     */
    public ShoppingCartModel () {
        this.coverPhotos = new ArrayList<>();
    }

    /**
     * hasDates is stored as printDates and serialized under "print_dates", and the lists passed in
     * are kept by reference, not copied.
     */
    public ShoppingCartModel(String maskCoverId, String predesignCoverId, List<T> coverPhotos, String name, ArrayList<CollectionPageModel> pages, boolean hasDates, T configurations, String coverTemplate) {
        this.coverPhotos = new ArrayList<>();
        this.maskCoverId = maskCoverId;
        this.predesignCoverId = predesignCoverId;
        this.coverPhotos = coverPhotos;
        this.name = name;
        this.pages = pages;
        this.printDates = hasDates;
        this.configurations = configurations;
        this.coverTemplate = coverTemplate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaskCoverId() {
        return maskCoverId;
    }

    public void setMaskCoverId(String maskCoverId) {
        this.maskCoverId = maskCoverId;
    }

    public String getPredesignCoverId() {
        return predesignCoverId;
    }

    public void setPredesignCoverId(String predesignCoverId) {
        this.predesignCoverId = predesignCoverId;
    }

    public List<T> getCoverPhotos() {
        return coverPhotos;
    }

    public void setCoverPhotos(List<T> coverPhotos) {
        this.coverPhotos = coverPhotos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CollectionPageModel> getPages() {
        return pages;
    }

    public void setPages(ArrayList<CollectionPageModel> pages) {
        this.pages = pages;
    }

    public CoverModel getCover() {
        return cover;
    }

    public void setCover(CoverModel cover) {
        this.cover = cover;
    }

    public boolean isPrintDates() {
        return printDates;
    }

    public void setPrintDates(boolean printDates) {
        this.printDates = printDates;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public T getConfigurations() {
        return configurations;
    }

    public void setConfigurations(T configurations) {
        this.configurations = configurations;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getCoverTemplate() {
        return coverTemplate;
    }

    public void setCoverTemplate(String coverTemplate) {
        this.coverTemplate = coverTemplate;
    }
}
