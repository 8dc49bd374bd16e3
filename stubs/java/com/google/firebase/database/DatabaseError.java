package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database's read error (com.google.firebase:firebase-database, not
 * served). The in-memory database refuses no read, so nothing makes one; listeners receive it in
 * onCancelled.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
