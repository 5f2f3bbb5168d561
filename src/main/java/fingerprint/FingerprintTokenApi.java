/*
 * Protects a login token with envelope encryption. SaveTask runs off the main thread: it makes a
 * fresh 256-bit AES key, encrypts the token with it, wraps that key with a new key-store RSA
 * public key, and saves the wrapped key, the ciphertext and the IV. To read the token back,
 * createDecryptCipher gives an RSA cipher that a fingerprint authentication must unlock, and
 * decryptToken unwraps the AES key and decrypts the token. Each save generates a new key pair
 * under the same alias, which replaces the old pair, so a token saved earlier can no longer be
 * read.
 */
package fingerprint;

import android.app.Activity;
import android.os.AsyncTask;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.common.ui.AppPreferences;

/**
 * Stores the IdP fingerprint token: the token is encrypted with a new AES key, and that key with
 * the public key of a key pair in the Android key store whose private key needs the user's
 * fingerprint. The three parts go to AppPreferences; a fingerprint login reads them back.
 */
public class FingerprintTokenApi {
    private static final String KEY_ALIAS = "IdpFingerprintTokenKey";

    /**
     * A cipher for the stored AES key, with the key store's private key: usable once a
     * fingerprint authentication unlocks it.
     */
    public static Cipher createDecryptCipher() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded before use, and it takes no stream or password.
        keyStore.load(null);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Init only binds the private key and needs no fingerprint yet; authentication is demanded
        // when the cipher is used. Init fails when no key pair exists under the alias.
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey(KEY_ALIAS, null));
        return cipher;
    }

    /**
     * The stored token, read with the unlocked cipher.
     */
    public static String decryptToken(Cipher unlockedCipher, AppPreferences.IdpFingerprintToken token) throws GeneralSecurityException {
        // The RSA cipher unwraps the stored AES key here; a cipher not yet unlocked by
        // authentication fails at this step.
        SecretKey aesKey = new SecretKeySpec(unlockedCipher.doFinal(token.encryptedAesKey), "AES");
        Cipher tokenCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Encryption picked a random IV, so the one saved with the token is required; a different
        // IV corrupts the first block.
        tokenCipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(token.aesIv));
        // The bytes are decoded as UTF-8, matching how SaveTask encoded the token.
        return new String(tokenCipher.doFinal(token.encryptedToken), StandardCharsets.UTF_8);
    }

    private static PublicKey generatePublicKey() throws GeneralSecurityException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        // The decrypt purpose and PKCS1 padding must match the RSA/ECB/PKCS1Padding cipher used on
        // both sides. Requiring user authentication locks only the private key; the public key
        // stays usable for encrypting.
        keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setUserAuthenticationRequired(true)
                .build());
        // Only the public key is returned; the private key stays inside the key store.
        return keyPairGenerator.generateKeyPair().getPublic();
    }

    /**
     * Inputs for SaveTask: the activity supplies the context for AppPreferences, and
     * fingerprintToken is the plain token to protect.
     */
    public static class Params {
        public Activity activity;
        public String fingerprintToken;
    }

    public interface SaveCallback {
        /**
         * isSaved is false when any key or cipher step throws a GeneralSecurityException.
         */
        void onFingerprintTokenSaved(boolean isSaved);
    }

    public static class SaveTask extends AsyncTask<Void, Void, Boolean> {
        private final Params params;
        private final SaveCallback callback;

        public SaveTask(Params params, SaveCallback callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                // A new 256-bit key per save gives every stored token its own key.
                keyGenerator.init(256);
                SecretKey aesKey = keyGenerator.generateKey();
                Cipher tokenCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // With no IV given, the cipher picks a random one, which getIV reads back when
                // saving.
                tokenCipher.init(Cipher.ENCRYPT_MODE, aesKey);
                byte[] encryptedToken = tokenCipher.doFinal(params.fingerprintToken.getBytes(StandardCharsets.UTF_8));
                Cipher keyCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                keyCipher.init(Cipher.ENCRYPT_MODE, generatePublicKey());
                // Only the 32-byte raw AES key goes through RSA, small enough for one PKCS1 block.
                byte[] encryptedAesKey = keyCipher.doFinal(aesKey.getEncoded());
                // All three arrays are saved together, because decryptToken needs each of them.
                AppPreferences.getInstance(params.activity).saveIdpFingerprintToken(encryptedToken, encryptedAesKey, tokenCipher.getIV());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSaved) {
            // Runs on the main thread after doInBackground, so the callback may update the UI.
            callback.onFingerprintTokenSaved(isSaved);
        }
    }
}
