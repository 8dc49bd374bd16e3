package com.ixmelio.pixyalbum.models;

import java.util.ArrayList;

/**
 * A help topic: its title and its questions (null for topics that open a page instead of a list).
 */
public class HelperGroupModel {

    private String title;
    private ArrayList<HelpQuestionModel> questions;

    public HelperGroupModel(String title, ArrayList<HelpQuestionModel> questions) {
        this.title = title;
        this.questions = questions;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<HelpQuestionModel> getQuestions() {
        return questions;
    }
}
