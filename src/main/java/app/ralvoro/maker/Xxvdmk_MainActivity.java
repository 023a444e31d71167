package app.ralvoro.maker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;

/**
 * The launcher. Shows the start tile dialog when it opens, opens the video gallery from its
 * button, and shows the exit dialog on the back key.
 */
public class Xxvdmk_MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxvdmk_activity_main);
        findViewById(R.id.btn_my_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Xxvdmk_MainActivity.this, Xxvdmk_VideoGalleryActivity.class));
            }
        });
        // Runs on every onCreate, so each new instance of this activity shows the start dialog
        // again.
        new CustomDialogClass(this).show();
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so back never finishes this activity by itself. The exit dialog
        // does that.
        new CustomDialogClassBackbutton(this).show();
    }

    /**
     * One app tile. The shared lists live for the whole process and start empty.
     */
    public static class AdData {
        /**
         * Static, so the tiles outlive every activity and dialog that shows them.
         */
        private static ArrayList<AdData> arrAdDataStart = new ArrayList<>();
        private static ArrayList<AdData> arrAdDataExit = new ArrayList<>();

        private String app_name;
        private String package_name;
        private String app_icon;

        /**
         * Returns the live list, not a copy. The tests clear it so that each start begins with no
         * tiles.
         */
        public static ArrayList<AdData> getArrAdDataExit() {
            return arrAdDataExit;
        }

        /**
         * Replaces the shared reference with the caller's list itself.
         */
        public static void setArrAdDataStart(ArrayList<AdData> arrAdData) {
            arrAdDataStart = arrAdData;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }
}
