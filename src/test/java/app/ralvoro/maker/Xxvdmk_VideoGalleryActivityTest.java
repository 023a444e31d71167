/*
 * Points external storage at a temporary folder, writes named files into the app's video folder,
 * and opens the gallery with the intent the launcher's button starts. The paused executor holds
 * the gallery's scan until runAll, and idling the main looper then applies the result to the grid.
 * The folder is kept across tests, so each test first deletes the files left by the one before.
 * restoreAds turns the ad switch back on after any test that turned it off.
 */
package app.ralvoro.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.ralvoro.model.Utils;

/** The gallery, opened from the start's button, on videos that the test makes. */
@RunWith(RobolectricTestRunner.class)
public class Xxvdmk_VideoGalleryActivityTest {
    /** One storage folder for the whole run: Utils and FileProvider keep the first root they see. */
    private static Path storage;
    /**
     * Queues AsyncTask work, including the gallery's scan, until runAll.
     */
    private final PausedExecutorService tasks = new PausedExecutorService();
    private File videos;

    @Before
    public void makeStorage() throws Exception {
        // Later tests reuse the first folder and only point the shadow environment at it again.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // Built from the Utils fields, so it matches the path inside the content URI checked in
        // assertOpensVideo.
        videos = new File(Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.VideoFolder);
        // listFiles is called only when the folder exists. Only plain files are deleted, and those
        // are all the tests create.
        for (File old : videos.exists() ? videos.listFiles() : new File[0]) {
            old.delete();
        }
    }

    @After
    public void restoreAds() {
        // The switch is a static field, so turning it off in one test would carry into later
        // tests.
        Xxvdmk_Const.isActive_adMob = true;
    }

    private Xxvdmk_VideoGalleryActivity openGallery(String... files) throws Exception {
        videos.mkdirs();
        for (String name : files) {
            // The content is never read for listing, since Utils.getfile picks files by their
            // extension alone.
            Files.write(new File(videos, name).toPath(), new byte[] {0, 0, 0, 24});
        }
        Xxvdmk_MainActivity start = Robolectric.setupActivity(Xxvdmk_MainActivity.class);
        start.findViewById(R.id.btn_my_videos).performClick();
        // Opening from the launcher's own intent also checks that the button leads to this
        // activity.
        Intent open = shadowOf(start).getNextStartedActivity();
        Xxvdmk_VideoGalleryActivity gallery =
                Robolectric.buildActivity(Xxvdmk_VideoGalleryActivity.class, open).setup().get();
        tasks.runAll();
        shadowOf(getMainLooper()).idle();
        return gallery;
    }

    private static void assertOpensVideo(Xxvdmk_VideoGalleryActivity gallery, String name) {
        GridView grid = (GridView) gallery.findViewById(R.id.lstList);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // A space in a file name is percent-encoded in the content URI, as clip%20one.mp4 shows.
        assertEquals("content://app.ralvoro.maker.provider/external_files/"
                + Utils.AppFolder + "/" + Utils.VideoFolder + "/" + name, view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void galleryListsVideosAndOpensTappedOneAfterInterstitial() throws Exception {
        // notes.txt has a text MIME type, so only the mp4 is listed.
        Xxvdmk_VideoGalleryActivity gallery = openGallery("clip one.mp4", "notes.txt");
        GridView grid = (GridView) gallery.findViewById(R.id.lstList);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.novideotext).getVisibility());
        // With ads on, the video still opens within the test, because the interstitial closes as
        // soon as it is shown.
        assertOpensVideo(gallery, "clip%20one.mp4");
    }

    @Test
    public void withoutAdMobTheVideoOpensAtOnce() throws Exception {
        Xxvdmk_Const.isActive_adMob = false;
        // With the switch off, the gallery opens the video directly. A 3gp file counts as video by
        // its extension.
        assertOpensVideo(openGallery("b.3gp"), "b.3gp");
    }

    @Test
    public void noVideosShowsTextAndBackImageFinishes() throws Exception {
        // A jpg maps to an image type, so the list stays empty.
        Xxvdmk_VideoGalleryActivity gallery = openGallery("cover.jpg");
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.novideotext).getVisibility());
        // An empty grid is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.lstList).getVisibility());
        gallery.findViewById(R.id.fback).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void leavingDuringTheScanClosesItsSpinner() {
        // No files are written and runAll is not called, so the scan stays queued and its spinner
        // is still up when the activity is torn down.
        ActivityController<Xxvdmk_VideoGalleryActivity> gallery =
                Robolectric.buildActivity(Xxvdmk_VideoGalleryActivity.class).setup();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        gallery.pause().stop().destroy();
        assertFalse(spinner.isShowing());
        // Running the held scan after destroy checks that its late result does not crash on the
        // finished activity.
        tasks.runAll();
        shadowOf(getMainLooper()).idle();
    }
}
