package com.symetor.ysh.business.bindcard.service;

public class NetBankResponse {
}
