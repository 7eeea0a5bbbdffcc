package com.vellarex.mobilepayment.ysh.myfee;

public class FeeRecordAdapter {
}
