/*
 * Drives the app's "my" tab screens under Robolectric and checks the results both on screen and in
 * the backend. Each test registers or logs in accounts, builds activities, taps views and dialogs
 * through the helpers, and then waits with Host.waitFor for answers that arrive on other threads.
 * The screen helpers (myTab, tapRow, rows, find, tap, type, text, awaitStart, assertStarted) act
 * on views. The backend helpers (register, login, user, userId, message, call) post forms straight
 * to the app's base URL. OrdersTest reuses these helpers through static imports.
 */
package com.cx.zhendanschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.cx.zhendanschool.ui.activity.consult.SystemNotificationListActivity;
import com.cx.zhendanschool.ui.activity.itemtype.WebDetailActivity;
import com.cx.zhendanschool.ui.activity.my.CollectActivity;
import com.cx.zhendanschool.ui.activity.my.MyInformationActivity;
import com.cx.zhendanschool.ui.activity.my.OrganActivity;
import com.cx.zhendanschool.ui.activity.user.LoginActivity;
import com.cx.zhendanschool.ui.fragment.MyFragment;
import com.cx.zhendanschool.utils.SPUtil;
import com.cx.zhendanschool.widget.AESCrypt;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The "my" tab: sign out, cancel the account, the profile, favourites and system notifications. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    @Before
    public void setUp() {
        // Every test starts from Host.boot; favouritesRefreshAndOfflineLoads calls it again to
        // restart the backend after stopping it.
        Host.boot();
    }

    @Test
    public void signOutThenCancelTheAccount() {
        // A fresh account for each test, so what one test changes on the backend does not show up
        // in another.
        String account = register();
        Host.login(account, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapRow(myTab(main), "退出登录");
        // The reminder dialog's right button confirms the sign out.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertStarted(main, LoginActivity.class);
        // Signing out clears the stored UserID but leaves Account in place.
        assertEquals("", SPUtil.getSharedValue("UserID", ""));
        assertEquals(account, SPUtil.getSharedValue("Account", ""));

        Host.login(account, "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapRow(myTab(main), "注销账号");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // The cancellation answer comes back on another thread, so the test waits for the app to
        // clear the stored Account before checking what was started.
        Host.waitFor(() -> SPUtil.getSharedValue("Account", "").isEmpty());
        assertStarted(main, LoginActivity.class);
        // Once the account is cancelled, a direct login answers Code 10 instead of the 0 that
        // register treats as success.
        assertEquals(10, login(account).get("Code").getAsInt());
    }

    @Test
    public void editsTheProfileFromTheMyTab() throws Exception {
        String account = register();
        Host.login(account, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(myTab(main).requireView().findViewById(R.id.iv_my_details));
        MyInformationActivity info = Host.next(main, MyInformationActivity.class);

        // The nickname, sex, birthday and phone are each set through their own dialog before a
        // single save with tv_right.
        tap(info.findViewById(R.id.rl_nick_name));
        type(ShadowDialog.getLatestDialog(), "小新");
        tap(info.findViewById(R.id.rl_sex));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
        tap(info.findViewById(R.id.rl_birthday));
        Dialog picker = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(2001, 2, 4) is 4 March 2001, which the
        // screen shows as "2001/03/04".
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2001, 2, 4);
        picker.findViewById(R.id.tv_finish).performClick();
        tap(info.findViewById(R.id.rl_tel));
        type(ShadowDialog.getLatestDialog(), "13912345678");
        assertEquals("2001/03/04", text(info, R.id.tv_birthday));
        tap(info.findViewById(R.id.tv_right));
        // The save is taken as finished when the stored Mobile holds the new number.
        Host.waitFor(() -> SPUtil.getSharedValue("Mobile", "").equals("13912345678"));

        // The avatar is copied to a temp file so the picker result points at a real file the app
        // can upload.
        File png = File.createTempFile("avatar", ".png");
        Files.copy(Paths.get("stubs/server/files/img/avatar.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Tapping the photo row starts the picker for a result, and the test answers that request
        // itself with RESULT_OK and the selected media.
        tap(info.findViewById(R.id.rl_photo));
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        // The media is marked as compressed with its compress path set to the same file, so that
        // path is the one the app is expected to use.
        media.setCompressed(true);
        media.setCompressPath(png.getPath());
        ShadowActivity shadow = shadowOf(info);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                Host.parcelled(PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)))));
        // The upload is taken as finished when the stored HeadPhotoURL contains "/uploads/".
        Host.waitFor(() -> SPUtil.getSharedValue("HeadPhotoURL", "").contains("/uploads/"));

        // Each field is checked against the backend's own record, read back through a login.
        JsonObject user = user(account);
        assertEquals("小新", user.get("VirtualName").getAsString());
        assertEquals("男", user.get("Sex").getAsString());
        assertEquals("2001/03/04", user.get("BirthDate").getAsString());
        assertEquals("13912345678", user.get("Mobile").getAsString());
        assertEquals(SPUtil.getSharedValue("HeadPhotoURL", ""), user.get("HeadPhotoURL").getAsString());
        info.finish();
        // A new MainActivity has to show the saved nickname.
        MyFragment my = myTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("小新", ((TextView) my.requireView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anOrganisationChosenByCodeSurvivesTheNextSave() throws Exception {
        String account = register();
        // DeptID D111 is set on the backend before login, so the profile opens with an
        // organisation already in place.
        call("/api/User/SetUserInfoForBCDoctor", "UserID", userId(account), "DeptID", "D111");
        Host.login(account, "123456");
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        tap(info.findViewById(R.id.rl_organ));
        // The organisation code dialog leads to three OrganActivity levels, and each one is taken
        // from the activity the previous level started.
        type(ShadowDialog.getLatestDialog(), "10001");
        awaitStart(info, OrganActivity.class);
        OrganActivity organ = Host.next(info, OrganActivity.class);
        tapRow(organ.findViewById(R.id.rv_organ), "示范大学");
        organ = Host.next(organ, OrganActivity.class);
        tapRow(organ.findViewById(R.id.rv_organ), "心理学院");
        OrganActivity leaves = Host.next(organ, OrganActivity.class);
        tapRow(leaves.findViewById(R.id.rv_organ), "应用心理学 2021 级 2 班");
        // Tapping a leaf goes back to a new MyInformationActivity rather than deeper.
        awaitStart(leaves, MyInformationActivity.class);
        MyInformationActivity back = Host.next(leaves, MyInformationActivity.class);
        assertEquals("应用心理学 2021 级 2 班", text(back, R.id.tv_organ));

        // A later save that changes only the sex must keep the chosen leaf, so the backend's
        // DeptID is expected to be D112, not D111.
        tap(back.findViewById(R.id.rl_sex));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman).performClick();
        tap(back.findViewById(R.id.tv_right));
        Host.waitFor(() -> SPUtil.getSharedValue("Sex", "").equals("女"));
        assertEquals("D112", user(account).get("DeptID").getAsString());
    }

    @Test
    public void counsellorsGetServiceSettingsAndTheirOwnOrderLabels() {
        // Account 13800000002 is expected to see the counsellor's layout and 13800000001 the
        // visitor's; both log in within the same test.
        Host.login("13800000002", "123456");
        MyFragment my = myTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        List<String> rows = rows(my.requireView().findViewById(R.id.rv_set));
        assertEquals("服务设置", rows.get(0));
        // The counsellor's list is expected to have 7 rows, one more than the visitor's 6.
        assertEquals(7, rows.size());
        assertEquals("待接受", ((TextView) my.requireView().findViewById(R.id.tv_my_ordering)).getText().toString());

        Host.login("13800000001", "123456");
        my = myTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        rows = rows(my.requireView().findViewById(R.id.rv_set));
        assertEquals("我的收藏", rows.get(0));
        assertEquals(6, rows.size());
        assertEquals("预约中", ((TextView) my.requireView().findViewById(R.id.tv_my_ordering)).getText().toString());
    }

    @Test
    public void favouritesListWhatTheUserFavouritedAndOpenIt() {
        String account = register();
        Host.login(account, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapRow(myTab(main), "我的收藏");
        CollectActivity empty = Host.next(main, CollectActivity.class);
        View emptyLayout = empty.findViewById(R.id.emptyLayout_collect);
        // The empty layout shows a loading text at first, and the wait lasts until that text is
        // replaced.
        Host.waitFor(() -> !text(emptyLayout, R.id.tv_message).contains("加载"));
        assertEquals(View.VISIBLE, emptyLayout.findViewById(R.id.ll_emptylayout).getVisibility());
        // With no favourites, the empty layout is shown and the refresh list is hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.refresh_collect).getVisibility());

        String uid = SPUtil.getSharedValue("UserID", "");
        // The favourite is added directly on the backend, which answers Code 0, and then a new
        // CollectActivity loads it.
        assertEquals(0, call("/api/CMS/PostFavorite", "ObjectID", "INFO-0006", "UserID", uid).get("Code").getAsInt());
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.rv_collect);
        Host.waitFor(() -> list.getChildCount() > 0);
        assertEquals(Collections.singletonList("焦虑来袭时，试试这三步"), rows(list));
        tapRow(list, "焦虑来袭时，试试这三步");
        assertStarted(collect, WebDetailActivity.class);
    }

    /**
     * A pull to refresh shows each row once; a load-more or a refresh the backend does not answer ends and keeps
     * the rows; offline, a load-more and a refresh each end and keep them too.
     */
    @Test
    public void favouritesRefreshAndOfflineLoads() {
        String account = register();
        Host.login(account, "123456");
        // The favourite is posted before the activity is built, so its first load already has a
        // row.
        call("/api/CMS/PostFavorite", "ObjectID", "INFO-0006", "UserID", SPUtil.getSharedValue("UserID", ""));
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = collect.findViewById(R.id.rv_collect);
        Host.waitFor(() -> list.getChildCount() > 0);
        while (shadowOf(collect).getNextStartedActivity() != null) {
            // what signing in started is not this test's
        }
        SmartRefreshLayout refresh = collect.findViewById(R.id.refresh_collect);
        refresh.autoRefresh();
        // A refresh has to replace the rows, not append them, so exactly one row must remain once
        // the state returns to None.
        Host.waitFor(() -> refresh.getState() == RefreshState.None && rows(list).size() == 1);

        // With the backend stopped, the load-more and the refresh get no answer. The finally block
        // restarts the backend so the later steps and tests have one again.
        Host.stopBackend();
        try {
            refresh.autoLoadMore();
            Host.waitFor(() -> refresh.getState() == RefreshState.None);
            assertEquals(1, rows(list).size());
            refresh.autoRefresh();
            Host.waitFor(() -> refresh.getState() == RefreshState.None);
            assertEquals(1, rows(list).size());
        } finally {
            Host.boot();
        }
        // With no active network info, the app sees itself as offline.
        shadowOf((ConnectivityManager) collect.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refresh.autoLoadMore();
        // Nothing else changes while offline, so the test lets a fixed 2000 ms pass and then
        // checks the state.
        Host.pass(2000);
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(1, rows(list).size());
        refresh.autoRefresh();
        Host.pass(2000);
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(1, rows(list).size());
    }

    /** Eleven notifications: the second page brings the last one and the list ends there. */
    @Test
    public void notificationsEndWithTheLastShortPage() {
        String account = register();
        // The notifications need a counsellor to book with.
        String counsellor = userId(register("RegUT0201"));
        // Days 70 to 79 give ten bookings. With the welcome notification, the test expects eleven
        // notifications in all.
        for (int day = 70; day < 80; day++) OrdersTest.book(counsellor, userId(account), day);
        Host.login(account, "123456");
        SystemNotificationListActivity notes = Robolectric.buildActivity(SystemNotificationListActivity.class).setup().get();
        RecyclerView list = notes.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 10 notifications.
        Host.waitFor(() -> adapter.getData().size() == 10);
        // Scrolling to the last row triggers the load-more, which brings the eleventh.
        list.scrollToPosition(adapter.getItemCount() - 1);
        Host.waitFor(() -> adapter.getData().size() == 11);
        // A short pass lets the adapter settle its load-more status after the short page, here 1
        // row out of a page size of 10.
        Host.pass(100);
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
    }

    @Test
    public void readingANotificationMarksItRead() {
        String account = register();
        Host.login(account, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapRow(myTab(main), "系统通知");
        SystemNotificationListActivity notes = Host.next(main, SystemNotificationListActivity.class);
        RecyclerView list = notes.findViewById(R.id.recyclerview);
        Host.waitFor(() -> list.getChildCount() > 0);
        assertEquals("欢迎使用", rows(list).get(0));
        View row = list.getChildAt(0);
        // The unread row's background colour is recorded so the test can see it change after the
        // row is read.
        int unread = ((ColorDrawable) row.getBackground()).getColor();
        tapRow(list, "欢迎使用");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_reminder).startsWith("注册成功"));
        // The backend is expected to mark the first message with Status "1" once the app reports
        // it read.
        Host.waitFor(() -> "1".equals(message(SPUtil.getSharedValue("UserID", "")).get("Status").getAsString()));
        Host.waitFor(() -> ((ColorDrawable) list.getChildAt(0).getBackground()).getColor() != unread);
        // A read row is expected to take the shadow colour.
        assertEquals(notes.getResources().getColor(R.color.shadow),
                ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    // ---- helpers: screens ----

    /** Opens the last tab of the main shell, the "my" tab, as a tap on the tab bar does. */
    static MyFragment myTab(MainActivity main) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        Host.pass(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return (MyFragment) f;
        }
        // This is reached only if no MyFragment is attached after the click.
        throw new AssertionError("the my tab did not open");
    }

    /**
     * Looks for the label in the settings list, rv_set.
     */
    static void tapRow(MyFragment my, String label) {
        tapRow(my.requireView().findViewById(R.id.rv_set), label);
    }

    /** Taps the list row that shows the label (as its first text). */
    static void tapRow(RecyclerView list, String label) {
        Host.pass(10);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(firstText(list.getChildAt(i)))) {
                tap(list.getChildAt(i));
                return;
            }
        }
        // The failure message lists the labels that were on screen.
        throw new AssertionError("no row " + label + " in " + rows(list));
    }

    static List<String> rows(RecyclerView list) {
        Host.pass(10);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(firstText(list.getChildAt(i)));
        return out;
    }

    private static String firstText(View v) {
        TextView t = find(v, TextView.class);
        return t == null ? null : t.getText().toString();
    }

    /** The first view of the type, depth first. */
    static <T extends View> T find(View v, Class<T> type) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A tap, once the app's 300 ms double-tap guard has passed. */
    static void tap(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // performClick returns true only if a click listener handled the click, so this also
        // asserts that the view is clickable.
        assertTrue(v.performClick());
        Host.pass(10);
    }

    /** Types into an input dialog, confirms. */
    static void type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_reminder)).setText(text);
        dialog.findViewById(R.id.tv_right).performClick();
        Host.pass(10);
    }

    /**
     * Casts the view to TextView, so the id must name a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the app has started an activity of the type (answers arrive on other threads). */
    static void awaitStart(Activity from, Class<? extends Activity> type) {
        Host.waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(type.getName());
        });
    }

    static void assertStarted(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    // ---- helpers: the backend, asked directly ----

    /** Registers a new visitor (password 123456) and returns its account. */
    static String register() {
        return register("RegUT0102");
    }

    /** Registers a new user of the type (RegUT0102 visitor, RegUT0201 counsellor), password 123456. */
    static String register(String userType) {
        // Tries accounts 13700000000, 13700000001 and so on ("1370000" plus n padded to four
        // digits, so n = 12 gives 13700000012) until registration answers Code 0. An account
        // already taken makes the loop move on to the next n.
        for (int n = 0; ; n++) {
            String account = String.format("1370000%04d", n);
            // An SMS request is sent for each account before registering it.
            call("/api/User/PostSendSMSForPrint", "Mobile", account);
            // The password is sent encrypted with AESCrypt.
            if (call("/api/User/PostRegisterForBCDoctor", "Account", account, "PWD", AESCrypt.encrypt("123456"),
                    "UserType", userType).get("Code").getAsInt() == 0) {
                return account;
            }
        }
    }

    /**
     * Logs in straight to the backend and returns its whole answer, so callers can check Code or
     * decrypt Data.
     */
    static JsonObject login(String account) {
        return call("/api/User/PostLoginForBCDoctor", "Account", account, "PWD", AESCrypt.encrypt("123456"));
    }

    /** The user as the backend holds it. */
    static JsonObject user(String account) {
        // Data is an AESCrypt-encrypted JSON array, and the user record is its first element.
        JsonObject answer = login(account);
        return JsonParser.parseString(AESCrypt.decrypt(answer.get("Data").getAsString())).getAsJsonArray().get(0)
                .getAsJsonObject();
    }

    static String userId(String account) {
        return user(account).get("UserID").getAsString();
    }

    /**
     * The first message on page 0, which holds up to 10 messages, for the user.
     */
    private static JsonObject message(String userId) {
        return call("/api/Message/PostMessage", "UserID", userId, "PageCount", "10", "PageIndex", "0")
                .getAsJsonArray("Data").get(0).getAsJsonObject();
    }

    /** A form POST to the stand-in backend at the app's base URL. */
    static JsonObject call(String path, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (i > 0) body.append('&');
                body.append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            // Trailing slashes are stripped from the base URL, so a path starting with "/" does
            // not double the slash.
            String base = RuntimeEnvironment.getApplication().getString(R.string.base_url).replaceAll("/+$", "");
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A status of 400 or more is read from the error stream and still parsed as a JSON
            // object.
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // An I/O failure turns into a test failure.
            throw new AssertionError(e);
        }
    }
}
