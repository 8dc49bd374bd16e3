/*
 * Holds one value, the selected bucket name, in a shared instance created on first use, so the
 * name set by one caller is what every later caller of getInstance reads; it stays null until set.
 */
package com.ixmelio.pixyalbum.singletons;

public class SelectProductDataSingleton {
    private static volatile SelectProductDataSingleton ourInstance;
    private String selectedBucketName;

    /**
     * Uses double-checked locking so the instance is created once, under the class lock.
     */
    public static SelectProductDataSingleton getInstance() {
        if (ourInstance == null) {
            synchronized (SelectProductDataSingleton.class) {
                if (ourInstance == null)
                    ourInstance = new SelectProductDataSingleton();
            }
        }
        return ourInstance;
    }

    protected SelectProductDataSingleton readResolve() {
        return getInstance();
    }

    private SelectProductDataSingleton() {
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public String getSelectedBucketName() {
        return selectedBucketName;
    }

    public void setSelectedBucketName(String selectedBucketName) {
        this.selectedBucketName = selectedBucketName;
    }
}
