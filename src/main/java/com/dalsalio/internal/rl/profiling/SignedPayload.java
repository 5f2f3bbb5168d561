/*
 * A plain holder with public, mutable String fields and no checks. Every field starts null, and
 * nothing here stops error being set alongside the others.
 */
package com.dalsalio.internal.rl.profiling;

// A signed profiling request, written from its maker (SigningKeyManager): the signature and the key's id, time,
// digest and public key it was made with, its flags, or the error that stopped it.
public final class SignedPayload {
    public String signature;
    public String kid;
    public String keyTime;
    public String digest;
    public String publicKey;
    public String flags;
    public String error;
}
