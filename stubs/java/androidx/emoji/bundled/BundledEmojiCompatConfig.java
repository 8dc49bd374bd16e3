package androidx.emoji.bundled;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.emoji.text.EmojiCompat;

/** Stand-in for androidx.emoji:emoji-bundled (not served): a pass-through configuration. */
public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(@NonNull Context context) {
        super();
    }
}
