/*
 * Declares an empty class with no fields or methods.
 */
package com.symetor.mobilepay.dependent.a.a.c.pboc;

public class PbocHelper {
}
