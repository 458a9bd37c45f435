/*
 * Robolectric tests of the counsellor list, a counsellor's detail and booking through the write,
 * confirm and success screens, plus screens built directly. Tests sign in through Host.login, open
 * MainActivity's second tab and move from screen to screen with Host.next. Some verify results by
 * posting JSON straight to the app's base_url through backend. ChatTest reuses the static helpers
 * row, child, tap, list and signIn, so changes to them affect both classes.
 */
package com.cx.zhendanschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.cx.zhendanschool.api.bean.consult.SubmitConsultRequest;
import com.cx.zhendanschool.ui.activity.consult.CounselorDetailActivity;
import com.cx.zhendanschool.ui.activity.consult.NewContactActivity;
import com.cx.zhendanschool.ui.activity.consult.OrderInfoConfirmActivity;
import com.cx.zhendanschool.ui.activity.consult.OrderInfoWriteActivity;
import com.cx.zhendanschool.ui.activity.consult.OrderSuccessActivity;
import com.cx.zhendanschool.ui.activity.consult.ZoomImageActivity;
import com.cx.zhendanschool.ui.activity.itemtype.deeplink.DeepLinkArticleActivity;
import com.cx.zhendanschool.ui.activity.itemtype.deeplink.DeepLinkBaseActivity;
import com.cx.zhendanschool.ui.activity.my.AdviceActivity;
import com.cx.zhendanschool.ui.fragment.ConsultFragment;
import com.cx.zhendanschool.ui.fragment.consult.OrderListFragment;
import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the counsellor list and detail, and booking through write, confirm and success. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {
    /**
     * User IDs as sent in backend requests such as UserID and PatientID.
     */
    static final String VISITOR = "5a1f0c2e-1001-4b7a-9c11-00000000a001";
    static final String CHEN = "5a1f0c2e-3003-4b7a-9c11-00000000c003";
    static final String WANG = "5a1f0c2e-2002-4b7a-9c11-00000000b002";

    /** Signs in; drops what the login screen started, so the next started screen is the test's. */
    static void signIn(String account) {
        Host.login(account, "123456");
        // getNextStartedActivity removes each recorded start. Draining it means later peeks and
        // takes see only screens the test itself starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** Opens MainActivity's second tab; returns the counsellor list. */
    static RecyclerView counsellors(MainActivity main) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // Waiting for a non-empty list means the first page has loaded before rows are looked up.
        Host.waitFor(() -> child(main, ConsultFragment.class, OrderListFragment.class) != null
                && list(main).getChildCount() > 0);
        return list(main);
    }

    static RecyclerView list(MainActivity main) {
        // Throws NullPointerException when the list fragment is not showing, because child then
        // returns null.
        return (RecyclerView) child(main, ConsultFragment.class, OrderListFragment.class).requireView()
                .findViewById(R.id.recyclerview);
    }

    /** The shown fragment of type inner inside the fragment of type outer, or null. */
    static Fragment child(FragmentActivity activity, Class<?> outer, Class<?> inner) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so one still held by the manager but not
            // created yet or already destroyed is never returned.
            if (!outer.isInstance(f) || f.getView() == null) continue;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (inner.isInstance(c) && c.getView() != null) return c;
            }
        }
        return null;
    }

    /** The row showing text (held by a TextView of id) in a list. */
    static View row(RecyclerView list, int id, String text) {
        // Only attached rows are searched, so a row scrolled out of view is reported missing with
        // an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** A click past FastDoubleClickUtil's guard, which counts real milliseconds between clicks. */
    static void tap(View v) {
        try {
            // Real sleep is used rather than advancing the Robolectric clock, so every tap adds
            // 320 ms to the test's run time.
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    static String field(Activity a, int include) {
        // The included form row is found first and then its tv_content, since several includes
        // share the same inner ids.
        return ((TextView) a.findViewById(include).findViewById(R.id.tv_content)).getText().toString();
    }

    static void type(Activity a, int include, String text) {
        ((EditText) a.findViewById(include).findViewById(R.id.et_content)).setText(text);
    }

    /** Picks an entry of the relationship list the screen shows over itself. */
    static void pickRelationship(Activity a, int index) {
        a.findViewById(R.id.include_relationship).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The popup root's token must equal the activity's window token, showing the popup was
        // attached to this screen's window.
        Object token = ((WindowManager.LayoutParams) pop.getContentView().getRootView().getLayoutParams()).token;
        assertNotNull(token);
        assertEquals(a.getWindow().getDecorView().getWindowToken(), token);
        RecyclerView options = pop.getContentView().findViewById(R.id.rv_list);
        // Options load asynchronously, so the wait makes sure entry index exists before it is
        // clicked.
        Host.waitFor(() -> options.getChildCount() > index);
        options.getChildAt(index).performClick();
        pop.getContentView().findViewById(R.id.tv_affirm).performClick();
        assertFalse(pop.isShowing());
        // After confirming, the screen's dimming must be undone, with window alpha back to 1.
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
    }

    /** Asks the stand-in backend directly what it now holds. */
    static JsonArray backend(String path, String json) throws Exception {
        // The request goes to the same base_url string resource the app uses, with the JSON body
        // posted as UTF-8.
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url) + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("Data");
        }
    }

    static int pendingOrders(String path, String user, String name) throws Exception {
        int n = 0;
        // A single request for page 0 with up to 100 orders. An order counts when State is "0" and
        // RealName is the given name.
        for (JsonElement e : backend(path, "{\"UserID\":\"" + user + "\",\"PageCount\":\"100\",\"PageIndex\":\"0\"}")) {
            JsonObject o = e.getAsJsonObject();
            if ("0".equals(o.get("State").getAsString()) && name.equals(o.get("RealName").getAsString())) n++;
        }
        return n;
    }

    @Test
    public void visitorBooksACounsellorAndBothSidesHoldTheOrder() throws Exception {
        Host.boot();
        signIn("13800000001");
        // The counsellor's pending count is read before booking, so the final check needs only an
        // increase of one, whatever the backend already held.
        int before = pendingOrders("api/Consultation/PostMyConsultOrderForCounselor", CHEN, "李晓雨");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(row(counsellors(main), R.id.tv_consultant_name, "陈志远"));

        CounselorDetailActivity detail = Host.next(main, CounselorDetailActivity.class);
        assertEquals("陈志远", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView days = detail.findViewById(R.id.recyclerview);
        // The day two days ahead must be listed; LocalDate.toString gives the ISO form the tv_date
        // text is matched against.
        LocalDate date = LocalDate.now().plusDays(2);
        String day = date.toString();
        Host.waitFor(() -> days.getChildCount() > 0);
        View open = row(days, R.id.tv_date, day);
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so subtracting 1
        // indexes the seven weekday characters; a Wednesday gives index 2.
        assertEquals("周" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1),
                ((TextView) open.findViewById(R.id.tv_week)).getText().toString());
        tap(open.findViewById(R.id.tv_state));

        OrderInfoWriteActivity write = Host.next(detail, OrderInfoWriteActivity.class);
        RecyclerView subjects = write.findViewById(R.id.recyclerviewSubject);
        RecyclerView times = write.findViewById(R.id.recyclerviewTime);
        Host.waitFor(() -> subjects.getChildCount() > 0 && times.getChildCount() > 0);
        subjects.getChildAt(0).performClick();
        ((EditText) write.findViewById(R.id.et_description_question)).setText("最近总是睡不好。");
        times.getChildAt(0).performClick();
        assertEquals("心理健康教育中心 305 室", ((TextView) write.findViewById(R.id.tv_consult_address)).getText().toString());
        type(write, R.id.include_name, "李明");
        pickRelationship(write, 2);
        assertEquals("配偶", field(write, R.id.include_relationship));
        type(write, R.id.include_mobile, "13900000009");
        tap(write.findViewById(R.id.btn_next));

        OrderInfoConfirmActivity confirm = Host.next(write, OrderInfoConfirmActivity.class);
        Host.waitFor(() -> confirm.findViewById(R.id.btn_order) != null);
        confirm.findViewById(R.id.btn_order).performClick();
        // The success screen starts only after the submit returns, hence the wait for a recorded
        // start.
        Host.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        OrderSuccessActivity success = Host.next(confirm, OrderSuccessActivity.class);
        success.findViewById(R.id.btn_back_home).performClick();
        Host.next(success, MainActivity.class);

        // Both sides must hold the order: the counsellor's list has one more pending order from
        // the visitor, and the visitor's list has a pending one with this counsellor.
        assertEquals(before + 1, pendingOrders("api/Consultation/PostMyConsultOrderForCounselor", CHEN, "李晓雨"));
        assertTrue(pendingOrders("api/Consultation/PostMyConsultOrderForBCDoctor", VISITOR, "陈志远") > 0);
    }

    @Test
    public void anOfflineRefreshLeavesNoRowThatATapCannotOpen() {
        Host.boot();
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = counsellors(main);
        // Removing the active network makes the app see no connection during the refresh that
        // follows.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        assertTrue(refresh.autoRefresh());
        // State None means the refresh has finished. The loop then taps every attached row, and
        // the test passes only if no tap throws.
        Host.waitFor(() -> refresh.getState() == RefreshState.None);
        for (int i = 0; i < list.getChildCount(); i++) {
            tap(list.getChildAt(i));
        }
    }

    /** A first page the backend does not answer shows the error view; its retry loads the list, and load-more with it. */
    @Test
    public void aFailedFirstPageOffersARetryThatBringsBackLoadMore() {
        Host.boot();
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The backend is stopped after MainActivity is set up but before the list tab is opened,
        // so the first page load is the request that fails.
        Host.stopBackend();
        try {
            ((ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl)).getChildAt(0)).getChildAt(1).performClick();
            Host.waitFor(() -> child(main, ConsultFragment.class, OrderListFragment.class) != null);
            View page = child(main, ConsultFragment.class, OrderListFragment.class).requireView();
            Host.waitFor(() -> "加载失败，请稍后重试~".equals(((TextView) page.findViewById(R.id.tv_message)).getText().toString()));
        } finally {
            // Host.boot runs again in finally, so the retry steps below follow it even when the
            // wait above fails.
            Host.boot();
        }
        View page = child(main, ConsultFragment.class, OrderListFragment.class).requireView();
        // Tapping the error layout is the retry, after which the list must fill.
        tap(page.findViewById(R.id.ll_emptylayout));
        Host.waitFor(() -> list(main).getChildCount() > 0);
        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // autoLoadMore returning true shows load-more is enabled again after the retry.
        assertTrue(refresh.autoLoadMore());
        Host.waitFor(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void detailListsEachOpenDayOnceAndTheFormNamesTheFirstMissingField() {
        Host.boot();
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(row(counsellors(main), R.id.tv_consultant_name, "王静怡"));
        CounselorDetailActivity detail = Host.next(main, CounselorDetailActivity.class);
        RecyclerView days = detail.findViewById(R.id.recyclerview);
        Host.waitFor(() -> days.getChildCount() > 0);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < days.getChildCount(); i++) {
            // HashSet.add returns false for a date already seen, so any duplicate day row fails
            // here.
            assertTrue(seen.add(((TextView) days.getChildAt(i).findViewById(R.id.tv_date)).getText().toString()));
        }
        String day = LocalDate.now().plusDays(1).toString();
        tap(row(days, R.id.tv_date, day).findViewById(R.id.tv_state));

        OrderInfoWriteActivity write = Host.next(detail, OrderInfoWriteActivity.class);
        RecyclerView subjects = write.findViewById(R.id.recyclerviewSubject);
        RecyclerView times = write.findViewById(R.id.recyclerviewTime);
        // More than four subjects and at least two times are awaited, so the fills below can click
        // subject 0 and find the 10:00-11:00 slot.
        Host.waitFor(() -> subjects.getChildCount() > 4 && times.getChildCount() > 1);
        View next = write.findViewById(R.id.btn_next);
        // tips and fills pair by index. Each pass taps next, expects the toast for the first
        // missing field, checks that nothing started, then fills that field, so pass i finds field
        // i missing.
        String[] tips = {"请选择咨询主题", "请描述问题", "请选择咨询时间", "请输入姓名", "请选择关系", "请输入手机号", "请输入正确的手机号"};
        // The sixth fill enters a too-short number, so the seventh pass checks the format tip
        // before the full number is typed.
        Runnable[] fills = {
            () -> subjects.getChildAt(0).performClick(),
            () -> ((EditText) write.findViewById(R.id.et_description_question)).setText("焦虑"),
            () -> row(times, R.id.btn_content, "10:00-11:00").performClick(),
            () -> type(write, R.id.include_name, "李明"),
            () -> pickRelationship(write, 0),
            () -> type(write, R.id.include_mobile, "1390000"),
            () -> type(write, R.id.include_mobile, "13900000009"),
        };
        for (int i = 0; i < tips.length; i++) {
            tap(next);
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(write).peekNextStartedActivity());
            fills[i].run();
        }
        // With every field filled, next starts the confirm screen, whose Intent carries the
        // request built from the form.
        tap(next);
        SubmitConsultRequest request = OrderInfoConfirmActivity.Companion.getRequest(
                Host.next(write, OrderInfoConfirmActivity.class).getIntent());
        assertEquals("10:00-11:00", request.getTime());
        assertEquals(day, request.getDate());
        // pickRelationship(write, 0) chose the first entry, and the request carries that entry's
        // text.
        assertEquals("法定监护人", request.getEmergentPersonRelationship());
    }

    @Test
    public void aSlotAlreadyBookedIsRefusedOnConfirm() throws Exception {
        Host.boot();
        signIn("13800000001");
        String taken = null;
        // The schedule is read for WANG as seen by VISITOR. The last slot with IsCanAppoint "0"
        // becomes the one to book; if none has it, taken stays null and null is sent.
        for (JsonElement e : backend("api/Consultation/PostScheduleListForBCDoctor",
                "{\"UserID\":\"" + WANG + "\",\"PatientID\":\"" + VISITOR + "\",\"Query\":\"\"}")) {
            if ("0".equals(e.getAsJsonObject().get("IsCanAppoint").getAsString())) {
                taken = e.getAsJsonObject().get("SchedulingID").getAsString();
            }
        }
        SubmitConsultRequest request = new SubmitConsultRequest();
        request.setSchedulingID(taken);
        request.setUserID(VISITOR);
        // Only the scheduling, user and mode fields are set, and the confirm screen is built
        // straight from an Intent carrying this request.
        request.setConModeID("C01");
        OrderInfoConfirmActivity confirm = Robolectric.buildActivity(OrderInfoConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInfoConfirmActivity.class).putExtra("request", request))
                .setup().get();
        Host.waitFor(() -> confirm.findViewById(R.id.btn_order) != null);
        confirm.findViewById(R.id.btn_order).performClick();
        // Booking the taken slot must end in the toast and start no screen.
        Host.waitFor(() -> "该时段已被预约，请选择其他时段".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(confirm).peekNextStartedActivity());
    }

    @Test
    public void theScreensNothingStartsWorkWithWhatTheyRead() {
        Host.boot();
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        assertEquals("意见反馈", ((TextView) advice.findViewById(R.id.tv_title)).getText().toString());
        tap(advice.findViewById(R.id.iv_left));
        assertTrue(advice.isFinishing());

        NewContactActivity contact = Robolectric.buildActivity(NewContactActivity.class).setup().get();
        // Save checks fields in order: with only a name, the relationship is reported missing, and
        // once one is picked the mobile number is.
        type(contact, R.id.include_name, "李明");
        tap(contact.findViewById(R.id.btn_save));
        assertEquals("请选择关系", ShadowToast.getTextOfLatestToast());
        pickRelationship(contact, 0);
        assertEquals("法定监护人", field(contact, R.id.include_relationship));
        tap(contact.findViewById(R.id.btn_save));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        // The image URL is set through ZoomImageActivity.APIs before the screen is built, as no
        // Intent carries it.
        ZoomImageActivity.APIs.INSTANCE.setImageUrl(base + "files/img/avatar.png");
        ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class).setup().get();
        ImageView image = zoom.findViewById(R.id.imageView);
        Host.waitFor(() -> image.getDrawable() != null);
        // A down and an up 50 ms apart at one point form a single tap, and after 400 ms the screen
        // must be finishing.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.pass(400);
        assertTrue(zoom.isFinishing());

        String page = base + "files/html/agreement.html";
        DeepLinkArticleActivity article = Robolectric.buildActivity(DeepLinkArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeepLinkArticleActivity.class).putExtra("url", page))
                .setup().get();
        // The article screen must load exactly the url extra into the first WebView found under
        // ll_web.
        assertEquals(page, shadowOf(firstWebView(article.findViewById(R.id.ll_web))).getLastLoadedUrl());
        article.findViewById(R.id.iv_left).performClick();
        assertTrue(article.isFinishing());

        // DeepLinkBaseActivity built with no extras must not finish itself.
        assertFalse(Robolectric.buildActivity(DeepLinkBaseActivity.class).setup().get().isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    static android.webkit.WebView firstWebView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = firstWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
