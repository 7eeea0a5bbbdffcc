package com.solvodor.framework.bean;

import com.solvodor.framework.model.OptionItem;

/**
 * 代码项：代码与名称，同 OptionItem。
 */
public class CodeItem extends OptionItem {

}
