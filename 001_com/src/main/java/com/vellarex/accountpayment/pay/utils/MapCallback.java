package com.vellarex.accountpayment.pay.utils;

public abstract class MapCallback {
}
