/*
 * Pairs an accessory's data with a mutable selected flag. A list can keep selection state beside
 * each item this way without changing the accessory object itself.
 */
package com.ixmelio.pixyalbum.models;

import com.ixmelio.pixyalbum.models.api.accessories.AccessoryDataModel;

public class AccessorySelectedModel {
    private AccessoryDataModel accessoryModel;
    private boolean selected;

    public AccessorySelectedModel(AccessoryDataModel accessoryModel, boolean selected) {
        this.accessoryModel = accessoryModel;
        this.selected = selected;
    }

    public AccessoryDataModel getAccessoryModel() {
        return accessoryModel;
    }

    public void setAccessoryModel(AccessoryDataModel accessoryModel) {
        this.accessoryModel = accessoryModel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
