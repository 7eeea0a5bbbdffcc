package com.symetor.common.ui.chart;

/**
 * Fixed colour tables for the pie chart, indexed by slice position.
 */
class CharLimitFilter {

    /** Slice fill colours. */
    final int[] sliceColors = { 0xFF005BAC, 0xFFF39800, 0xFF22AC38, 0xFFE60012, 0xFF8957A1, 0xFF00A0E9,
            0xFFFFD700, 0xFF7ECEF4, 0xFFEB6877, 0xFF80C269, 0xFFB28850, 0xFF9FA0A0 };

    /** Legend label colours, one per slice. */
    final int[] labelColors = sliceColors;

    /** Value text colours, alternating by row. */
    final int[] valueColors = { 0xFF333333, 0xFF666666 };
}
