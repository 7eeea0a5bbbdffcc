/*
 * Finds EMV data elements in a card's SELECT response. Both methods cut off the two trailing
 * status-word bytes, parse the rest with TlvParser and descend into the single outer template and
 * its A5 proprietary template. findTag9F38 returns the PDOL element. findAid returns tag 88, or
 * tag 4F found inside BF0C. Both throw when the input is too short or the tag is absent.
 */
package com.symetor.hce.PBOCHCE.settings;

import com.symetor.hce.PBOCHCE.model.ApduResponse;

import java.util.List;

public class EmvTagFinder {

    public static ApduResponse findTag9F38(byte[] data) throws Exception {
        ApduResponse result = null;
        if (data == null || data.length <= 2) {
            throw new Exception("\u6570\u636e\u6e90\u4e3anull\u6216\u6570\u636e\u957f\u5ea6\u5f02\u5e38");
        }

        // This drops the status word, e.g. a 30-byte response leaves 28 bytes of TLV.
        byte[] sw = new byte[data.length - 2];
        System.arraycopy(data, 0, sw, 0, data.length - 2);

        List<ApduResponse> resultList = TlvParser.parseTlv(sw);
        // The search runs only when exactly one top-level element exists; otherwise result stays
        // null and the exception below is thrown.
        if (resultList.size() == 1) {
        	ApduResponse p6f = resultList.get(0);
            List<ApduResponse> p84TagList = TlvParser.parseTlv(p6f.getPayload());
            // This label lets the match end both loops, so the first 9F38 found under an A5 is
            // returned.
            inner:
            for (ApduResponse _apdu : p84TagList) {
                // Labels come from HexUtil.bytesToHex in uppercase, hence the case-insensitive
                // compare.
                if ("a5".equalsIgnoreCase(_apdu.getLabel())) {// FCI Proprietary
                                                              // Template
                    List<ApduResponse> itemList = TlvParser.parseTlv(_apdu
                            .getPayload());

                    for (ApduResponse item : itemList) {

                        if ("9f38".equalsIgnoreCase(item.getLabel())) {// PDOL
                            result = item;
                            break inner;
                        }
                    }
                }
            }
        }

        if (result == null) {
            throw new Exception("\u6570\u636e\u4e2d\u627e\u4e0d\u5230tag_9F38");
        } else {
            return result;
        }
    }
    
    public static ApduResponse findAid(byte[] data) throws Exception {
    	if (data == null || data.length <= 2) {
    		throw new Exception("\u6570\u636e\u6e90\u4e3anull\u6216\u6570\u636e\u957f\u5ea6\u5f02\u5e38");
    	}
    	
    	byte[] sw = new byte[data.length - 2];
    	System.arraycopy(data, 0, sw, 0, data.length - 2);
    	
    	List<ApduResponse> _00Tag = TlvParser.parseTlv(sw);
    	if (_00Tag.size() == 1) {
    		List<ApduResponse> _40Tag = TlvParser.parseTlv(_00Tag.get(0).getPayload());
    		for (ApduResponse _apdu : _40Tag) {
    			if ("a5".equalsIgnoreCase(_apdu.getLabel())) {// FCI Proprietary Template
    				List<ApduResponse> itemList = TlvParser.parseTlv(_apdu.getPayload());
    				
    				// Items are checked in order, so whichever comes first wins: an 88, or a BF0C
    				// that holds a 4F.
    				for (ApduResponse item : itemList) {
						// 标签为88直接返回，为bf0c则在其中查找4f
						if ("88".equalsIgnoreCase(item.getLabel())) {
    						return item;
    					} else if ("bf0c".equalsIgnoreCase(item.getLabel())) {
    						
    						// This parses BF0C's payload, takes its first child and parses that
    						// child's payload for 4F. Reassigning itemList does not disturb the
    						// enclosing for-each, which keeps its own iterator.
    						itemList = TlvParser.parseTlv(TlvParser.parseTlv(item.getPayload()).get(0).getPayload());
    						for (ApduResponse subItem : itemList) {
    							if ("4f".equalsIgnoreCase(subItem.getLabel())) {
    								return subItem;
    							}
							}
    					}
					}
    			}
    		}
    	}
    	
    	// This is reached whenever no 88 or 4F matched, including when the top level has more than
    	// one element.
    	throw new Exception("\u6570\u636e\u4e2d\u627e\u4e0d\u5230AID tag 4F or 88 tag");
    }
    
}
