package com.fenrolix.mobilePortal.accountmanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This is a singleton over a private SharedPreferences file that holds a hex key and values
 * encrypted with it. init must run before getInstance.
 */
public class AccountSharedPreference {

    private static final String PREFERENCE_ID = "com.fenrolix.mobilePortal";
    public static final String SECRET_USERNAME_ENTRY = "preference.secret.username";
    private static final String SECRET_KEY_ENTRY = "preference.secret.key";
    private static final String SECRET_PASSWORD_ENTRY = "preference.secret.password";
    public static final String DATA_ENTRY = "preference.data";
    private static AccountSharedPreference accountSharedPreference;
    private SharedPreferences preferences;
    private EncryptionUtils encryptionUtils;

    /**
     * This method initializes the Shared Preference by:
     * <ul>
     * <li>Creating an AccountSharedPreference object</li>
     * <li>Setting the AccountSharedPreference object's instance to the newly created object</li>
     * </ul>
     * @param context the context in which the Shared Preference is being initialized
     * @throws NoSuchAlgorithmException if the algorithm specified does not exist
     */
    public static void init(Context context) throws NoSuchAlgorithmException {
        accountSharedPreference = new AccountSharedPreference(context);
    }

    /**
    * Retrieves an instance of the AccountSharedPreference class.
    * @return The instance of the AccountSharedPreference class.
    */
    public static AccountSharedPreference getInstance() {
        return accountSharedPreference;
    }

    /**
     * Constructor for the AccountSharedPreference class. Loads the stored key, or generates one
     * and saves it to shared preferences if none is stored yet.
     *
     * @param context the context of the application
     * @throws NoSuchAlgorithmException if the algorithm does not exist
     */
    private AccountSharedPreference(Context context) throws NoSuchAlgorithmException {
        this.preferences = context.getSharedPreferences(PREFERENCE_ID, Context.MODE_PRIVATE);
        // This is null on first run, which makes EncryptionUtils generate a new key.
        String keyString = preferences.getString(SECRET_KEY_ENTRY, null);

        encryptionUtils = new EncryptionUtils(keyString);

        // A newly generated key is persisted so that values encrypted now can still be decrypted
        // on later launches.
        if (keyString == null) {
            savePreferenceValue(SECRET_KEY_ENTRY, encryptionUtils.getKeyAsString());
        }
    }

    public String encrypt(String data) throws IllegalBlockSizeException, InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        return encryptionUtils.encrypt(data);
    }

    public String decrypt(String data) throws IllegalBlockSizeException, InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException {
        return encryptionUtils.decrypt(data);
    }

    public void reset(Context context) throws NoSuchAlgorithmException {
        // Clearing also erases the stored key, so init generates a new one. Values encrypted
        // before the reset no longer decrypt.
        preferences.edit().clear().commit();
        init(context);
    }

    /**
     * This method retrieves a saved username and password combination from the shared preferences.
     *
     * @return An array containing the username and password, or null if no data is stored or it cannot be decrypted.
     */
    public String[] getLogin() {
        String username = preferences.getString(SECRET_USERNAME_ENTRY, null);
        String password = preferences.getString(SECRET_PASSWORD_ENTRY, null);

        // Both entries must be present; otherwise null is returned without decrypting.
        if (username != null && password != null) {
            try {
                // Any decryption failure falls through to the null return at the end.
                username = encryptionUtils.decrypt(username);
                password = encryptionUtils.decrypt(password);
                return new String[]{username, password};
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Saves the username and password to the shared preferences after encrypting them.
     * @param username
     * @param password
     * @return true if the username and password were successfully saved, false otherwise
     */
    public boolean saveLogin(String username, String password) {
        try {
            // Both values are encrypted before anything is written, so a failure leaves the stored
            // entries unchanged.
            username = encryptionUtils.encrypt(username);
            password = encryptionUtils.encrypt(password);

            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(SECRET_USERNAME_ENTRY, username);
            edit.putString(SECRET_PASSWORD_ENTRY, password);
            // commit writes synchronously before true is returned.
            edit.commit();

            return true;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Removes a login from the shared preferences.
     */
    public void removeLogin() {
        // Removing the key entry makes removePref generate and store a fresh key at once.
        removePref(SECRET_USERNAME_ENTRY, SECRET_PASSWORD_ENTRY, SECRET_KEY_ENTRY);
    }

    /**
     * This method saves a preference value to the user's shared preferences.
     * @param entry The preference entry to save to
     * @param data The data to save to the preference entry
     */
    public void savePreferenceValue(String entry, String data) {
        // commit writes synchronously, so a following read sees the value.
        preferences.edit().putString(entry, data).commit();
    }

    /**
     * This method returns the value of a given preference entry from the shared preferences.
     * @param entry  The preference entry to retrieve the value from.
     * @return  Returns the value of the given preference entry.
     */
    public String getPreferenceValue(String entry) {
        return preferences.getString(entry, null);
    }

    /**
     * Removes one or more preference values from the shared preferences
     * @param types one or more preference values to remove
     * @return true if the preferences are successfully removed
     */
    public boolean removePref(final String... types) {
        SharedPreferences.Editor edit = preferences.edit();
        boolean isKeyEntryRemoved = false;

        for (String type : types) {
            edit = edit.remove(type);
            // Removing the key entry triggers key regeneration after the commit.
            if (type.equals(SECRET_KEY_ENTRY)) {
                isKeyEntryRemoved = true;
            }
        }

        //CAUTION: if you remove secret entry then all encrypted data created before will be useless.
        final boolean ret = edit.commit();

        // A new key replaces the removed one immediately so encrypt keeps working. Values
        // encrypted under the old key can no longer be decrypted.
        if (isKeyEntryRemoved) {
            try {
                encryptionUtils = new EncryptionUtils(null);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            savePreferenceValue(SECRET_KEY_ENTRY, encryptionUtils.getKeyAsString());
        }

        return ret;
    }

}
