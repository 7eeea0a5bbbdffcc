/*
 * Creates one shared ConnectionManager, passing null, when this holder class is initialised.
 */
package com.symetor.mpcnewtouch.util;

class ConnectionManagerHolder {
    static ConnectionManager instance = new ConnectionManager(null);
}
