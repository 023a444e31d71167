/*
 * Shows the videos found in the app's video folder in a grid and plays a tapped one in an external
 * player. onCreate starts VideoScanTask, which clears VidList and shows a spinner, scans on a
 * worker thread, then fills the grid or shows the empty message. When Xxvdmk_Const.isActive_adMob
 * is set, an interstitial and a banner are loaded. A tap then shows the loaded interstitial and
 * launches the player from onAdClosed using pos. With no loaded interstitial, the player starts at
 * once.
 */
package app.ralvoro.maker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.ralvoro.adapter.VideoGallary_Adapter;
import app.ralvoro.model.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class Xxvdmk_VideoGalleryActivity extends AppCompatActivity {
    private GridView xxvm_GridList;
    private ImageView xxvm_fback;
    /**
     * Paths of the found videos; the grid adapter and both launch paths read it by position.
     */
    ArrayList<String> VidList = new ArrayList<String>();
    VideoGallary_Adapter xxvm_vidAdapter;
    /**
     * Position of the last tapped item, read by onAdClosed to open the video chosen before the ad
     * appeared.
     */
    int pos;
    TextView xxvm_novideotxt;
    ImageView novideoimg;
    private Toolbar toolbar;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private VideoScanTask xxvm_scanTask;

    /**
     * Loads the next interstitial; it is called once at startup and again after each close, so an
     * ad can be ready for the following tap.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxvdmk_activity_video_gallery);
        xxvm_novideotxt = (TextView) findViewById(R.id.novideotext);
        xxvm_GridList = (GridView) findViewById(R.id.lstList);
        xxvm_fback = (ImageView) findViewById(R.id.fback);
        xxvm_fback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        xxvm_scanTask = new VideoScanTask();
        xxvm_scanTask.execute();

        // Created even when ads are off; it then never loads, isLoaded stays false and taps open
        // the player directly.
        mInterstitialAd = new InterstitialAd(this);

        if (Xxvdmk_Const.isActive_adMob) {

            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));


            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Builds a view intent for the file through the FileProvider authority and
                    // grants read access. A plain file URI may not be handed to another app on
                    // newer Android versions.
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    File file = new File(VidList.get(pos));
                    Uri videoUri = FileProvider.getUriForFile(Xxvdmk_VideoGalleryActivity.this, "app.ralvoro.maker.provider", file);
                    intent.setDataAndType(videoUri, "video/*");
                    startActivity(intent);
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();

            // Banner ad, loaded only in the ads-on branch.
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);


        }
    }

    @Override
    protected void onDestroy() {
        // The scan may still be running; its spinner goes with this window, and the dismiss in
        // onPostExecute then does nothing.
        xxvm_scanTask.progress.dismiss();
        super.onDestroy();
    }

    private class VideoScanTask extends AsyncTask<String, String, String> {

        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is tied to this activity window; onDestroy dismisses it if the scan is
            // still running.
            progress = new ProgressDialog(Xxvdmk_VideoGalleryActivity.this);
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cleared on the main thread before the scan starts; doInBackground then replaces the
            // reference rather than filling this list.
            VidList.clear();
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Assigns whatever Utils.getfile returns for RootPath/AppFolder/VideoFolder/ with the
            // "video" argument.
            VidList = Utils.getfile(new File(Utils.RootPath + "/" + Utils.AppFolder + "/" + Utils.VideoFolder + "/"), "video");
            try {
                // Adds a fixed 500 ms after the scan, so the spinner stays up at least that long.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // An empty result shows the message and hides the grid with INVISIBLE, which keeps its
            // layout space; otherwise a new adapter is set over VidList.
            if (VidList.size() == 0) {
                xxvm_novideotxt.setVisibility(View.VISIBLE);
                xxvm_GridList.setVisibility(View.INVISIBLE);
            } else {
                xxvm_novideotxt.setVisibility(View.GONE);
                xxvm_vidAdapter = new VideoGallary_Adapter(Xxvdmk_VideoGalleryActivity.this, VidList);
                xxvm_GridList.setAdapter(xxvm_vidAdapter);
            }

            // Set on every pass, even with an empty grid, where no item can be tapped.
            xxvm_GridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    pos = position;

                    // With an ad loaded, the player launch waits for onAdClosed. Otherwise the
                    // same FileProvider view intent is built and started here.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        File file = new File(VidList.get(pos));

                        Uri videoUri = FileProvider.getUriForFile(Xxvdmk_VideoGalleryActivity.this, "app.ralvoro.maker.provider", file);
                        intent.setDataAndType(videoUri, "video/*");
                        startActivity(intent);
                    }

                }
            });
        }
    }
}
