/*
 * Voucher record mapped to and from Firebase Realtime Database, where PropertyName on the
 * accessors binds snake_case keys such as "is_active" and "validate_use" to the Java properties.
 * code carries Exclude on its field and accessors, so it is kept out of the stored record and is
 * not filled when one is read.
 */
package com.ixmelio.pixyalbum.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import java.util.HashMap;

public class VoucherModel {

    @Exclude
    private String code;

    private int percentage;

    private int cash;

    /**
     * Defaults to true, so a record read without this key counts as active; validateUser likewise
     * defaults to true when "validate_use" is absent.
     */
    @PropertyName("is_active")
    private boolean isActive = true;

    @PropertyName("minimum_purchase")
    private int minimumPurchase;

    @PropertyName("validate_use")
    private boolean validateUser = true;

    private int times;

    /**
     * Stays null on a new instance and when the record has no "used_by" key, so callers must check
     * before reading it.
     */
    @PropertyName("used_by")
    private HashMap<String, Boolean> usedBy;

    @Exclude
    public String getCode() {
        return code;
    }

    @Exclude
    public void setCode(String code) {
        this.code = code;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    @PropertyName("is_active")
    public boolean isActive() {
        return isActive;
    }

    @PropertyName("is_active")
    public void setActive(boolean active) {
        isActive = active;
    }

    @PropertyName("minimum_purchase")
    public int getMinimumPurchase() {
        return minimumPurchase;
    }

    @PropertyName("minimum_purchase")
    public void setMinimumPurchase(int minimumPurchase) {
        this.minimumPurchase = minimumPurchase;
    }

    @PropertyName("validate_use")
    public boolean isValidateUser() {
        return validateUser;
    }

    @PropertyName("validate_use")
    public void setValidateUser(boolean validateUser) {
        this.validateUser = validateUser;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @PropertyName("used_by")
    public HashMap<String, Boolean> getUsedBy() {
        return usedBy;
    }

    @PropertyName("used_by")
    public void setUsedBy(HashMap<String, Boolean> usedBy) {
        this.usedBy = usedBy;
    }
}
