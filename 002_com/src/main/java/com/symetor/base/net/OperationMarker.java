/*
 * Empty class with no members, fields or behavior.
 */
package com.symetor.base.net;

public class OperationMarker{
}
