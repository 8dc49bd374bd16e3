package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/** Stand-in for androidx.emoji:emoji EmojiTextView (not served): a plain text view. */
public class EmojiTextView extends AppCompatTextView {
    public EmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
