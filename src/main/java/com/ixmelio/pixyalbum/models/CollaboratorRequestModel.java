package com.ixmelio.pixyalbum.models;

import com.google.gson.annotations.SerializedName;
import com.ixmelio.pixyalbum.models.api.GenericRequestModel;

/**
 * Request about an album's collaborators. Callers leave null what a call does not need: the list
 * sends only the album, the invitation an e-mail and a role, a role change or removal the
 * collaborator's id.
 */
public class CollaboratorRequestModel extends GenericRequestModel {

    @SerializedName("album_id")
    private String albumId;
    private String email;
    @SerializedName("collaborator_id")
    private String collaboratorId;
    private String role;

    public CollaboratorRequestModel(String token, String albumId, String email, String collaboratorId, String role) {
        super(token);
        this.albumId = albumId;
        this.email = email;
        this.collaboratorId = collaboratorId;
        this.role = role;
    }
}
