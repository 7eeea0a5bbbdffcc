/*
 * Declares an empty class that has no fields or methods.
 */
package com.symetor.attention_products;

public class AttentionProducts {
}
