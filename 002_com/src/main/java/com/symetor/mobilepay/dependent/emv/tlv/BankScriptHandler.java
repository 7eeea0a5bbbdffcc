/*
 * Sends issuer script commands to the card and reports the outcome. performScript hands the script
 * to runScripts, which uses parseTlv to store every TLV in the shared tagValues map and collect
 * the tag 86 values, then sends them one by one over apduChannel, tracking progress in scriptIndex
 * and state. buildResult turns state, scriptIndex and the stored 9F18 value into a result string.
 * That string is saved under both "script" and DF31, whether the run ends normally or by
 * exception. scriptType must be set by the caller before performScript, since nothing here assigns
 * it.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankScriptHandler {
    ApduChannel apduChannel = null;
    /**
     * 1-based number of the command being sent; after a failure it names the failing command.
     */
    int scriptIndex = 0;
    /**
     * Shared with the caller through the constructor, so parsed tags and result entries written
     * here are seen by the caller.
     */
    protected Map<String, TagValue> tagValues = new HashMap();
    /**
     * 0 while nothing has passed or when the first send throws, 1 after a failing command, 2 once
     * a command has been accepted; buildResult uses it as the leading digit.
     */
    int state = 0;
    /**
     * Compared with "71" and "72" to choose the TVR update on failure; any other value leaves the
     * TVR untouched.
     */
    public String scriptType = "";
    String lastData = "";

    public BankScriptHandler(ApduChannel channel, Map<String, TagValue> map) {
        apduChannel = channel;
        tagValues = map;
    }

    public String performScript(String script) throws Exception {
        try {
            runScripts(script);
        } catch (Exception e) {
            // On exception the result is still built and stored before rethrowing, so the caller
            // finds it in the map; the TSI update is skipped on this path.
            String failedResult = buildResult();
            Logger.logInfo("BankScriptHandle,performBankScriptHandle,retData=" + failedResult);
            tagValues.put("script", new TagValue("05", failedResult, "b"));
            throw e;
        }
        // Also reached when a command was rejected by status word, since runScripts returns rather
        // than throws in that case; its return code is not used.
        TvrTsiUpdater.updateTsi(tagValues, 1, 3);
        String result = buildResult();
        Logger.logInfo("BankScriptHandle,performBankScriptHandle,retData=" + result);
        tagValues.put("script", new TagValue("05", result, "b"));
        return result;
    }

    private String runScripts(String script) throws Exception {
        new ArrayList();
        // Parsing runs outside the try, so a malformed script throws without any TVR update and
        // leaves state as it was.
        ArrayList<String> commands = parseTlv(script);
        int i = 0;
        try {
            for (; i < commands.size(); i++) {
                // Set before sending, so a thrown exception or a rejected status word leaves it
                // pointing at the failing command.
                scriptIndex = i + 1;
                String response = apduChannel.runScript(commands.get(i));
                // The response ends with the two status bytes, and sw1 is the first of them:
                // "...9000" gives "90". A response shorter than four digits throws here and takes
                // the catch path.
                String sw1 = response.substring(response.length() - 4, response.length() - 2);
                // Status bytes starting 90, 62 or 63 count as accepted; anything else stops the
                // run at this command without sending the rest.
                if (!(sw1.equals("90") || sw1.equals("62") || sw1.equals("63"))) {
                    if (scriptType.equals("71")) {
                        TvrTsiUpdater.updateTvr(tagValues, 5, 6);
                    } else if (scriptType.equals("72")) {
                        TvrTsiUpdater.updateTvr(tagValues, 5, 5);
                    }
                    state = 1;
                    return "1001";
                }
                state = 2;
            }
            return "0000";
        } catch (Exception e) {
            if (scriptType.equals("71")) {
                TvrTsiUpdater.updateTvr(tagValues, 5, 6);
            } else if (scriptType.equals("72")) {
                TvrTsiUpdater.updateTvr(tagValues, 5, 5);
            }
            // An exception on the very first command leaves state 0, so the result reports no
            // failed command; later exceptions report state 1 with scriptIndex.
            if (i == 0) {
                state = 0;
            } else {
                state = 1;
            }
            throw e;
        }
    }

    // Parses the script TLV data; the values of tag 86 are the commands to send
    private ArrayList<String> parseTlv(String script) {
        ArrayList<String> commands = new ArrayList<>();
        int i = 0;
        if (!script.equals("")) {
            // Each pass consumes tag, length and value as hex digits; a script that ends
            // mid-element makes substring throw.
            while (i < script.length()) {
                String firstTagByte = script.substring(i, i + 2);
                // A first tag byte with its low five bits all set starts a two-byte tag. For
                // example, 9F is 10011111, so "9F18" is read as one four-digit tag.
                if (EmvTlvUtil.hexToBinary(firstTagByte).subSequence(3, 8).equals("11111")) {
                    // two-byte tag
                    String tag = script.substring(i + 0, i + 4);
                    i += 4;
                    String lengthByte = script.substring(i, i + 2);
                    // Long-form length: the low seven bits of the length byte give how many length
                    // bytes follow. For example, 81 followed by 08 means one length byte and an
                    // 8-byte value, which is 16 hex digits.
                    if (EmvTlvUtil.bitAt(lengthByte, 1, 8) == 1) {
                        int lengthSize = Integer.valueOf(EmvTlvUtil.hexToBinary(lengthByte).substring(1, 8), 2).intValue();
                        i += 2;
                        String length = script.substring(i, (lengthSize * 2) + i);
                        int valueLength = Integer.valueOf(length, 16).intValue();
                        int valueStart = i + (lengthSize * 2);
                        String value = script.substring(valueStart, (valueLength * 2) + valueStart);
                        i = valueStart + (valueLength * 2);
                        // The entry keeps the length digits as read plus the value; a repeated tag
                        // overwrites the earlier entry.
                        tagValues.put(tag, new TagValue(length, value, ""));
                        Logger.logInfo("bankscriptshandle,parseBankScript,tag=[" + tag + "],value=[" + value + "]");
                        if (tag.equals("86")) {
                            commands.add(value);
                        }
                        continue;
                    }
                    if (EmvTlvUtil.bitAt(lengthByte, 1, 8) == 0) {
                        // Short-form length: the byte itself is the value length in bytes, so 05
                        // reads 10 hex digits.
                        int valueLength = Integer.valueOf(lengthByte, 16).intValue();
                        i += 2;
                        String value = script.substring(i, (valueLength * 2) + i);
                        i += valueLength * 2;
                        tagValues.put(tag, new TagValue(lengthByte, value, ""));
                        Logger.logInfo("bankscriptshandle,parseBankScript,tag=[" + tag + "],value=[" + value + "]");
                        if (tag.equals("86")) {
                            commands.add(value);
                        }
                    }
                    continue;
                }
                // One-byte tag path, with the same length handling, keyed by the single tag byte.
                i += 2;
                String lengthByte = script.substring(i, i + 2);
                if (EmvTlvUtil.bitAt(lengthByte, 1, 8) == 1) {
                    int lengthSize = Integer.valueOf(EmvTlvUtil.hexToBinary(lengthByte).substring(1, 8), 2).intValue();
                    i += 2;
                    String length = script.substring(i, (lengthSize * 2) + i);
                    int valueLength = Integer.valueOf(length, 16).intValue();
                    int valueStart = i + (lengthSize * 2);
                    String value = script.substring(valueStart, (valueLength * 2) + valueStart);
                    i = valueStart + (valueLength * 2);
                    tagValues.put(firstTagByte, new TagValue(length, value, ""));
                    Logger.logInfo("bankscriptshandle,parseBankScript,tag=[" + firstTagByte + "],value=[" + value + "]");
                    if (firstTagByte.equals("86")) {
                        commands.add(value);
                    }
                    continue;
                }
                if (EmvTlvUtil.bitAt(lengthByte, 1, 8) == 0) {
                    int valueLength = Integer.valueOf(lengthByte, 16).intValue();
                    i += 2;
                    String value = script.substring(i, (valueLength * 2) + i);
                    i += valueLength * 2;
                    tagValues.put(firstTagByte, new TagValue(lengthByte, value, ""));
                    Logger.logInfo("bankscriptshandle,parseBankScript,tag=[" + firstTagByte + "],value=[" + value + "]");
                    if (firstTagByte.equals("86")) {
                        commands.add(value);
                    }
                }
            }
        }
        return commands;
    }

    /**
     * Result is the state digit, then the failing command number (1-14, one hex digit) or F (15 or more), or "0"
     * when not failed, then tag 9F18; it is also stored as DF31.
     */
    private String buildResult() {
        String result;
        String empty = "";
        switch (state) {
            case 0:
                result = empty + "0";
                break;
            case 1:
                result = empty + "1";
                break;
            case 2:
                result = empty + "2";
                break;
            default:
                result = empty;
                break;
        }
        // For example, state 1 with scriptIndex 3 gives "13", and scriptIndex 20 gives "1F";
        // states 0 and 2 add "0".
        if (state == 1) {
            // A failing index of 1 to 14 adds one hex digit.
            if (scriptIndex < 15 && scriptIndex > 0) {
                result = result + Integer.toHexString(scriptIndex).toUpperCase();
            } else if (Integer.valueOf(scriptIndex).intValue() >= 15) {
                result = result + "F";
            }
        } else {
            result = result + "0";
        }
        String retData = result + EmvTlvUtil.getTagValue("9F18", tagValues);
        tagValues.put("DF31", new TagValue("05", retData, "n5"));
        return retData;
    }
}
