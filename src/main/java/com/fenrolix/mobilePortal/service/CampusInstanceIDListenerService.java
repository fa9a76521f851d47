package com.fenrolix.mobilePortal.service;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class CampusInstanceIDListenerService extends FirebaseInstanceIdService
{

    /**
     * Called if InstanceID token is updated. Note that this is called when
     * the InstanceID token is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        // Hand the new token off to the registration service
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Started without extras, so the registration service sends no messenger replies and only
        // stores the token and updates the server.
        startService(intent);
    }
}
