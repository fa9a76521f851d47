/*
 * Connects the app's account type to Android's AccountManager. A system request to add an account
 * gets back an intent for AddAccountActivity, carrying the pending response, instead of a new
 * account. Every other authenticator operation returns null and offers nothing.
 */
package com.fenrolix.mobilePortal.accountmanager;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrolix.mobilePortal.AddAccountActivity;

/**
 * The authenticator of the app's account type, so AccountHelper may store accounts of it. Accounts
 * are made only by signing in: adding one from the system hands back AddAccountActivity, which
 * says so. Nothing else is offered.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used only to build the AddAccountActivity intent in addAccount.
     */
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(context, AddAccountActivity.class);
        // The pending response travels with the intent so the started activity can answer the
        // request that AccountManager is still waiting on.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        // A result holding KEY_INTENT, rather than account details, tells AccountManager to start
        // that activity.
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    /**
     * Each override from here down returns null, so these requests get no result bundle.
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
            Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }
}
