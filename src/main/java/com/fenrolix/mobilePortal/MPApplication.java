/*
 * Application subclass that creates the shared MobilePortalModel when the process starts, then
 * initializes the account shared-preference and account-manager helpers. If either helper throws,
 * it prints the stack trace and kills its own process. The model is kept in the static field mpm,
 * which getModel returns.
 */
package com.fenrolix.mobilePortal;

import android.app.Application;
import android.content.Context;

import com.fenrolix.mobilePortal.accountmanager.AccountHelper;
import com.fenrolix.mobilePortal.accountmanager.AccountSharedPreference;

import java.util.Observable;
import java.util.Observer;

public class MPApplication extends Application implements Observer {

    @Override
    public void onCreate() {
        super.onCreate();

        // The model is created before and outside the try, so it exists before the account helpers
        // are initialized.
        mpm = new MobilePortalModel(this);

        try {
            Context context = getApplicationContext();

            // Create interface to SharedPref
            AccountSharedPreference.init(context);

            // Create interface to AccountManager
            AccountHelper.init(context);

        }
        catch (Exception e) {
            // If there is an error, don't start the app.
            e.printStackTrace();

            // Close app
            super.onTerminate();

            // Kill process
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    public static MobilePortalModel getModel() {
        return mpm;
    }

    static final int CLEAN = 0;
    static final int COMPLETE = 1;
    static final int INCOMPLETE = 2;
    /**
     * Static and set in onCreate, so getModel returns null before the application has been
     * created.
     */
    public static MobilePortalModel mpm;

    @Override
    public void update(Observable observable, Object data) {
    }
}
