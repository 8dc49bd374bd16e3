package com.ixmelio.pixyalbum.models;

import com.ixmelio.pixyalbum.enums.AccountItemType;

/**
 * One row of the account menus: its text, an icon resource id (0 for none) and the kind of row.
 */
public class AccountMenuItemModel {

    private String name;
    private int image;
    private AccountItemType accountItemType;

    public AccountMenuItemModel(String name, int image, AccountItemType accountItemType) {
        this.name = name;
        this.image = image;
        this.accountItemType = accountItemType;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public AccountItemType getAccountItemType() {
        return accountItemType;
    }
}
