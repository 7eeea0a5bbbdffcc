/*
 * Single-method contract: turn a RequestInfo into a result, possibly throwing.
 */
package com.symetor.base.net;

public interface Operation {

    Object execute(RequestInfo requestInfo) throws Exception;

}
