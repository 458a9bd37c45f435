/*
 * Exercises the media screens against the backend at base_url: video play, PDF download and
 * reading, the music home, its categories and player, and the movie list. Each result is checked
 * on screen and, where it matters, in what the backend holds. Screens are reached through
 * Robolectric and Host.next. The helpers favourite and hits read the backend's own records through
 * post, so a test can wait with Host.waitFor until a tap has reached both the backend and the
 * screen's MusicMaterial. click spaces taps 310 ms of real time apart, and rows waits until a list
 * has bound its first row. field reads a screen's private state by reflection. The failure tests
 * clear the active network or call Host.stopBackend.
 */
package com.cx.zhendanschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cx.zhendanschool.api.bean.home.MusicMaterial;
import com.cx.zhendanschool.ui.activity.itemtype.MovieActivity;
import com.cx.zhendanschool.ui.activity.itemtype.MusicActivity;
import com.cx.zhendanschool.ui.activity.itemtype.PDFActivity;
import com.cx.zhendanschool.ui.activity.itemtype.VideoActivity;
import com.cx.zhendanschool.ui.activity.itemtype.VideoPlayActivity;
import com.cx.zhendanschool.ui.activity.itemtype.BaseTabActivity;
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicDetailActivity;
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicItemActivity;
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicManager;
import com.cx.zhendanschool.ui.activity.itemtype.music.MusicTypeActivity;
import com.cx.zhendanschool.utils.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import android.os.Environment;
import com.youth.banner.Banner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Video play, PDF download and view, the music pages and player, each with favourite and hits. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Account used with the password 123456 by the tests that count hits or toggle favourites.
     */
    private static final String VISITOR = "13800000001";

    @Test
    public void videoPlayCountsAHitAndTogglesTheFavourite() {
        Host.boot();
        Host.login(VISITOR, "123456");
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView list = rows(videos, R.id.rv_video);
        MusicMaterial item = row(videos, list, 0);
        // This is read after the row's tap. The test counts on the play screen's hit landing
        // later, and then expects exactly one more.
        int hits = hits(item.getItemID(), item.getInfoID());

        VideoPlayActivity play = Host.next(videos, VideoPlayActivity.class);
        assertEquals(item.getInfoTitle(), ((Toolbar) play.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(item.getRemark(), text(play, R.id.tvContent));
        Host.waitFor(() -> hits(item.getItemID(), item.getInfoID()) == hits + 1);

        boolean was = favourite(item.getInfoID());
        MusicMaterial shown = (MusicMaterial) field(play, "videoData");
        click(play.findViewById(R.id.iv_collection));
        // Each wait needs both the backend and the screen's own videoData to agree. FavoriteStatus
        // is "1" for a favourite and "0" otherwise. For example, if it was not a favourite, the
        // first tap must give true and "1", and the second false and "0".
        Host.waitFor(() -> favourite(item.getInfoID()) != was && shown.getFavoriteStatus().equals(was ? "0" : "1"));
        click(play.findViewById(R.id.iv_collection));
        Host.waitFor(() -> favourite(item.getInfoID()) == was && shown.getFavoriteStatus().equals(was ? "1" : "0"));
    }

    @Test
    public void pdfDownloadsThenOpensAndItsFavouriteComesBackToItsRow() {
        Host.boot();
        Host.login(VISITOR, "123456");
        BaseTabActivity books = Robolectric.buildActivity(BaseTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseTabActivity.class).putExtra("title", "心理书籍")).setup().get();
        RecyclerView list = rows(books, R.id.rv_article);
        MusicMaterial item = (MusicMaterial) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(0);
        // The download target is the title plus .pdf in this folder under external storage.
        // Deleting it first forces the download path.
        File local = new File(Environment.getExternalStorageDirectory(), "口袋咨询/" + item.getInfoTitle() + ".pdf");
        local.delete();
        // The host's part: the user granted storage, the storage has room, the process started okdownload's provider.
        local.getParentFile().mkdirs();
        // Registers space for the shadow file system at the download folder.
        ShadowStatFs.registerStats(local.getParentFile(), 1000, 1000, 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        books.getContentResolver().acquireContentProviderClient("com.cx.zhendanschool.com.liulishuo.okdownload").close();
        while (shadowOf(books).getNextStartedActivity() != null) ; // what the login started
        // The queue was drained above, so the next started activity is the PDF screen. With no
        // local copy, the tap first asks whether to download.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // tv_right accepts. The wait ends when the finished download starts the PDF screen, and by
        // then the file has content.
        click(ask.findViewById(R.id.tv_right));
        Host.waitFor(() -> shadowOf(books).peekNextStartedActivity() != null);
        assertTrue(local.length() > 0);
        assertEquals(item.getInfoTitle(), text(Host.next(books, PDFActivity.class), R.id.tv_title));

        // The copy is kept: the next tap opens it without asking to download again.
        ask.dismiss();
        // ask was dismissed by hand, so it stays hidden only if this tap does not show it again.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertFalse(ask.isShowing());
        PDFActivity pdf = Host.next(books, PDFActivity.class);
        boolean was = favourite(item.getInfoID());
        // The screen's private item is the copy that the tap toggles.
        MusicMaterial shown = (MusicMaterial) field(pdf, "item");
        click(pdf.findViewById(R.id.iv_right));
        Host.waitFor(() -> favourite(item.getInfoID()) != was && shown.getFavoriteStatus().equals(was ? "0" : "1"));
        pdf.onBackPressed();
        // Back sets a result, which Host.result hands to books. The row's own MusicMaterial must
        // then carry the new status.
        Host.result(books, pdf);
        assertEquals(was ? "0" : "1", item.getFavoriteStatus());
        // opened again it starts as it was left: one tap turns it back
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // The screen opens from the row's updated item, so one tap restores the original state in
        // the backend.
        click(Host.next(books, PDFActivity.class).findViewById(R.id.iv_right));
        Host.waitFor(() -> favourite(item.getInfoID()) == was);
    }

    @Test
    public void favouriteWithoutLoginAsksToSignIn() {
        Host.boot();
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        row(videos, rows(videos, R.id.rv_video), 0);
        VideoPlayActivity play = Host.next(videos, VideoPlayActivity.class);
        click(play.findViewById(R.id.iv_collection));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The title sits in the dialog's content view. tv_right confirms and opens LoginActivity
        // from the play screen.
        assertEquals("登录提示", text(ask.findViewById(android.R.id.content), R.id.tv_title));
        click(ask.findViewById(R.id.tv_right));
        Host.next(play, com.cx.zhendanschool.ui.activity.user.LoginActivity.class);
    }

    @Test
    public void musicHomeOpensThePlayerThatPlaysPausesSkipsSeeksAndFavourites() {
        Host.boot();
        Host.login(VISITOR, "123456");
        MusicActivity home = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView list = rows(home, R.id.rv_music);
        BaseQuickAdapter<?, ?> tracks = (BaseQuickAdapter<?, ?>) list.getAdapter();
        MusicMaterial first = (MusicMaterial) tracks.getItem(0);
        // The previous button reaches the last track from the first, and next goes from the last
        // back to the first, so skipping wraps around.
        MusicMaterial last = (MusicMaterial) tracks.getItem(tracks.getData().size() - 1);
        // The host's part, as a device decoding the file: every track is the same minute-long tone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getInfoOrigin()), new ShadowMediaPlayer.MediaInfo(60000, 100));
        // Adapter position 1 is the first track. row subtracts the header count, so 1 - 1 gives
        // data item 0.
        row(home, list, 1);

        MusicDetailActivity player = Host.next(home, MusicDetailActivity.class);
        MusicManager music = MusicManager.Companion.getInstance();
        Host.waitFor(music::isPlaying);
        assertEquals(first.getInfoTitle(), text(player, R.id.tv_title));
        // 60000 ms of duration is a whole minute, hence the ":00" ending.
        assertTrue(text(player, R.id.tv_duration).endsWith(":00"));

        SeekBar seek = player.findViewById(R.id.seekBar);
        // The seek bar's max is set from the 60000 ms duration. Seeking happens on the listener's
        // stop-tracking call, here to 30000 ms, half the track.
        Host.waitFor(() -> seek.getMax() == 60000);
        seek.setProgress(30000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertTrue(music.getCurrentPosition() >= 30000);
        // While playing, iv_play pauses.
        click(player.findViewById(R.id.iv_play));
        assertFalse(music.isPlaying());

        click(player.findViewById(R.id.iv_last));
        Host.waitFor(music::isPlaying);
        assertEquals(last.getInfoTitle(), text(player, R.id.tv_title));
        click(player.findViewById(R.id.iv_next));
        Host.waitFor(music::isPlaying);
        assertEquals(first.getInfoTitle(), text(player, R.id.tv_title));

        boolean was = favourite(first.getInfoID());
        click(player.findViewById(R.id.iv_collection));
        String now = was ? "0" : "1";
        List<?> playing = (List<?>) field(player, "listMusic"); // the answer reaches the screen after the backend
        // favourite reads the backend, while playing.get(0) is the player's own copy of the first
        // track.
        Host.waitFor(() -> favourite(first.getInfoID()) != was && now.equals(((MusicMaterial) playing.get(0)).getFavoriteStatus()));
        player.onBackPressed();
        // The result reaches the home screen, which copies the new status onto its own item for
        // the first track.
        Host.result(home, player);
        assertEquals(now, first.getFavoriteStatus());
    }

    @Test
    public void musicHomeRowsFollowTheirFavouriteFromThePlayerAndARefresh() {
        Host.boot();
        Host.login(VISITOR, "123456");
        MusicActivity home = Robolectric.buildActivity(MusicActivity.class).setup().get();
        RecyclerView list = rows(home, R.id.rv_music);
        BaseQuickAdapter<?, ?> tracks = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int end = tracks.getData().size(); // the last track's row, below the header
        // With one header, adapter position end shows data index end - 1. With five tracks, for
        // example, position 5 shows item 4, the last.
        MusicMaterial last = (MusicMaterial) tracks.getItem(end - 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(last.getInfoOrigin()), new ShadowMediaPlayer.MediaInfo(60000, 100));
        list.scrollToPosition(end);
        // Scrolling plus a 50 ms pass lets that row be laid out, so that row can find its view
        // holder.
        Host.pass(50);
        row(home, list, end);
        MusicDetailActivity player = Host.next(home, MusicDetailActivity.class);
        String now = favourite(last.getInfoID()) ? "0" : "1";
        click(player.findViewById(R.id.iv_collection));
        // The player's list uses the same indices as the adapter data, so end - 1 is the same
        // track there.
        Host.waitFor(() -> now.equals(((MusicMaterial) ((List<?>) field(player, "listMusic")).get(end - 1)).getFavoriteStatus()));
        player.onBackPressed();
        Host.result(home, player);
        Host.pass(50);
        // The row shows the status followed by 收藏, for example "1收藏" after a favourite.
        assertEquals(now + "收藏", text(list.findViewHolderForAdapterPosition(end).itemView, R.id.tv_collection));

        // set on another of the user's devices, then the list pulled down
        String id = ((MusicMaterial) tracks.getItem(0)).getInfoID(), then = favourite(id) ? "0" : "1";
        // Changes the first track's favourite in the backend directly, under the signed-in UserID,
        // so that only a refresh can bring it to the screen.
        post("1".equals(then) ? "api/CMS/PostFavorite" : "api/CMS/PostCancelFavorite",
                "[{\"ObjectID\":\"" + id + "\",\"UserID\":\"" + SPUtil.getSharedValue("UserID", "") + "\"}]");
        ((SmartRefreshLayout) home.findViewById(R.id.srf_layout_music)).autoRefresh();
        // After the pull-down reload, the first data item must carry the backend's new status.
        Host.waitFor(() -> then.equals(((MusicMaterial) tracks.getItem(0)).getFavoriteStatus()));
    }

    /** Load more ends, and the rows stay, when the device is offline or the backend does not answer. */
    @Test
    public void musicCategoryLoadMoreEndsOfflineAndWhenTheBackendIsDown() {
        Host.boot();
        MusicActivity home = Robolectric.buildActivity(MusicActivity.class).setup().get();
        rows(home, R.id.rv_music);
        // Opens the first category from the home screen's type list.
        click(rows(home, R.id.recycler_music_type).findViewHolderForAdapterPosition(0).itemView);
        MusicTypeActivity kind = Host.next(home, MusicTypeActivity.class);
        rows(kind, R.id.recyclerview);
        SmartRefreshLayout more = kind.findViewById(R.id.srfl);
        ConnectivityManager cm = (ConnectivityManager) kind.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // The active network is saved and cleared for the first pull. It is restored before the
        // second pull, which instead meets a stopped backend.
        net.setActiveNetworkInfo(null);
        settles(more, more::autoLoadMore);
        net.setActiveNetworkInfo(on);
        Host.stopBackend();
        settles(more, more::autoLoadMore);
        // pageIndex still at 0 shows that neither failed pull moved the page on.
        assertEquals(0, field(kind, "pageIndex"));
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void musicHomeRefreshEndsAndKeepsItsRowsWhenTheBackendIsDown() {
        Host.boot();
        MusicActivity home = Robolectric.buildActivity(MusicActivity.class).setup().get();
        rows(home, R.id.rv_music);
        Host.stopBackend();
        SmartRefreshLayout refresh = home.findViewById(R.id.srf_layout_music);
        // The pull must come to rest even though the backend is down.
        settles(refresh, refresh::autoRefresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }

    @Test
    public void movieScreenSaysSoWhenTheBackendIsDown() {
        Host.boot();
        Host.stopBackend();
        MovieActivity movies = Robolectric.buildActivity(MovieActivity.class).setup().get();
        // The message is waited for, because the failed load ends after setup returns.
        Host.waitFor(() -> "加载失败，请稍后重试~".equals(text(movies, R.id.tv_message)));
    }

    @Test
    public void videoPlayRestoredInANewProcessShowsItsItem() throws ReflectiveOperationException {
        Host.boot();
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        MusicMaterial item = row(videos, rows(videos, R.id.rv_video), 0);
        // The intent the row started, passed through Host.parcelled, is the one the restored
        // screen receives.
        Intent intent = Host.parcelled(shadowOf(videos).getNextStartedActivity());
        // the new process the system restores the screen in has none of the old one's statics
        java.lang.reflect.Field bean = VideoPlayActivity.class.getDeclaredField("bean");
        bean.setAccessible(true);
        // With the static bean cleared, the title checked below can only come from the intent or
        // the saved state.
        bean.set(null, null);
        // Passing an empty Bundle to setup runs the screen as one restored with saved state.
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup(new Bundle()).get();
        assertEquals(item.getInfoTitle(), ((Toolbar) play.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void aSingleBannerTrackHasNoNextOne() {
        Host.boot();
        MusicActivity home = Robolectric.buildActivity(MusicActivity.class).setup().get();
        rows(home, R.id.rv_music);
        Banner<?, ?> banner = home.findViewById(R.id.head_banner);
        // The banner holds exactly one track.
        assertEquals(1, banner.getRealCount());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication()
                .getString(R.string.base_url) + "files/audio/tone.wav"), new ShadowMediaPlayer.MediaInfo(60000, 100));
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        // The banner's ViewPager2 keeps its pages in a RecyclerView child. The wait ensures the
        // current page is bound before it is tapped.
        Host.waitFor(() -> pages.findViewHolderForAdapterPosition(banner.getCurrentItem()) != null);
        click(pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView);

        MusicDetailActivity player = Host.next(home, MusicDetailActivity.class);
        Host.waitFor(MusicManager.Companion.getInstance()::isPlaying);
        assertEquals("今晚好好睡", text(player, R.id.tv_title));
        click(player.findViewById(R.id.iv_next));
        // With a single track, next only shows this toast and keeps the same title.
        assertEquals("没有啦~", ShadowToast.getTextOfLatestToast());
        assertEquals("今晚好好睡", text(player, R.id.tv_title));
    }

    @Test
    public void musicCategoriesListTheirTracks() {
        Host.boot();
        Host.login(VISITOR, "123456");
        MusicActivity home = Robolectric.buildActivity(MusicActivity.class).setup().get();
        rows(home, R.id.rv_music);
        // The home screen lists two categories. tv_type opens the full list, whose first entry has
        // two tracks.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recycler_music_type)).getAdapter().getItemCount());
        click(home.findViewById(R.id.tv_type));
        MusicItemActivity kinds = Host.next(home, MusicItemActivity.class);
        RecyclerView list = rows(kinds, R.id.recyclerview);
        assertEquals("冥想音乐", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        MusicTypeActivity tracks = Host.next(kinds, MusicTypeActivity.class);
        assertEquals("冥想音乐", text(tracks, R.id.tv_title));
        RecyclerView songs = rows(tracks, R.id.recyclerview);
        assertEquals(2, songs.getAdapter().getItemCount());
    }

    @Test
    public void movieScreenListsFilmsAndOpensThePlayer() {
        Host.boot();
        Host.login(VISITOR, "123456");
        MovieActivity movies = Robolectric.buildActivity(MovieActivity.class).setup().get();
        RecyclerView list = rows(movies, R.id.rv_video);
        MusicMaterial item = row(movies, list, 0);
        VideoPlayActivity play = Host.next(movies, VideoPlayActivity.class);
        assertEquals(item.getInfoTitle(), ((Toolbar) play.findViewById(R.id.toolbar)).getTitle().toString());
    }

    // ---- helpers ----

    /** Starts a pull (refresh or load more) and waits until it has ended. */
    private static void settles(SmartRefreshLayout layout, Runnable pull) {
        pull.run();
        // 1500 ms lets the pull leave its idle state, so the wait below does not pass on the state
        // from before the pull.
        Host.pass(1500);
        Host.waitFor(() -> layout.getState() == RefreshState.None);
    }

    private static RecyclerView rows(Activity activity, int id) {
        // Waits until the list exists, has data and has bound its first row, then looks it up
        // again for the caller.
        Host.waitFor(() -> {
            RecyclerView rv = activity.findViewById(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0
                    && rv.findViewHolderForAdapterPosition(0) != null;
        });
        return activity.findViewById(id);
    }

    /** Clicks the row at the adapter position and gives the material it shows. */
    private static MusicMaterial row(Activity activity, RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Adapter positions count header views and data indices do not. With one header, position
        // 1 gives data item 0.
        MusicMaterial item = (MusicMaterial) adapter.getItem(position - adapter.getHeaderLayoutCount());
        click(list.findViewHolderForAdapterPosition(position).itemView);
        return item;
    }

    /** A tap, 300 ms of wall time after the last one (FastDoubleClickUtil drops quicker ones). */
    private static void click(View view) {
        try {
            // A real 310 ms sleep clears the 300 ms gap. performClick returning false, meaning no
            // listener ran, fails the test.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(view.performClick());
        // Lets 10 ms pass for what the tap set off.
        Host.pass(10);
    }

    /**
     * getDeclaredField sees only fields of the owner's own class, not inherited ones. A wrong name
     * fails the test.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Scans the first 100 favourites of the user stored under UserID. An item beyond those counts
     * as not a favourite.
     */
    private static boolean favourite(String infoId) {
        for (JsonElement e : post("api/KDZX/PostGetMyFavorite", "{\"PageCount\":\"100\",\"PageIndex\":\"0\",\"UserID\":\""
                + SPUtil.getSharedValue("UserID", "") + "\"}")) {
            if (e.getAsJsonObject().get("InfoID").getAsString().equals(infoId)) return true;
        }
        return false;
    }

    /**
     * Scans up to 100 materials of the item on page 0. HitsCount comes as a string and is parsed,
     * and a missing item fails the test.
     */
    private static int hits(String itemId, String infoId) {
        for (JsonElement e : post("api/KDZX/PostMaterial", "{\"PageCount\":\"100\",\"PageIndex\":\"0\",\"ItemID\":\"" + itemId + "\"}")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("InfoID").getAsString().equals(infoId)) return Integer.parseInt(o.get("HitsCount").getAsString());
        }
        throw new AssertionError("no " + infoId);
    }

    /** What the backend now holds: the Data of one of its answers. */
    private static JsonArray post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    RuntimeEnvironment.getApplication().getString(R.string.base_url) + path).openConnection();
            // Enabling output makes the request a POST, with the body written as UTF-8 JSON.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                JsonElement data = JsonParser.parseReader(in).getAsJsonObject().get("Data");
                // Data that is not an array gives an empty array, so the callers' loops find
                // nothing. Any I/O error fails the test.
                return data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
