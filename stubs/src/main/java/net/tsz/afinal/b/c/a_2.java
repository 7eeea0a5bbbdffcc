package net.tsz.afinal.b.c;

/**
 * Stands in for the afinal library's downloader (library not served on Maven Central; obfuscated
 * name as the app uses it): the bytes of the image at uri, or null when it has none.
 */
public interface a_2 {

	byte[] a(String uri);
}
