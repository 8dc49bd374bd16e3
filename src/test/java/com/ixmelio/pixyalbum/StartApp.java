/*
 * Launches the app the way the home screen would, with BackendServer running. start takes the
 * package's launch intent, open builds each activity and lets it settle, and the loop follows each
 * activity's next started intent to the last screen. write then saves that screen's visible texts
 * to screen.txt and a drawing of its window to screen.png under target/start, and it also prints
 * the texts.
 */
package com.ixmelio.pixyalbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The start: does the host's part of launching the app. It builds the manifest's launcher activity
 * with its launch intent (the backend stand-in running), follows the activities it starts to the screen that stays, and writes
 * that screen's visible texts and a PNG of its window under target/start/.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(intent);
        // Stops after at most 10 hops, or as soon as an activity starts nothing, so activities
        // that keep starting each other cannot loop forever.
        for (int hop = 0; hop < 10; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = open(next);
        }
        write(activity);
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible before the looper is
        // run.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the main looper 50 times with 20 ms pauses, about one second in all, so work that
        // background threads post to the main thread is run before the screen is read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    private void write(Activity activity) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView().getRootView();
        List<String> texts = new ArrayList<>();
        texts.add("screen: " + activity.getClass().getName());
        collectTexts(root, texts);
        Files.write(new File(dir, "screen.txt").toPath(), texts, StandardCharsets.UTF_8);
        // Before layout the root can be 0 wide or 0 high; a 1080×1920 bitmap is used in that case.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(String.join("\n", texts));
    }

    private void collectTexts(View view, List<String> texts) {
        // Hidden views and their whole subtrees are skipped. Texts are collected depth-first in
        // view-tree order, and buttons and text fields are included because they are TextViews.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
