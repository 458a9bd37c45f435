/*
 * Drives the counsellor's screens end to end under Robolectric against the backend that Host.boot
 * starts: the version screen's update download and installer hand-off, the service-settings screen
 * with its specialities picker and input dialogs, and the scheduling tab's month calendar and slot
 * list. Each test boots Host, mostly signs in through the login screen, builds real activities,
 * taps their views, then runs the main looper with Host.waitFor until server answers land. The
 * helpers read what the screens show: rows lays a RecyclerView out at a fixed size to read row
 * texts, dots draws the calendar onto a canvas whose legacy-mode shadow records circles and maps
 * them back to dates, and tap turns a date into a touch in the same 7-by-6 grid. The class runs in
 * legacy graphics mode because dots extracts a ShadowLegacyCanvas. One test changes the seeded
 * specialities and years and then puts them back, so the other tests see the seed.
 */
package com.cx.zhendanschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.cx.zhendanschool.api.bean.BaseBean;
import com.cx.zhendanschool.api.bean.home.PostSchedulingByDateResponse;
import com.cx.zhendanschool.api.bean.home.PostSubmitSchedulingRequest;
import com.cx.zhendanschool.api.manager.HomeApiManager;
import com.cx.zhendanschool.ui.activity.AddSchedulingActivity;
import com.cx.zhendanschool.ui.activity.my.ProfessionActivity;
import com.cx.zhendanschool.ui.activity.my.ServiceSetActivity;
import com.cx.zhendanschool.ui.activity.my.VersionActivity;
import com.cx.zhendanschool.ui.fragment.scheduling.SchedulingFragment;
import com.cx.zhendanschool.utils.SPUtil;
import com.necer.calendar.MonthCalendar;
import io.reactivex.rxjava3.observers.DisposableObserver;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

/** The counsellor's own screens: version and update, service settings, scheduling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CounselorTest {

    // ---- 18 version check, download, install ----

    @Test
    public void newerVersionDownloadsAndOpensTheInstaller() throws Exception {
        // Host.boot clears the event bus and IM receivers, binds the two services and starts the
        // backend once per JVM, so every test calls it first.
        Host.boot();
        Application app = RuntimeEnvironment.getApplication();
        // Granted beforehand, so the test covers only the case where the app already holds storage
        // permission when the download is queued.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(VersionActivity.class).setup();
        // Returns once the version check's answer has arrived and the dialog showing this exact
        // text is up.
        Dialog update = waitForDialog("发现新版本");
        assertTrue(text(update, R.id.tv_reminder).contains("新增预约提醒"));
        // The dialog's right button is expected to queue exactly one download, which
        // completeDownload asserts.
        update.findViewById(R.id.tv_right).performClick();

        // Robolectric's download manager fetches nothing, so completeDownload writes the file and
        // sets the status before the completion broadcast is sent.
        long id = completeDownload(app, DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the id the app got when it enqueued, which lets its receiver match
        // the download as its own.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Advancing the looper clock lets the receiver run, so its startActivity is recorded
        // before it is read.
        Host.pass(10);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk must come as a content URI of the app's provider authority, with read permission
        // granted to whoever opens it.
        assertEquals("com.cx.zhendanschool.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI path and the file checked next name the same apk; a non-zero length shows the
        // copy in completeDownload reached the destination the app set on its request.
        assertEquals("/files/kdzx.apk", install.getData().getPath());
        assertTrue(new File(app.getExternalFilesDir(null), "kdzx.apk").length() > 0);
    }

    @Test
    public void failedDownloadOpensNoInstaller() throws Exception {
        Host.boot();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(VersionActivity.class).setup();
        waitForDialog("发现新版本").findViewById(R.id.tv_right).performClick();
        long id = completeDownload(app, DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Host.pass(10);
        // With STATUS_FAILED no file is written, and the app must start nothing and show the
        // network toast instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("下载失败，请检查当前网络", ShadowToast.getTextOfLatestToast());
    }

    /** Does what the system's download service does for the one queued request: fetch, record, return its id. */
    private static long completeDownload(Application app, int status) throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id;
        // An empty Query matches every recorded download; a count of one proves the tap queued
        // exactly one request, and try-with-resources closes the cursor.
        try (Cursor c = dm.query(new DownloadManager.Query())) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        // The shadow keeps each enqueued Request, and its own shadow exposes the source URI and
        // destination the app set.
        ShadowDownloadManager.ShadowRequest request = shadowOf(((ShadowDownloadManager) Shadow.extract(dm)).getRequest(id));
        assertTrue(request.getUri().toString().endsWith(".apk"));
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            // Only a successful download is fetched: the app's source URL is opened directly, and
            // REPLACE_EXISTING lets a file left by an earlier test be overwritten.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The status is set after the file is written, so a query the app makes on the broadcast
        // sees the finished state and the file together.
        request.setStatus(status);
        return id;
    }

    // ---- 19 service settings and specialities ----

    @Test
    public void counsellorChangesSpecialitiesAndYears() {
        Host.boot();
        // Host.login signs in through the login screen and waits for it to finish, leaving the
        // stored login that ServiceSetActivity reads.
        Host.login("13800000002", "123456");
        ServiceSetActivity set = Robolectric.buildActivity(ServiceSetActivity.class).setup().get();
        assertEquals("情绪管理,人际关系,学业指导", text(set, R.id.tv_scly));
        assertEquals("8", text(set, R.id.tv_cynx));

        // Each tap toggles one label: a chosen one drops out, a new one is appended at the end, so
        // the second label goes and the new one follows the remaining two, as asserted next.
        toggleSpecialities(set, "人际关系", "婚恋情感");
        assertEquals("情绪管理,学业指导,婚恋情感", text(set, R.id.tv_scly));
        // inputTo types into the row's dialog; the row's text changes at once, but nothing is sent
        // until the right button is tapped.
        inputTo(set, R.id.rl_cynx, "9");
        assertEquals("9", text(set, R.id.tv_cynx));
        set.findViewById(R.id.tv_right).performClick();
        waitForDialog("提交成功").dismiss();
        // The screen writes the accepted values into SPUtil, where the other screens read them.
        assertEquals("情绪管理,学业指导,婚恋情感", SPUtil.getSharedValue("Profession", ""));
        assertEquals("9", SPUtil.getSharedValue("YearsOfWorking", ""));

        // Back as the seed has them, for the other screens' tests.
        toggleSpecialities(set, "婚恋情感", "学业指导", "人际关系", "学业指导");
        inputTo(set, R.id.rl_cynx, "8");
        set.findViewById(R.id.tv_right).performClick();
        // Waiting for success makes sure the server holds the restored values before the next test
        // reads them.
        waitForDialog("提交成功");
        // The restore went from the new order by dropping the last two labels and then appending
        // the removed one and the dropped one back, which rebuilds the seed's order exactly.
        assertEquals("情绪管理,人际关系,学业指导", SPUtil.getSharedValue("Profession", ""));
    }

    /**
     * Each bad input is checked right after its dialog confirms; the final submit then shows the
     * server kept the old years and mobile.
     */
    @Test
    public void rejectedYearsAndMobileAreNotSaved() {
        Host.boot();
        Host.login("13800000002", "123456");
        ServiceSetActivity set = Robolectric.buildActivity(ServiceSetActivity.class).setup().get();
        // Born in 1985: working years count from 16, so as many years as that leaves are refused.
        inputTo(set, R.id.rl_cynx, String.valueOf(LocalDate.now().getYear() - 1985 - 16));
        // The value equals the current year minus 2001, exactly the years since turning 16, and
        // even that is refused: a toast, and the row keeps 8.
        assertEquals("从业年限应当从16岁开始计算", ShadowToast.getTextOfLatestToast());
        assertEquals("8", text(set, R.id.tv_cynx));
        // A ten-digit number fails the mobile check, so the row keeps the stored mobile.
        inputTo(set, R.id.rl_lxfs, "2380000000");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000002", text(set, R.id.tv_lxfs));
        // the address opens in the phone's dialog whole, not cut to the phone's 11 characters
        apart();
        set.findViewById(R.id.rl_zxdz).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        // The address row reuses the input dialog, which must be prefilled with the row's full
        // text.
        assertEquals(text(set, R.id.tv_zxdz), ((EditText) address.findViewById(R.id.et_content)).getText().toString());
        address.findViewById(R.id.tv_left).performClick();
        inputTo(set, R.id.rl_cynx, ""); // cleared: left as the server has it
        set.findViewById(R.id.tv_right).performClick();
        waitForDialog("提交成功");
        // Neither the refused years nor the cleared field reached the saved values, and the
        // refused mobile left the stored one in place.
        assertEquals("8", SPUtil.getSharedValue("YearsOfWorking", ""));
        assertEquals("13800000002", SPUtil.getSharedValue("Mobile", ""));
    }

    /** Opens the specialities screen, taps the labels in turn, goes back with the choice. */
    private static void toggleSpecialities(ServiceSetActivity set, String... labels) {
        // Same double-tap guard before the row is tapped.
        apart();
        set.findViewById(R.id.rl_scly).performClick();
        // Host.next builds the started screen from its intent after a Parcel round trip, so it
        // shares no object with the settings screen.
        ProfessionActivity profession = Host.next(set, ProfessionActivity.class);
        RecyclerView list = profession.findViewById(R.id.recyclerView);
        // Waits until all seven labels are loaded; indexOf then turns each label into its row
        // position, and an unknown label gives -1, which fails in clickRow.
        Host.waitFor(() -> rows(list, R.id.tv_label).size() == 7);
        for (String label : labels) clickRow(list, rows(list, R.id.tv_label).indexOf(label));
        // The back arrow finishes the screen with the chosen list as its result, which Host.result
        // hands back, parcelled, to the settings screen.
        profession.findViewById(R.id.iv_left).performClick();
        assertTrue(profession.isFinishing());
        Host.result(set, profession);
    }

    /**
     * Taps a row, fills the dialog that opens (the latest shown one) and confirms it; apart first
     * keeps the tap from being dropped.
     */
    private static void inputTo(Activity activity, int row, String value) {
        apart();
        activity.findViewById(row).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText(value);
        input.findViewById(R.id.tv_right).performClick();
    }

    /** The screen drops a tap that comes within 300 ms (wall clock) of the one before, as a double tap. */
    private static void apart() {
        try {
            // 310 ms clears the 300 ms window with a margin; it has to be a real sleep, since
            // idling the looper does not move the wall clock the check reads.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    // ---- 20 scheduling ----

    @Test
    public void counsellorAddsAndDeletesASlot() {
        Host.boot();
        Host.login("13800000002", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first child of ctl holds the tab buttons; the second tab opens the scheduling page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // schedulingPage waits until SchedulingFragment has resumed, so its view exists.
        View page = schedulingPage(main);
        MonthCalendar calendar = page.findViewById(R.id.calendar);
        RecyclerView slots = page.findViewById(R.id.recyclerView);
        LocalDate today = LocalDate.now();
        // A width of zero means the calendar is not laid out yet and dots would find nothing; the
        // seed has a slot three days ahead.
        Host.waitFor(() -> calendar.getWidth() > 0 && dots(calendar, today).contains(today.plusDays(3)));
        // the dots bring today's slots anew: let that answer land before another day is tapped
        long settled = System.currentTimeMillis() + 800;
        Host.waitFor(() -> System.currentTimeMillis() > settled);
        // The seed has a slot tomorrow and none four days ahead, the day a slot is added for
        // below.
        assertTrue(dots(calendar, today).contains(today.plusDays(1)));
        assertFalse(dots(calendar, today).contains(today.plusDays(4)));

        // The date is placed in today's month grid, which covers at least five days past the
        // month's end, so a day up to five ahead can always be tapped.
        tap(calendar, today, today.plusDays(1));
        Host.waitFor(() -> rows(slots, R.id.tv_time).contains("10:00-11:00"));
        assertTrue(rows(slots, R.id.tv_time).contains("09:00-10:00"));

        // Add 20:00-21:00 on the day in four days, taken from a two-day span repeated on that weekday only.
        LocalDate day = today.plusDays(4);
        page.findViewById(R.id.btn_add_scheduling).performClick();
        AddSchedulingActivity add = Host.next(main, AddSchedulingActivity.class);
        RecyclerView modes = add.findViewById(R.id.recyclerView);
        // Lets the mode list fill before row 1, its second row, is clicked.
        Host.pass(100);
        clickRow(modes, 1);
        add.findViewById(R.id.ll_address).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        // The address comes prefilled, and confirming it keeps that text.
        assertEquals("心理健康教育中心 201 室", ((EditText) address.findViewById(R.id.et_content)).getText().toString());
        address.findViewById(R.id.tv_right).performClick();
        add.findViewById(R.id.ll_start_date).performClick();
        // pickDate works on the latest dialog, so each call sets the picker that has just opened.
        pickDate(day);
        pickDate(day.plusDays(1)); // the end date picker opens after the start date
        add.findViewById(R.id.ll_start_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // find returns the first TimePicker in the dialog's view tree.
        TimePicker timePicker = find(time.getWindow().getDecorView(), TimePicker.class);
        timePicker.setHour(20);
        timePicker.setMinute(0);
        time.findViewById(R.id.tv_finish).performClick();
        // The end time follows the start by one hour: 20:00 gives 21:00.
        assertEquals("21:00", text(add, R.id.tv_end_time));
        add.findViewById(R.id.ll_repeat).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        RecyclerView weekdays = repeat.findViewById(R.id.recyclerView);
        Host.pass(100);
        // getValue runs 1 for Monday to 7 for Sunday, and % 7 moves Sunday to 0 to match the
        // Sunday-first rows; for a Wednesday the index is 3, and every other row is clicked,
        // leaving that weekday alone, as the label check confirms.
        for (int i = 0; i < 7; i++) if (i != day.getDayOfWeek().getValue() % 7) clickRow(weekdays, i);
        repeat.findViewById(R.id.tv_right).performClick();
        assertEquals(new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[day.getDayOfWeek().getValue() % 7],
                text(add, R.id.tv_repeat));
        // Over the two-day span, only the one weekday that matches, the day itself, gets the
        // 20:00-21:00 slot.
        add.findViewById(R.id.tv_right).performClick();
        waitForDialog("发布排班成功");

        // Pausing and resuming reruns the page's reload, which brings the dots and today's empty
        // list.
        controller.pause().resume(); // back from the add screen
        // Today is shown again (it has no slots): its answer is in before another day is tapped.
        Host.waitFor(() -> dots(calendar, today).contains(day) && rows(slots, R.id.tv_time).isEmpty());
        tap(calendar, today, day);
        Host.waitFor(() -> rows(slots, R.id.tv_time).equals(List.of("20:00-21:00")));
        // The state text shows the new slot as still open for booking.
        assertEquals("待预约", rows(slots, R.id.tv_state).get(0));

        // The first slot row is child 1, so child 0 is a row ahead of the slots.
        slots.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        Host.waitFor(() -> rows(slots, R.id.tv_time).isEmpty());
        // dots is given the deleted day, so it reads that day's month grid.
        assertFalse(dots(calendar, day).contains(day));
    }

    @Test
    public void aDayEmptiedElsewhereLosesItsDot() {
        Host.boot();
        Host.login("13800000002", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.ctl)).getChildAt(0)).getChildAt(1).performClick();
        MonthCalendar calendar = schedulingPage(controller.get()).findViewById(R.id.calendar);
        LocalDate today = LocalDate.now();
        String day = today.plusDays(5).toString();

        // The same counsellor adds a slot from another phone; back here, the day gets its dot.
        PostSubmitSchedulingRequest request = new PostSubmitSchedulingRequest();
        // Built as the add screen would send it, for the signed-in user whose id SPUtil holds.
        request.setUserID(SPUtil.getSharedValue("UserID", ""));
        request.setSchedulingDate(day);
        request.setEndDate(day);
        request.setRepeat("");
        request.setOrderAddress("");
        request.setOrderStyle("C02");
        // One time range on one day with no repeat makes a single slot.
        request.setSchedulingDateAndTime(new ArrayList<>(List.of(new PostSubmitSchedulingRequest.SchedulingDateAndTimeBean("21:00-22:00"))));
        List<BaseBean> answers = new ArrayList<>();
        // collect adds each answer to the list, and the test polls its size, since answers arrive
        // on other threads; Code 0 marks acceptance.
        HomeApiManager.Companion.getInstance().postSubmitScheduling(request, collect(answers));
        Host.waitFor(() -> answers.size() == 1);
        assertEquals(0, answers.get(0).Code);
        controller.pause().resume();
        Host.waitFor(() -> calendar.getWidth() > 0 && dots(calendar, today).contains(today.plusDays(5)));

        // ... and deletes it there: back here, the dot is gone.
        List<PostSchedulingByDateResponse> slots = new ArrayList<>();
        // Reads the day's slots back to get the id of the slot just added.
        HomeApiManager.Companion.getInstance().postSchedulingsBydate(day, collect(slots));
        Host.waitFor(() -> slots.size() == 1);
        HomeApiManager.Companion.getInstance().postDeleteScheduling(slots.get(0).getData().get(0).getSchedulingID(), collect(answers));
        Host.waitFor(() -> answers.size() == 2);
        controller.pause().resume();
        Host.waitFor(() -> !dots(calendar, today).contains(today.plusDays(5)));
        // Tomorrow's seeded slot keeps its dot, so the refresh removed only the emptied day.
        assertTrue(dots(calendar, today).contains(today.plusDays(1)));
    }

    @Test
    public void aSlotAddedForTodayShowsOnReturnToTodaysSlots() {
        // Skipped once the clock reaches 23:50, when a slot starting then would no longer lie
        // ahead of now.
        org.junit.Assume.assumeTrue(java.time.LocalTime.now().isBefore(java.time.LocalTime.of(23, 50)));
        Host.boot();
        String account = MyTest.register("RegUT0201");
        Host.login(account, "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.ctl)).getChildAt(0)).getChildAt(1).performClick();
        RecyclerView slots = schedulingPage(controller.get()).findViewById(R.id.recyclerView);
        long settled = System.currentTimeMillis() + 800; // today's (empty) slots are in
        Host.waitFor(() -> System.currentTimeMillis() > settled);
        // a slot for today is added meanwhile; back here, today's list shows it
        assertEquals(0, MyTest.call("/api/Counselor/PostSubmitScheduling", "UserID", MyTest.userId(account), "SchedulingDate",
                LocalDate.now().toString(), "OrderStyle", "C02", "SchedulingTime", "23:50-23:59").get("Code").getAsInt());
        // Resuming must reload today's list as well as the dots for the new slot to show.
        controller.pause().resume();
        Host.waitFor(() -> rows(slots, R.id.tv_time).contains("23:50-23:59"));
    }

    /**
     * Adds each emitted value to the list; onError fails the test with an AssertionError, and
     * onComplete does nothing, so callers wait on the list's size.
     */
    private static <T> DisposableObserver<T> collect(List<T> into) {
        return new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                into.add(t);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private static View schedulingPage(MainActivity main) {
        // Resuming means the fragment's view is created, so requireView below cannot throw.
        Host.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SchedulingFragment && f.isResumed()) return true;
            }
            return false;
        });
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SchedulingFragment) return f.requireView();
        }
        throw new AssertionError();
    }

    /** Sets the date picker now showing to the day and confirms it, as the wheel and the finish button do. */
    private static void pickDate(LocalDate day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker counts months from 0, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.findViewById(R.id.tv_finish).performClick();
    }

    /** The first cell of the grid (a Sunday) of the month that holds {@code shown}. */
    private static LocalDate gridStart(LocalDate shown) {
        LocalDate first = shown.withDayOfMonth(1);
        // Counts back to the Sunday: a month whose 1st is a Wednesday (3) starts its grid three
        // days earlier; with at most 6 + 31 cells used, 42 cells always hold the month.
        return first.minusDays(first.getDayOfWeek().getValue() % 7);
    }

    /** Taps the day's cell in the month grid that holds {@code shown}: 7 columns, 6 rows. */
    private static void tap(MonthCalendar calendar, LocalDate shown, LocalDate day) {
        // i is the cell index from the grid's first Sunday; column i % 7, row i / 7, and the touch
        // lands in the cell's center, so i = 10 hits column 3, row 1.
        int i = (int) (day.toEpochDay() - gridStart(shown).toEpochDay());
        float x = (i % 7 + 0.5f) * calendar.getWidth() / 7f;
        float y = (i / 7 + 0.5f) * calendar.getHeight() / 6f;
        // Both events share the down time and the up follows 50 ms later, a short press taken as a
        // tap.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        calendar.dispatchTouchEvent(down);
        calendar.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The days of the month grid holding {@code shown} that the calendar draws a dot under. */
    private static Set<LocalDate> dots(MonthCalendar calendar, LocalDate shown) {
        // The bitmap-backed canvas records every drawCircle in its legacy-mode shadow, and nothing
        // is shown on screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888));
        calendar.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        float cw = calendar.getWidth() / 7f;
        float ch = calendar.getHeight() / 6f;
        Set<LocalDate> days = new HashSet<>();
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent c = drawn.getDrawnCircle(i);
            // Circles with a radius of at least a quarter of the cell's smaller side are skipped.
            if (c.radius >= Math.min(cw, ch) / 4) continue; // the selection disc, not a dot
            // The center gives the cell: a circle at column 2, row 3 is index 3 * 7 + 2 = 23 days
            // after the grid start.
            days.add(gridStart(shown).plusDays((int) (c.centerY / ch) * 7L + (int) (c.centerX / cw)));
        }
        return days;
    }

    // ---- shared ----

    private static Dialog waitForDialog(String text) {
        Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Matches only a dialog still showing whose views hold this exact text; the latest
            // dialog is returned once the condition holds.
            return d != null && d.isShowing() && contains(d.getWindow().getDecorView(), text);
        });
        return ShadowDialog.getLatestDialog();
    }

    private static boolean contains(View view, String text) {
        // Exact equality on the whole text, not a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first: the view itself, then its children in order; null when no view of the type
        // is found.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The texts the list shows in the view {@code id} of each row, top to bottom. */
    private static List<String> rows(RecyclerView list, int id) {
        // Measured 720 wide and at most 4000 tall, the list lays out its rows without a window;
        // only rows that fit in that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            // Children without the view (such as header rows) are skipped, so positions in this
            // list can differ from child indexes.
            if (tv != null) texts.add(tv.getText().toString());
        }
        return texts;
    }

    /** Clicks the row at {@code position} (a row the list shows, header rows counted). */
    private static void clickRow(RecyclerView list, int position) {
        // Called only for its layout pass, so the children exist; position counts children, header
        // rows included.
        rows(list, View.NO_ID);
        list.getChildAt(position).performClick();
    }
}
