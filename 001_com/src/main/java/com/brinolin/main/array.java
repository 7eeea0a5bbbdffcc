/*
 * Holds compile-time int identifiers for array resources, one public static final constant per
 * name, inlined by the compiler into any code that reads them.
 */
package com.brinolin.main;

/**
 * The 13 values run without a gap from 0x7f080000 to 0x7f08000c in declaration order.
 */
public final class array {
        public static final int countries = 0x7f080000;
        public static final int fund_open_notice_chapters = 0x7f080001;
        public static final int fund_open_notice_chapters_titles = 0x7f080002;
        public static final int location = 0x7f080003;
        public static final int accounttype = 0x7f080004;
        public static final int country_codes = 0x7f080005;
        public static final int errorCode = 0x7f080006;
        public static final int errorMsg = 0x7f080007;
        public static final int openAccountProtocol = 0x7f080008;
        public static final int protocolTitle = 0x7f080009;
        public static final int refreshTime = 0x7f08000a;
        public static final int refreshTimeAdd = 0x7f08000b;
        public static final int typecode = 0x7f08000c;
    }
