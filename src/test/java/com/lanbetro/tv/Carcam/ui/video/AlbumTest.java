package com.lanbetro.tv.Carcam.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.custom.wifidvr.R;
import com.lanbetro.tv.Carcam.Host;
import com.lanbetro.tv.Carcam.Screens;
import com.lanbetro.tv.Carcam.common.constants.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Kept so a test can drive the album's lifecycle; only openAlbum sets it, so tests that open
     * the album through Screens.next leave it null.
     */
    private ActivityController<VideoBrowseActivity> album;
    /**
     * Set only by openAlbum; one test later uses it to check the launcher's media tab.
     */
    private com.lanbetro.tv.Carcam.ui.MainActivity main;

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Opens the album from the live view's album button. */
    private VideoBrowseActivity openAlbum() throws Exception {
        main = Screens.launch();
        IjkVideoActivity live = Screens.liveView().get();
        live.findViewById(R.id.videoRecord).performClick();
        Host.idleUntil(() -> shadowOf(live).peekNextStartedActivity() != null);
        // The album is built from the intent the live view recorded, and the started services are
        // then run so its work against the camera can go on.
        album = Robolectric.buildActivity(VideoBrowseActivity.class, shadowOf(live).getNextStartedActivity()).setup();
        Host.runStartedServices();
        return album.get();
    }


    /** One of the album's page views, by its field: the pager attaches only the pages near the shown one. */
    private static <T extends View> T page(VideoBrowseActivity album, String field) throws Exception {
        // A name that matches no declared field throws NoSuchFieldException; the unchecked cast
        // means a wrong view type fails only where the result is used.
        java.lang.reflect.Field f = VideoBrowseActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        T view = (T) f.get(album);
        return view;
    }

    private static int count(VideoBrowseActivity album, String grid) throws Exception {
        GridView view = page(album, grid);
        // -1 separates "not loaded yet" from an empty listing, so a wait for 0 cannot pass before
        // the grid has an adapter.
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    /** The time a grid's cell shows. */
    private static String time(VideoBrowseActivity album, String grid, int cell) throws Exception {
        GridView view = page(album, grid);
        return ((TextView) view.getAdapter().getView(cell, null, view).findViewById(R.id.tv_time)).getText().toString();
    }

    /**
     * True while the pull header's hint reads the refreshing text; used to wait for a pull to
     * finish.
     */
    private static boolean refreshing(View pull) {
        return pull.getContext().getString(R.string.refreshing).equals(((TextView) pull.findViewById(R.id.xrefresh_hint)).getText().toString());
    }

    @Test
    public void listsEachCategoryWithTheRearOneOnlyWhenThereIsOne() throws Exception {
        VideoBrowseActivity shown = openAlbum();
        shown.findViewById(R.id.container_navi_exception).performClick();
        shown.findViewById(R.id.container_navi_monitoring).performClick();
        Host.idleUntil(() -> count(shown, "gv_loop") == 3 && count(shown, "gv_sec") == 3
                && count(shown, "gv_exception") == 3 && count(shown, "gv_monitoring") == 3);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.container_navi_secondCamera).getVisibility());
    }

    @Test
    public void noRearCameraAndAnEmptyCategory() throws Exception {
        Screens.launch();
        // rearCamera is cleared and the Event folder emptied before the album opens, so its first
        // listing already reflects both.
        Host.camera.rearCamera = false;
        for (File f : Host.camera.files("Event")) {
            f.delete();
        }
        IjkVideoActivity live = Screens.liveView().get();
        live.findViewById(R.id.videoRecord).performClick();
        VideoBrowseActivity shown = Screens.next(live, VideoBrowseActivity.class);
        shown.findViewById(R.id.container_navi_exception).performClick();
        // noXrefreshException is the event page's no-files view, shown in place of an empty grid.
        Host.idleUntil(() -> page(shown, "noXrefreshException").getVisibility() == View.VISIBLE && count(shown, "gv_loop") == 3);
        assertEquals(View.GONE, shown.findViewById(R.id.container_navi_secondCamera).getVisibility());
    }

    @Test
    public void aFullPageOfTwelveIsShown() throws Exception {
        Screens.launch();
        // FILE20261218-0i0000A.JPG for i from 0 to 8 gives nine photos at hours 00 to 08, which
        // with the card's three make twelve.
        for (int i = 0; i < 9; i++) {
            Files.write(new File(Host.camera.card, "Photo/FILE20261218-0" + i + "0000A.JPG").toPath(), new byte[]{1});
        }
        IjkVideoActivity live = Screens.liveView().get();
        live.findViewById(R.id.videoRecord).performClick();
        VideoBrowseActivity shown = Screens.next(live, VideoBrowseActivity.class);
        shown.findViewById(R.id.container_image).performClick();
        Host.idleUntil(() -> count(shown, "gv_image") == 12 && count(shown, "gv_loop") == 3);
        // A photo cell shows its date and time as a video cell does.
        assertEquals("12/17 01:00", time(shown, "gv_loop", 0));
        // Cell 0 shows 12/17 01:00 in both grids, so the nine 12-18 photos sort after the card's
        // earlier ones.
        assertEquals("12/17 01:00", time(shown, "gv_image", 0));
    }

    @Test
    public void aPullReloadsTheRearPageAndEndsOnTheEmptyGesturePage() throws Exception {
        VideoBrowseActivity shown = openAlbum();
        Host.idleUntil(() -> count(shown, "gv_sec") == 3);
        // A new rear file, suffix B, is added after the first listing, so only a pull can take the
        // rear grid from 3 to 4.
        Files.write(new File(Host.camera.card, "Normal/FILE20261217-040000B.MOV").toPath(), new byte[]{1});
        shown.findViewById(R.id.container_navi_secondCamera).performClick();
        View rear = page(shown, "XrefreshSecondaryCamera");
        Screens.pull(rear);
        // The count shows the reload happened, and the hint shows the pull has ended.
        Host.idleUntil(() -> count(shown, "gv_sec") == 4 && !refreshing(rear));

        // The camera lists no gesture recordings: the pull ends on the no-files tip.
        shown.findViewById(R.id.container_navi_relate).performClick();
        View gesture = page(shown, "XrefreshRelate");
        Screens.pull(gesture);
        Host.idleUntil(() -> !refreshing(gesture) && page(shown, "noXrefreshRelate").getVisibility() == View.VISIBLE);
    }

    @Test
    public void playsAFileAndDownloadsTheOneThePlayerHandsBack() throws Exception {
        VideoBrowseActivity shown = openAlbum();
        Host.idleUntil(() -> count(shown, "gv_loop") == 3);
        GridView loop = page(shown, "gv_loop");
        // Position 0 is FILE20261217-010000A.MOV; the player gets it by HTTP from the card's
        // SD/Normal path, not the RTSP live stream.
        loop.performItemClick(null, 0, 0);
        Host.idleUntil(() -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent play = shadowOf(shown).getNextStartedActivity();
        assertEquals("http://" + Host.CAMERA_ADDRESS + "/SD/Normal/FILE20261217-010000A.MOV", play.getStringExtra("videourl"));
        ActivityController<IjkVideoLocalActivity> player = Robolectric.buildActivity(IjkVideoLocalActivity.class, play).setup();
        assertTrue(((IjkVideoView) player.get().findViewById(R.id.video_view)).isPlaying());

        // The album is paused and stopped while the player is in front, as Android would do; the
        // player's download is handed back and is done once the album resumes.
        album.pause().stop();
        player.get().findViewById(R.id.download).performClick();
        album.restart().start().resume();
        // FILE20261217-010000A.MOV lands in the loop folder as 20261217010000_180_720p.MOV.
        File target = new File(Constant.z_constant.Mp4_New_Loop_path, "20261217010000_180_720p.MOV");
        Host.idleUntil(target::exists);
        assertArrayEquals(Files.readAllBytes(Host.camera.files("Normal")[0].toPath()), Files.readAllBytes(target.toPath()));
        // The launcher's media tab lists it once the album has told it.
        Screens.mediaTab(main);
        android.widget.ListView videos = (android.widget.ListView) main.findViewById(R.id.lv_localVideo);
        // Exactly one video: this test seeds no phone videos, so it can only be the downloaded
        // file.
        Host.idleUntil(() -> videos.getAdapter().getCount() == 1);
    }

    @Test
    public void downloadsASelectionIntoEachCategorysFolder() throws Exception {
        VideoBrowseActivity shown = openAlbum();
        shown.findViewById(R.id.container_navi_exception).performClick();
        Host.idleUntil(() -> count(shown, "gv_loop") == 3 && count(shown, "gv_exception") == 3);
        shown.findViewById(R.id.container_navi_loop).performClick();
        shown.findViewById(R.id.share_container).performClick();
        GridView loop = page(shown, "gv_loop");
        // Position 1 of the loop grid is the 02:00 file and position 2 of the event grid the 03:00
        // file, matching the two targets below.
        loop.performItemClick(null, 1, 1);
        shown.findViewById(R.id.container_navi_exception).performClick();
        GridView event = page(shown, "gv_exception");
        event.performItemClick(null, 2, 2);
        // In multi-select the back button is the download button, and says so.
        assertEquals(shown.getString(R.string.download), ((TextView) shown.findViewById(R.id.tv_back)).getText().toString());
        ((View) shown.findViewById(R.id.backArrow).getParent()).performClick();
        // The download click goes to backArrow's parent, the whole back control; the loop pick
        // lands in the loop folder and the event pick in Mp4_New_Exception_path.
        File loopFile = new File(Constant.z_constant.Mp4_New_Loop_path, "20261217020000_180_720p.MOV");
        File eventFile = new File(Constant.z_constant.Mp4_New_Exception_path, "20261217030000_180_720p.MOV");
        Host.idleUntil(() -> loopFile.exists() && eventFile.exists());
        // A single .MOV in the loop folder shows the event pick did not land there as well.
        assertEquals(1, new File(Constant.z_constant.Mp4_New_Loop_path).list((d, n) -> n.endsWith(".MOV")).length);
    }
}
