package com.symetor.mpcnewtouch.myviews.render;

/**
 * The value range of a trend area; the renderers only hold one.
 */
public class Range {
}
