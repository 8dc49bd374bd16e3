package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet transaction filled by Gson: a positive value is a referral deposit from the named
 * customer, a negative one balance the customer used.
 */
public class TransactionModel {

    private int value;
    @SerializedName("referral_customer_name")
    private String referralCustomerName;
    @SerializedName("created_at")
    private String created;

    public int getValue() {
        return value;
    }

    public String getReferralCustomerName() {
        return referralCustomerName;
    }

    public String getCreated() {
        return created;
    }
}
