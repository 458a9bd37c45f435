/*
 * Drives the app's sign-in, registration, password-reset and password-change screens under
 * Robolectric. It types into fields and clicks views as a user would, then checks toasts, tip
 * texts, values stored through SPUtil and the IM session. Each test starts with Host.boot(). The
 * private helpers chain screens: openRegistration leads from the login screen to
 * NewUserRegistration, askCode and sms obtain the code, typeCode enters it, register ends on the
 * profile screen, and signIn reports whether a fresh login screen finishes. Tests that register
 * use a new 139-prefixed number from newPhone, while the others expect 13800000001 to exist
 * already.
 */
package com.cx.zhendanschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.jpush.im.android.api.JMessageClient;
import com.cx.zhendanschool.ui.activity.my.ChangePassword;
import com.cx.zhendanschool.ui.activity.user.ImprovePersonalInformation;
import com.cx.zhendanschool.ui.activity.user.LoginActivity;
import com.cx.zhendanschool.ui.activity.user.NewUserRegistration;
import com.cx.zhendanschool.utils.SPUtil;
import java.lang.reflect.Field;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, register by SMS code with sex and birth date, reset and change the password. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    @Test
    public void loginSignsInToBackendAndImAndOpensTheShell() {
        Host.boot();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_username, "13800000001");
        type(login, R.id.input_passward, "123456");
        login.findViewById(R.id.isAgreement).performClick();
        login.findViewById(R.id.login).performClick();
        // The IsJiGuangLogin flag turning "1" is the condition waited on before the toast, stored
        // values and IM user are checked.
        Host.waitFor(() -> "1".equals(SPUtil.getSharedValue("IsJiGuangLogin", "")));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("RegUT0102", SPUtil.getSharedValue("UserType", ""));
        assertEquals("123456", SPUtil.getSharedValue("PWD", ""));
        // The IM user name is the stored UserID with each hyphen turned into an underscore, so
        // "a-b" becomes "a_b".
        assertEquals(SPUtil.getSharedValue("UserID", "").replace("-", "_"), JMessageClient.getMyInfo().getUserName());
        assertTrue(login.isFinishing());
        Host.next(login, MainActivity.class);
    }

    @Test
    public void loginRefusesUncheckedAgreementAndWrongPassword() {
        Host.boot();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView tip = login.findViewById(R.id.tip_login);
        type(login, R.id.input_username, "13800000001");
        type(login, R.id.input_passward, "654321");
        // With the agreement box unchecked, the click only raises the toast. The second click,
        // after checking the box, sends the wrong password and makes the tip visible.
        login.findViewById(R.id.login).performClick();
        assertEquals("未同意口袋咨询协议", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.isAgreement).performClick();
        login.findViewById(R.id.login).performClick();
        Host.waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("登录账号或密码错误", tip.getText().toString());
        // A refused login leaves UserID empty and keeps the screen open.
        assertEquals("", SPUtil.getSharedValue("UserID", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerBySmsCodeThenSexAndBirthDate() {
        Host.boot();
        String phone = newPhone();
        ImprovePersonalInformation info = register(phone, "abc123");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        TextView submit = info.findViewById(R.id.submit_personal_information);
        TextView tip = info.findViewById(R.id.tip_info);
        // Submitting before a sex is chosen shows the tip. After a sex is chosen, submitting opens
        // the date dialog instead of saving, and the button text does not change.
        submit.performClick();
        assertEquals("请完善性别信息", tip.getText().toString());
        info.findViewById(R.id.boy_sex).performClick();
        submit.performClick();
        assertEquals("提交", submit.getText().toString());
        Dialog dates = ShadowDialog.getLatestDialog();
        assertTrue(dates.isShowing());
        ((NumberPicker) dates.findViewById(R.id.date_of_year)).setValue(1990);
        dates.findViewById(R.id.ensure_chooseDate).performClick();
        String birth = ((TextView) info.findViewById(R.id.date_of_birth)).getText().toString();
        // Only the year is set on the picker, so only the "1990/" prefix is certain; month and day
        // are whatever the pickers held.
        assertTrue(birth, birth.startsWith("1990/"));
        submit.performClick();
        Host.waitFor(info::isFinishing);
        assertEquals("信息保存成功", ShadowToast.getTextOfLatestToast());

        assertTrue(signIn(phone, "abc123"));
        assertEquals("男", SPUtil.getSharedValue("Sex", ""));
        assertEquals(birth, SPUtil.getSharedValue("Birthday", ""));
        assertEquals("RegUT0102", SPUtil.getSharedValue("UserType", ""));
    }

    @Test
    public void registrationRefusesBadNumberWrongCodeMismatchAndTakenNumber() {
        Host.boot();
        NewUserRegistration reg = openRegistration(R.id.registered_button);
        TextView tips = reg.findViewById(R.id.yanzhengma_tips);
        type(reg, R.id.input_number, "1380000");
        reg.findViewById(R.id.getCodeButton).performClick();
        assertEquals("请输入正确的手机号码", tips.getText().toString());
        askCode(reg, "13800000001");
        String code = sms(reg);
        // Picks a six-digit code sure to differ from the real one: "052311" starts with 0, so
        // "111111" is typed; any other real code gets "000000".
        typeCode(reg, code.startsWith("0") ? "111111" : "000000");
        assertEquals("手机号或验证码错误", tips.getText().toString());
        // After a wrong code the shezhimima password section stays hidden.
        assertEquals(View.GONE, reg.findViewById(R.id.shezhimima).getVisibility());

        // A new registration screen is opened so the taken number can pass the code step this
        // time.
        reg = openRegistration(R.id.registered_button);
        askCode(reg, "13800000001");
        typeCode(reg, sms(reg));
        type(reg, R.id.input_number_first, "abc123");
        type(reg, R.id.input_number_again, "abc124");
        reg.findViewById(R.id.ensure_password_button).performClick();
        assertEquals("密码不一致，请确认密码", ((TextView) reg.findViewById(R.id.changepassword_tips)).getText().toString());
        type(reg, R.id.input_number_again, "abc123");
        reg.findViewById(R.id.ensure_password_button).performClick();
        // The taken number passes the code and password checks and is refused only at
        // registration, so the screen stays open.
        Host.waitFor(() -> "该手机号已注册，请直接登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetPasswordBySmsCode() {
        Host.boot();
        String phone = newPhone();
        // Skipping the profile step leaves the new account with only its password.
        register(phone, "abc123").findViewById(R.id.skip_improve_information).performClick();
        NewUserRegistration reg = openRegistration(R.id.forgetPassword);
        askCode(reg, phone);
        typeCode(reg, sms(reg));
        type(reg, R.id.input_number_first, "new456");
        type(reg, R.id.input_number_again, "new456");
        reg.findViewById(R.id.ensure_password_button).performClick();
        Host.waitFor(reg::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn(phone, "abc123"));
        assertTrue(signIn(phone, "new456"));
    }

    @Test
    public void changePasswordFromTheMyTab() {
        Host.boot();
        String phone = newPhone();
        register(phone, "abc123").findViewById(R.id.skip_improve_information).performClick();
        assertTrue(signIn(phone, "abc123"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl)).getChildAt(0)).getChildAt(2).performClick();
        Host.waitFor(() -> item(main, "修改密码") != null);
        // The row ignores a tap that comes too soon after the previous one.
        pastDebounce();
        item(main, "修改密码").performClick();
        ChangePassword change = Host.next(main, ChangePassword.class);
        TextView tip = change.findViewById(R.id.changepassword_tips_1);
        type(change, R.id.input_oldPassword, "abc123");
        type(change, R.id.input_newnumber_first, "new789");
        // Mismatched new passwords are refused on the screen with a tip. The next attempt sends a
        // wrong old password and gets a toast.
        type(change, R.id.input_newnumber_again, "new788");
        change.findViewById(R.id.ensure_password_button).performClick();
        assertEquals("输入的新密码两遍不一致", tip.getText().toString());
        type(change, R.id.input_oldPassword, "wrong1");
        type(change, R.id.input_newnumber_again, "new789");
        change.findViewById(R.id.ensure_password_button).performClick();
        Host.waitFor(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(change, R.id.input_oldPassword, "abc123");
        change.findViewById(R.id.ensure_password_button).performClick();
        Host.waitFor(change::isFinishing);
        assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful change signs the user out: UserID is cleared, no IM session remains, and
        // the login screen opens next.
        assertEquals("", SPUtil.getSharedValue("UserID", ""));
        assertNull(JMessageClient.getMyInfo());
        Host.next(change, LoginActivity.class);
        assertFalse(signIn(phone, "abc123"));
        assertTrue(signIn(phone, "new789"));
    }

    // ---- as a user does it ----

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** From the login screen, taps a link (register or forget password) to the SMS code screen. */
    private static NewUserRegistration openRegistration(int link) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link ignores taps that come too soon after the previous one, so the test waits
        // first.
        pastDebounce();
        login.findViewById(link).performClick();
        return Host.next(login, NewUserRegistration.class);
    }

    private static void askCode(NewUserRegistration reg, String phone) {
        type(reg, R.id.input_number, phone);
        reg.findViewById(R.id.getCodeButton).performClick();
        TextView tips = reg.findViewById(R.id.yanzhengma_tips);
        // contentEquals compares with the CharSequence that getText returns, whatever its concrete
        // type.
        Host.waitFor(() -> "验证码已发送".contentEquals(tips.getText()));
    }

    /** The code the SMS brings: the stand-in answers it to the app, which keeps it to check what is typed. */
    private static String sms(NewUserRegistration reg) {
        try {
            // Reads the code the screen keeps in its private field responseCode.
            Field f = NewUserRegistration.class.getDeclaredField("responseCode");
            f.setAccessible(true);
            return (String) f.get(reg);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field becomes a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** One digit at a time, as the keyboard sends them into the hidden code field. */
    private static void typeCode(NewUserRegistration reg, String code) {
        // Each setText replaces the field's text with a single digit, so the screen receives six
        // separate changes rather than one six-character string.
        for (char c : code.toCharArray()) type(reg, R.id.et_code, String.valueOf(c));
    }

    /** Registers through the screens; returns the profile screen registration opens. */
    private static ImprovePersonalInformation register(String phone, String password) {
        NewUserRegistration reg = openRegistration(R.id.registered_button);
        askCode(reg, phone);
        typeCode(reg, sms(reg));
        // A correct code reveals the password section with its title.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.shezhimima).getVisibility());
        assertEquals("请设置登录密码", ((TextView) reg.findViewById(R.id.program_title)).getText().toString());
        type(reg, R.id.input_number_first, password);
        type(reg, R.id.input_number_again, password);
        reg.findViewById(R.id.ensure_password_button).performClick();
        // Registration finishes this screen and starts the profile screen, which is returned.
        Host.waitFor(reg::isFinishing);
        return Host.next(reg, ImprovePersonalInformation.class);
    }

    /** Signs in on the login screen; true when it lets the user in, false when it shows its tip. */
    private static boolean signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_username, phone);
        type(login, R.id.input_passward, password);
        TextView tip = login.findViewById(R.id.tip_login);
        // One click toggles the box. If that left it unchecked because it started checked, the
        // second click checks it.
        login.findViewById(R.id.isAgreement).performClick();
        if (!((android.widget.CompoundButton) login.findViewById(R.id.isAgreement)).isChecked()) {
            login.findViewById(R.id.isAgreement).performClick();
        }
        login.findViewById(R.id.login).performClick();
        // The wait stops on either outcome: the screen finishing means success, and a visible tip
        // means refusal.
        Host.waitFor(() -> login.isFinishing() || tip.getVisibility() == View.VISIBLE);
        return login.isFinishing();
    }

    /** These links drop a tap within 300 ms (wall clock) of the last one (FastDoubleClickUtil). */
    private static void pastDebounce() {
        long start = System.currentTimeMillis();
        // Using 310 instead of 300 leaves a 10 ms margin over the ignored window.
        Host.waitFor(() -> System.currentTimeMillis() - start > 310);
    }

    private static View item(MainActivity main, String label) {
        RecyclerView list = main.findViewById(R.id.rv_set);
        // A missing list yields null, which the wait on item(...) != null treats as not ready yet.
        if (list == null) return null;
        // Only rows currently attached to the RecyclerView are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_string);
            if (text != null && label.contentEquals(text.getText())) return row;
        }
        return null;
    }

    private static String newPhone() {
        // floorMod keeps even negative bits in 0 to 99,999,999, and %08d pads the number to eight
        // digits, so 42 gives "13900000042", eleven digits in all.
        return String.format("139%08d", Math.floorMod(UUID.randomUUID().getLeastSignificantBits(), 100_000_000L));
    }
}
