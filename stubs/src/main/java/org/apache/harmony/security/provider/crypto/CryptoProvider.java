package org.apache.harmony.security.provider.crypto;

import java.security.Provider;

/**
 * Stand-in for the Android platform's legacy "Crypto" security provider, which later platforms
 * and the JVM do not have. The app asks it for SHA1PRNG and seeds that before first use, so that
 * the same seed always yields the same key. Only SHA1PRNG is offered.
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG SecureRandom");
        put("SecureRandom.SHA1PRNG", SHA1PRNG_SecureRandomImpl.class.getName());
    }
}
