package com.ixmelio.pixyalbum.albums;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmelio.pixyalbum.AppTest;
import com.ixmelio.pixyalbum.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the album tests: a signed-in customer on the main screen, and finding views by their text. */
abstract class AlbumsTestBase extends AppTest {

    /** Signs up a new customer and opens the main screen on its home tab, as the start does for a signed-in user. */
    protected MainActivity openMain() {
        signUp(newEmail(), "secreto123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(com.ixmelio.pixyalbum.R.id.loadingConstraintLayout).getVisibility() == View.GONE
                && findText(main, "Pixyalbum") != null);
        return main;
    }

    /** The view of the dialog fragment the activity shows, or null. */
    protected static View dialogView(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Builds the activity the given one started last, with the same intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle();
        return controller.get();
    }

    /** The first shown view whose text contains the given text, searching every window of the activity. */
    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    protected static TextView findText(View root, String text) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        TextView containing = null;
        for (View view : all) {
            if (view instanceof TextView && view.isShown()) {
                String shown = ((TextView) view).getText().toString();
                if (shown.equals(text)) {
                    return (TextView) view;
                } else if (containing == null && shown.contains(text)) {
                    containing = (TextView) view;
                }
            }
        }
        return containing;
    }

    /** Clicks the nearest view holding the given text that listens for clicks (the text itself or its row). */
    protected static void click(View root, String text) {
        TextView found = findText(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        View view = found;
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Lays out a recycler view so its rows exist. */
    protected static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
    }
}
