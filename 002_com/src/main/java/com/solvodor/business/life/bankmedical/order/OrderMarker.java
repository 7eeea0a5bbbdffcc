package com.solvodor.business.life.bankmedical.order;

import java.io.Serializable;

/**
 * 民族列表查询
 */
public class OrderMarker implements Serializable {

    private static final long serialVersionUID = 1L;


}
