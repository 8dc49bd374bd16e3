/*
 * Request body that adds a survey token and a status string to the Firebase token held by
 * GenericRequestModel, which the constructor passes to the superclass.
 */
package com.ixmelio.pixyalbum.models.api.user;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

public class SurveyTokenRequestModel extends GenericRequestModel {

    /**
     * Gson serializes this field under the key survey_token; status has no annotation, so it goes
     * out under its field name.
     */
    @SerializedName("survey_token")
    private String surveyToken;
    private String status;

    public SurveyTokenRequestModel(String firebaseToken, String surveyToken, String status) {
        super(firebaseToken);
        this.surveyToken = surveyToken;
        this.status = status;
    }

    public String getSurveyToken() {
        return surveyToken;
    }

    public void setSurveyToken(String surveyToken) {
        this.surveyToken = surveyToken;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
