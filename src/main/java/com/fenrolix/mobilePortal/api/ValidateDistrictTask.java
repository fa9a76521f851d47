/*
 * Checks a district code against the lookup service in the background and, if the service accepts
 * it, opens login through FindDistrictActivity with the returned district name. Codes starting
 * with "00" are sent to the test server. A response without an "error" key means valid and one
 * with it means invalid; a failed request also shows an alert naming the code.
 */
package com.fenrolix.mobilePortal.api;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.fenrolix.mobilePortal.FindDistrictActivity;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.parsers.JsonHelper;
import com.fenrolix.mobilePortal.util.MpLog;

import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ValidateDistrictTask extends AsyncTask<String, String, Boolean> {

    private ProgressDialog dialog;
    private FindDistrictActivity ctx;
    private String districtID;
    /**
     * Written by doInBackground from the response and read by onPostExecute, which AsyncTask runs
     * after it on the UI thread.
     */
    private String districtName;

    public ValidateDistrictTask(FindDistrictActivity ctx, String districtID) {
        this.ctx = ctx;
        this.districtID = districtID;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(ctx, null, "Searching...", true);
    }

    /**
     * Only a true result opens login; false is just logged. Exceptions, such as from a finished
     * activity, are logged too.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result) {
                ctx.goStraightToLogin(districtName, districtID);
            } else {
                MpLog.d("invalid");
            }
        } catch (Exception e) {
            MpLog.e("Activity must have finished before async task", e);
        }
    }

    /**
     * Same test as in SearchTask: an active network that is both available and connected.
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

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean b;
        if (!checkInternetConnection()) {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                    adb.setTitle("No Internet Connection");
                    adb.setPositiveButton("Ok", null);
                    adb.show();
                }
            });
            b = null;
        } else {
            try {
                String urlBase = PrismData.G3_APP_SERVER;
                boolean debugMode = false;
                // Codes beginning with "00" go to the test server, the same rule lookupCode
                // applies.
                if (debugMode || districtID.startsWith("00")) {
                    urlBase = PrismData.G3_TEST_APP_SERVER;
                }
                URI uri = new URI(String.format(urlBase + "/mobile/checkDistrict?districtCode=%s", URLEncoder.encode(districtID, "UTF8")));
                DistrictConnection dcon = new DistrictConnection();
                String responseBody = dcon.fetch(uri.toString());
                JSONObject jsonResponse = new JSONObject(JsonHelper.cleanJson(responseBody));

                // districtName is read only when no error is reported; a missing districtName key
                // throws and is handled like a failed request.
                if (!jsonResponse.has("error")) {
                    districtName = jsonResponse.getString("districtName");
                    b = true;
                } else {
                    b = false;
                }
            } catch (Exception e) {
                // Any failure in building the URL, fetching or parsing gives false and an alert
                // that names the code.
                MpLog.e("Checking district code " + districtID + " failed", e);
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
                        adb.setMessage(districtID + " is not a recognized DistrictID");
                        adb.setPositiveButton("Ok", null);
                        adb.show();
                    }
                });
                b = false;
            }
        }
        return b;
    }

}
