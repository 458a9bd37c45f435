/*
 * Drives the app's launch path under Robolectric: the agreement dialog on first run and its two
 * linked agreement pages, refusal, the splash countdown, the guide pages, and then the main
 * shell's tabs for each role and its double-back exit. Each test starts with Host.boot() and moves
 * from screen to screen with Host.next, which yields the activity of the requested class reached
 * from the given one. Host.pass lets time run, and Host.waitFor polls until a condition holds. The
 * accepted agreement is stored through SPUtil under IS_WELCOME_AGREEMENT, so a later launch within
 * the same test behaves differently from the first. assertTabs checks that the tab strip and the
 * pager agree.
 */
package com.cx.zhendanschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cx.zhendanschool.api.bean.home.MusicMaterial;
import com.cx.zhendanschool.ui.activity.itemtype.WebDetailActivity;
import com.cx.zhendanschool.ui.activity.user.FlashActivity;
import com.cx.zhendanschool.ui.activity.user.StartPage;
import com.cx.zhendanschool.utils.SPUtil;
import com.flyco.tablayout.CommonTabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** First run: agreement accepted, splash, guide skipped, the visitor's three tabs. */
    @Test
    public void firstRunAgreementSplashGuideAndVisitorShell() {
        Host.boot();
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Idling the main looper runs whatever the splash posted during setup, so the dialog is in
        // place before it is looked up as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // tv_right accepts. The flag is read with true as its default, so reading false proves
        // that accepting wrote it.
        dialog.findViewById(R.id.tv_right).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SPUtil.getSharedValue("IS_WELCOME_AGREEMENT", true));
        // 2000 ms lets the splash countdown run out. Only then has the splash started the guide
        // and begun finishing.
        Host.pass(2000);
        StartPage guide = Host.next(flash, StartPage.class);
        assertTrue(flash.isFinishing());
        guide.findViewById(R.id.startpage_skip).performClick();
        MainActivity main = Host.next(guide, MainActivity.class);
        // No Host.login was called, so this is the visitor's shell with three tabs.
        assertTabs(main, "首页", "咨询", "我的");
    }

    /** Each marked span of the agreement text opens its agreement; refusing closes the app and asks again. */
    @Test
    public void agreementSpansOpenEachAgreementAndRefusingCloses() {
        Host.boot();
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_reminder);
        Spanned spanned = (Spanned) text.getText();
        // Exactly two spans are expected. The loop pairs spans[i] with row i of expected, so the
        // first span found must be the user agreement.
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Each row holds the span's visible text, the title the web page receives, and the ending
        // of its URL.
        String[][] expected = {{"《用户协议》", "用户服务协议", "files/html/agreement.html"},
                {"《隐私政策》", "隐私政策", "files/html/privacy.html"}};
        for (int i = 0; i < 2; i++) {
            ClickableSpan span = spans[i];
            assertEquals(expected[i][0], spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
            span.onClick(text);
            // The start can come after the click returns, so the test polls for it before popping
            // it from the queue.
            Host.waitFor(() -> shadowOf(flash).peekNextStartedActivity() != null);
            Intent intent = shadowOf(flash).getNextStartedActivity();
            assertEquals(WebDetailActivity.class.getName(), intent.getComponent().getClassName());
            // The MusicMaterial that the intent carries is read back through WebDetailActivity's
            // companion getItem.
            MusicMaterial item = WebDetailActivity.Companion.getItem(intent);
            assertEquals(expected[i][1], item.getInfoTitle());
            // The origin itself is the failure message, so a wrong URL shows up in the report.
            assertTrue(item.getInfoOrigin(), item.getInfoOrigin().endsWith(expected[i][2]));
        }
        // Opening either agreement must leave the dialog up.
        assertTrue(dialog.isShowing());

        // tv_left refuses, and the splash finishes at once.
        dialog.findViewById(R.id.tv_left).performClick();
        assertTrue(flash.isFinishing());
        Host.pass(2000);
        Intent next = shadowOf(flash).getNextStartedActivity();
        // Even after the countdown's 2000 ms nothing has started, so refusing stops the launch.
        // String.valueOf(next) puts any stray intent into the failure message.
        assertNull(String.valueOf(next), next);
        Robolectric.buildActivity(FlashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Refusing stored nothing, so a fresh splash shows a new dialog, a different object from
        // the refused one.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A later launch shows no agreement and no guide: the splash leads straight to the shell. */
    @Test
    public void laterLaunchGoesStraightToTheShell() {
        Host.boot();
        FlashActivity first = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.tv_right).performClick();
        Host.pass(2000);
        // Accepting and letting this first splash reach the guide stores the choice for the second
        // launch.
        Host.next(first, StartPage.class);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The second splash opens no dialog: the latest dialog is still the first one, now closed.
        assertTrue(ShadowDialog.getLatestDialog() == agreement && !agreement.isShowing());
        Host.pass(2000);
        StartPage guide = Host.next(flash, StartPage.class);
        // The guide reached this time finishes on its own and goes on to MainActivity without a
        // skip tap.
        assertTrue(guide.isFinishing());
        Host.next(guide, MainActivity.class);
    }

    /** Back during a later launch's splash leaves it: its countdown goes on to no guide. */
    @Test
    public void backDuringTheSplashStartsNothing() {
        Host.boot();
        FlashActivity first = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Host.pass(2000);
        Host.next(first, StartPage.class);
        ActivityController<FlashActivity> splash = Robolectric.buildActivity(FlashActivity.class).setup();
        // 300 ms falls well inside the 2000 ms countdown.
        Host.pass(300);
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        // The lifecycle is driven to destroy. The 2000 ms that follow would let any pending
        // countdown fire, and nothing may start.
        splash.pause().stop().destroy();
        Host.pass(2000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNull(String.valueOf(next), next);
    }

    /** Tapping through the guide pages shows the enter button on the last page; it opens the shell. */
    @Test
    public void guideTapsThroughToTheLastPage() {
        Host.boot();
        StartPage guide = Robolectric.buildActivity(StartPage.class).setup().get();
        View page = guide.findViewById(R.id.start_page);
        View into = guide.findViewById(R.id.into);
        // The guide opens on its first page. Two advances reach radio2 and then radio3, the last
        // page.
        for (int radio : new int[] {R.id.radio2, R.id.radio3}) {
            com.airbnb.lottie.LottieAnimationView anim = guide.findViewById(R.id.iv1);
            // Each page waits in 100 ms steps until its Lottie animation has loaded, stopped and
            // passed halfway. Until the last page, the enter button stays hidden.
            Host.waitFor(() -> {
                Host.pass(100);
                return anim.getComposition() != null && !anim.isAnimating() && anim.getProgress() > 0.5f;
            });
            assertTrue(into.getVisibility() != View.VISIBLE);
            page.performClick();
            Host.waitFor(() -> {
                Host.pass(100);
                return ((android.widget.RadioButton) guide.findViewById(radio)).isChecked();
            });
        }
        // After two advances the enter button shows.
        assertEquals(View.VISIBLE, into.getVisibility());
        into.performClick();
        Host.next(guide, MainActivity.class);
    }

    /** A counsellor gets four tabs. */
    @Test
    public void counsellorShellHasFourTabs() {
        Host.boot();
        // Signing in with this account gives the counsellor's four tabs.
        Host.login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTabs(main, "首页", "排班", "消息", "我的");
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl)).getChildAt(0)).getChildAt(3).performClick();
        assertEquals(3, ((androidx.viewpager2.widget.ViewPager2) main.findViewById(R.id.vp)).getCurrentItem());
    }

    /** Back once warns; back again within two seconds (wall clock, as the screen reads it) exits, later warns again. */
    @Test
    public void doubleBackExits() {
        Host.boot();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        long warned = System.currentTimeMillis();
        // Real wall time is used here, not the looper clock. 2100 ms clears the two-second window
        // with a margin.
        Host.waitFor(() -> System.currentTimeMillis() - warned > 2100);
        main.onBackPressed();
        // The first back after the window only warns again. The second back, right after it,
        // exits.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Checks the titles in order, and that the ViewPager2 adapter has one page per tab.
     */
    private static void assertTabs(MainActivity main, String... titles) {
        CommonTabLayout tabs = main.findViewById(R.id.ctl);
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
        assertEquals(titles.length, ((androidx.viewpager2.widget.ViewPager2) main.findViewById(R.id.vp)).getAdapter().getItemCount());
    }
}
