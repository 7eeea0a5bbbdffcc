package com.solvodor.framework.net.request;

/**
 * MBS JSON 网关交易请求（同 TxnRequest）。
 */
public class TransactionRequest extends TxnRequest {

}
