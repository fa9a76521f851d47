package com.fenrolix.mobilePortal.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;

import com.fenrolix.mobilePortal.R;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This is a singleton around AccountManager, limited to this app's account type. init must run
 * before getInstance returns anything other than null.
 */
public class AccountHelper {
    private static AccountHelper instance;
    private Context mContext;
    private AccountManager mAccountManager;
    private final String ACCOUNT_TYPE;

    /**
     * Returns the current instance of the AccountHelper.
     * @return instance - the current instance of the AccountHelper.
     */
    public static AccountHelper getInstance() {
        // Returns null until init has been called. Each call to init replaces the instance.
        return instance;
    }

    /**
     * Initializes the AccountHelper with the given context.
     *
     * @param context The context to use for the AccountHelper.
     */
    public static void init(Context context) {
        instance = new AccountHelper(context);
    }

    /**
     * Constructs an AccountHelper instance with the given context.
     * @param context The context of the calling activity.
     */
    private AccountHelper(Context context) {
        mContext = context;
        mAccountManager = AccountManager.get(mContext);
        // The account type is read from resources. Only accounts of this type are searched or
        // created.
        ACCOUNT_TYPE = context.getResources().getString(R.string.account_type);
    }

    /**
     * Retrieves an {@link Account} object with the given username from the list of accounts with the type of {@link #ACCOUNT_TYPE}.
     *
     * @param username the username of the account to retrieve, or null to retrieve the first account in the list
     * @return the {@link Account} object with the given username, or the first account in the list if the username is null, or null if the list is empty or no account with the given username is found
     */
    public Account getAccount(String username) {
        Account account = null;
        final Account[] accounts = mAccountManager.getAccountsByType(ACCOUNT_TYPE);

        // When no accounts of this type exist, the result is null whatever the username is.
        if (accounts == null || accounts.length < 1) {
            return null;
        } else if (username != null) {
            for (Account a : accounts) {
                // addAccount stores names lower-cased, so the lookup compares against the
                // lower-cased input; "Bob" finds "bob".
                if (a.name.equals(username.toLowerCase())) {
                    return a;
                }
            }
        } else {
            // A null username selects the first account of this type.
            account = accounts[0];
        }

        // This is null when a username was given but no account matched it.
        return account;
    }

    /**
     * Retrieves the first account of the specified type.
     *
     * @return The first account of the specified type.
     */
    public Account getAccount() {
        return getAccount(null);
    }

    /**
    * This method retrieves the password associated with the account using the AccountManager.
    * @param username The username of the account to retrieve the password for. If null is passed, the first account will be used.
    * @return The decrypted password for the account, or an empty string when there is no such account.
    * @throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException
    */
    public String getAccountPassword(String username) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        final Account account = getAccount(username);
        if (account == null) {
            return "";
        }

         // AccountManager holds the ciphertext written by addAccount, so it must be decrypted with
         // the same stored key.
         String encryptedPassword = mAccountManager.getPassword(account);
         AccountSharedPreference accountSharedPreference = AccountSharedPreference.getInstance();
         String password = accountSharedPreference.decrypt(encryptedPassword);

        return password;
    }

    /**
     * Adds or updates an account in Android's AccountManager.
     *
     * @param username the username of the account to add or update
     * @param password the password of the account
     * @return true if the account is successfully added or updated, false otherwise
     * @throws IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException
     */
    public boolean addOrUpdateAccount(String username, String password) throws IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        final Account account = getAccount(username);
        boolean accountOperationSuccess;

        if (account == null) {
            //add account because it doesn't exist
            accountOperationSuccess = addAccount(username, password);
        } else {
            //update account means we will delete the existing account and add it again
            mAccountManager.removeAccount(
                    account,
                    new AccountManagerCallback<Boolean>() {
                        @Override
                        public void run(AccountManagerFuture<Boolean> future) {
                            try {
                                addAccount(username, password);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    null);

            // This reports only that the removal was requested; the re-add happens later in the
            // callback.
            accountOperationSuccess = true;
        }

        return accountOperationSuccess;
    }

    /**
    * This method adds an account to the mobile portal. 
    * It takes in a username and password, encrypts the password, and adds a new account to the mobile portal.
    * @param username String - the username of the account
    * @param password String - the password of the account
    * @return boolean - true if the account was successfully added
    * @throws InvalidKeyException - if the encryption key is invalid
    * @throws BadPaddingException - if the encrypted password is incorrect
    * @throws NoSuchAlgorithmException - if the encryption algorithm is not available
    * @throws IllegalBlockSizeException - if the length of the encrypted password is incorrect
    * @throws NoSuchPaddingException - if the encryption padding is incorrect
    */
    public boolean addAccount(String username, String password) throws InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, NoSuchPaddingException {
        // The name is lower-cased so that getAccount's lower-cased comparison finds it.
        final Account newUserAccount = new Account(username.toLowerCase(), ACCOUNT_TYPE);
        AccountSharedPreference accountSharedPreference = AccountSharedPreference.getInstance();
        String encryptedPassword = accountSharedPreference.encrypt(password);

        final boolean accountCreated = mAccountManager.addAccountExplicitly(newUserAccount, encryptedPassword, null);
        if (accountCreated) {
            // The username is saved, encrypted as getLogin reads it, only when AccountManager
            // actually created the account.
            AccountSharedPreference.getInstance().savePreferenceValue(AccountSharedPreference.SECRET_USERNAME_ENTRY, accountSharedPreference.encrypt(username));
        }
        return accountCreated;
    }
}
