package CCB.NETBANK.SAFE;

/**
 * Stands in for an obfuscated class of the security library (not available); the app only
 * declares a field of this type and never uses it.
 */
public class b {
}
