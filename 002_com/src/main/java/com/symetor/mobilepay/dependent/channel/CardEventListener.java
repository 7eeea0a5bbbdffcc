/*
 * Empty interface with no methods; it adds no behaviour to implementers.
 */
package com.symetor.mobilepay.dependent.channel;

public interface CardEventListener {
}
