/*
 * Groups four fixed tables of Android view resource ids for keyboard keys: capital letters,
 * lower-case letters, digits and symbols. Each table lists its ids row by row in the order the
 * names give, so an index into a table picks one key position. The two letter tables line up entry
 * for entry.
 */
package com.symetor.common.ui.input;

import com.symetor.common.R;

/**
 * Package-private holder with only static tables and no instance state.
 */
class KeyLayouts{
    /**
     * 26 ids: ten in row one (1 to 9, then A), nine in row two and seven in row three, so index 10
     * is the first key of row two and index 19 the first of row three.
     */
    static final int[] capKeyIds = {
        R.id.cap_char_row_one_1,
        R.id.cap_char_row_one_2,
        R.id.cap_char_row_one_3,
        R.id.cap_char_row_one_4,
        R.id.cap_char_row_one_5,
        R.id.cap_char_row_one_6,
        R.id.cap_char_row_one_7,
        R.id.cap_char_row_one_8,
        R.id.cap_char_row_one_9,
        R.id.cap_char_row_one_A,

        R.id.cap_char_row_two_1,
        R.id.cap_char_row_two_2,
        R.id.cap_char_row_two_3,
        R.id.cap_char_row_two_4,
        R.id.cap_char_row_two_5,
        R.id.cap_char_row_two_6,
        R.id.cap_char_row_two_7,
        R.id.cap_char_row_two_8,
        R.id.cap_char_row_two_9,

        R.id.cap_char_row_three_1,
        R.id.cap_char_row_three_2,
        R.id.cap_char_row_three_3,
        R.id.cap_char_row_three_4,
        R.id.cap_char_row_three_5,
        R.id.cap_char_row_three_6,
        R.id.cap_char_row_three_7
    };

    /**
     * Same 26-entry shape and order as capKeyIds, so index i in either table names the key at the
     * same row and place.
     */
    static final int[] lowKeyIds = {
        R.id.low_char_row_one_1,
        R.id.low_char_row_one_2,
        R.id.low_char_row_one_3,
        R.id.low_char_row_one_4,
        R.id.low_char_row_one_5,
        R.id.low_char_row_one_6,
        R.id.low_char_row_one_7,
        R.id.low_char_row_one_8,
        R.id.low_char_row_one_9,
        R.id.low_char_row_one_A,

        R.id.low_char_row_two_1,
        R.id.low_char_row_two_2,
        R.id.low_char_row_two_3,
        R.id.low_char_row_two_4,
        R.id.low_char_row_two_5,
        R.id.low_char_row_two_6,
        R.id.low_char_row_two_7,
        R.id.low_char_row_two_8,
        R.id.low_char_row_two_9,

        R.id.low_char_row_three_1,
        R.id.low_char_row_three_2,
        R.id.low_char_row_three_3,
        R.id.low_char_row_three_4,
        R.id.low_char_row_three_5,
        R.id.low_char_row_three_6,
        R.id.low_char_row_three_7
    };

    /**
     * 17 ids: ten digit ids (1 to 9, then A) at indices 0 to 9, then seven ids named by column,
     * kept in the order listed rather than sorted by column.
     */
    static final int[] digitKeyIds ={
        R.id.digit_dig_1,
        R.id.digit_dig_2,
        R.id.digit_dig_3,
        R.id.digit_dig_4,
        R.id.digit_dig_5,
        R.id.digit_dig_6,
        R.id.digit_dig_7,
        R.id.digit_dig_8,
        R.id.digit_dig_9,
        R.id.digit_dig_A,
        R.id.digit_column_one_1,
        R.id.digit_column_one_2,
        R.id.digit_column_one_3,
        R.id.digit_column_one_4,
        R.id.digit_column_five_2,
        R.id.digit_column_five_3,
        R.id.digit_column_two_4
    };

    /**
     * 28 ids: ten in row one, ten in row two and eight in row three, so row two starts at index 10
     * and row three at index 20.
     */
    static final int[] symbolKeyIds ={
        R.id.symbol_row_one_1,
        R.id.symbol_row_one_2,
        R.id.symbol_row_one_3,
        R.id.symbol_row_one_4,
        R.id.symbol_row_one_5,
        R.id.symbol_row_one_6,
        R.id.symbol_row_one_7,
        R.id.symbol_row_one_8,
        R.id.symbol_row_one_9,
        R.id.symbol_row_one_A,

        R.id.symbol_row_two_1,
        R.id.symbol_row_two_2,
        R.id.symbol_row_two_3,
        R.id.symbol_row_two_4,
        R.id.symbol_row_two_5,
        R.id.symbol_row_two_6,
        R.id.symbol_row_two_7,
        R.id.symbol_row_two_8,
        R.id.symbol_row_two_9,
        R.id.symbol_row_two_A,

        R.id.symbol_row_three_1,
        R.id.symbol_row_three_2,
        R.id.symbol_row_three_3,
        R.id.symbol_row_three_4,
        R.id.symbol_row_three_5,
        R.id.symbol_row_three_6,
        R.id.symbol_row_three_7,
        R.id.symbol_row_three_8
    };
}
