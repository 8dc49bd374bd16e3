package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the Realtime Database's @Exclude (com.google.firebase:firebase-database, not
 * served): marks a field or accessor of the app's models to leave out of the database. Plain: the
 * app writes and reads no model through the database stand-in, so nothing reads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
