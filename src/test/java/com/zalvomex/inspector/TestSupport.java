package com.zalvomex.inspector;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvomex.inspector.R;
import com.zalvomex.inspector.adapter.TaskAdapter;
import com.zalvomex.inspector.data.AppDataManager;
import com.zalvomex.inspector.ui.login.LogInActivity;
import com.zalvomex.inspector.ui.tasks.TasksActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.zalvomex.inspector.data.db.AppDatabase;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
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

    /**
     * androidx's FileProvider keeps the roots of the first test's app folders in a static map;
     * each test has new folders, so the map is emptied before a test that opens files.
     */
    public static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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

    /** Starts an Activity as Android would for this intent (created, started, resumed, visible). */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Waits for the next Activity that the app starts and returns its intent. */
    public static Intent nextStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the log-in screen, signs in with these credentials and returns the next screen's intent. */
    public static Intent logIn(String email, String password) throws Exception {
        LogInActivity logIn = launch(LogInActivity.class, new Intent(RuntimeEnvironment.getApplication(), LogInActivity.class));
        type(logIn, com.zalvomex.inspector.R.id.LogIn_tilEmail, email);
        type(logIn, com.zalvomex.inspector.R.id.LogIn_tilPassword, password);
        logIn.findViewById(com.zalvomex.inspector.R.id.LogIn_btnLogIn).performClick();
        Intent next = nextStartedActivity();
        // The person is stored in the background while the next screen starts.
        AppDataManager data = new AppDataManager(RuntimeEnvironment.getApplication());
        await(() -> background(data::getUserInSessionFromDB) != null);
        return next;
    }

    /** Runs this started IntentService as Android would. */
    public static void runService(Class<? extends IntentService> cls, Intent intent) {
        Robolectric.buildIntentService(cls, intent).create().get().onStartCommand(intent, 0, 1);
    }

    /** Runs the next started service, which is of this class. */
    public static void runService(Class<? extends IntentService> cls) throws Exception {
        Intent intent = nextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        runService(cls, intent);
    }

    /** Types into a TextInputLayout's field or an EditText. */
    public static void type(Activity activity, int id, String text) {
        Object view = activity.findViewById(id);
        EditText field = view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (EditText) view;
        field.setText(text);
    }

    /** The error a TextInputLayout shows, or null. */
    public static String errorOf(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The dialog shown last, loading dialogs aside, if it is still showing. */
    public static Dialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i).isShowing() ? shown.get(i) : null;
            }
        }
        return null;
    }

    /**
     * Whether the task list has loaded: the server's tasks, a done one among them, or (kept) the
     * tasks that offline mode keeps on the device, none of them done.
     */
    public static boolean listsTasks(TasksActivity tasks, boolean kept) {
        TaskAdapter adapter = (TaskAdapter) ((RecyclerView) tasks.findViewById(R.id.Tasks_rvList)).getAdapter();
        int listed = 0;
        int done = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            try {
                done += adapter.canDeleteTask(i) ? 0 : 1;
                listed++;
            } catch (RuntimeException sectionHeader) {
                // a header or the progress row holds no task
            }
        }
        return !loading() && listed > 0 && (kept ? done == 0 : done > 0);
    }

    /** Waits until the AsyncTasks started so far have run, their results included. */
    public static void awaitAsyncTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        await(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a loading dialog is showing. */
    public static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** A showing dialog that holds the view with this id, or null. */
    public static Dialog shownDialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for the next Service that the app starts and returns its intent. */
    public static Intent nextStartedService() throws Exception {
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        return started[0];
    }

    /** The message of the dialog shown last (android or androidx AlertDialog), or null. */
    public static String latestDialogMessage() {
        Dialog dialog = latestDialog();
        if (dialog == null) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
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
