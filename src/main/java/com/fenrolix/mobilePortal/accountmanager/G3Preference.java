/*
 * Keeps the app's settings and the saved login in one private SharedPreferences file, where the
 * username and password are stored only in encrypted form. init must run before getInstance, which
 * otherwise returns null. The private constructor reads the stored key string and passes it, or
 * null when none is stored, to EncryptionUtils. When no key was stored, it persists that helper's
 * key string, so later runs reuse the same key. getLogin and saveLogin both go through this
 * helper. removePref and reset drop the key entry and then store the key string of a helper built
 * from null.
 */
package com.fenrolix.mobilePortal.accountmanager;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class G3Preference
{
	public static final String DATA_ENTRY = "preference.data";
	public static final String SECRET_USERNAME_ENTRY = "preference.secret.username";

	private static final String PREFERENCE_ID = "com.fenrolix.mobilePortal";
	private static final String SECRET_PASSWORD_ENTRY = "preference.secret.password";
	private static final String SECRET_KEY_ENTRY = "preference.secret.key";

	private SharedPreferences preferences;
	private EncryptionUtils encryptionUtils;

	/**
	 * Single shared instance; it is null until init runs and is replaced on each init or reset
	 * call.
	 */
	private static G3Preference g3Preference;

	public static void init(Context context) throws NoSuchAlgorithmException
	{
		g3Preference = new G3Preference(context);
	}

	public static G3Preference getInstance()
	{
		return g3Preference;
	}

	private G3Preference(Context context) throws NoSuchAlgorithmException
	{
		preferences = context.getSharedPreferences(PREFERENCE_ID, Context.MODE_PRIVATE);
		String keyString = preferences.getString(SECRET_KEY_ENTRY, null);
		encryptionUtils = new EncryptionUtils(keyString);

		// Only a key made from null is written back; a key read from storage is left untouched, so
		// entries encrypted in earlier runs are still decrypted with that same key.
		if (keyString == null)
		{
			savePreferenceValue(SECRET_KEY_ENTRY, encryptionUtils.getKeyAsString());
		}
	}

	public String encrypt(String value) throws IllegalBlockSizeException, InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		return encryptionUtils.encrypt(value);
	}

	public String decrypt(String value) throws IllegalBlockSizeException, InvalidKeyException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		return encryptionUtils.decrypt(value);
	}

	/**
	 * The commit clears every entry, including the key, before init builds a new instance; a
	 * reference obtained earlier from getInstance still points at the old object.
	 */
	public void reset(Context context) throws NoSuchAlgorithmException
	{
		preferences.edit().clear().commit();
		init(context);
	}

	/**
	 * Returns {username, password} in plain text, or null when either entry is missing or
	 * decryption throws one of the listed crypto exceptions, which are only printed.
	 */
	public String[] getLogin()
	{
		String username = preferences.getString(SECRET_USERNAME_ENTRY, null);
		String password = preferences.getString(SECRET_PASSWORD_ENTRY, null);

		String[] result = null;
		if (username == null || password == null)
		{
			return result;
		}

		try
		{
			username = encryptionUtils.decrypt(username);
			password = encryptionUtils.decrypt(password);
			result = new String[] { username, password };
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Both values are encrypted before anything is written, so a failure leaves the stored login
	 * untouched and returns false; on success both entries go out in a single commit.
	 */
	public boolean saveLogin(String username, String password)
	{
		try
		{
			String encryptedUsername = encryptionUtils.encrypt(username);
			String encryptedPassword = encryptionUtils.encrypt(password);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(SECRET_USERNAME_ENTRY, encryptedUsername);
			editor.putString(SECRET_PASSWORD_ENTRY, encryptedPassword);
			editor.commit();
			return true;
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public void removeLogin()
	{
		// Including the key entry makes removePref save a replacement key right after the commit.
		removePref(SECRET_USERNAME_ENTRY, SECRET_PASSWORD_ENTRY, SECRET_KEY_ENTRY);
	}

	public void savePreferenceValue(String entry, String data)
	{
		preferences.edit().putString(entry, data).commit();
	}

	public String getPreferenceValue(String entry)
	{
		return preferences.getString(entry, null);
	}

	/**
	 * Removes every given entry in one commit and returns that commit's result. If the key entry
	 * is among them, a helper is rebuilt from null and its key string is saved at once, so a key
	 * entry exists again when the call returns.
	 */
	public boolean removePref(String... types)
	{
		SharedPreferences.Editor editor = preferences.edit();
		boolean isKeyEntryRemoved = false;

		for (String type : types)
		{
			editor = editor.remove(type);
			if (type.equals(SECRET_KEY_ENTRY))
			{
				isKeyEntryRemoved = true;
			}
		}

		boolean ret = editor.commit();

		if (isKeyEntryRemoved)
		{
			try
			{
				encryptionUtils = new EncryptionUtils(null);
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
			savePreferenceValue(SECRET_KEY_ENTRY, encryptionUtils.getKeyAsString());
		}

		return ret;
	}
}
