/*
 * Checks the launcher as a user meets it. The start dialog shows at once, the videos button starts
 * the gallery, and back opens the exit dialog instead of leaving.
 */
package app.ralvoro.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The start: the launcher as a user opens it. The tile fetch is held, so it reaches no host. */
@RunWith(RobolectricTestRunner.class)
public class Xxvdmk_MainActivityTest {

    @Before
    public void holdFetch() {
        // The tile lists are static, so clearing them keeps tiles from another test from changing
        // what the start dialog does.
        Xxvdmk_MainActivity.AdData.getArrAdDataExit().clear();
        // This paused executor is never run. The tile fetch stays queued, so the test needs no
        // network and no looper idling.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
    }

    @Test
    public void startShowsTilesOpensGalleryAndAsksOnBack() {
        Xxvdmk_MainActivity activity = Robolectric.setupActivity(Xxvdmk_MainActivity.class);
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(start instanceof CustomDialogClass && start.isShowing());

        activity.findViewById(R.id.btn_my_videos).performClick();
        assertEquals(Xxvdmk_VideoGalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClassBackbutton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
