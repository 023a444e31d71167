/*
 * Shows an exit dialog with a four-column grid of promoted apps, and tapping one opens its store
 * page. Its setup matches the entry dialog: decode the service base path, register a close
 * receiver on the owning activity, then show the held AdData list or fetch one on a worker thread.
 * showAd runs on the main thread in either case. Unlike that dialog, back and the close button
 * finish the owning activity, so dismissing here leaves the screen.
 */
package app.ralvoro.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDialogClassBackbutton extends Dialog implements android.view.View.OnClickListener {
    /**
     * Owning activity: it holds the receiver registration and is finished by back, by the close
     * button and by an ACTION_CLOSE broadcast.
     */
    public Activity c;
    public Dialog d;
    public TextView no;
    LinearLayout ll_rateus;
    RecyclerView ad_recycle_view;
    /**
     * Starts as whatever AdData.getArrAdDataExit returns; the fetch appends into that same
     * reference, and the grid reads it.
     */
    ArrayList<Xxvdmk_MainActivity.AdData> arrAdData = new ArrayList<>();
    /**
     * Only the value 1 lets showAd build the grid. It is set when the held list is non-empty, or
     * taken from the response's success field.
     */
    int success=0;

    private CloseReceiver closeReceiver;

    /**
     * Same action string as the entry dialog, so one broadcast reaches both receivers if both are
     * registered.
     */
    public static final String ACTION_CLOSE="ACTION_CLOSE";
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Base64 text of the service base path, decoded in onCreate.
     */
    public static final String HOST_URL = "aHR0cDovL21heHBsYXllci5pbi9wcmFua19hZHNlcnZpY2Uv";
    String URL_PATH;

    public CustomDialogClassBackbutton(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_exit);
        no = findViewById(R.id.btn_no);
        no.setOnClickListener(this);

        //Encode URl String in base64
        Base64.encode("aHR0cDovL21heHBsYXllci5pbi9wcmFua19hZHNlcnZpY2Uv".getBytes(), Base64.DEFAULT);

        //Decode URl String in string
        byte[] token = Base64.decode(HOST_URL, Base64.DEFAULT);
        // Decoded bytes as a string; the request URL is this value with the script name appended
        // directly.
        URL_PATH=new String(token);

        IntentFilter intentFilter=new IntentFilter(ACTION_CLOSE);
        closeReceiver=new CloseReceiver();
        // The receiver is held by the activity and removed in onDetachedFromWindow.
        c.registerReceiver(closeReceiver,intentFilter);

        // Must return a non-null list; if it is non-empty, no network request is made.
        arrAdData = Xxvdmk_MainActivity.AdData.getArrAdDataExit();
        if (arrAdData.size()>0){
            success = 1;
            showAd();
        }else{
            AdDataStartFetch fetchTask = new AdDataStartFetch();
            // The request blocks, so it runs on the AsyncTask worker; the grid is built afterwards
            // in onPostExecute.
            fetchTask.execute();
        }
    }

    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CloseReceiver","CloseReceiver");
            // Only ACTION_CLOSE passes the filter, so every delivered intent finishes the
            // activity.
            if (intent.getAction().equals(ACTION_CLOSE)){
                c.finish();
            }
        }
    }


    /**
     * Needs both success == 1 and at least one entry. For instance, a failure while reading the
     * first data entry leaves zero entries, and the grid is not built.
     */
    private void showAd(){

        boolean shouldWeShowTheAd = false;

        if (success==1 && arrAdData.size()>0){
             shouldWeShowTheAd=true;
        }

        if(shouldWeShowTheAd) {
            ad_recycle_view = findViewById(R.id.ad_recycle_view);
            ad_recycle_view.setHasFixedSize(true);
            // setAdapter below unfreezes the grid again, so it still lays out and scrolls.
            ad_recycle_view.setLayoutFrozen(true);
            // A vertical grid of 4 columns, so 12 entries make 3 rows.
            GridLayoutManager mLayoutManager = new GridLayoutManager(c, 4);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ad_recycle_view.setLayoutManager(mLayoutManager);
            // Passing arrAdData itself keeps click positions and drawn cells pointing at the same
            // list.
            AdViewAdapter adapter = new AdViewAdapter(c.getApplicationContext(), arrAdData);
            ad_recycle_view.setAdapter(adapter);

            // The listener receives the adapter position of the tapped cell and looks up that
            // entry's package name.
            ItemClickSupport.addTo(ad_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    //handle onclick for item
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
                }
            });
        }else {
            callWhenAdNotVisible();
        }
    }

    private void callWhenAdNotVisible(){
        //ToDo if ad is not visible
    }

    /**
     * Worker-thread request: it POSTs packagename to URL_PATH + getalladsnew.php and reads success
     * from the JSON body. On 1, it converts up to twelve data entries into AdData objects,
     * appending each to arrAdData and passing the list to setArrAdDataStart every time. Protocol,
     * I/O and JSON errors are caught silently, ending the method at the failing step.
     */
    private void getAdDataStart(){
        String url = URL_PATH+"getalladsnew.php";

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            //Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", "app.ralvoro.maker"));
            // Logs the running app's package name, while the form sends the fixed literal above.
            Log.e("Package Name : ",c.getApplicationContext().getPackageName());
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String responseData = EntityUtils.toString(entity);
            Log.v("Response : ",""+responseData);
            JSONObject jo = new JSONObject(responseData);
            // A missing or non-numeric success field throws here, so success stays 0.
            success = jo.getInt("success");
            if (success == 1){
                JSONArray data = jo.getJSONArray("data");
                // Always indexes 0 through 11. Fewer than twelve entries throws JSONException at
                // the first absent index, keeping the earlier entries, and more than twelve are
                // ignored.
                for (int i=0;i<12;i++){
                    JSONObject objects = data.getJSONObject(i);
                    String app_name = objects.getString("app_name");
                    String package_name = objects.getString("package_name");
                    String app_icon = objects.getString("app_icon");
                    Xxvdmk_MainActivity.AdData obj = new Xxvdmk_MainActivity.AdData();
                    obj.setApp_name(app_name);
                    obj.setPackage_name(package_name);
                    obj.setApp_icon(app_icon);
                    arrAdData.add(obj);
                    Xxvdmk_MainActivity.AdData.setArrAdDataStart(arrAdData);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }
    }

    /**
     * Opens the market: link for the package and falls back to the web store URL when no app
     * handles that scheme. FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application
     * context.
     */
    private void gotoAppStore(String name, String packageName){
        try {
            c.getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="+packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException anfe) {
            // Not wrapped in a try, so a missing browser lets the exception reach the click
            // listener.
            c.getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="+packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Adapter over the given list: each cell shows the icon, loaded by Picasso, and the name.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView>{
        int layoutResourceId;
        ArrayList<Xxvdmk_MainActivity.AdData> data = new ArrayList<>();
        Context context;

        public AdViewAdapter(Context context, ArrayList<Xxvdmk_MainActivity.AdData> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.xxvdmk_adview_listitem, viewGroup, false);

            return new AdViewHolderView(itemView);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView viewholder, int i) {
            Xxvdmk_MainActivity.AdData temp = data.get(i);
            // The icon URL is loaded asynchronously through the application context and set on the
            // ImageView once fetched.
            Picasso.with(c.getApplicationContext())
                    .load(temp.getApp_icon())

                    .into(viewholder.appicon);
            viewholder.appname.setText(temp.getApp_name());
            // 11 sp text; the selected state lets a marquee-ellipsized name scroll.
            viewholder.appname.setTextSize(11);
            viewholder.appname.setSelected(true);

        }


        @Override
        public int getItemCount() {
            return data.size();
        }

    }

    /**
     * Called when the dialog's window goes, on dismiss or with the owning activity, so the receiver
     * registered in onCreate does not outlive it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        c.unregisterReceiver(closeReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity itself, not just the dialog.
        c.finish();
    }

    @Override
    public void onClick(View v) {
        // A tap on btn_no finishes the activity; the dismiss after the switch runs for every
        // click.
        switch (v.getId()) {
            case R.id.btn_no:
                c.finish();
                break;
        }
        dismiss();
    }

    /**
     * AsyncTask to complete an background downloading  of data
     */

    private class AdDataStartFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
             getAdDataStart();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Main-thread callback after the fetch, where the worker's writes to arrAdData and
            // success are visible.
            showAd();
        }
    }
}
