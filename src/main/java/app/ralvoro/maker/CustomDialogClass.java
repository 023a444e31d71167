/*
 * Shows a dialog with a four-column grid of promoted apps, where tapping one opens its store page.
 * onCreate decodes the service base path and registers a close receiver on the owning activity. If
 * Xxvdmk_MainActivity.AdData already holds a non-empty list, the grid is shown at once. Otherwise
 * AdDataStartFetch runs getAdDataStart on a worker thread, which fills arrAdData and success, and
 * then calls showAd on the main thread. Back and the close button only dismiss the dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {
    /**
     * Owning activity: it holds the broadcast registration, is finished by CloseReceiver, and
     * supplies the application context used for icons and store links.
     */
    public Activity c;
    public Dialog d;
    public ImageView no;
    LinearLayout ll_rateus;
    RecyclerView ad_recycle_view;
    /**
     * Ads to display. onCreate replaces it with the list from AdData.getArrAdDataExit, and
     * getAdDataStart appends to whatever list that is. The adapter and the click handler both
     * index this same reference.
     */
    ArrayList<Xxvdmk_MainActivity.AdData> arrAdData = new ArrayList<>();
    /**
     * 1 means ads are ready: it is set directly when the held list is non-empty, or copied from
     * the response. Any other value, including the initial 0 left when the request fails before
     * parsing, makes showAd skip the grid.
     */
    int success=0;

    private CloseReceiver closeReceiver;

    /**
     * An intent with this action, broadcast while the dialog is attached, finishes the owning
     * activity rather than just the dialog.
     */
    public static final String ACTION_CLOSE="ACTION_CLOSE";
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Base64 text of the service base path, decoded into URL_PATH in onCreate.
     */
    public static final String HOST_URL = "aHR0cDovL21heHBsYXllci5pbi9wcmFua19hZHNlcnZpY2Uv";
    String URL_PATH;

    public CustomDialogClass(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dailog);
        no = findViewById(R.id.btn_no);
        no.setOnClickListener(this);

     //Encode URl String in base64
        Base64.encode("aHR0cDovL21heHBsYXllci5pbi9wcmFua19hZHNlcnZpY2Uv".getBytes(), Base64.DEFAULT);

      //Decode URl String in string
        byte[] token = Base64.decode(HOST_URL, Base64.DEFAULT);
        // Built from the decoded bytes in the platform charset. getAdDataStart appends a script
        // name to it directly, with no separator added.
        URL_PATH=new String(token);
        Log.e("URL ==>",URL_PATH.toString());
        IntentFilter intentFilter=new IntentFilter(ACTION_CLOSE);
        closeReceiver=new CloseReceiver();
        // Registered on the activity rather than the dialog, which is why the unregister call also
        // goes through c.
        c.registerReceiver(closeReceiver,intentFilter);

        // arrAdData.size() below needs this getter to return a non-null list; a non-empty one
        // counts as ready ads without any request.
        arrAdData = Xxvdmk_MainActivity.AdData.getArrAdDataExit();
        if (arrAdData.size()>0){
            success = 1;
            showAd();
        }else{
            AdDataStartFetch fetchTask = new AdDataStartFetch();
            // The fetch does blocking network I/O, so it runs off the main thread; showAd follows
            // from onPostExecute.
            fetchTask.execute();
        }
    }

    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CloseReceiver","CloseReceiver");
            // The filter admits only ACTION_CLOSE, so this check passes for every delivered
            // intent.
            if (intent.getAction().equals(ACTION_CLOSE)){
                c.finish();
            }
        }
    }


    /**
     * Shows the grid only when both success is 1 and the list is non-empty. For example, a
     * response with success 1 whose first entry fails to parse leaves the list empty, so the grid
     * is skipped.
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
            // Four columns scrolling vertically, so twelve fetched entries lay out as three rows.
            GridLayoutManager mLayoutManager = new GridLayoutManager(c, 4);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ad_recycle_view.setLayoutManager(mLayoutManager);
            // The adapter gets arrAdData itself, so the position reported by the click listener
            // indexes the same list it draws.
            AdViewAdapter adapter = new AdViewAdapter(c.getApplicationContext(), arrAdData);
            ad_recycle_view.setAdapter(adapter);

            // ItemClickSupport hooks taps on the RecyclerView's children; position is the adapter
            // position of the tapped cell.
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
     * Runs on the AsyncTask worker thread. It POSTs a form with a fixed packagename to URL_PATH
     * plus getalladsnew.php, parses the body as JSON and stores its success field. When that is 1,
     * it turns entries of data into AdData objects, appends them to arrAdData and republishes the
     * list through setArrAdDataStart after each entry. All three exception types are swallowed, so
     * failures show up only as success and list contents.
     */
    private void getAdDataStart(){
        String url = URL_PATH+"getalladsnew.php";

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            //Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", "app.ralvoro.maker"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            String responseData = EntityUtils.toString(entity);
            Log.v("Response : ",""+responseData);
            JSONObject jo = new JSONObject(responseData);
            // getInt throws JSONException if the field is missing or not numeric, which leaves
            // success at its earlier value of 0.
            success = jo.getInt("success");
            if (success == 1){
                JSONArray data = jo.getJSONArray("data");
                // Reads exactly indices 0 to 11. If data holds, say, 5 entries, getJSONObject(5)
                // throws, the catch below ends the method, and the five already added stay in the
                // list. Entries past 11 are never read.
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
     * Tries the market: scheme first; if no installed activity handles it, the web store URL for
     * the same package is opened instead.
     */
    private void gotoAppStore(String name, String packageName){
        try {
            // This starts from the application context, not an activity, so it needs a new task.
            c.getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="+packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException anfe) {
            // This fallback start is outside any try, so an ActivityNotFoundException here
            // propagates to the click listener.
            c.getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="+packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Binds each AdData to a cell inflated from xxvdmk_adview_listitem. It reads from the list
     * passed in, so it reflects later additions only after a new adapter or a notify call.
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
            // Picasso fetches the icon URL asynchronously and sets it on the ImageView when
            // loaded.
            Picasso.with(c.getApplicationContext())
                  .load(temp.getApp_icon())
                  .into(viewholder.appicon);
            viewholder.appname.setText(temp.getApp_name());
            // The size is in sp. Setting the view selected lets a TextView with marquee
            // ellipsizing scroll long names.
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
        // Back dismisses only the dialog; the activity stays open.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // btn_no is the only view given this listener, so every click ends in a dismiss.
        switch (v.getId()) {
            case R.id.btn_no:
                dismiss();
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
            // Runs on the main thread after doInBackground returns, so showAd touches views safely
            // and sees the arrAdData and success values written by the worker.
            showAd();
        }
    }
}
