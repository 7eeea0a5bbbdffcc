package com.vellarex.scan;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * 可识别的条码格式分组
 */
final class BarcodeFormatGroups {

	static final Collection<BarcodeFormat> oneDFormats = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
			BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.CODE_39,
			BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

	static final Collection<BarcodeFormat> qrFormats = EnumSet.of(BarcodeFormat.QR_CODE);

	static final Collection<BarcodeFormat> dataMatrixFormats = EnumSet.of(BarcodeFormat.DATA_MATRIX);

	private BarcodeFormatGroups() {
	}
}
