/*
 * Account item kinds whose constants are lower-case, so name() and valueOf use exactly those
 * spellings.
 */
package com.ixmelio.pixyalbum.enums;

public enum AccountItemType {
    profile,
    addresses,
    wallet,
    myOrders,
    username,
    email,
    password,
    space,
    closeSession,
    referral, giftcards, version,cards,questions,terms,privacy,header,coupons,unknown
}
