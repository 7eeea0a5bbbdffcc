/*
 * Holds a list of media entries, each with an id, names, descriptions and a count.
 */
package com.symetor.nfc.bean;

import java.util.List;

public class MediaInfo {
    public List<JiZhi> medialist;
    public class JiZhi {
        public String desc;
        public int id;
        public String name;
        public String carddesc;
        public String nickname;
        public int xincount;
    }
}
