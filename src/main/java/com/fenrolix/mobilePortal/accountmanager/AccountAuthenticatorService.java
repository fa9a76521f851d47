package com.fenrolix.mobilePortal.accountmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands AccountManager the binder of the app's AccountAuthenticator.
 */
public class AccountAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh authenticator is built on each bind, on this service's context.
        return new AccountAuthenticator(this).getIBinder();
    }
}
