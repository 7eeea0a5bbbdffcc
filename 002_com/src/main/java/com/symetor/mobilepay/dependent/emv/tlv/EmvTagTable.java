/*
 * Builds six fixed tables of public-key parameters for one RID in the constructor and hands out a
 * value table by its 9F22 index. Each table pairs the same eight tags with a hex value (valueSets)
 * and with a length code (codeSets). The constructor reuses two working maps, tagCodes and
 * tagValues, overwriting every key for each set and then copying both maps into the lists, so a
 * list position is fixed by the order of the copies. getValueSet turns an index number into a
 * position, and getValue reads one tag from such a table, returning the text "null" when it
 * cannot.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmvTagTable {
    /**
     * One copy per set, in the order added: position 0 holds index 01, then 02, 03, 04, 08 and 09.
     */
    private ArrayList<Map<String, String>> codeSets = null;
    /**
     * Same positions as codeSets; getValueSet reads from this list.
     */
    private ArrayList<Map<String, String>> valueSets = null;

    /**
     * Working maps refilled for each set; after the constructor they hold the last set, index 09.
     */
    private Map<String, String> tagCodes = null;
    private Map<String, String> tagValues = null;

    /**
     * All data is fixed here and nothing is read from outside; no method of the class writes to
     * the lists afterwards.
     */
    public EmvTagTable() {
        codeSets = new ArrayList();
        valueSets = new ArrayList();
        tagCodes = new HashMap();
        tagValues = new HashMap();

        // The code is the value's length in bytes, written in hex: "05" for the ten-hex-character
        // value here, and "14" (20) for the 40-hex-character DF03 values below.
        tagCodes.put("9F06", "05"); // AID
        tagValues.put("9F06", "A000000333");

        tagCodes.put("9F22", "01"); // 电子签名公钥索引
        tagValues.put("9F22", "01");

        tagCodes.put("DF04", "01");
        tagValues.put("DF04", "03");

        tagCodes.put("DF02", "80");
        tagValues
                .put("DF02",
                        "BBE9066D2517511D239C7BFA77884144AE20C7372F515147E8CE6537C54C0A6A4D45F8CA4D290870CDA59F1344EF71D17D3F35D92F3F06778D0D511EC2A7DC4FFEADF4FB1253CE37A7B2B5A3741227BEF72524DA7A2B7B1CB426BEE27BC513B0CB11AB99BC1BC61DF5AC6CC4D831D0848788CD74F6D543AD37C5A2B4C5D5A93B");// 手机内置公钥
        tagCodes.put("DF03", "14");
        tagValues.put("DF03", "E881E390675D44C2DD81234DCE29C3F5AB2297A0");// 公钥hash
        tagCodes.put("DF05", "08");
        tagValues.put("DF05", "3230303931323331");// 公钥失效日期20091231
        tagCodes.put("DF06", "01");
        tagValues.put("DF06", "01");
        tagCodes.put("DF07", "01");
        tagValues.put("DF07", "01");

        // Copying is needed because the next set writes into the same two maps; adding tagValues
        // itself would leave every list entry pointing at one map holding only the last set.
        codeSets.add(new HashMap<String, String>(tagCodes));
        valueSets.add(new HashMap<String, String>(tagValues));

        // ================RID=A000000333======================================================================================================================================
        tagCodes.put("9F06", "05"); // AID
        tagValues.put("9F06", "A000000333");

        tagCodes.put("9F22", "01"); // 电子签名公钥索引
        // getValueSet maps this 9F22 value, 2, back to list position 1.
        tagValues.put("9F22", "02");

        tagCodes.put("DF04", "01");
        tagValues.put("DF04", "03");

        // DF02's length code and value change from set to set, while the length codes of the other
        // tags stay the same.
        tagCodes.put("DF02", "90");
        tagValues
                .put("DF02",
                        "A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57");// 手机内置公钥
        tagCodes.put("DF03", "14");
        tagValues.put("DF03", "03BB335A8549A03B87AB089D006F60852E4B8060");// 公钥hash
        tagCodes.put("DF05", "08");
        tagValues.put("DF05", "3230313431323331");// 公钥失效日期20141231
        tagCodes.put("DF06", "01");
        tagValues.put("DF06", "01");
        tagCodes.put("DF07", "01");
        tagValues.put("DF07", "01");

        // Second copy, at position 1.
        codeSets.add(new HashMap<String, String>(tagCodes));
        valueSets.add(new HashMap<String, String>(tagValues));

        // ================RID=A000000333======================================================================================================================================
        tagCodes.put("9F06", "05"); // AID
        tagValues.put("9F06", "A000000333");

        tagCodes.put("9F22", "01"); // 电子签名公钥索引
        // Index 03 ends up at position 2.
        tagValues.put("9F22", "03");

        tagCodes.put("DF04", "01");
        tagValues.put("DF04", "03");

        tagCodes.put("DF02", "B0");
        tagValues
                .put("DF02",
                        "B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33D");
        tagCodes.put("DF03", "14");
        tagValues.put("DF03", "87F0CD7C0E86F38F89A66F8C47071A8B88586F26");// 公钥hash
        tagCodes.put("DF05", "08");
        tagValues.put("DF05", "3230313731323331");// 公钥失效日期20171231
        tagCodes.put("DF06", "01");
        tagValues.put("DF06", "01");
        tagCodes.put("DF07", "01");
        tagValues.put("DF07", "01");

        codeSets.add(new HashMap<String, String>(tagCodes));
        valueSets.add(new HashMap<String, String>(tagValues));

        // ================RID=A000000333======================================================================================================================================
        tagCodes.put("9F06", "05"); // AID
        tagValues.put("9F06", "A000000333");

        tagCodes.put("9F22", "01"); // 电子签名公钥索引
        // Index 04 ends up at position 3.
        tagValues.put("9F22", "04");

        tagCodes.put("DF04", "01");
        tagValues.put("DF04", "03");

        tagCodes.put("DF02", "F8");
        tagValues
                .put("DF02",
                        "BC853E6B5365E89E7EE9317C94B02D0ABB0DBD91C05A224A2554AA29ED9FCB9D86EB9CCBB322A57811F86188AAC7351C72BD9EF196C5A01ACEF7A4EB0D2AD63D9E6AC2E7836547CB1595C68BCBAFD0F6728760F3A7CA7B97301B7E0220184EFC4F653008D93CE098C0D93B45201096D1ADFF4CF1F9FC02AF759DA27CD6DFD6D789B099F16F378B6100334E63F3D35F3251A5EC78693731F5233519CDB380F5AB8C0F02728E91D469ABD0EAE0D93B1CC66CE127B29C7D77441A49D09FCA5D6D9762FC74C31BB506C8BAE3C79AD6C2578775B95956B5370D1D0519E37906B384736233251E8F09AD79DFBE2C6ABFADAC8E4D8624318C27DAF1");
        tagCodes.put("DF03", "14");
        tagValues.put("DF03", "F527081CF371DD7E1FD4FA414A665036E0F5E6E5");// 公钥hash
        tagCodes.put("DF05", "08");
        tagValues.put("DF05", "3230313731323331");// 公钥失效日期20171231
        tagCodes.put("DF06", "01");
        tagValues.put("DF06", "01");
        tagCodes.put("DF07", "01");
        tagValues.put("DF07", "01");

        codeSets.add(new HashMap<String, String>(tagCodes));
        valueSets.add(new HashMap<String, String>(tagValues));

        // ================RID=A000000333======================================================================================================================================
        tagCodes.put("9F06", "05"); // AID
        tagValues.put("9F06", "A000000333");

        tagCodes.put("9F22", "01"); // 电子签名公钥索引
        // Index 08 follows 04 with no sets for 05 to 07, so getValueSet cannot use the index as a
        // position directly.
        tagValues.put("9F22", "08");

        tagCodes.put("DF04", "01");
        tagValues.put("DF04", "03");

        tagCodes.put("DF02", "90");
        tagValues
                .put("DF02",
                        "B61645EDFD5498FB246444037A0FA18C0F101EBD8EFA54573CE6E6A7FBF63ED21D66340852B0211CF5EEF6A1CD989F66AF21A8EB19DBD8DBC3706D135363A0D683D046304F5A836BC1BC632821AFE7A2F75DA3C50AC74C545A754562204137169663CFCC0B06E67E2109EBA41BC67FF20CC8AC80D7B6EE1A95465B3B2657533EA56D92D539E5064360EA4850FED2D1BF");// 手机内置公钥
        tagCodes.put("DF03", "14");
        tagValues.put("DF03", "EE23B616C95C02652AD18860E48787C079E8E85A");// 公钥hash
        tagCodes.put("DF05", "08");
        tagValues.put("DF05", "3230313531323331");// 公钥失效日期20151231
        tagCodes.put("DF06", "01");
        tagValues.put("DF06", "01");
        tagCodes.put("DF07", "01");
        tagValues.put("DF07", "01");

        // Fifth copy, at position 4, for index 08.
        codeSets.add(new HashMap<String, String>(tagCodes));
        valueSets.add(new HashMap<String, String>(tagValues));

        // ================RID=A000000333======================================================================================================================================
        tagCodes.put("9F06", "05"); // AID
        tagValues.put("9F06", "A000000333");

        tagCodes.put("9F22", "01"); // 电子签名公钥索引
        tagValues.put("9F22", "09");

        tagCodes.put("DF04", "01");
        tagValues.put("DF04", "03");

        tagCodes.put("DF02", "B0");
        tagValues
                .put("DF02",
                        "EB374DFC5A96B71D2863875EDA2EAFB96B1B439D3ECE0B1826A2672EEEFA7990286776F8BD989A15141A75C384DFC14FEF9243AAB32707659BE9E4797A247C2F0B6D99372F384AF62FE23BC54BCDC57A9ACD1D5585C303F201EF4E8B806AFB809DB1A3DB1CD112AC884F164A67B99C7D6E5A8A6DF1D3CAE6D7ED3D5BE725B2DE4ADE23FA679BF4EB15A93D8A6E29C7FFA1A70DE2E54F593D908A3BF9EBBD760BBFDC8DB8B54497E6C5BE0E4A4DAC29E5");
        tagCodes.put("DF03", "14");
        tagValues.put("DF03", "A075306EAB0045BAF72CDD33B3B678779DE1F527");// 公钥hash
        tagCodes.put("DF05", "08");
        tagValues.put("DF05", "3230313531323331");// 公钥失效日期20151231
        tagCodes.put("DF06", "01");
        tagValues.put("DF06", "01");
        tagCodes.put("DF07", "01");
        tagValues.put("DF07", "01");

        // Last copy, at position 5 for index 09, giving six entries in each list.
        codeSets.add(new HashMap<String, String>(tagCodes));
        valueSets.add(new HashMap<String, String>(tagValues));
    }

    // 按公钥索引取对应的值集合，未知索引返回第一组
    public Map<String, String> getValueSet(final int index) {
        // Position 0 is both the result for index 1 and the fallback for any unmatched number, so
        // 1, 0, 5 or 10 all return the index-01 set. Example: index 8 sets iIndex to 4, which is
        // the fifth copy, whose 9F22 value is "08".
        int iIndex = 0;
        switch (index) {
            case 2: {
                iIndex = 1;
                break;
            }
            case 3: {
                iIndex = 2;
                break;
            }
            case 4: {
                iIndex = 3;
                break;
            }
            case 8: {
                iIndex = 4;
                break;
            }
            case 9: {
                iIndex = 5;
                break;
            }
        }
        return valueSets.get(iIndex);
    }

    /**
     * Reads from the map passed in rather than from any table of this object, so it works on a map
     * from getValueSet or on any other map.
     */
    public String getValue(final String tagCode, Map<String, String> tagValues) {
        // Returns the four-character text "null", not a null reference, when the tag is absent or
        // the map is null, because the NullPointerException from toString is caught; callers must
        // compare against that text.
        String value = "null";
        try {
            value = tagValues.get(tagCode).toString();
        } catch (Exception e) {
        }
        return value;
    }
}
