package com.google.firebase.database;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Realtime Database's value listener (com.google.firebase:firebase-database, not
 * served): told the value at a path now and after each change, on the main thread.
 */
public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
