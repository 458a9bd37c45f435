package com.cx.zhendanschool;

import android.app.Dialog;
import com.cx.zhendanschool.ui.activity.user.FlashActivity;
import com.cx.zhendanschool.ui.activity.user.StartPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): the stand-in backend and the launcher activity under Robolectric, going on as
 * the app does (agreement accepted, guide pages skipped), with a PNG of each screen in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() {
        Host.boot();
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        Host.pass(100);
        Dialog agreement = ShadowDialog.getLatestDialog();
        Host.shot(flash, agreement, "1-agreement");
        agreement.findViewById(R.id.tv_right).performClick();
        Host.pass(600);
        Host.shot(flash, null, "2-splash");
        Host.pass(1500);
        StartPage guide = Host.next(flash, StartPage.class);
        Host.pass(1000);
        Host.shot(guide, null, "3-guide");
        guide.findViewById(R.id.startpage_skip).performClick();
        MainActivity main = Host.next(guide, MainActivity.class);
        Host.pass(3000);
        Host.waitFor(() -> true);
        Host.shot(main, null, "4-main");
    }
}
