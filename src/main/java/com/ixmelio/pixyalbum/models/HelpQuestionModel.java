package com.ixmelio.pixyalbum.models;

/**
 * One help question with its answer, and whether its answer is shown (expanded) in the list.
 */
public class HelpQuestionModel {

    private String question;
    private String description;
    private boolean visible;

    public HelpQuestionModel(String question, String description) {
        this.question = question;
        this.description = description;
    }

    public String getQuestion() {
        return question;
    }

    public String getDescription() {
        return description;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
