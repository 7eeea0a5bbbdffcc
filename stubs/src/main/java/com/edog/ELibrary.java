package com.edog;

/**
 * Stand-in for the class-restoring packer runtime that the app's classes call from their static
 * blocks (ELibrary.getLibrary().i1("...")). The packer itself is not available, so this does
 * nothing: it decodes and restores nothing.
 */
public final class ELibrary {
    private static final ELibrary LIBRARY = new ELibrary();

    public static ELibrary getLibrary() {
        return LIBRARY;
    }

    public void i1(String index) {
    }
}
