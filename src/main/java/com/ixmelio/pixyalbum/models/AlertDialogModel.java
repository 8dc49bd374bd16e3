/*
 * Bundles the content and behaviour settings for one alert dialog: an image and a colour as ints,
 * title and description text, the labels of a principal and a second button, and two flags named
 * back and cancelable. The constructor requires all eight values, and each one can be replaced
 * through its setter. The class only stores them and applies none.
 */
package com.ixmelio.pixyalbum.models;

public class AlertDialogModel {

    /**
     * The int fields are stored without checks; whatever the caller passes, including zero, is
     * returned unchanged.
     */
    private int image;
    private String title;
    private String description;
    private int color;
    private String principalButton;
    private String secondButton;
    private boolean back;
    private boolean cancelable;

    public AlertDialogModel(int image, String title, String description, int color, String principalButton, String secondButton, boolean back, boolean cancelable) {
        this.image = image;
        this.title = title;
        this.description = description;
        this.color = color;
        this.principalButton = principalButton;
        this.secondButton = secondButton;
        this.back = back;
        this.cancelable = cancelable;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getPrincipalButton() {
        return principalButton;
    }

    public void setPrincipalButton(String principalButton) {
        this.principalButton = principalButton;
    }

    public String getSecondButton() {
        return secondButton;
    }

    public void setSecondButton(String secondButton) {
        this.secondButton = secondButton;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
