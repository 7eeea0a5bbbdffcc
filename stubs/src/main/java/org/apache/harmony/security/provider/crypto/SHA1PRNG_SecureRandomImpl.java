package org.apache.harmony.security.provider.crypto;

import java.security.GeneralSecurityException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * SHA1PRNG of the "Crypto" provider stand-in: served by the JVM's SHA1PRNG, which like the
 * platform's is deterministic when seeded before its first output.
 */
public final class SHA1PRNG_SecureRandomImpl extends SecureRandomSpi {

    private final SecureRandom random;

    public SHA1PRNG_SecureRandomImpl() {
        try {
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        } catch (GeneralSecurityException e) {
            throw new ProviderException(e);
        }
    }

    @Override
    protected void engineSetSeed(byte[] seed) {
        random.setSeed(seed);
    }

    @Override
    protected void engineNextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        return random.generateSeed(numBytes);
    }
}
