package app.billing.play;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Purchase signature check: signature is the Base64 SHA1withRSA signature of signedData, and
 * publicKey the Base64 X.509 form of the RSA key that must have made it. Throws when the key or
 * the signature cannot be read.
 */
class BitmapLayer
{
	static boolean verify(final String publicKey, final String signedData, final String signature) throws Exception
	{
		byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));

		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(key);
		verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
		return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
	}
}
