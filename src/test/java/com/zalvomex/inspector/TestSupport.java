package com.zalvomex.inspector;

import android.os.Looper;

import com.zalvomex.inspector.data.db.AppDatabase;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app's database singleton is reset between tests (each test has new app
 * files), work that Room refuses on the main thread runs on a background thread, waits idle the
 * main looper, and the backend stand-in runs on the port the app's settings name.
 */
public final class TestSupport {

    public static final int STUB_PORT = 8089;
    private static StubServer server;

    private TestSupport() {
    }

    public static void resetDatabase() throws Exception {
        Field field = AppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        AppDatabase db = (AppDatabase) field.get(null);
        if (db != null) {
            db.close();
        }
        field.set(null, null);
    }

    /** Starts the backend stand-in afresh from its seed. */
    public static void restartServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(STUB_PORT);
    }

    public static <T> T background(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get(20, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    /** Something that starts an asynchronous call with the given callback. */
    public interface Enqueue<T> {
        void start(Callback<T> callback);
    }

    /** Starts a call through the app's code and waits for its response on the main thread. */
    public static <T> Response<T> response(Enqueue<T> enqueue) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        enqueue.start(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.set(t);
            }
        });
        await(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError("call failed", (Throwable) result.get());
        }
        @SuppressWarnings("unchecked")
        Response<T> response = (Response<T>) result.get();
        return response;
    }

    /** Idles the main looper until the condition holds, or fails after 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
