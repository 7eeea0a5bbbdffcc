package com.symetor.mbs.i_share_core.nt.android.share.api;

/**
 * 分享错误：错误码、原始信息、给用户看的提示
 */
public enum ShareError {

	EMPTY_SHARE_PARAMETER("400001", "share parameters is null", "分享参数为空"),
	SHARETYPE_NOT_SUPPORT("400002", "share type not supported", "不支持的分享类型"),
	TEXT_TOO_LONG("400003", "text too long", "分享内容超过140字"),
	EMPTY_TEXT("400004", "empty text", "分享文字为空"),
	EMPTY_LINK("400005", "empty link", "分享链接为空"),
	INVALID_LINK("400006", "invalid link", "分享链接不合法"),
	EMPTY_PICTURE("400007", "empty picture", "分享图片为空"),
	FAILED_TO_MERGE_PICTURE("400008", "failed to merge pictures", "图片合并失败"),
	FAILED_TO_CREATE_TEMP_FILE("400009", "failed to create temp file", "图片保存失败"),
	FAILED_TO_BUILD_THUMB("400010", "failed to build thumbnail", "生成缩略图失败"),
	ILLEGAL_PICTURE("400011", "illegal picture", "图片不符合要求，请更换图片"),
	NETWORK_NOT_AVAILABLE("400012", "network not available", "网络不可用，请检查网络设置"),
	OPERATION_TIMEOUT("400013", "operation timeout", "操作超时"),
	OPERATION_CANCELLED("400014", "operation cancelled", "已取消分享"),
	USER_CANCEL("400015", "user cancelled", "用户取消"),
	AUTH_DENIED("400016", "authorization denied", "授权被拒绝"),
	SHARECHANNLE_NOT_AVAILABLE("400017", "share channel not available", "暂不支持分享到%s"),
	SYSTEM_ERROR("400099", "system error", "系统错误");

	private final String code;
	private final String originalMessage;
	private final String displayMessage;

	private ShareError(String code, String originalMessage, String displayMessage) {
		this.code = code;
		this.originalMessage = originalMessage;
		this.displayMessage = displayMessage;
	}

	public String getCode() {
		return code;
	}

	public String getOriginalMessage() {
		return originalMessage;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}
}
