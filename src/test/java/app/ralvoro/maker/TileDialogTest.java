/*
 * Drives the launcher's start and exit tile dialogs against a loopback HTTP server. The server
 * records each request's path and body and answers with the test's JSON, or with a 4x4 PNG for any
 * path ending in .png. Tile fetches wait on a paused executor, so each test first points the
 * dialog at the server and then runs them. Idling the main looper afterwards delivers the results.
 */
package app.ralvoro.maker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The tile dialogs as the start shows them. Their fetch goes to a local server that serves the
 * test's own JSON and icon, never to the host that HOST_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public class TileDialogTest {
    /**
     * Holds the dialogs' AsyncTask work until runAll, so no fetch starts before URL_PATH is
     * redirected.
     */
    private final PausedExecutorService fetch = new PausedExecutorService();
    /**
     * Each entry is the path, a space and the request body. A GET has an empty body, hence the
     * trailing space in "/icon1.png ".
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    /**
     * This body is served for every path not ending in .png, and it must be set before the
     * activity starts.
     */
    private String reply;
    private Xxvdmk_MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // AdData's lists are static and last for the process. Tiles cached by an earlier test
        // would let the dialog skip its fetch.
        Xxvdmk_MainActivity.AdData.getArrAdDataExit().clear();
        ShadowPausedAsyncTask.overrideExecutor(fetch);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and base() reads the bound port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes()));
            // Icon URLs built by tiles() end in .png, so they resolve to the PNG on this same
            // server.
            byte[] body = path.endsWith(".png") ? png.toByteArray() : reply.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Builds a reply in the shape the dialog parses: success 1 and a data array of count tiles.
     * With count 2 it holds App 0 and App 1, packages com.example.app0 and com.example.app1, and
     * icons base + icon0.png and icon1.png.
     */
    private static String tiles(int count, String base) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < count; i++) {
            data.append(i == 0 ? "" : ",").append("{\"app_name\":\"App ").append(i)
                    .append("\",\"package_name\":\"com.example.app").append(i)
                    .append("\",\"app_icon\":\"").append(base).append("icon").append(i).append(".png\"}");
        }
        return "{\"success\":1,\"data\":[" + data + "]}";
    }

    /** Opens the start and lets its dialog fetch the given reply; returns the dialog's grid. */
    private RecyclerView startWithReply(String reply) {
        this.reply = reply;
        activity = Robolectric.setupActivity(Xxvdmk_MainActivity.class);
        CustomDialogClass dialog = (CustomDialogClass) ShadowDialog.getLatestDialog();
        // Redirects the fetch to the local server. This has to happen before runAll, because at
        // this point the fetch is only queued.
        dialog.URL_PATH = base();
        fetch.runAll();
        // Hands the fetch result to the main thread so the grid gets its adapter and lays out its
        // rows.
        shadowOf(getMainLooper()).idle();
        return dialog.findViewById(R.id.ad_recycle_view);
    }

    @Test
    public void startDialogFetchesTilesOpensStoreAndCloses() throws Exception {
        RecyclerView grid = startWithReply(tiles(2, base()));
        assertEquals("/getalladsnew.php packagename=app.ralvoro.maker", requests.get(0));
        assertEquals(2, grid.getChildCount());
        AdViewHolderView second = (AdViewHolderView) grid.getChildViewHolder(grid.getChildAt(1));
        assertEquals("App 1", second.appname.getText().toString());
        // The icon load finishes on its own timing. The loop sleeps real time and advances the
        // looper, for up to 50 rounds, until the drawable is set.
        for (int i = 0; i < 50 && second.appicon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(second.appicon.getDrawable());
        assertTrue(requests.contains("/icon1.png "));

        grid.getChildAt(1).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app1", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A closed dialog no longer listens for ACTION_CLOSE.
        activity.sendBroadcast(new Intent(CustomDialogClass.ACTION_CLOSE));
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The fetched tiles stay shared: the next dialog shows them without a request.
        int served = requests.size();
        // A second launcher reuses the static tile list. Its grid fills without runAll, so the
        // request count must stay unchanged.
        Xxvdmk_MainActivity again = Robolectric.setupActivity(Xxvdmk_MainActivity.class);
        RecyclerView cached = ShadowDialog.getLatestDialog().findViewById(R.id.ad_recycle_view);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, cached.getAdapter().getItemCount());
        // Back on the start dialog closes only the dialog. On the exit dialog, the next test shows
        // that back finishes the activity.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
        assertEquals(served, requests.size());
    }

    @Test
    public void replyRulesDecideTheGrid() {
        // Thirteen tiles are served, but the grid holds at most twelve.
        assertEquals(12, startWithReply(tiles(13, base())).getAdapter().getItemCount());

        // Cleared so that the next start fetches again instead of reusing the twelve tiles just
        // cached.
        Xxvdmk_MainActivity.AdData.getArrAdDataExit().clear();
        // With success 0 the grid gets no adapter, even though data still holds three tiles.
        assertNull(startWithReply(tiles(3, base()).replace("\"success\":1", "\"success\":0")).getAdapter());

        Xxvdmk_MainActivity.AdData.getArrAdDataExit().clear();
        // A reply that is not JSON also leaves the grid without an adapter, and the start does not
        // crash.
        assertNull(startWithReply("<html>busy</html>").getAdapter());
    }

    @Test
    public void exitDialogShowsTilesAndFinishesOnCloseOrBack() {
        // The start dialog fills the shared list first, so the exit dialog shows the same two
        // tiles.
        startWithReply(tiles(2, base()));
        activity.onBackPressed();
        CustomDialogClassBackbutton exit = (CustomDialogClassBackbutton) ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = exit.findViewById(R.id.ad_recycle_view);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The count is taken before closing so the check below proves that btn_no unregisters
        // exactly one receiver.
        int receivers = shadowOf(activity.getApplication()).getRegisteredReceivers().size();
        exit.findViewById(R.id.btn_no).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(receivers - 1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());

        // A fresh launcher checks that the exit dialog's own back key also finishes the activity.
        Xxvdmk_MainActivity other = Robolectric.setupActivity(Xxvdmk_MainActivity.class);
        other.onBackPressed();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void actionCloseFinishesTheOwningActivity() {
        startWithReply(tiles(1, base()));
        // The broadcast arrives while the start dialog is still open and finishes the activity
        // that owns it.
        activity.sendBroadcast(new Intent(CustomDialogClass.ACTION_CLOSE));
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
