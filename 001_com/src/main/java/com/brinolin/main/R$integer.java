/*
 * Declares one package-private class holding a single compile-time int constant.
 */
package com.brinolin.main;

final class integer {
    /**
     * Static final primitive, so callers inline this value when compiled.
     */
    public static final int default_ev_password_length = 2131558400;
}
