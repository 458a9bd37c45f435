/*
 * Robolectric tests of the chat screen, both sides' conversation lists and the app's reactions to
 * IM events produced through ImCloud. Each test calls Host.boot and then signIn for one or more
 * accounts. Whichever account signs in last owns the IM session and the stored login when
 * MainActivity is built. The static helpers read RecyclerView rows and dialog trees as text, open
 * long-press menus and reach the message tab. They lean on ConsultTest's row, tap, child and
 * signIn helpers.
 */
package com.cx.zhendanschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.model.ImCloud;
import cn.jpush.im.android.api.model.Message;
import com.cx.zhendanschool.entity.MessageDetailBean;
import com.cx.zhendanschool.entity.MessageListBean;
import com.cx.zhendanschool.ui.activity.consult.CounselorDetailActivity;
import com.cx.zhendanschool.ui.activity.consult.MessageDetailActivity;
import com.cx.zhendanschool.ui.activity.consult.MessageDetailAdapter;
import com.cx.zhendanschool.ui.fragment.ConsultFragment;
import com.cx.zhendanschool.ui.fragment.consult.MessageListFragment;
import com.cx.zhendanschool.ui.fragment.scheduling.MessageListCounselorFragment;
import com.cx.zhendanschool.utils.SPUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the chat screen, the conversation lists of both sides and the IM service. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * IM user names: they are compared with getMyInfo().getUserName() and used as conversation
     * keys, while the login accounts are separate strings passed to signIn.
     */
    static final String VISITOR = "5a1f0c2e_1001_4b7a_9c11_00000000a001";
    static final String WANG = "5a1f0c2e_2002_4b7a_9c11_00000000b002";
    static final String CHEN = "5a1f0c2e_3003_4b7a_9c11_00000000c003";

    /** Signs in through the login screen and waits until the IM session is this account's. */
    static void signIn(String account, String im) {
        // Clearing stored preferences first means an IsJiGuangLogin flag left by the previous
        // account cannot end the wait below before this account's IM login completes.
        SPUtil.clearAllProperties(RuntimeEnvironment.getApplication());
        ConsultTest.signIn(account);
        Host.waitFor(() -> JMessageClient.getMyInfo() != null && im.equals(JMessageClient.getMyInfo().getUserName())
                && "1".equals(SPUtil.getSharedValue("IsJiGuangLogin", "")));
    }

    /** The texts of the chat rows, as shown. */
    static List<String> texts(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row is checked for a message text and for a retraction notice, so the list
            // mixes both in on-screen order. Only attached children are read, so rows scrolled off
            // screen are absent.
            for (int id : new int[] {R.id.content, R.id.retracted}) {
                View v = rows.getChildAt(i).findViewById(id);
                if (v instanceof TextView) out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /**
     * Matches only the content view, so a retraction notice row is never found here;
     * ConsultTest.row with R.id.retracted finds those. Fails with an AssertionError when no
     * attached row matches.
     */
    static View rowOf(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i).findViewById(R.id.content);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Long-presses a row; returns the entries of the menu it opens, clicking entry click if given. */
    static List<String> menu(View row, String click) {
        // The popup that was latest before the long press is kept. If it is still the latest
        // afterwards, no menu opened and an empty list is returned instead of the old menu's
        // entries.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row.performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> items = new ArrayList<>();
        if (pop == null || pop == before || !pop.isShowing()) return items;
        ListView list = (ListView) pop.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add((String) list.getAdapter().getItem(i));
        if (click != null) {
            int i = items.indexOf(click);
            // The item view is built from the adapter so the click behaves like a row tap, and the
            // menu is then expected to have closed.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertFalse(pop.isShowing());
        }
        return items;
    }

    /** Opens the tab "消息" of MainActivity's second tab; returns its conversation list. */
    static RecyclerView messageTab(MainActivity main) {
        // The bottom bar is the first child of R.id.ctl, and its child at index 1 is the second
        // tab.
        ViewGroup bottom = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl)).getChildAt(0);
        bottom.getChildAt(1).performClick();
        // A one-element array lets the waitFor lambda store the fragment it finds, since a lambda
        // cannot assign a local variable.
        Fragment[] consult = new Fragment[1];
        Host.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConsultFragment && f.getView() != null) consult[0] = f;
            }
            return consult[0] != null;
        });
        ViewGroup tabs = (ViewGroup) ((ViewGroup) consult[0].requireView().findViewById(R.id.tabLayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // Waiting for at least one conversation row means the list has loaded, so callers can look
        // rows up straight away.
        Host.waitFor(() -> ConsultTest.child(main, ConsultFragment.class, MessageListFragment.class) != null
                && conversations(ConsultTest.child(main, ConsultFragment.class, MessageListFragment.class)).getChildCount() > 0);
        return conversations(ConsultTest.child(main, ConsultFragment.class, MessageListFragment.class));
    }

    static RecyclerView conversations(Fragment list) {
        return list.requireView().findViewById(R.id.rv_message);
    }

    @Test
    public void visitorChatsWithACounsellorAndTheListFollows() {
        Host.boot();
        signIn("13800000002", WANG);
        // The visitor signs in last, so the IM session and stored login that MainActivity sees are
        // VISITOR's.
        signIn("13800000001", VISITOR);
        // The first message arrives before the chat is opened, so the chat must load it from
        // history and also clear the conversation's unread count.
        ImCloud.get().deliverText(WANG, VISITOR, "在吗？");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConsultTest.tap(ConsultTest.row(ConsultTest.counsellors(main), R.id.tv_consultant_name, "王静怡")
                .findViewById(R.id.iv_chat));

        MessageDetailActivity chat = Host.next(main, MessageDetailActivity.class);
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        Host.waitFor(() -> texts(rows).contains("在吗？"));
        assertEquals(0, JMessageClient.getSingleConversation(WANG).getUnReadMsgCnt());
        ImCloud.get().deliverText(WANG, VISITOR, "今天下午有空。");
        Host.waitFor(() -> texts(rows).contains("今天下午有空。"));
        // A message arriving while the chat is open must not raise the unread count either.
        assertEquals(0, JMessageClient.getSingleConversation(WANG).getUnReadMsgCnt());
        View seeNew = chat.findViewById(R.id.btn_seeNewMsg);
        // After the second message the see-new-messages button is visible; clicking it and letting
        // 200 ms pass must hide it.
        assertEquals(View.VISIBLE, seeNew.getVisibility());
        seeNew.performClick();
        Host.pass(200);
        assertEquals(View.GONE, seeNew.getVisibility());

        // MainActivity stays alive under the chat, so its message tab must show the newest text
        // and no unread badge.
        RecyclerView list = messageTab(main);
        View row = ConsultTest.row(list, R.id.tv_name, "王静怡");
        assertEquals("今天下午有空。", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_unread).getVisibility());
    }

    @Test
    public void theDetailsChatButtonReachesACounsellorWhoIsSignedInOnly() {
        Host.boot();
        signIn("13800000003", CHEN);
        JMessageClient.logout(); // 陈志远 signs out on her phone
        signIn("13800000002", WANG); // 王静怡 stays signed in on hers
        signIn("13800000001", VISITOR);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConsultTest.tap(ConsultTest.row(ConsultTest.counsellors(main), R.id.tv_consultant_name, "王静怡"));
        CounselorDetailActivity wang = Host.next(main, CounselorDetailActivity.class);
        ConsultTest.tap(wang.findViewById(R.id.btn_chat));
        // The chat button starts its screen asynchronously, so the test waits for a recorded start
        // before taking it.
        Host.waitFor(() -> shadowOf(wang).peekNextStartedActivity() != null);
        Host.next(wang, MessageDetailActivity.class);

        // ConsultTest.list reads the counsellor list that is already loaded, without clicking the
        // tab again.
        ConsultTest.tap(ConsultTest.row(ConsultTest.list(main), R.id.tv_consultant_name, "陈志远"));
        CounselorDetailActivity chen = Host.next(main, CounselorDetailActivity.class);
        ConsultTest.tap(chen.findViewById(R.id.btn_chat));
        // For the logged-out counsellor the button only shows a toast and must start no screen.
        Host.waitFor(() -> "该咨询师处于离线状态，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(chen).peekNextStartedActivity());
    }

    @Test
    public void ownMessagesCopyAndOnlyTheLatestRetracts() {
        Host.boot();
        signIn("13800000003", CHEN);
        signIn("13800000001", VISITOR);
        // History in order: two visitor messages, a reply, a retracted reply and a final visitor
        // message. Only the final one is both the visitor's own and the newest; the variable
        // latest holds the visitor's second message, which is no longer newest.
        ImCloud.get().deliverText(VISITOR, CHEN, "第一条");
        Message latest = ImCloud.get().deliverText(VISITOR, CHEN, "第二条");
        ImCloud.get().deliverText(CHEN, VISITOR, "收到");
        ImCloud.get().retract(ImCloud.get().deliverText(CHEN, VISITOR, "稍等"));
        Message mine = ImCloud.get().deliverText(VISITOR, CHEN, "第三条");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConsultTest.tap(ConsultTest.row(messageTab(main), R.id.tv_name, "陈志远"));
        MessageDetailActivity chat = Host.next(main, MessageDetailActivity.class);
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        Host.waitFor(() -> texts(rows).contains("第三条"));

        // The older own message offers copy only, and choosing it puts its text on the clipboard
        // with a toast.
        assertEquals(List.of("复制"), menu(rowOf(rows, "第一条"), "复制"));
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // The counsellor's message and the retraction notice open no menu at all.
        assertEquals(List.of(), menu(rowOf(rows, "收到"), null));
        assertEquals(List.of(), menu(ConsultTest.row(rows, R.id.retracted, "陈志远撤回了一条消息"), null));
        // The newest own message offers copy and retract. Retracting replaces it with a notice and
        // turns its content into a PromptContent, while the earlier own message keeps its text.
        assertEquals(List.of("复制", "撤回"), menu(rowOf(rows, "第三条"), "撤回"));
        Host.waitFor(() -> texts(rows).contains("你撤回了一条消息"));
        assertFalse(texts(rows).contains("第三条"));
        assertTrue(mine.getContent() instanceof PromptContent);
        assertFalse(latest.getContent() instanceof PromptContent);
        // A freshly built MainActivity shows the notice as the conversation's last text, so the
        // retraction outlives the open chat screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("你撤回了一条消息", ((TextView) ConsultTest.row(messageTab(again), R.id.tv_name, "陈志远")
                .findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void counsellorListCountsUnreadUntilTheChatIsOpened() {
        Host.boot();
        signIn("13800000001", VISITOR);
        // Here the counsellor signs in last, so MainActivity opens as WANG and its third tab holds
        // the counsellor's conversation list.
        signIn("13800000002", WANG);
        ImCloud.get().deliverText(VISITOR, WANG, "老师好");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        Fragment[] list = new Fragment[1];
        Host.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageListCounselorFragment && f.getView() != null) list[0] = f;
            }
            return list[0] != null && conversations(list[0]).getChildCount() > 0;
        });
        // The badge is compared with the conversation's current unread count rather than a fixed
        // number.
        int unread = JMessageClient.getSingleConversation(VISITOR).getUnReadMsgCnt();
        View row = ConsultTest.row(conversations(list[0]), R.id.tv_name, "李晓雨");
        assertEquals("" + unread, ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        ImCloud.get().deliverText(VISITOR, WANG, "想预约明天");
        // One more message must raise the badge by exactly one while the list stays open.
        Host.waitFor(() -> ("" + (unread + 1)).contentEquals(((TextView) ConsultTest.row(conversations(list[0]),
                R.id.tv_name, "李晓雨").findViewById(R.id.tv_unread)).getText()));

        ConsultTest.tap(ConsultTest.row(conversations(list[0]), R.id.tv_name, "李晓雨"));
        MessageDetailActivity chat = Host.next(main, MessageDetailActivity.class);
        Host.waitFor(() -> texts(chat.findViewById(R.id.recyclerView)).contains("想预约明天"));
        assertEquals(0, JMessageClient.getSingleConversation(VISITOR).getUnReadMsgCnt());
    }

    @Test
    public void aLongChatOpensOnItsNewestPageAndFetchesTheRestOnTop() {
        Host.boot();
        signIn("13800000003", CHEN);
        signIn("13800000002", WANG);
        // Twenty-five messages are more than the first page, which the assertions below show holds
        // twenty.
        for (int i = 1; i <= 25; i++) ImCloud.get().deliverText(CHEN, WANG, "第" + i + "条");
        // Under Robolectric actionStart only records the started Intent, so the test takes it back
        // from the shadow application and builds the chat from it.
        MessageDetailActivity.APIs.actionStart(Robolectric.setupActivity(MainActivity.class),
                new MessageListBean(CHEN, "陈志远", "", null, "", 0), null);
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                Host.parcelled(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup().get();
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        List<MessageDetailBean> data = ((MessageDetailAdapter) rows.getAdapter()).getData();
        // The chat opens on the newest 20: indexes 0 to 19 hold messages 6 to 25, so message 25 is
        // at index 19.
        assertEquals(20, data.size());
        assertEquals("第25条", data.get(19).getTextContent());
        // Scrolling to the top makes the chat fetch older messages; the extra 1000 ms pass lets
        // the load finish before counting.
        rows.scrollToPosition(0);
        Host.waitFor(() -> data.size() > 20);
        Host.pass(1000);
        // All 25 are then in order: the 5 older messages are inserted in front, so message 6 moves
        // to index 5.
        assertEquals(25, data.size());
        assertEquals("第1条", data.get(0).getTextContent());
        assertEquals("第6条", data.get(5).getTextContent());
    }

    @Test
    public void loginElsewhereShowsTheNoticeAndANotificationOpensItsChat() {
        Host.boot();
        signIn("13800000002", WANG);
        signIn("13800000001", VISITOR);
        // The controller is kept so finally can pause, stop and destroy MainActivity even when an
        // assertion fails.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        try {
            Message hello = ImCloud.get().deliverText(WANG, VISITOR, "请看通知");
            // Clicking the notification must start the chat for that message's conversation from
            // MainActivity.
            ImCloud.get().clickNotification(hello);
            Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            MessageDetailActivity chat = Host.next(main, MessageDetailActivity.class);
            Host.waitFor(() -> texts(chat.findViewById(R.id.recyclerView)).contains("请看通知"));

            ImCloud.get().loginElsewhere(VISITOR);
            // Logging VISITOR in elsewhere must show a dialog with the notice title; the
            // content-view check skips a dialog whose window is not built yet.
            Host.waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(android.R.id.content) != null
                        && texts(d).contains("下线通知");
            });
            // The forced logout must also set the stored IM flag to "0" and empty the stored user
            // ID.
            assertEquals("0", SPUtil.getSharedValue("IsJiGuangLogin", ""));
            assertEquals("", SPUtil.getSharedValue("UserID", ""));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Collects the text of every TextView in the dialog's whole view tree, depth first.
     */
    static List<String> texts(Dialog d) {
        List<String> out = new ArrayList<>();
        for (View v : views(d.getWindow().getDecorView())) {
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /**
     * Returns the view itself followed by all its descendants, each parent before its children.
     */
    static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
