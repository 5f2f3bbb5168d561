/*
 * Creates key pairs in a platform keystore and inspects where existing private keys were made and
 * kept, returning null or false instead of throwing whenever the device, algorithm or provider
 * can't serve the request. generateKeyPair checks support through DeviceInfo and KeyChain, builds
 * a KeyGenParameterSpec for the given alias and hands it to a KeyPairGenerator. Both boolean
 * checks go through getKeyInfo, which turns a PrivateKey into its KeyInfo through a KeyFactory for
 * the same provider. Failures are logged through LogHelper under one shared tag, at a level picked
 * by exception type, with messages built by StringDecoder.
 */
package com.dalsalio.internal.rl.profiling;

import android.annotation.TargetApi;
import android.security.KeyChain;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;

public class KeyPairHelper {
    private static final String logTag = LogHelper.tagFor(KeyPairHelper.class);

    /**
     * Only static methods are offered; the private constructor keeps the class from being
     * instantiated.
     */
    private KeyPairHelper() { }

    @TargetApi(23)
    public static KeyPair generateKeyPair(String algorithm, String provider, String alias) {
        // Both precondition checks return null rather than throw, so callers must null-check the
        // result; only the keystore case is logged, an unsupported algorithm returns silently.
        if (!DeviceInfo.Keystore.isSupported()) {
            LogHelper.LogOutput.d(logTag, StringDecoder.decode("",
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc576174),
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761e0),
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7eb)));
            return null;
        }

        if (!KeyChain.isKeyAlgorithmSupported(algorithm)) { return null; }

        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm, provider);
            // The key is bound to alias and allowed to both sign and encrypt; the digest list
            // comes from one decoded string, so every generated key gets the same digest setting
            // whatever the algorithm.
            KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_ENCRYPT
            ).setDigests(StringDecoder.decodeTwoKey("",
                    (char) (XorShift64Random.nextInt() ^ 0xc508fc2f),
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed)));

            // Signature padding is added only when algorithm equals one decoded name; for any
            // other algorithm the spec carries digests but no padding.
            if (StringDecoder.decodeTwoKey("",
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a78a),
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e8)).equals(algorithm)) {
                spec = spec.setSignaturePaddings(StringDecoder.decode("",
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc576115),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e3),
                        (char) (0x7c89a7e8 ^ SplitMixRandom.nextInt())));
            }

            // The generator must be initialized with the built spec before generateKeyPair, or it
            // has no alias or purposes to apply.
            kpg.initialize(spec.build());

            return kpg.generateKeyPair();
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException e) {
            // Parameter and provider problems log a warning, a missing algorithm an error, and
            // anything else, Errors included since Throwable is caught, an info line; each then
            // falls through to the null return.
            LogHelper.w(logTag, StringDecoder.decodeTwoKey("",
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cb),
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f00)), e.toString());
        } catch (NoSuchAlgorithmException e) {
            LogHelper.LogOutput.e(logTag, StringDecoder.decodeTwoKey("",
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f8d),
                    (char) (XorShift64Random.nextInt() ^ 0xc508fc17)), e.toString());
        } catch (Throwable t) {
            LogHelper.i(logTag, StringDecoder.decodeTwoKey("",
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7d5),
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f02)), t.toString());
        }
        return null;
    }

    @TargetApi(23)
    public static boolean isKeyGeneratedOnDevice(PrivateKey key, String provider) {
    // True only when the keystore itself generated the key; an imported key or an unavailable
    // KeyInfo both give false.
    KeyInfo keyInfo = getKeyInfo(key,provider);
        if (keyInfo != null) {
        return keyInfo.getOrigin() == KeyProperties.ORIGIN_GENERATED;
    } else {
        LogHelper.LogOutput.d(logTag, StringDecoder.decode("",
                (char) (Xoroshiro128Random.nextInt() ^ 0xbc57612b),
                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761f5),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed)));
        return false;
    }
}

    @TargetApi(23)
    public static boolean isKeyInSecureHardware(PrivateKey key, String provider) {
        KeyInfo keyInfo = getKeyInfo(key, provider);
        if (keyInfo != null) {
            boolean inside = keyInfo.isInsideSecureHardware();
            // The debug line appends the boolean to a decoded prefix, so the logged text ends in
            // true or false.
            LogHelper.LogOutput.d(logTag, StringDecoder.decodeTwoKey("",
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc57619e),
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7eb)) + inside);
            return inside;
        } else {
            LogHelper.LogOutput.d(logTag, StringDecoder.decode("",
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc57610f),
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc576126),
                    (char) (XorShift64Random.nextInt() ^ 0xc508fc10)));
            return false;
        }
    }

    @TargetApi(23)
    private static KeyInfo getKeyInfo(PrivateKey key, String provider) {
        // All three conditions must hold; the runtime SDK check matters because @TargetApi only
        // silences lint and does not guard the API 23 KeyInfo calls.
        if (DeviceInfo.Keystore.isSupported() &&
                DeviceInfo.ProfilingSettingsValues.SdkVersion.sdkInt >= 23 && key != null) {
            try {
                // The factory uses the key's own algorithm with the caller's provider, and
                // getKeySpec with KeyInfo.class yields the keystore metadata for that key.
                KeyFactory factory = KeyFactory.getInstance(key.getAlgorithm(), provider);
                return factory.getKeySpec(key, KeyInfo.class);
            } catch (NoSuchAlgorithmException e) {
                LogHelper.LogOutput.e(logTag, StringDecoder.decode("",
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7bd),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc576199),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc15)), e.toString());
            } catch (NoSuchProviderException | InvalidKeySpecException e) {
                LogHelper.w(logTag, StringDecoder.decodeTwoKey("",
                        (char) (XorShift64Random.nextInt() ^ 0xc508fcc0),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc)), e.toString());
            } catch (Throwable t) {
                LogHelper.i(logTag, StringDecoder.decode("",
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f5b),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f60),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc13)), t.toString());
            }
        }
        // Reached when a precondition fails or any exception was caught, so null means no
        // information was obtained, which both callers then turn into false.
        return null;
    }
}
