package app.billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short strings for storage. The AES key is the SHA-256 of key followed by passphrase.
 * The result is Base64 of a random 12-byte nonce and the AES/GCM cipher text, so a value changed or
 * made under another key or passphrase fails to decrypt with an exception.
 */
public class CipherHelper
{
	private static SecretKeySpec secretKey(final byte[] key, final String passphrase) throws Exception
	{
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(key);
		digest.update(passphrase.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest.digest(), "AES");
	}

	public static String encrypt(final byte[] key, final String passphrase, final String payload) throws Exception
	{
		byte[] nonce = new byte[12];
		new SecureRandom().nextBytes(nonce);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key, passphrase), new GCMParameterSpec(128, nonce));
		byte[] data = cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8));

		byte[] result = new byte[nonce.length + data.length];
		System.arraycopy(nonce, 0, result, 0, nonce.length);
		System.arraycopy(data, 0, result, nonce.length, data.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	/**
	 * A null payload, a value that was never stored, gives null.
	 */
	public static String decrypt(final byte[] key, final String passphrase, final String payload) throws Exception
	{
		if (payload == null)
			return null;
		byte[] data = Base64.decode(payload, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key, passphrase), new GCMParameterSpec(128, data, 0, 12));
		return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
	}
}
