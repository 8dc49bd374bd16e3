package androidx.emoji.text;

import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.emoji:emoji (not served). Pass-through: no emoji replacement; only the
 * members the app calls.
 */
public class EmojiCompat {

    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(@NonNull Config config) {
        instance = new EmojiCompat();
        return instance;
    }

    /** Configuration handed to init(). */
    public abstract static class Config {
        protected Config() {
        }
    }
}
