/*
 * Keeps help-screen state in one instance created on first use: the list of help groups plus the
 * group and question currently selected. Each is read and replaced through getters and setters, so
 * one screen can set a selection that a later screen reads.
 */
package com.ixmelio.pixyalbum.singletons;

import com.ixmelio.pixyalbum.models.HelpQuestionModel;
import com.ixmelio.pixyalbum.models.HelperGroupModel;

import java.util.ArrayList;

public class HelperDataSIngleton {
    private static volatile HelperDataSIngleton ourInstance;
    private ArrayList<HelperGroupModel> dataSource;
    private HelperGroupModel SelectedGroupItem;
    private HelpQuestionModel selectecQuestionItem;

    /**
     * Double-checked locking on the volatile field ensures only one instance is built even if
     * several threads call this first at once.
     */
    public static HelperDataSIngleton getInstance() {
        if (ourInstance == null) {
            synchronized (HelperDataSIngleton.class) {
                if (ourInstance == null)
                    ourInstance = new HelperDataSIngleton();
            }
        }
        return ourInstance;
    }

    protected HelperDataSIngleton readResolve() {
        return getInstance();
    }

    /**
     * Throws if reached once the shared instance exists, so getInstance stays the only way to
     * obtain it.
     */
    private HelperDataSIngleton() {
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public ArrayList<HelperGroupModel> getDataSource() {
        return dataSource;
    }

    public void setDataSource(ArrayList<HelperGroupModel> dataSource) {
        this.dataSource = dataSource;
    }

    public HelperGroupModel getSelectedGroupItem() {
        return SelectedGroupItem;
    }

    public void setSelectedGroupItem(HelperGroupModel selectedGroupItem) {
        SelectedGroupItem = selectedGroupItem;
    }

    public HelpQuestionModel getSelectecQuestionItem() {
        return selectecQuestionItem;
    }

    public void setSelectecQuestionItem(HelpQuestionModel selectecQuestionItem) {
        this.selectecQuestionItem = selectecQuestionItem;
    }
}
