/*
 * Searches districts by a query string and a state in the background and hands the list to the
 * FindDistrictActivity for display. A progress dialog is shown before the search and dismissed
 * afterwards on the UI thread. The background step checks connectivity, calls the district search
 * service with both values URL-encoded, and builds a District from each entry's name and code.
 * Problems are reported to the user as alert dialogs posted to the UI thread.
 */
package com.fenrolix.mobilePortal.api;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.fenrolix.mobilePortal.FindDistrictActivity;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.data.District;
import com.fenrolix.mobilePortal.parsers.JsonHelper;
import com.fenrolix.mobilePortal.util.MpLog;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTask extends AsyncTask<String, String, List<District>> {

    /**
     * Shown in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog dialog;
    private FindDistrictActivity ctx;
    private String query;
    private String state;

    public SearchTask(FindDistrictActivity ctx, String query, String state) {
        this.ctx = ctx;
        this.query = query;
        this.state = state;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(ctx, null, "Searching...", true);
    }

    /**
     * Runs on the UI thread after doInBackground. The result is null when there was no connection
     * and may be empty or partial when the service reported an error or the request failed;
     * showResults gets it in every case. Exceptions here, such as from a finished activity, are
     * logged.
     */
    @Override
    protected void onPostExecute(List<District> result) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            ctx.showResults(result);
        } catch (Exception e) {
            MpLog.e("Activity must have finished before async task", e);
        }
    }

    /**
     * True only when an active network exists and is both available and connected.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            MpLog.d("Internet Connection Not Present");
            return false;
        }
    }

    /**
     * The search terms come from the constructor fields, not from params.
     */
    @Override
    protected List<District> doInBackground(String... params) {
        List<District> districts = new ArrayList<>();
        if (!checkInternetConnection()) {
            // Dialogs must be built on the UI thread, so the alert is posted there from this
            // background thread.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                    adb.setTitle("No Internet Connection");
                    adb.setPositiveButton("Ok", null);
                    adb.show();
                }
            });
            // null, rather than an empty list, marks the no-connection case when it reaches
            // showResults.
            districts = null;
        } else {
            try {
                String urlBase = PrismData.G3_APP_SERVER;
                boolean debugMode = false;
                if (debugMode) {
                    urlBase = PrismData.G3_TEST_APP_SERVER;
                }
                URI uri = new URI(String.format(urlBase + "/mobile/searchDistrict?query=%s&state=%s", URLEncoder.encode(query, "UTF8"), URLEncoder.encode(state, "UTF8")));
                DistrictConnection dcon = new DistrictConnection();
                String responseBody = dcon.fetch(uri.toString());
                JSONObject jsonResponse = new JSONObject(JsonHelper.cleanJson(responseBody));


                // A response with an "error" key gives an empty list. Otherwise every entry in
                // "data" needs district_name and district_code, or getString throws and the catch
                // shows the error alert while the districts added so far are kept.
                if (!jsonResponse.has("error")) {
                    JSONArray jsonDistricts = jsonResponse.getJSONArray("data");
                    for (int i = 0; i < jsonDistricts.length(); i++) {
                        JSONObject disJSON = jsonDistricts.getJSONObject(i);
                        District d = new District(disJSON.getString("district_name"), disJSON.getString("district_code"));
                        districts.add(d);
                    }
                }
            } catch (Exception e) {
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                        adb.setMessage("An error occurred fetching districts");
                        adb.setPositiveButton("Ok", null);
                        adb.show();
                    }
                });
            }
        }
        return districts;
    }

}
