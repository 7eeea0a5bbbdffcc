package net.tsz.afinal.b.a;

/**
 * Stands in for the afinal library's bitmap display configuration (library not served on Maven
 * Central; the app names it by its obfuscated name): the size the bitmap was decoded to.
 */
public class d {

	public final int width;
	public final int height;

	public d(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
