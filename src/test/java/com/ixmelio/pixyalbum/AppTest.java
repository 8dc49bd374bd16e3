package com.ixmelio.pixyalbum;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.singletons.HelperDataSIngleton;
import com.ixmelio.pixyalbum.singletons.SelectProductDataSingleton;
import com.ixmelio.pixyalbum.singletons.WebViewSingleton;
import com.ixmelio.pixyalbum.utils.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Base of the job tests: the backend stand-in runs, nobody is signed in, and the main looper
 * can be idled until the app's network answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final AtomicInteger users = new AtomicInteger();

    @Before
    public void startBackendSignedOut() throws Exception {
        BackendServer.start();
        FirebaseAuth.getInstance().signOut();
        // Each test starts as a fresh process would, without the app's singletons of the last one.
        for (Class<?> singleton : new Class<?>[]{AppSingleton.class, AlbumDataSingleton.class, HelperDataSIngleton.class,
                SelectProductDataSingleton.class, WebViewSingleton.class}) {
            Field instance = singleton.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Calls still on their way belong to this test: waiting for them here lets their answers be
     * dropped with this test's main looper instead of landing in the next test.
     */
    @After
    public void waitForRunningCalls() throws Exception {
        Field field = RetrofitClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) field.get(RetrofitClient.sharedInstance())).callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; fails after thirty seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** Waits for a task of the stand-ins and returns its result. */
    protected static <T> T await(Task<T> task) {
        waitUntil(task::isComplete);
        if (!task.isSuccessful()) {
            throw new IllegalStateException(task.getException());
        }
        return task.getResult();
    }

    /** A fresh e-mail address, so each test has its own customer on the backend. */
    protected static String newEmail() {
        return "cliente" + users.incrementAndGet() + "." + System.nanoTime() + "@correo.test";
    }

    /** Creates and signs in a new customer with e-mail and password. */
    protected static FirebaseUser signUp(String email, String password) {
        await(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password));
        return FirebaseAuth.getInstance().getCurrentUser();
    }
}
