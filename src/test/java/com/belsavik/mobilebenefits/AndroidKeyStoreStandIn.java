/*
 * Registers a JCA provider named AndroidKeyStore whose key store and key generators share one
 * static map from alias to key. A key made by a generator is therefore found later by the key
 * store under the same alias. install must run before anything asks for that provider, and it adds
 * the provider at most once per JVM. The map lives as long as the JVM, so keys persist across
 * tests and test classes in one run, and store and load never write or read anything.
 */
package com.belsavik.mobilebenefits;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The host's part the tests' JVM lacks: a device's "AndroidKeyStore". Robolectric has none, so the
 * app's EncryptedSharedPreferences could not make their master key, nor fingerprint login its key
 * pair. This stands in for it: an in-memory JCA key store, AES key and RSA key pair generators
 * under that name (the private key is kept; a device would ask for the fingerprint to use it). Install it before the
 * Application is created (in a @BeforeClass).
 */
public final class AndroidKeyStoreStandIn extends Provider {
    /**
     * Keyed by the alias taken from each KeyGenParameterSpec. It is a concurrent map, so the
     * generators and the store can use it from different threads; like any ConcurrentHashMap, it
     * refuses a null alias.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    /**
     * Synchronized and checked by name, so a second call, or a second test class, never adds a
     * duplicate; an AndroidKeyStore provider that is already present is left as it is.
     */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
    }

    private AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the device's AndroidKeyStore");
        // Each "Type.algorithm" entry maps a JCA lookup to a nested class by name, and the
        // framework creates that class reflectively. For example, KeyGenerator.getInstance("AES",
        // "AndroidKeyStore") resolves to AesGenerator.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    /**
     * Holds key entries only: certificates and chains are always null, the password and chain
     * passed to engineSetKeyEntry are ignored, and the creation date is always the current time.
     * engineLoad does nothing, so KeyStore.load(null) succeeds and the entries are whatever the
     * shared map holds.
     */
    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /**
     * engineGenerateKey needs the spec recorded by the parameter init. The size-only and
     * random-only inits record nothing, so a generator initialised only through them has no spec.
     */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keySize, SecureRandom random) { }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // A spec of any other type throws ClassCastException here.
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                // A non-positive size falls back to 256 bits; for example, a spec with size 128
                // gives a 128-bit key, and one with size 0 gives a 256-bit key.
                generator.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
                SecretKey key = generator.generateKey();
                // The key comes from the JDK's own AES generator and replaces any earlier key
                // under the same alias, so the store returns this exact object.
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;

        @Override public void initialize(int keySize, SecureRandom random) { }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias is kept: the spec's size and other settings are unused, and the JDK
            // generator makes the pair at its default RSA size.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
                // Only the private key goes into the map, so getKey(alias) on the store returns
                // it. The public key is available only from the returned pair, because
                // getCertificate always gives null.
                KEYS.put(alias, pair.getPrivate());
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
