/*
 * Holds a wallet record that Gson maps from JSON, with plain getters and setters and no logic;
 * keys come from the SerializedName annotations, and balance uses its own field name.
 */
package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;

public class WalletModel {

    private int balance;
    /**
     * Kept as the raw string from the updated_at key; nothing here parses it, so any date handling
     * is left to callers.
     */
    @SerializedName("updated_at")
    private String updated;

    @SerializedName("referral_code")
    private String referralCode;

    @SerializedName("referral_discount")
    private int referralDiscount;

    @SerializedName("referral_deposit")
    private int referralDeposit;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public int getReferralDiscount() {
        return referralDiscount;
    }

    public void setReferralDiscount(int referralDiscount) {
        this.referralDiscount = referralDiscount;
    }

    public int getReferralDeposit() {
        return referralDeposit;
    }

    public void setReferralDeposit(int referralDeposit) {
        this.referralDeposit = referralDeposit;
    }
}
