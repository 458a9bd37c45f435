package com.cx.zhendanschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import cn.jpush.im.android.api.model.ImCloud;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cx.zhendanschool.service.ImService;
import com.cx.zhendanschool.stub.BackendServer;
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicService;
import com.cx.zhendanschool.ui.activity.user.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests and the start share: the stand-in backend at the app's base URL, waiting, screenshots. */
public final class Host {
    /** The running backend, kept where every class loader of Robolectric sees it (one backend a JVM). */
    private static final String SERVER = "zhendanschool.stub.server";

    private Host() {
    }

    /**
     * What a device gives the app before it starts: the stand-in backend (once for this JVM, whichever
     * class loader of Robolectric starts it), and services that bindService creates and connects.
     */
    public static synchronized void boot() {
        Application app = RuntimeEnvironment.getApplication();
        // each test is a fresh launch of the app's process: no subscriber of an earlier test stays on the bus,
        // nor a receiver of its IM events (an earlier ImService would answer a login elsewhere once more)
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field receivers = ImCloud.class.getDeclaredField("receivers");
            receivers.setAccessible(true);
            ((List<?>) receivers.get(ImCloud.get())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (Class<? extends Service> type : Arrays.asList(ImService.class, MusicService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
        if (System.getProperties().get(SERVER) != null) return;
        try {
            System.getProperties().put(SERVER, BackendServer.start(Uri.parse(app.getString(R.string.base_url)).getPort()));
        } catch (RuntimeException e) {
            if (!(e.getCause() instanceof BindException)) throw e;
        }
    }

    /** The backend stops answering, as a server that went down; the next boot starts it again, from its seed. */
    public static synchronized void stopBackend() {
        Object server = System.getProperties().remove(SERVER);
        try {
            server.getClass().getMethod("stop").invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs ACTION while the backend holds its answers back, as a slow server does; they go out after it. */
    public static void slowBackend(Runnable action) {
        Object server = System.getProperties().get(SERVER), api;
        try {
            Field f = server.getClass().getDeclaredField("api");
            f.setAccessible(true);
            api = f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        synchronized (api) { // Api.handle is synchronized: each answer waits for this
            action.run();
        }
    }

    /** Signs in through the login screen, as a user does; the stored login is what the other screens read. */
    public static void login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_username)).setText(account);
        ((EditText) login.findViewById(R.id.input_passward)).setText(password);
        ((CompoundButton) login.findViewById(R.id.isAgreement)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
    }

    /** Runs the main looper, and its clock, until the condition holds (answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down and runs the app until the pull has emptied its list: the rows still shown then. */
    public static int rowsWhileRefreshing(SmartRefreshLayout refresh, RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        if (!refresh.autoRefresh()) throw new AssertionError("the list can't be pulled now");
        while (!adapter.getData().isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask();
        return list.getChildCount();
    }

    /**
     * Runs ACTION, then lets answers arrive for a second: what the main thread threw meanwhile (on a device, what
     * kills the app's process), or null.
     */
    public static Throwable crashIn(Runnable action) {
        Thread ui = Thread.currentThread();
        Thread.UncaughtExceptionHandler device = ui.getUncaughtExceptionHandler();
        Throwable[] crash = {null};
        ui.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            action.run();
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> crash[0] != null || System.currentTimeMillis() > end);
        } finally {
            ui.setUncaughtExceptionHandler(device);
        }
        return crash[0];
    }

    /** Lets the clock run, then the main looper settle. */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The activity the app is showing now, after a startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, parcelled(intent)).setup().get();
    }

    /** The intent as a device hands it to another screen: through a Parcel, sharing no object with the sender. */
    public static Intent parcelled(Intent intent) {
        if (intent == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Hands the result of a finished screen back to the screen that started it, through a Parcel. */
    public static void result(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                parcelled(shadowOf(finished).getResultIntent()));
    }

    /** Writes what the window (or a dialog over it) shows to target/screens/NAME.png. */
    public static void shot(Activity activity, Dialog dialog, String name) {
        View view = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
