/*
 * Obtains and caches a device key pair held in the platform KeyStore and uses it to sign request
 * payloads. buildSignedRequest is the main path. It calls loadKeyPair, which reuses the cached
 * pair, reads a stored entry or generates a new one through generateKeyPair, checking each
 * candidate with isKeyAccessible and isKeyValid. signData then signs a message built from a random
 * id, the JSON payload, the key creation time, a key descriptor and a version. All state lives in
 * static fields shared by every caller with no synchronization, and once keyInvalid is set it
 * stays set for the life of the process. Most failures are logged and turned into false, null or
 * an error field rather than propagated.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

public class SigningKeyManager {
    /**
     * Upper bound applied to keyCreationTime: a stored entry's creation time in epoch milliseconds
     * is kept as is if it is earlier and replaced by this value if it is later.
     */
    private static final long cutoffMillis = 1656633600000L;
    public static int modulus = 2;
    public static int counterB;
    private static final String keyAlias;
    private static final String keyStoreProvider;
    public static int counterA;
    public static int counterC;
    private static final String keyAliasPrefix;
    private static final String logTag;
    /**
     * Creation time of the key entry in epoch milliseconds, capped at cutoffMillis by loadKeyPair
     * and 0 until a load gets that far; the same value goes into the signed message and into the
     * keyTime field.
     */
    public static long keyCreationTime;
    /**
     * Lower-cased descriptor derived from the private key's algorithm
     */
    private static String keyDigest;
    /**
     * Public key sent along with signed requests
     */
    private static PublicKey publicKey;
    /**
     * Private key used for signing.
     */
    public static PrivateKey privateKey;
    /**
     * Set when no usable hardware-bound key could be obtained
     */
    private static boolean keyInvalid;
    /**
     * Set when a stored key failed the accessibility check and was deleted
     */
    private static boolean signingFailed;

    static {
        counterA = 52;
        counterB = 1;
        // The alias, provider and prefix strings are decoded once at class load, and the cached
        // key fields start empty so the first loadKeyPair call always opens the KeyStore.
        keyAlias = StringDecoder.decodeTwoKey("",
                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761af),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f04));
        keyStoreProvider = StringDecoder.decode("",
                (char) (Xoroshiro128Random.nextInt() ^ 0xbc57613b),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2ff9),
                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cf));
        String prefix = StringDecoder.decodeTwoKey("",
                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761bb),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f02));
        int startA = counterA;
        int startB = counterB;
        int startModulus = modulus;
        if ((startA + startB) * startA % startModulus != counterC) {
            counterA = 18;
            counterC = 46;
            if ((startB + 18) * 18 % startModulus != 46) {
                counterA = 85;
                counterC = getConstantThirtyThree();
            }
        }
        keyAliasPrefix = prefix;
        logTag = ProfilingLog.tagFor(SigningKeyManager.class);
        // Explicit resets keep the cache empty and both status flags clear until loadKeyPair runs.
        keyCreationTime = 0L;
        keyDigest = null;
        publicKey = null;
        privateKey = null;
        keyInvalid = false;
        signingFailed = false;
    }

    /**
     * Only static members are used; the class is never instantiated.
     */
    private SigningKeyManager() {
    }
    
    public static int getConstantThirtyThree() {
        return 33;
    }
    
    public static int getConstantTwo() {
        return 2;
    }
    
    public static int getConstantOne() {
        return 1;
    }

    /**
     * Reports whether a signing key is ready, loading or generating one on first use through
     * loadKeyPair; an earlier permanent failure returns false without touching the KeyStore.
     */
    public static boolean isAvailable(Context context) {
        int first = counterA * (getConstantOne() + counterA);
        int second = counterA * (counterB + counterA);
        if (second % modulus != 0) {
            counterA = 7;
            counterC = 27;
        }
        if (first % modulus != 0) {
            counterA = 3;
            counterC = 16;
        }

        try {
            // Read key once (or bail out)
            if (keyInvalid) {
                return false;
            }

            return loadKeyPair(context);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Checks a key already found in the KeyStore. With the newer KeyStore the answer comes from
     * KeyPairHelper.isKeyGeneratedOnDevice for the given algorithm; on older devices no check is
     * made here and the key is accepted.
     */
    public static boolean isKeyAccessible(PrivateKey key, String algorithm) {
        if (DeviceInfo.Support.hasModernKeyStore()) {
            return KeyPairHelper.isKeyGeneratedOnDevice(key, algorithm);
        }

        if ((counterA + getConstantOne()) * counterA % modulus != counterC) {
            counterA = getConstantThirtyThree();
            counterC = 83;
        }

        return true;

    }

    /**
     * Removes the stored entry so the lookup falls through to generating a fresh pair. A null
     * store is ignored and a KeyStoreException is only logged, so the caller goes on either way
     * without learning whether the delete worked.
     */
    private static void deleteKeyEntry(KeyStore keyStore) {
        if (keyStore == null) {
            return;
        }
        try {
            keyStore.deleteEntry(StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ea), (char) (XorShift64Random.nextInt() ^ 0xc508fc15)));
        } catch (KeyStoreException e) {
            char first = (char) (SplitMixRandom.nextInt() ^ 0x7c89a7d0);
            char second = (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761e8);
            if ((counterB + counterA) * counterA % modulus != counterC) {
                counterA = 28;
                counterC = 76;
            }
            ProfilingLog.Trace.failure(logTag, StringDecoder.decode("", first, second, (char) (StateTableRandom.nextInt() ^ 0x5f7d2f04)), e.toString());
        }
    }

    /**
     * Fills privateKey, publicKey, keyCreationTime and keyDigest. Checks run in order: KeyStore
     * support, a recorded permanent failure, then the cache; only a cache miss opens the store. A
     * stored key that fails isKeyAccessible is deleted and regenerated, while one that fails
     * isKeyValid sets keyInvalid. Returns true on a cache hit or once a pair is stored and its
     * metadata computed.
     */
    private static boolean loadKeyPair(Context context) {
        if (!DeviceInfo.Support.hasKeyStore()) {
            if (counterA * (counterB + counterA) % modulus != 0) {
                counterA = getConstantThirtyThree();
                counterC = 89;
            }
            char first = (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761d6);
            if ((counterB + counterA) * counterA % modulus != counterC) {
                counterA = getConstantThirtyThree();
                counterC = getConstantThirtyThree();
            }
            ProfilingLog.Trace.message(logTag, StringDecoder.decodeTwoKey("", first, (char) (StateTableRandom.nextInt() ^ 0x5f7d2f08)));
            return false;
        }

        // keyInvalid is sticky: nothing in this class clears it, so after one rejection every
        // later call returns here.
        if (keyInvalid) {
            ProfilingLog.Trace.message(logTag, StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57611d), (char) (StateTableRandom.nextInt() ^ 0x5f7d2fdd), (char) (XorShift64Random.nextInt() ^ 0xc508fc15)));
            return false;
        }

        // A cache hit returns without re-reading the store or recomputing keyCreationTime and
        // keyDigest.
        if (privateKey != null && publicKey != null) {
            ProfilingLog.Trace.message(logTag, StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc4b), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c3), (char) (XorShift64Random.nextInt() ^ 0xc508fc14)));
            return true;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc01), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc), (char) (XorShift64Random.nextInt() ^ 0xc508fc16)));
            Key key = null;
            // A KeyStore must be loaded before any other call on it; the null argument loads it
            // with no protection parameter.
            keyStore.load(null);
            // getKey returns null when no entry exists under the alias, so both instanceof checks
            // fail and control goes to generation.
            key = keyStore.getKey(StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fb1), (char) (Xoroshiro128Random.nextInt() ^ 0xbc576163), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f01)), null);
            if (key instanceof PrivateKey) {
                if ((counterB + counterA) * counterA % modulus != counterC) {
                    counterA = 46;
                    counterC = getConstantThirtyThree();
                }
                // An entry that fails the accessibility check is deleted and key is cleared, so
                // control falls into the generation branch; signingFailed stays set and later puts
                // a flag on every request.
                if (!isKeyAccessible((PrivateKey) key, StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a724), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c7)))) {
                    ProfilingLog.Trace.warning(logTag, StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fcda), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761bc), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc)));
                    signingFailed = true;
                    deleteKeyEntry(keyStore);
                    key = null;
                }
            }

            if (key instanceof PrivateKey) {
                ProfilingLog.Trace.message(logTag, StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a703), (char) (Xoroshiro128Random.nextInt() ^ 0xbc576170), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f07)));
                PrivateKey currentPrivateKey = (PrivateKey) key;
                // A stored key that is not in secure hardware is not regenerated; instead it marks
                // the whole process as unable to sign.
                if (!isKeyValid(currentPrivateKey, StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761d8), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e9)))) {
                    ProfilingLog.Trace.message(logTag, StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f06), (char) (SplitMixRandom.nextInt() ^ 0x7c89a733), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed)));
                    keyInvalid = true;
                    return false;
                }
                // The public half comes from the entry's certificate; if getCertificate finds none
                // it returns null, and the NullPointerException is caught by the Throwable handler
                // before privateKey is assigned.
                publicKey = keyStore.getCertificate(StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fb4), (char) (XorShift64Random.nextInt() ^ 0xc508fcb0), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e8))).getPublicKey();
                // privateKey is assigned only after the public key was read, so this branch never
                // caches a private key without its public key.
                privateKey = currentPrivateKey;
            } else {
                ProfilingLog.Trace.message(logTag, StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a74d), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc)));
                // Generation is tried with one algorithm and then with a second; a pair is kept
                // only if isKeyValid confirms it is hardware-bound.
                KeyPair keyPair = generateKeyPair(StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576117), (char) (SplitMixRandom.nextInt() ^ 0x7c89a768), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cd)), context, StringDecoder.decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fcc3), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f06)), StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7db), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f03)));
                if (keyPair == null || !isKeyValid(keyPair.getPrivate(), StringDecoder.decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fc40), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e9)))) {
                    // Retry once with the alternative algorithm
                    ProfilingLog.Trace.message(logTag, StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761d0), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e5)));
                    keyPair = generateKeyPair(StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f1c), (char) (StateTableRandom.nextInt() ^ 0x5f7d2fff), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f06)), context, StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57610a), (char) (XorShift64Random.nextInt() ^ 0xc508fc13)), StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a79c), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ee)));
                    if (keyPair == null || !isKeyValid(keyPair.getPrivate(), StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f45), (char) (XorShift64Random.nextInt() ^ 0xc508fca2), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cd)))) {
                        ProfilingLog.Trace.message(logTag, StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2faf), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f96), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e8)));
                        // Both attempts failing counts as permanent, the same as a stored key that
                        // fails isKeyValid.
                        keyInvalid = true;
                        return false;
                    }
                }
                privateKey = keyPair.getPrivate();
                if (counterA * (counterB + counterA) % modulus != 0) {
                    counterA = 96;
                    counterC = getConstantThirtyThree();
                }
                publicKey = keyPair.getPublic();
            }

            if (privateKey == null) {
                return false;
            }
            // If getCreationDate returns null for that alias, the NullPointerException is caught
            // below and false is returned while privateKey and publicKey stay cached, so later
            // calls hit the cache with keyDigest still null. Example: a creation time greater than
            // cutoffMillis is stored as cutoffMillis.
            keyCreationTime = Math.min(keyStore.getCreationDate(StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57610c), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc))).getTime(), cutoffMillis);
            // The descriptor joins a decoded prefix with a decoded substitute when the key's
            // algorithm name matches a decoded name ignoring case, and with the algorithm name
            // itself otherwise.
            keyDigest = StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f94), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e5)).concat(StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576159), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c9)).equalsIgnoreCase(privateKey.getAlgorithm()) ? StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761dd), (char) (SplitMixRandom.nextInt() ^ 0x7c89a706), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f05)) : privateKey.getAlgorithm());
            keyDigest = keyDigest.toLowerCase(Locale.US);
            return true;
        } catch (IOException | CertificateException e) {
            ProfilingLog.logWarning(logTag, StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fcde), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f72), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f01)), e.toString());
            return false;
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            ProfilingLog.logWarning(logTag, StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576119), (char) (0x5f7d2f1c ^ StateTableRandom.nextInt()), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f05)), e.toString());
            return false;
        } catch (Throwable thr) {
            // An UnrecoverableEntryException is reported as a warning, anything else as an error
            if (thr instanceof UnrecoverableEntryException) {
                ProfilingLog.logWarning(logTag, StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f9d), (char) (SplitMixRandom.nextInt() ^ 0x7c89a79f), (char) (XorShift64Random.nextInt() ^ 0xc508fc17)), thr.toString());
            } else {
                ProfilingLog.logError(logTag, StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fbb), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f1b), (char) (XorShift64Random.nextInt() ^ 0xc508fc17)), thr.toString());
            }
            // Every failure path returns false, so callers never see an exception from this
            // method.
            return false;
        }
    }

    /**
     * Generate a KeyPair by loading a signing algorithm
     *
     * @param algorithm The signing algorithm
     * @return a generated key pair, or null on failure.
     */
    public static KeyPair generateKeyPair(String algorithm, Context context, String keystore, String alias) {
        // KeyChain is asked first, and an algorithm it does not support yields null before any
        // KeyStore work.
        if (!KeyChain.isKeyAlgorithmSupported(algorithm)) {
            return null;
        }
        try {
            // With the newer KeyStore, generation is left entirely to KeyPairHelper with the given
            // provider and alias.
            if (DeviceInfo.Support.hasModernKeyStore()) {
                return KeyPairHelper.generateKeyPair(algorithm, keystore, alias);
            }
            // The legacy KeyPairGeneratorSpec path runs only below the SDK threshold and when
            // legacy generation is supported; otherwise no generator is available and null is
            // returned.
            if (DeviceInfo.Sdk.Current.apiLevel >= DeviceInfo.Sdk.Threshold.apiLevel || !DeviceInfo.Support.hasLegacyKeyGen()) {
                return null;
            }
            KeyPairGenerator kpg = null;

            // Both calendars start at the current time, so the certificate is valid from now.
            Calendar notBefore = Calendar.getInstance();
            Calendar notAfter = Calendar.getInstance();
            //Set expiry 99 years.
            notAfter.add(Calendar.YEAR, 99);

            // The spec fixes the alias, the subject of the self-signed certificate and serial
            // number 10, which is the same for every pair generated here.
            KeyPairGeneratorSpec.Builder keyBuilder =
                    new KeyPairGeneratorSpec.Builder(context)
                            .setAlias(alias)
                            .setSubject(new X500Principal(StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f69), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ea))))
                            .setSerialNumber(BigInteger.TEN)
                            .setStartDate(notBefore.getTime())
                            .setEndDate(notAfter.getTime())
                            .setKeyType(algorithm);

            if ((getConstantThirtyThree() + counterB) * getConstantThirtyThree() % modulus != counterC) {
                counterA = getConstantThirtyThree();
                counterC = 91;
            }

            // The generator is looked up in the named keystore provider; once initialized with the
            // spec it stores the new pair under the alias as it generates it.
            kpg = KeyPairGenerator.getInstance(algorithm, keystore);
            kpg.initialize(keyBuilder.build());
            KeyPair keyPair = kpg.generateKeyPair();
            return keyPair;
        } catch (InvalidAlgorithmParameterException | NoSuchProviderException e) {
            ProfilingLog.logWarning(logTag, StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a763), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ef)), e.toString());
            return null;
        } catch (NoSuchAlgorithmException e) {
            String message = StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fb7), (char) (XorShift64Random.nextInt() ^ 0xc508fc10));
            String detail = e.toString();
            if (counterA * (getConstantOne() + counterA) % modulus != 0) {
                counterA = getConstantThirtyThree();
                counterC = getConstantThirtyThree();
            }
            ProfilingLog.Trace.exception(logTag, message, detail);
            return null;
        } catch (Throwable thr) {
            ProfilingLog.logError(logTag, StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761f0), (char) (Xoroshiro128Random.nextInt() ^ 0xbc57614e), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ec)), thr.toString());
            return null;
        }
    }

    /**
     * Do the actual signing of the data using the KEYSTORE
     *
     * @param data Data to sign
     * @return the signature bytes
     */
    private static byte[] signData(String data) {
        // Returns the raw signature, or null when signing is unsupported, no private key entry
        // exists or any step throws; the caller must treat null as failure.
        try {
            if (DeviceInfo.Support.canSign()) {
                // When the cache is empty, the private key is read straight from the store and
                // cached without the hardware checks loadKeyPair applies; publicKey is not filled
                // here.
                if (privateKey == null) {
                    KeyStore keyStore = KeyStore.getInstance(StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fdd), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c8)));
                    keyStore.load(null);
                    KeyStore.Entry entry = keyStore.getEntry(StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7c0), (char) (XorShift64Random.nextInt() ^ 0xc508fc61), (char) (XorShift64Random.nextInt() ^ 0xc508fc16)), null);
                    if (getConstantThirtyThree() * (counterB + getConstantThirtyThree()) % modulus != 0) {
                        counterA = 70;
                        counterC = 9;
                    }
                    // A missing alias makes getEntry return null, which also ends here.
                    if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                        return null;
                    }

                    privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                }

                String algorithm;
                // The signature algorithm is picked from the key's algorithm: one decoded name
                // when it matches a decoded value ignoring case, another otherwise.
                if (StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7f2), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c6)).equalsIgnoreCase(privateKey.getAlgorithm())) {
                    char first = (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761bb);
                    if ((counterB + counterA) * counterA % modulus != counterC) {
                        counterA = getConstantThirtyThree();
                        counterC = 29;
                    }
                    algorithm = StringDecoder.decode("", first, (char) (Xoroshiro128Random.nextInt() ^ 0xbc576197), (char) (XorShift64Random.nextInt() ^ 0xc508fc14));
                } else {
                    algorithm = StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fdc), (char) (XorShift64Random.nextInt() ^ 0xc508fc1a));
                }

                Signature signature = Signature.getInstance(algorithm);
                signature.initSign(privateKey);
                // getBytes uses the platform default charset, which is UTF-8 on Android, so a
                // verifier must hash the same UTF-8 bytes.
                signature.update(data.getBytes());
                return signature.sign();
            } else {
                ProfilingLog.Trace.message(logTag, StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a717), (char) (XorShift64Random.nextInt() ^ 0xc508fced), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c9)));
                return null;
            }
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException | CertificateException | KeyStoreException | IOException | UnrecoverableEntryException e1) {
            ProfilingLog.logWarning(logTag, StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57610a), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7c3), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7eb)), e1.toString());
        } catch (Throwable thr) {
            ProfilingLog.logError(logTag, StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576183), (char) (0xc508fc1a ^ XorShift64Random.nextInt())), thr.toString());
        }
        return null;
    }

    /**
     * Construct a signed request package.
     *
     * @param jsonString The jsonString object to sign
     * @return The signed request package; its error field is set in case of failure.
     */
    public static SignedPayload buildSignedRequest(String jsonString, ProfilingContext profilingContext, String profilingVersion) {
        // The container is always returned; success shows as a null error field with the signature
        // fields filled.
        SignedPayload signedContainer = new SignedPayload();
        // A null context or a payload that ProfilingStrings.isNullOrEmpty rejects fails before any
        // key work.
        if (profilingContext == null || ProfilingStrings.isNullOrEmpty(jsonString)) {
            signedContainer.error = StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57616b), (char) (XorShift64Random.nextInt() ^ 0xc508fc49), (char) (XorShift64Random.nextInt() ^ 0xc508fc17));
            return signedContainer;
        }

        // keyInvalid is checked first, so a known permanent failure skips the KeyStore entirely.
        if (keyInvalid || !loadKeyPair(profilingContext.context)) {
            ProfilingLog.Trace.message(logTag, StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a727), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f07)));
            signedContainer.error = StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7de), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c6));
            return signedContainer;
        }

        // keyDigest is checked as well, because a load that cached the pair but failed before
        // computing the descriptor still leaves both keys set.
        if (privateKey != null && publicKey != null && keyDigest != null) {
            // A fresh 10-character id makes each signed message differ, even for identical
            // payloads.
            String kid = ProfilingStrings.randomString(10);
            // The message is a plain concatenation with no separators: id, payload, creation time
            // in decimal, descriptor, version. Example: id abcdefghij, payload {}, time 1000,
            // descriptor k and version 2 give abcdefghij{}1000k2. profilingVersion must be
            // non-null, since String.concat throws on null.
            String message = kid.concat(jsonString).concat(String.valueOf(keyCreationTime)).concat(keyDigest).concat(profilingVersion);

            byte[] signature = signData(message);
            if (signature != null) {
                String b64sig = ProfilingStrings.base64(signature);

                // The trace line holds the full signed text, payload included, followed by the
                // base64 signature.
                ProfilingLog.Trace.message(logTag, new StringBuilder().append(StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f03), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e5))).append(message).append(StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a734), (char) (XorShift64Random.nextInt() ^ 0xc508fc12))).append(b64sig).toString());
                signedContainer.signature = b64sig;
                // kid, keyTime and digest carry the same values that went into the message, each
                // passed through ProfilingStrings.encode.
                signedContainer.kid = ProfilingStrings.encode(kid);
                signedContainer.keyTime = ProfilingStrings.encode(String.valueOf(keyCreationTime));
                signedContainer.digest = ProfilingStrings.encode(keyDigest);
                // getEncoded gives the standard encoded form of the public key, which is
                // base64-encoded below.
                byte[] encodedPublicKey = publicKey.getEncoded();

                if ((counterB + counterA) * counterA % modulus != counterC) {
                    counterA = getConstantThirtyThree();
                    counterC = getConstantThirtyThree();
                }

                signedContainer.publicKey = ProfilingStrings.base64(encodedPublicKey);

                String flags;
                // signingFailed is never cleared, so once a stored key was deleted for failing
                // isKeyAccessible, every later request carries the non-empty flag.
                if (signingFailed) {
                    flags = StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc51), (char) (XorShift64Random.nextInt() ^ 0xc508fc03), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed));
                    if ((counterB + counterA) * counterA % modulus != counterC) {
                        counterA = getConstantThirtyThree();
                        counterC = 98;
                    }
                } else {
                    flags = "";
                }
                signedContainer.flags = flags;
                signedContainer.error = null;

            } else {
                // A null result from signData ends here, with every signature field left unset.
                signedContainer.error = StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2ffc), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7d5), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e9));
            }

        } else {
            // Reached when the load reported success but a cached field is still null.
            ProfilingLog.Trace.message(logTag, StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a765), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cb)));
            signedContainer.error = StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576123), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ef));
        }
        return signedContainer;
    }

    /**
     * Attempt to check the key is stored in secure hardware or not in the keystore
     *
     * @param key Key to check.
     * @return whether the key is bound to secure hardware; false if it cannot be told.
     */
    public static boolean isKeyValid(PrivateKey key, String alias) {
        // A null key is never treated as hardware-bound.
        if (key == null) {
            if (counterA * (counterB + counterA) % getConstantTwo() != 0) {
                counterA = 76;
                counterC = 75;
            }
            return false;
        }
        try {
            // The newer KeyStore answers for this key and alias through KeyPairHelper.
            if (DeviceInfo.Support.hasModernKeyStore()) {
                return KeyPairHelper.isKeyInSecureHardware(key, alias);
            }
            // On older devices only the algorithm can be checked: KeyChain.isBoundKeyAlgorithm
            // tells whether keys of that algorithm are bound to hardware on this device, not
            // whether this particular key is.
            if (DeviceInfo.Sdk.Current.apiLevel < DeviceInfo.Sdk.Threshold.apiLevel && DeviceInfo.Support.hasLegacyKeyGen()) {
                return KeyChain.isBoundKeyAlgorithm(key.getAlgorithm());
            }

        } catch (Throwable thr) {
            ProfilingLog.logError(logTag, StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fcd1), (char) (SplitMixRandom.nextInt() ^ 0x7c89a772), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cf)), thr.toString());
        }
        // Devices at or above the threshold without the newer KeyStore, and any thrown error, end
        // here as not valid, which makes loadKeyPair reject a stored key or move on to the next
        // generation attempt.
        return false;
    }

}
