/*
 * Tests consultation orders from the visitor's side (cancel, delete, rate, detail) and the
 * counsellor's side (accept, cancel, delete) on the OrderActivity tabs and the detail screens.
 * Each test books orders straight on the backend with book, opens the order list on a tab, acts on
 * rows found by their date, and confirms each step both in the list and with order or
 * counsellorOrder. Rows are found by their tv_order_date_content text, which is the ISO day that
 * book returns. The screen and HTTP helpers come from MyTest.
 */
package com.cx.zhendanschool;

import static com.cx.zhendanschool.MyTest.call;
import static com.cx.zhendanschool.MyTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.cx.zhendanschool.ui.activity.my.OrderActivity;
import com.cx.zhendanschool.ui.activity.my.OrderConsultorDetailActivity;
import com.cx.zhendanschool.ui.activity.my.OrderDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Consultation orders: the visitor's (cancel, delete, rate, detail) and the counsellor's (accept, cancel, delete). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The user ID that orders are booked for when a test logs in as 13800000001.
     * ratingAFinishedOrderSendsTheStarsAsAComment and detail read orders back under this ID.
     */
    static final String VISITOR = "5a1f0c2e-1001-4b7a-9c11-00000000a001";

    @Before
    public void setUp() {
        // Each test starts from Host.boot.
        Host.boot();
    }

    @Test
    public void visitorCancelsAPendingOrderThenDeletesIt() {
        String counsellor = MyTest.userId(MyTest.register("RegUT0201"));
        // Day 31 from today keeps this booking on its own date, since rows are matched by date.
        String day = book(counsellor, VISITOR, 31);
        Host.login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(MyTest.myTab(main).requireView().findViewById(R.id.v_ordering));
        OrderActivity orders = Host.next(main, OrderActivity.class);

        View row = row(tab(orders, "预约中"), day);
        // A fresh booking's row is expected to read "待接收" in the pending tab.
        assertEquals("待接收", MyTest.text(row, R.id.tv_operation));
        tap(row.findViewById(R.id.btn_order));
        confirm();
        Host.waitFor(() -> "3".equals(order(VISITOR, day).get("State").getAsString()));
        // A visitor's cancel is expected to set State "3" with CancelState "2". The counsellor
        // tests expect CancelState "1".
        assertEquals("2", order(VISITOR, day).get("CancelState").getAsString());
        Host.waitFor(() -> find(tab(orders, "预约中"), day) == null);

        // The cancelled order moves to the closed tab, where the same button now deletes it.
        View closed = row(tab(orders, "已关闭"), day);
        assertEquals("来访者取消", MyTest.text(closed, R.id.tv_operation));
        assertEquals("删除订单", MyTest.text(closed, R.id.btn_order));
        tap(closed.findViewById(R.id.btn_order));
        confirm();
        Host.waitFor(() -> find(tab(orders, "已关闭"), day) == null);
        // After the delete, the visitor's list on the backend has no order on that day.
        assertNull(order(VISITOR, day));
    }

    @Test
    public void ratingAFinishedOrderSendsTheStarsAsAComment() {
        Host.login("13800000001", "123456");
        OrderActivity orders = open(OrderActivity.class, "已完成");
        RecyclerView done = tab(orders, "已完成");
        // Takes the first attached finished row that still offers rating, and keeps its date to
        // find the order later.
        View row = unrated(done);
        String day = MyTest.text(row, R.id.tv_order_date_content);
        tap(row.findViewById(R.id.btn_order));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.ratingBar);
        // Each right key press is expected to raise the bar one star, so four presses should be
        // sent as CommentScore 4.
        for (int i = 0; i < 4; i++) {
            stars.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        tap(dialog.findViewById(R.id.btn_evaluate));
        Host.waitFor(() -> !dialog.isShowing());
        JsonObject rated = order(VISITOR, day);
        assertEquals("1", rated.get("IsComment").getAsString());
        assertEquals("4", detail(rated).get("CommentScore").getAsString());
        // The same row view is expected to switch to the delete button without a reload.
        assertEquals("删除订单", MyTest.text(row, R.id.btn_order));
        // the row bound anew (here by the empty next page) offers no second rating
        SmartRefreshLayout refresh = (SmartRefreshLayout) done.getParent();
        assertTrue(refresh.autoLoadMore());
        Host.waitFor(() -> refresh.getState() == RefreshState.None);
        assertEquals("删除订单", MyTest.text(row(done, day), R.id.btn_order));
    }

    @Test
    public void aRowCancelledOnTheFirstPageStaysGoneWhenTheNextPageLoads() {
        String counsellor = MyTest.userId(MyTest.register("RegUT0201"));
        String account = MyTest.register("RegUT0102");
        // Eleven bookings on days 40 to 50, so the first page shows 10 and the load-more brings
        // the rest.
        for (int i = 0; i < 11; i++) book(counsellor, MyTest.userId(account), 40 + i);
        Host.login(account, "123456");
        RecyclerView all = tab(open(OrderActivity.class, "全部"), "全部");
        // The top row is cancelled, and its date is kept to make sure it does not come back.
        String day = MyTest.text(all.getChildAt(0), R.id.tv_order_date_content);
        tap(all.getChildAt(0).findViewById(R.id.btn_order));
        confirm();
        Host.waitFor(() -> find(all, day) == null);
        assertTrue(((SmartRefreshLayout) all.getParent()).autoLoadMore());
        Host.waitFor(() -> all.getAdapter().getItemCount() > 9);
        assertNull(find(all, day));
        // 11 booked minus 1 cancelled leaves 10 rows once the next page is added. Eleven rows
        // would mean the cancelled one came back.
        assertEquals(10, all.getAdapter().getItemCount());
    }

    @Test
    public void leavingTheOrdersWhileTheyLoadCrashesNothing() {
        // The check is run once for each of the two seeded accounts.
        for (String account : new String[] {"13800000001", "13800000002"}) {
            Host.login(account, "123456");
            android.content.Intent intent = new android.content.Intent(
                    org.robolectric.RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", "全部");
            org.robolectric.android.controller.ActivityController<OrderActivity> screen =
                    Robolectric.buildActivity(OrderActivity.class, intent).setup();
            // Host.crashIn is expected to report null when the block and what follows it crash
            // nothing.
            assertNull(Host.crashIn(() -> {
                // a tap on the fourth tab loads its list and its neighbour's; back leaves before they come
                ((ViewGroup) ((ViewGroup) screen.get().findViewById(R.id.stl_order)).getChildAt(0)).getChildAt(3).performClick();
                screen.pause().stop().destroy();
            }));
        }
    }

    @Test
    public void ratingInTheDetailClosesTheDialogAndOffersDeletion() {
        Host.login("13800000001", "123456");
        OrderActivity orders = open(OrderActivity.class, "已完成");
        View row = unrated(tab(orders, "已完成"));
        tap(row);
        OrderDetailActivity detail = Host.next(orders, OrderDetailActivity.class);
        // The detail loads on another thread, so the test waits until the button offers rating.
        Host.waitFor(() -> MyTest.text(detail, R.id.tv_advice).equals("立即评价"));
        tap(detail.findViewById(R.id.tv_advice));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        tap(dialog.findViewById(R.id.btn_evaluate));
        Host.waitFor(() -> !dialog.isShowing());
        Host.waitFor(() -> MyTest.text(detail, R.id.tv_advice).equals("删除订单"));
        // The list row that opened the detail must offer deletion too once the rating is done.
        assertEquals("删除订单", MyTest.text(row, R.id.btn_order));
    }

    @Test
    public void cancellingInTheDetailDropsTheRowFromTheTabItWasOpenedIn() {
        String counsellor = MyTest.userId(MyTest.register("RegUT0201"));
        String account = MyTest.register("RegUT0102");
        String visitor = MyTest.userId(account);
        // Two bookings on days 32 and 33. The second attached row is opened, and other holds
        // whichever day was not opened.
        String[] days = {book(counsellor, visitor, 32), book(counsellor, visitor, 33)};
        Host.login(account, "123456");
        OrderActivity orders = open(OrderActivity.class, "预约中");
        RecyclerView pending = tab(orders, "预约中");
        View second = pending.getChildAt(1);
        String day = MyTest.text(second, R.id.tv_order_date_content);
        String other = day.equals(days[0]) ? days[1] : days[0];
        tap(second);
        OrderDetailActivity detail = Host.next(orders, OrderDetailActivity.class);
        Host.waitFor(() -> MyTest.text(detail, R.id.tv_advice).equals("取消预约"));
        // The detail's title, date and emergency contact must match the order that was opened.
        assertEquals("预约中", MyTest.text(detail, R.id.tv_title));
        assertEquals(day, MyTest.text(detail, R.id.tv_order_date));
        assertEquals("李明", MyTest.text(detail, R.id.tv_contact_name));
        tap(detail.findViewById(R.id.tv_advice));
        confirm();
        Host.waitFor(() -> "3".equals(order(visitor, day).get("State").getAsString()));
        // Only the cancelled row leaves the pending tab, and the other one must stay.
        Host.waitFor(() -> find(pending, day) == null);
        assertNotNull(find(pending, other));
    }

    @Test
    public void counsellorAcceptsCancelsAndDeletesOrders() {
        String account = MyTest.register("RegUT0201");
        String counsellor = MyTest.userId(account);
        String visitor = MyTest.userId(MyTest.register("RegUT0102"));
        String accepted = book(counsellor, visitor, 34);
        String cancelled = book(counsellor, visitor, 35);
        Host.login(account, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(MyTest.myTab(main).requireView().findViewById(R.id.v_ordering));
        OrderActivity orders = Host.next(main, OrderActivity.class);
        RecyclerView waiting = tab(orders, "待接受");

        // btn_order_ensure accepts the order, which is expected to set State "1". btn_order
        // cancels it, which is expected to set State "3" with CancelState "1".
        tap(row(waiting, accepted).findViewById(R.id.btn_order_ensure));
        confirm();
        Host.waitFor(() -> "1".equals(order(visitor, accepted).get("State").getAsString()));
        Host.waitFor(() -> find(waiting, accepted) == null);
        tap(row(waiting, cancelled).findViewById(R.id.btn_order));
        confirm();
        Host.waitFor(() -> "3".equals(order(visitor, cancelled).get("State").getAsString()));
        assertEquals("1", order(visitor, cancelled).get("CancelState").getAsString());

        RecyclerView consulting = tab(orders, "待咨询");
        ((SmartRefreshLayout) consulting.getParent()).autoRefresh();
        Host.waitFor(() -> find(consulting, accepted) != null
                && ((SmartRefreshLayout) consulting.getParent()).getState() == RefreshState.None);
        // Host.rowsWhileRefreshing is expected to give 0 for this list.
        assertEquals(0, Host.rowsWhileRefreshing((SmartRefreshLayout) consulting.getParent(), consulting));
        Host.waitFor(() -> find(consulting, accepted) != null);
        assertEquals("待咨询", MyTest.text(row(consulting, accepted), R.id.tv_operation));
        View closed = row(tab(orders, "已关闭"), cancelled);
        assertEquals("咨询师取消", MyTest.text(closed, R.id.tv_operation));
        tap(closed.findViewById(R.id.btn_order));
        confirm();
        Host.waitFor(() -> find(tab(orders, "已关闭"), cancelled) == null);
        // After the counsellor's delete, the counsellor's list on the backend has no order on that
        // day.
        assertNull(counsellorOrder(counsellor, cancelled));
    }

    @Test
    public void aCounsellorsCancelInTheDetailIsTheCounsellorsAndDeleteDropsTheRow() {
        String account = MyTest.register("RegUT0201");
        String counsellor = MyTest.userId(account);
        String visitor = MyTest.userId(MyTest.register("RegUT0102"));
        String day = book(counsellor, visitor, 36);
        Host.login(account, "123456");
        OrderActivity orders = open(OrderActivity.class, "全部");
        RecyclerView all = tab(orders, "全部");
        tap(row(all, day));
        OrderConsultorDetailActivity detail = Host.next(orders, OrderConsultorDetailActivity.class);
        // The consultation detail is taken as loaded once its title is shown.
        Host.waitFor(() -> MyTest.text(detail, R.id.tv_title).equals("咨询详情"));
        assertEquals("李明", MyTest.text(detail, R.id.tv_contact_name));
        tap(detail.findViewById(R.id.tv_advice));
        confirm();
        Host.waitFor(() -> "3".equals(order(visitor, day).get("State").getAsString()));
        assertEquals("1", order(visitor, day).get("CancelState").getAsString());

        // A new OrderActivity opened on the closed tab shows the cancelled order.
        OrderActivity again = open(OrderActivity.class, "已关闭");
        RecyclerView closed = tab(again, "已关闭");
        tap(row(closed, day));
        OrderConsultorDetailActivity closedDetail = Host.next(again, OrderConsultorDetailActivity.class);
        Host.waitFor(() -> MyTest.text(closedDetail, R.id.tv_advice).equals("删除订单"));
        tap(closedDetail.findViewById(R.id.tv_advice));
        confirm();
        // Deleting from the detail finishes the detail screen, and then the row has to leave the
        // closed tab behind it.
        Host.waitFor(closedDetail::isFinishing);
        Host.waitFor(() -> find(closed, day) == null);
        assertNull(counsellorOrder(counsellor, day));
    }

    @Test
    public void aCounsellorsScrolledRowsOfferTheButtonsOfTheirOwnState() {
        String account = MyTest.register("RegUT0201");
        String counsellor = MyTest.userId(account);
        String visitor = MyTest.userId(MyTest.register("RegUT0102"));
        // Nine orders on days 60 to 68. Indexes 0, 3 and 6 stay as booked, 1, 4 and 7 get Status
        // "1", and 2, 5 and 8 get Status "3". For example i = 4 gives 4 % 3 = 1, so Status "1".
        for (int i = 0; i < 9; i++) {
            String id = counsellorOrder(counsellor, book(counsellor, visitor, 60 + i)).get("AppointInfoID").getAsString();
            if (i % 3 > 0) call("/api/Consultation/PostModifyMyConsultOrder", "AppointInfoID", id, "Status", i % 3 == 1 ? "1" : "3");
        }
        Host.login(account, "123456");
        RecyclerView all = tab(open(OrderActivity.class, "全部"), "全部");
        // Scrolling down and then back up makes rows bind again with other orders, and every
        // attached row is checked after each scroll.
        for (int dy : new int[] {5000, -5000}) {
            all.scrollBy(0, dy);
            Host.pass(10);
            for (int i = 0; i < all.getChildCount(); i++) {
                View row = all.getChildAt(i);
                String state = MyTest.text(row, R.id.tv_operation);
                // btn_order must be hidden only for "待咨询", and btn_order_ensure must be shown only
                // for "待接受". The state text is the failure message.
                assertEquals(state, !state.equals("待咨询"), row.findViewById(R.id.btn_order).getVisibility() == View.VISIBLE);
                assertEquals(state, state.equals("待接受"), row.findViewById(R.id.btn_order_ensure).getVisibility() == View.VISIBLE);
            }
        }
    }

    // ---- helpers ----

    static <T extends android.app.Activity> T open(Class<T> type, String tab) {
        android.content.Intent intent = new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), type).putExtra("type", tab);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Shows the tab with the title, as a tap on it does, and waits for its list to load. */
    static RecyclerView tab(OrderActivity orders, String title) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.stl_order)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView label = MyTest.find(tabs.getChildAt(i), TextView.class);
            if (label != null && label.getText().toString().equals(title)) tabs.getChildAt(i).performClick();
        }
        Host.pass(100);
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && title.equals(f.requireArguments().getString("Type"))) {
                View loading = f.requireView().findViewById(R.id.pb_loading);
                Host.waitFor(() -> loading.getVisibility() != View.VISIBLE
                        || f.requireView().findViewById(R.id.ll_emptylayout).getVisibility() != View.VISIBLE);
                return f.requireView().findViewById(R.id.rv_order);
            }
        }
        // This is reached only if no attached fragment's Type matches the title.
        throw new AssertionError("no tab " + title);
    }

    /** A finished order's row that still offers rating. */
    static View unrated(RecyclerView done) {
        for (int i = 0; i < done.getChildCount(); i++) {
            if (MyTest.text(done.getChildAt(i), R.id.btn_order).equals("立即评价")) return done.getChildAt(i);
        }
        throw new AssertionError("no order to rate");
    }

    /**
     * Matches the row's date text exactly, and returns null if no attached row has that date.
     */
    static View find(RecyclerView list, String day) {
        Host.pass(10);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (MyTest.text(row, R.id.tv_order_date_content).equals(day)) return row;
        }
        return null;
    }

    /**
     * Like find, but fails with the day when there is no such row.
     */
    static View row(RecyclerView list, String day) {
        View row = find(list, day);
        assertNotNull("no order on " + day, row);
        return row;
    }

    /** Confirms the reminder dialog just shown. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Host.pass(10);
    }

    /** Publishes a slot of the counsellor's and books it for the visitor through the backend; returns its day. */
    static String book(String counsellor, String visitor, int days) {
        String day = LocalDate.now().plusDays(days).toString();
        assertEquals(0, call("/api/Counselor/PostSubmitScheduling", "UserID", counsellor, "SchedulingDate", day,
                "OrderStyle", "C01", "OrderAddress", "心理中心", "SchedulingTime", "09:00-10:00").get("Code").getAsInt());
        String slot = call("/api/Counselor/PostSchedulingsBydate", "UserID", counsellor, "Date", day)
                .getAsJsonArray("Data").get(0).getAsJsonObject().get("SchedulingID").getAsString();
        assertEquals(0, call("/api/KDZX/PostSubmitConsult", "UserID", visitor, "SchedulingID", slot, "ConModeID", "C01",
                "Issue", "睡不好", "Purpose", "睡眠问题", "EmergentPerson", "李明",
                "EmergentPersonMobile", "13900000009", "EmergentPersonRelationship", "父亲").get("Code").getAsInt());
        return day;
    }

    /** The visitor's order on the day as the backend lists it, or null. */
    static JsonObject order(String visitor, String day) {
        return onDay(call("/api/Consultation/PostMyConsultOrderForBCDoctor", "UserID", visitor, "PageCount", "100",
                "PageIndex", "0"), day);
    }

    /**
     * The same lookup over the counsellor's list.
     */
    static JsonObject counsellorOrder(String counsellor, String day) {
        return onDay(call("/api/Consultation/PostMyConsultOrderForCounselor", "UserID", counsellor, "PageCount", "100",
                "PageIndex", "0"), day);
    }

    private static JsonObject onDay(JsonObject answer, String day) {
        for (JsonElement e : answer.getAsJsonArray("Data")) {
            if (e.getAsJsonObject().get("SchedulingDateTime").getAsString().startsWith(day)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Always asks for the detail under VISITOR's ID, so it only fits orders booked for VISITOR.
     */
    static JsonObject detail(JsonObject order) {
        return call("/api/Consultation/PostMyConsultOrderDetailForBCDoctor", "UserID", VISITOR,
                "AppointInfoID", order.get("AppointInfoID").getAsString()).getAsJsonArray("Data").get(0).getAsJsonObject();
    }
}
