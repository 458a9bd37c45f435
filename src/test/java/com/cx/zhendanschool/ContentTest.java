/*
 * Robolectric tests drive the app's home page, its tabbed and plain content lists and the web
 * article screen against a running backend, then check the screens against what that backend
 * itself answers over HTTP. Most tests boot and sign in through Host, build MainActivity, and wait
 * until the home fragment shows its daily quote before tapping rows or banner pages through their
 * click handlers. Each opened screen is popped from the shadow's queue of started intents and
 * checked by class and extras, or built from that intent when the test must act on it. The
 * backend, hits and favourite helpers ask the backend directly, so counts and favourite state can
 * be compared before and after a tap, and settle waits out the 300 ms tap guard between taps.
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cx.zhendanschool.adapter.MyBannerAdapter;
import com.cx.zhendanschool.adapter.MyBannerHolder;
import com.cx.zhendanschool.api.bean.home.Material;
import com.cx.zhendanschool.api.bean.home.MusicAcacheBean;
import com.cx.zhendanschool.api.bean.home.MusicMaterial;
import com.cx.zhendanschool.base.BaseActivity;
import com.cx.zhendanschool.ui.activity.itemtype.BaseListActivity;
import com.cx.zhendanschool.ui.activity.itemtype.BaseTabActivity;
import com.cx.zhendanschool.ui.activity.itemtype.EnlargePictureActivity;
import com.cx.zhendanschool.ui.activity.itemtype.MusicActivity;
import com.cx.zhendanschool.ui.activity.itemtype.PictureActivity;
import com.cx.zhendanschool.ui.activity.itemtype.VideoActivity;
import com.cx.zhendanschool.ui.activity.itemtype.VideoPlayActivity;
import com.cx.zhendanschool.ui.activity.itemtype.WebDetailActivity;
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicDetailActivity;
import com.cx.zhendanschool.ui.fragment.HomeFragment;
import com.cx.zhendanschool.ui.fragment.home.BaseTabFragment;
import com.cx.zhendanschool.ui.fragment.home.PictureFragment;
import com.cx.zhendanschool.ui.fragment.home.VideoFragment;
import com.cx.zhendanschool.utils.SPUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5-7: the home page, content tabs and lists opening items by type, the web article. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /** MainActivity after signing in, once its home tab shows the backend's answer. */
    private static MainActivity main(String account) {
        // Host.boot runs before login and before MainActivity is built; login stores the account
        // whose UserID the favourite and counsellor checks later read back from SPUtil.
        Host.boot();
        Host.login(account, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The non-empty daily-quote text is what tells the test the home answer has arrived, so
        // lists read afterwards hold backend data rather than their empty start.
        Host.waitFor(() -> fragment(main, HomeFragment.class) != null
                && fragment(main, HomeFragment.class).getView().findViewById(R.id.tv_dayliy) != null
                && !text(fragment(main, HomeFragment.class).getView(), R.id.tv_dayliy).isEmpty());
        // Drains every queued intent so that a later started() call sees only screens opened by
        // the test's own taps; otherwise it could pop one opened during sign-in.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what signing in started is not this test's
        }
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Fragments whose view is not yet created are skipped, so callers can use getView() on a
        // non-null result at once; null means no such fragment is ready.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<?> rows(View root, int id) {
        // Assumes the list's adapter is a BaseQuickAdapter and returns its data list as it stands
        // when called.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(id)).getAdapter()).getData();
    }

    /** Scrolls a row into view and taps it, as a finger does. */
    private static void tap(View root, int listId, int adapterPosition) {
        RecyclerView list = root.findViewById(listId);
        // Scrolling first makes the RecyclerView lay out a holder for that row, and settle lets
        // that layout run; findViewHolderForAdapterPosition gives null for a row never laid out.
        list.scrollToPosition(adapterPosition);
        settle();
        list.findViewHolderForAdapterPosition(adapterPosition).itemView.performClick();
    }

    /** Lets the app's double-tap guard (300 ms of wall-clock time) pass, the looper running meanwhile. */
    private static void settle() {
        // The deadline is 320 ms, 20 ms past the guard, measured on System.currentTimeMillis
        // because the guard reads wall time, not the paused Robolectric clock.
        long after = System.currentTimeMillis() + 320;
        Host.waitFor(() -> System.currentTimeMillis() > after);
    }

    /** The screen a list opened in a fragment of FROM: Host.next with the intent only, not built. */
    private static Intent started(Activity from, Class<?> type) {
        // Each call pops one queued intent, so successive calls see screens in the order they were
        // started; null means the tap started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        // Compares the component's full class name, e.g. the name of WebDetailActivity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent goes through Host.parcelled before callers read its extras or build the
        // screen from it.
        return Host.parcelled(intent);
    }

    /** Waits for the first tab's fragment of a tabbed screen to list its rows. */
    private static <T extends Fragment> View firstTab(FragmentActivity screen, Class<T> type, int listId) {
        // Both conditions matter: the fragment needs a view, and its adapter needs rows so a tap
        // at position 0 has a row to lay out.
        Host.waitFor(() -> fragment(screen, type) != null && !rows(fragment(screen, type).getView(), listId).isEmpty());
        return fragment(screen, type).getView();
    }

    /** The backend's answer, asked over HTTP as the app asks it. */
    private static JsonElement backend(String path, String query) {
        try {
            // Any failure of the round trip, whether network, status or JSON, becomes an
            // AssertionError carrying the cause, so call sites need no checked exceptions.
            return ask(path, query);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonElement ask(String path, String query) throws Exception {
        // Uses the same base URL resource as the app; path and query are joined with a literal "?"
        // and no encoding, e.g. base + "api/KDZX/PostMaterial/?ItemID=ITEM-0401".
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        HttpURLConnection c = (HttpURLConnection) new URL(base + path + "?" + query).openConnection();
        // Sent as POST with the parameters in the query string and no body.
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole response is buffered and decoded as UTF-8, and only the top-level "Data"
            // member is returned.
            in.transferTo(out);
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject().get("Data");
        }
    }

    private static int hits(String itemId, String infoId) {
        // Scans one item's materials for the matching InfoID and returns its HitsCount; an id not
        // listed ends in an AssertionError naming it.
        for (JsonElement m : backend("api/KDZX/PostMaterial/", "ItemID=" + itemId).getAsJsonArray()) {
            if (m.getAsJsonObject().get("InfoID").getAsString().equals(infoId)) {
                return m.getAsJsonObject().get("HitsCount").getAsInt();
            }
        }
        throw new AssertionError(infoId);
    }

    private static boolean favourite(String infoId) {
        String uid = SPUtil.getSharedValue("UserID", "");
        // Asks for up to 100 favourites from page 0 and looks for the id in quotes anywhere in the
        // serialized answer, so a match in any string field counts.
        return backend("api/KDZX/PostGetMyFavorite", "UserID=" + uid + "&PageCount=100&PageIndex=0")
                .toString().contains("\"" + infoId + "\"");
    }

    @Test
    public void visitorHomeShowsBannerQuoteGridCounsellorsAndArticles() {
        // The visitor account is checked against the backend's seeded data: three banner pages,
        // ten grid entries, two to five counsellors and five articles, the first with a known
        // title.
        View home = fragment(main("13800000001"), HomeFragment.class).getView();
        Banner<?, ?> banner = home.findViewById(R.id.head_banner);
        assertEquals(3, banner.getRealCount());
        assertFalse(text(home, R.id.tv_dayliy).isEmpty());
        assertEquals(10, rows(home, R.id.recycler_item).size());
        int counsellors = rows(home, R.id.recycler_teacher).size();
        assertTrue(counsellors >= 2 && counsellors <= 5);
        List<?> articles = rows(home, R.id.recyclerview);
        assertEquals(5, articles.size());
        assertEquals("如何与室友好好相处", ((Material) articles.get(0)).getInfoTitle());
    }

    @Test
    public void counsellorHomeShowsTheScheduleRemindersOfItsOrders() {
        // The second account is checked as a counsellor: the counsellor list is hidden and the
        // lower list holds schedule reminders.
        View home = fragment(main("13800000002"), HomeFragment.class).getView();
        assertEquals(View.GONE, home.findViewById(R.id.recycler_teacher).getVisibility());
        assertEquals("日程提醒", text(home, R.id.tv_schedule_reminder));
        String uid = SPUtil.getSharedValue("UserID", "");
        // The expected count comes live from PostMain, the size of MyDaily in its first element,
        // so the check follows whatever schedule the backend holds.
        int daily = backend("api/KDZX/PostMain/", "UserID=" + uid).getAsJsonArray().get(0)
                .getAsJsonObject().getAsJsonArray("MyDaily").size();
        assertEquals(daily, rows(home, R.id.recyclerview).size());
    }

    @Test
    public void homeGridAndTabsOpenTheirScreens() {
        MainActivity main = main("13800000001");
        View home = fragment(main, HomeFragment.class).getView();
        // Parallel arrays by grid position: screens[i] is the activity row i must start, null
        // meaning it starts nothing; titles[i] is the expected "title" extra, null meaning
        // unchecked. For example row 5 must start BaseTabActivity titled 心理文章, while row 4 must
        // start nothing.
        Class<?>[] screens = {BaseTabActivity.class, MusicActivity.class, VideoActivity.class, PictureActivity.class, null,
                BaseTabActivity.class, BaseListActivity.class, BaseListActivity.class, BaseTabActivity.class, BaseListActivity.class};
        String[] titles = {"心理书籍", null, null, null, null, "心理文章", "心理讲座", "心理课件", "心理教材", "通知公告"};
        for (int i = 0; i < screens.length; i++) {
            tap(home, R.id.recycler_item, i);
            if (screens[i] == null) {
                // A row with no screen must leave the queue empty; a stray intent would also be
                // popped by the next iteration's started() and fail there.
                assertEquals(null, shadowOf(main).getNextStartedActivity());
                continue;
            }
            Intent intent = started(main, screens[i]);
            if (titles[i] != null) assertEquals(titles[i], intent.getStringExtra("title"));
        }
        // 心理文章: one tab a category, its rows; a web article opens the article screen with the item
        tap(home, R.id.recycler_item, 5);
        // Row 5 is tapped again and this time its screen is taken through Host.next so its
        // fragments run and load rows.
        BaseTabActivity tabs = Host.next(main, BaseTabActivity.class);
        View list = firstTab(tabs, BaseTabFragment.class, R.id.rv_article);
        MusicMaterial first = (MusicMaterial) rows(list, R.id.rv_article).get(0);
        assertEquals("焦虑来袭时，试试这三步", first.getInfoTitle());
        tap(list, R.id.rv_article, 0);
        // The first tab's first article must open WebDetailActivity carrying the item with id
        // INFO-0006.
        assertEquals("INFO-0006", WebDetailActivity.Companion.getItem(started(tabs, WebDetailActivity.class)).getInfoID());
    }

    @Test
    public void eachTypeOpensItsScreen() {
        MainActivity main = main("13800000001");
        View home = fragment(main, HomeFragment.class).getView();
        // picture → the enlarged picture, by its URL
        PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class).setup().get();
        tap(firstTab(pictures, PictureFragment.class, R.id.rv_video), R.id.rv_video, 0);
        // Only the URL's suffix is checked, so the assertion holds whatever host the backend is
        // served from.
        assertTrue(EnlargePictureActivity.Companion.getUrl(started(pictures, EnlargePictureActivity.class)).endsWith("files/img/banner.png"));
        // video → the player, with the item
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        tap(firstTab(videos, VideoFragment.class, R.id.rv_video), R.id.rv_video, 0);
        started(videos, VideoPlayActivity.class);
        // The player's item is read from VideoPlayActivity's companion, not from the intent, once
        // started() has confirmed the screen was opened.
        assertEquals("INFO-0009", VideoPlayActivity.Companion.getBean().getInfoID());
        // a notice (web) from a plain list
        Intent notices = new Intent(main, BaseListActivity.class).putExtra("title", "通知公告");
        // The notice list lives in the activity itself, so the decor view is the root searched for
        // its rows.
        BaseListActivity list = Robolectric.buildActivity(BaseListActivity.class, notices).setup().get();
        Host.waitFor(() -> !rows(list.getWindow().getDecorView(), R.id.rv_article).isEmpty());
        tap(list.getWindow().getDecorView(), R.id.rv_article, 0);
        assertEquals("INFO-0016", WebDetailActivity.Companion.getItem(started(list, WebDetailActivity.class)).getInfoID());
        // PDF not yet downloaded → the download question
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(home, R.id.recycler_item, 0);
        BaseTabActivity books = Host.next(main, BaseTabActivity.class);
        // The dialog shown before the tap is kept so the assertion can tell a newly shown dialog
        // from one left by earlier steps.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(firstTab(books, BaseTabFragment.class, R.id.rv_article), R.id.rv_article, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask != before && ask.isShowing());
        // banners: music → the player on the banner's own entry; web → the article, with the banner's ID
        tapBanner(home, "呼吸冥想");
        started(main, MusicDetailActivity.class);
        // The music banner leaves a playlist and an index in the shared ACache under music_list
        // and music_target_position; the index must point at the banner's own entry.
        MusicAcacheBean cached = (MusicAcacheBean) BaseActivity.Companion.getACache().getAsObject("music_list");
        int at = Integer.parseInt(BaseActivity.Companion.getACache().getAsString("music_target_position"));
        assertEquals("呼吸冥想", cached.getList().get(at).getInfoTitle());
        tapBanner(home, "心理健康月");
        MusicMaterial page = WebDetailActivity.Companion.getItem(started(main, WebDetailActivity.class));
        assertEquals("BANNER-01", page.getInfoID());
        // The origin is checked by prefix and suffix so the test does not depend on the backend's
        // host.
        assertTrue(page.getInfoOrigin().startsWith("http") && page.getInfoOrigin().endsWith("files/html/article-1.html"));
    }

    /** Taps the banner page with TITLE, bound as the banner binds its pages (whatever page it has turned to). */
    private static void tapBanner(View home, String title) {
        long apart = System.currentTimeMillis() + 320; // the screen drops a tap within 300 ms (wall clock) of the last
        Host.waitFor(() -> System.currentTimeMillis() > apart);
        Banner<?, ?> banner = home.findViewById(R.id.head_banner);
        MyBannerAdapter adapter = (MyBannerAdapter) banner.getAdapter();
        // The page is found by title over every adapter position rather than from the banner's
        // current page, which autoplay may have turned.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (title.equals(adapter.getRealData(position).getBannerTitle())) {
                // A fresh holder is created and bound at the found position, as the banner binds
                // its pages, so whatever click handling binding attaches runs on performClick.
                MyBannerHolder holder = adapter.onCreateViewHolder(banner, 0);
                adapter.onBindViewHolder(holder, position);
                holder.itemView.performClick();
                // Returns at the first match, so with duplicate titles the earliest position is
                // the one tapped.
                return;
            }
        }
        throw new AssertionError("no banner " + title);
    }


    @Test
    public void webArticleCountsAHitAndTogglesItsFavourite() {
        MainActivity main = main("13800000001");
        View home = fragment(main, HomeFragment.class).getView();
        // Hit count and favourite state are read from the backend before opening; the test expects
        // INFO-0006 to start off the favourite list.
        int before = hits("ITEM-0401", "INFO-0006");
        assertFalse(favourite("INFO-0006"));
        tap(home, R.id.recyclerview, 2);
        Intent open = started(main, WebDetailActivity.class);
        // The article screen is built from the started intent so its own startup runs, including
        // what it sends the backend.
        WebDetailActivity page = Robolectric.buildActivity(WebDetailActivity.class, open).setup().get();
        assertEquals("焦虑来袭时，试试这三步", text(page.getWindow().getDecorView(), R.id.tv_title));
        // Opening must add exactly one hit, e.g. 7 becoming 8; the test polls until the backend
        // shows it.
        Host.waitFor(() -> hits("ITEM-0401", "INFO-0006") == before + 1);
        // Without settle the favourite tap could fall inside the 300 ms guard and be dropped.
        settle();
        page.findViewById(R.id.iv_right).performClick();
        // the backend holds it a moment before the screen has its answer: wait for both
        Host.waitFor(() -> favourite("INFO-0006") && "1".equals(shownStatus(page)));
        // back on the home page, its row now holds the favourite
        page.onBackPressed();
        // Host.result hands the article's result back to home; the row's FavoriteStatus must then
        // read "1".
        Host.result(main, page);
        assertEquals("1", ((Material) rows(home, R.id.recyclerview).get(1)).getFavoriteStatus());
        // opened again it starts as a favourite, and a tap takes it off the list
        tap(home, R.id.recyclerview, 2);
        // Reopened, the article starts as a favourite, so one tap removes it; the wait ends once
        // the backend no longer lists it, leaving the backend as the test found it.
        WebDetailActivity again = Robolectric.buildActivity(WebDetailActivity.class, started(main, WebDetailActivity.class)).setup().get();
        settle();
        again.findViewById(R.id.iv_right).performClick();
        Host.waitFor(() -> !favourite("INFO-0006"));
    }

    /** The favourite status the article screen holds (what it hands back). */
    private static String shownStatus(WebDetailActivity page) {
        try {
            // Reads the private musicMaterial field by reflection, the item the screen hands back;
            // a missing field ends in an AssertionError.
            java.lang.reflect.Field item = WebDetailActivity.class.getDeclaredField("musicMaterial");
            item.setAccessible(true);
            return ((MusicMaterial) item.get(page)).getFavoriteStatus();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void plainListLoadMoreEndsOfflineAndWhenTheBackendIsDown() {
        Host.boot();
        Intent notices = new Intent(RuntimeEnvironment.getApplication(), BaseListActivity.class).putExtra("title", "通知公告");
        BaseListActivity list = Robolectric.buildActivity(BaseListActivity.class, notices).setup().get();
        View root = list.getWindow().getDecorView();
        Host.waitFor(() -> !rows(root, R.id.rv_article).isEmpty());
        SmartRefreshLayout more = list.findViewById(R.id.refresh_article);
        // Host.rowsWhileRefreshing must give 0 for this list, and the next wait requires the
        // refresh to end idle with rows shown again.
        assertEquals(0, Host.rowsWhileRefreshing(more, list.findViewById(R.id.rv_article)));
        Host.waitFor(() -> more.getState() == RefreshState.None && !rows(root, R.id.rv_article).isEmpty());
        ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        // The current network info is kept so the second pass can restore it after the offline
        // pass.
        NetworkInfo on = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        for (int i = 0; i < 2; i++) { // offline, then online with the backend down
            if (i == 1) {
                net.setActiveNetworkInfo(on);
                Host.stopBackend();
            }
            // Each pass asks for the next page, lets 1500 ms pass and waits for idle; the list
            // must still hold exactly one row, so a failed page neither clears nor adds rows.
            more.autoLoadMore();
            Host.pass(1500);
            Host.waitFor(() -> more.getState() == RefreshState.None);
            assertEquals(1, rows(root, R.id.rv_article).size());
        }
    }

    @Test
    public void tabListRefreshShowsEachRowOnceAndARowFollowsItsArticle() {
        Host.boot();
        Host.login("13800000001", "123456");
        Intent articles = new Intent(RuntimeEnvironment.getApplication(), BaseTabActivity.class).putExtra("title", "心理文章");
        BaseTabActivity tabs = Robolectric.buildActivity(BaseTabActivity.class, articles).setup().get();
        View list = firstTab(tabs, BaseTabFragment.class, R.id.rv_article);
        // A refresh must leave the same count as before, so it replaces rows rather than appending
        // a second copy.
        int shown = rows(list, R.id.rv_article).size();
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_article);
        refresh.autoRefresh();
        Host.pass(1500);
        Host.waitFor(() -> refresh.getState() == RefreshState.None && !rows(list, R.id.rv_article).isEmpty());
        assertEquals(shown, rows(list, R.id.rv_article).size());
        // favourited in its screen: the row holds it after back, and it opens again as a favourite
        MusicMaterial row = (MusicMaterial) rows(list, R.id.rv_article).get(0);
        boolean was = favourite(row.getInfoID());
        // The expected status flips whatever the backend holds now, "0" if already a favourite and
        // "1" otherwise, so the test runs from either starting state.
        String now = was ? "0" : "1";
        tap(list, R.id.rv_article, 0);
        WebDetailActivity page = Robolectric.buildActivity(WebDetailActivity.class, started(tabs, WebDetailActivity.class)).setup().get();
        settle();
        page.findViewById(R.id.iv_right).performClick();
        Host.waitFor(() -> favourite(row.getInfoID()) != was && now.equals(shownStatus(page)));
        page.onBackPressed();
        Host.result(tabs, page);
        // The row object taken before the tap must itself carry the new status once the result is
        // handed back.
        assertEquals(now, row.getFavoriteStatus());
        tap(list, R.id.rv_article, 0);
        WebDetailActivity again = Robolectric.buildActivity(WebDetailActivity.class, started(tabs, WebDetailActivity.class)).setup().get();
        settle();
        again.findViewById(R.id.iv_right).performClick();
        // A second tap flips it back; the wait ends when the backend matches the starting state
        // again.
        Host.waitFor(() -> favourite(row.getInfoID()) == was);
    }

    /** The first tab of 心理文章 once it lists its rows. */
    private static View articles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseTabActivity.class).putExtra("title", "心理文章");
        // Builds a fresh 心理文章 screen and returns only its first tab's view once rows are listed.
        return firstTab(Robolectric.buildActivity(BaseTabActivity.class, intent).setup().get(), BaseTabFragment.class, R.id.rv_article);
    }

    @Test
    public void offlineRefreshAndLoadMoreStopTheirIndicatorsAndKeepTheRows() {
        View home = fragment(main("13800000001"), HomeFragment.class).getView();
        View list = articles();
        int shown = rows(list, R.id.rv_article).size();
        // With no active network info the app sees no connection; both refresh layouts must then
        // be idle after the passed time, the list visible and its rows unchanged.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SmartRefreshLayout homeRefresh = home.findViewById(R.id.srfLayout), listRefresh = list.findViewById(R.id.refresh_article);
        homeRefresh.autoRefresh();
        listRefresh.autoRefresh();
        Host.pass(3000);
        listRefresh.autoLoadMore();
        Host.pass(3000);
        assertEquals(RefreshState.None, homeRefresh.getState());
        assertEquals(RefreshState.None, listRefresh.getState());
        assertEquals(View.VISIBLE, listRefresh.getVisibility());
        assertEquals(shown, rows(list, R.id.rv_article).size());
    }

    @Test
    public void aRefreshTheBackendDoesNotAnswerStopsItsIndicatorAndKeepsTheRows() {
        Host.boot();
        View list = articles();
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        firstTab(videos, VideoFragment.class, R.id.rv_video);
        // The backend stops only after both lists have rows, so the refreshes go to a backend that
        // does not answer while rows exist to keep.
        Host.stopBackend();
        try {
            SmartRefreshLayout listRefresh = list.findViewById(R.id.refresh_article), videoRefresh = videos.findViewById(R.id.refresh_video);
            listRefresh.autoRefresh();
            videoRefresh.autoRefresh();
            Host.waitFor(() -> listRefresh.getState() == RefreshState.None && videoRefresh.getState() == RefreshState.None);
            assertEquals(View.VISIBLE, listRefresh.getVisibility());
            assertFalse(rows(list, R.id.rv_article).isEmpty());
        } finally {
            // boot runs again in finally so the backend is up again however the assertions ended.
            Host.boot();
        }
    }

    @Test
    public void homeLeftBeforeItsAnswerArrivesDropsIt() {
        Host.boot();
        Host.login("13800000001", "123456");
        // Host.crashIn must give null while slowBackend delays answers; the screen is paused,
        // stopped and destroyed as soon as the home fragment exists, so its answer arrives after
        // the screen is gone.
        assertNull(Host.crashIn(() -> Host.slowBackend(() -> {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Host.waitFor(() -> fragment(main.get(), HomeFragment.class) != null); // it has asked
            main.pause().stop().destroy();
        }))); // the answer goes out after the screen is gone
    }
}
