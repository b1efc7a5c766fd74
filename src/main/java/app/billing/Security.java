package app.billing;

import kotlin.text.Charsets;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/** Security-related methods. */
public final class Security {

	/**
	 * Static, so setDebug on the shared instance changes logging for every caller.
	 */
	private static boolean debug = false;

	/* disallow instantiation */
	private Security () { /* do nothing */ }

	/* get instance */
	public static final Security instance = new Security();

	/* set debug mode. true: enabled, false: disabled. */
	public final void setDebug (boolean flag) { debug = flag; }

	/* generate a PublicKey instance from a string containing the
	   Base64-encoded public key.
	   @param str Base64-encoded public key.
	   @return PublicKey instance.
	   @throws IOException, if the key specification is invalid. */
	private final PublicKey decodePublicKey(String str) {
		try {
			byte[] decodedKey = Base64.decode(str, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			// The message is built before the debug check so the thrown exception carries it even
			// when logging is off.
			String msg = "Invalid key specification: ".concat(String.valueOf(e));
			if (debug) {
				Log.w("BillingHelper/Security", msg);
			}
			// The IOException escapes unchecked, so verifyPurchase throws on a malformed key
			// rather than returning false.
			throw sneakyThrow(new IOException(msg));
		}
	}

	/* verify that data has been signed using the private key.
	  @param base64PublicKey Base64-encoded APP’s public key.
	  @param signedData signed data from server.
	  @param signature signature of data.
	  @return Boolean: false, if validation failed, otherwise true.
	  */
	public final boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Null or empty key, data or signature returns false before any key decoding is attempted.
		if ((TextUtils.isEmpty(signedData)) || (TextUtils.isEmpty(base64PublicKey)) || (TextUtils.isEmpty(signature))) {
			if (debug) {
				Log.w("BillingHelper/Security", "Purchase verification failed: missing data.");
			}
			return false;
		}
		// The key is decoded on every call; its failure propagates, while signature problems
		// return false.
		return verifySignature(decodePublicKey(base64PublicKey), signedData, signature);
	}

	/* verify RSA signature.
	  @param key public key.
	  @param signedData signed data from server.
	  @param signature signature of data.
	  @return Boolean: false, if validation failed, otherwise true.
	 */
	private final boolean verifySignature(PublicKey key, String signedData, String signature) {
		byte[] signatureBytes;
		// Malformed signature Base64 gives false instead of an exception.
		try {
			/* bad signature decoding? */
			signatureBytes = Base64.decode(signature, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			if (debug) {
				Log.w("BillingHelper/Security", "Base64 decoding failed.");
			}
			return false;
		}
		try {
			/* get engine and initialize it with the key */
			Signature engine = Signature.getInstance("SHA1withRSA");
			// Must be initialised with the key before update and verify.
			engine.initVerify(key);
			/* update engine with signed data. */
			byte[] dataBuf = signedData.getBytes(Charsets.UTF_8);
			engine.update(dataBuf);
			/* status if signature OK or not. */
			if (!engine.verify(signatureBytes)) {
				if (debug) {
					Log.w("BillingHelper/Security", "Signature verification failed...");
				}
				return false;
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeyException e) {
			if (debug) {
				Log.w("BillingHelper/Security", "Invalid key specification.");
			}
		} catch (SignatureException e) {
			if (debug) {
				Log.w("BillingHelper/Security", "Signature exception.");
			}
		}
		// Reached after an invalid key or a signature exception; both count as failed
		// verification.
		return false;
	}

	/* throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the checked exception leaves without being declared; the
		// RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}
}
