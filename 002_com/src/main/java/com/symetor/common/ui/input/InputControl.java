/*
 * Immutable input rules for one secure-keyboard field: maximum length, password masking, which of
 * the four character layers may be typed, and the top layer. SecureKeyboard reads it from the
 * field's tag, applies password masking from it, and falls back to DEFAULT when the tag is missing
 * or of another type.
 */
package com.symetor.common.ui.input;

public class InputControl {
    /**
     * maxLength -1, no password masking, all four layers allowed and DIG as top layer;
     * SecureKeyboard also restores it on every reset.
     */
    static final InputControl DEFAULT = new InputControl(-1, false, true, true, true,
            true, CharLayer.DIG);
    public final boolean password;
    public final CharLayer topLayer;
    public final boolean digAllowed;
    public final boolean capAllowed;
    public final boolean lowAllowed;
    public final boolean symAllowed;
    public final int maxLength;

    /**
     * 键盘控制属性
     *
     * @param maxLength 最大输入长度
     * @param password  是否为密码输入
     * @param capAllowed 是否允许输入大写字母
     * @param lowAllowed 是否允许输入小写字母
     * @param digAllowed 是否允许输入数字
     * @param symAllowed 是否允许输入特殊字符
     * @param topLayer   最高使用字母层级
     */
    public InputControl(int maxLength, boolean password, boolean capAllowed,
                        boolean lowAllowed, boolean digAllowed, boolean symAllowed,
                        CharLayer topLayer) {
        super();
        this.maxLength = maxLength;
        this.password = password;
        this.capAllowed = capAllowed;
        this.lowAllowed = lowAllowed;
        this.digAllowed = digAllowed;
        this.symAllowed = symAllowed;
        this.topLayer = topLayer;
    }

    @Override
    public String toString() {
        return "InputCtrl [maxLen=" + maxLength + ", isPwd=" + password + ", ea_cap=" + capAllowed
                + ", ea_low=" + lowAllowed + ", ea_dig=" + digAllowed + ", ea_sym=" + symAllowed
                + ", top_layer=" + topLayer + "]";
    }
}
