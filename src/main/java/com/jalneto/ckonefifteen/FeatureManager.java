/*
 * Keeps one boolean preference that unlocks the paid feature. CheckFeature only reads it,
 * defaulting to false. RegisterFeature sets it when the SHA-256 hex of the given text equals the
 * fixed digest. Nothing here clears the flag.
 */
package com.jalneto.ckonefifteen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The paid feature (alarms 2 and 3, no ad banner). It is registered when a registration code is
 * saved as an alarm message.
 */
public class FeatureManager
{
	private static final String PREF_FEATURE_REGISTERED = "feature_registered";

	// SHA-256 of the registration code. The code itself is not part of the project.
	private static final String CODE_DIGEST = "c821cd38a661ef9e7674ece8bc2723b20b4c26dd224f9bac09a2fd0ae80e5ad0";

	public static boolean CheckFeature(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FEATURE_REGISTERED, false);
	}

	public static void RegisterFeature(Context context, String sCode)
	{
		try
		{
			// The text is hashed as UTF-8, so only an exact character match, case and whitespace
			// included, can register.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(sCode.getBytes(StandardCharsets.UTF_8));
			StringBuilder sHex = new StringBuilder();
			for (byte b : digest)
			{
				// "%02x" gives two lowercase hex digits per byte (0x0a becomes "0a", not "a"), so
				// the 32-byte digest becomes a 64-character string comparable with CODE_DIGEST.
				sHex.append(String.format("%02x", b));
			}
			// On a mismatch nothing is written and the caller is not told, so it must call
			// CheckFeature to learn the outcome.
			if (sHex.toString().equals(CODE_DIGEST))
			{
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putBoolean(PREF_FEATURE_REGISTERED, true);
				editor.commit();
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}
}
