/*
 * Runs terminal risk checks on the caller's tag map, so TVR bits it sets in tag 95 stay visible to
 * later steps. runRiskChecks reloads the card's last online ATC (9F13) and ATC (9F36) with GET
 * DATA, then checks the merchant forced-online flag and the offline limits 9F14 and 9F23, ending
 * with the new-card check.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.database.CardDatabaseManager;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class TerminalRiskManager {
    private ApduChannel kernel = null;
    Map<String, TagValue> tags = new HashMap<String, TagValue>();
    CardDatabaseManager channel;

    public TerminalRiskManager(ApduChannel kernel, Map<String, TagValue> tags) {
        this.kernel = kernel;
        this.tags = tags;
        channel = new CardDatabaseManager(this.kernel.getContext());
    }

    public void runRiskChecks() throws Exception {
        tags.remove("9F13");//清空上次联机ATC寄存器
        tags.remove("9F36");//清空ATC寄存器
        // loadTags always writes both entries, storing an empty TagValue when a read fails.
        loadTags(new String[]{"9F13", "9F36"});

        checkForcedOnline();
        checkAtcHistory();
    }

    private void checkForcedOnline() {
        String manOnline = EmvTlvUtil.getTagValue("MAN_ONLINE", tags);
        // Forced online sets TVR byte 4 bit 4.
        if (manOnline.equals("00")) {
            Logger.logInfo("终端风险管理=[TerminalRiskManage,要求强制商户联机!] ");
            TvrTsiUpdater.updateTvr(tags, 4, 4);
        }
    }

    private void checkAtcHistory() {
        String lower = EmvTlvUtil.getTagValue("9F14", tags);
        String upper = EmvTlvUtil.getTagValue("9F23", tags);
        String currentAtc = EmvTlvUtil.getTagValue("9F36", tags);
        String lastOnlineAtc = EmvTlvUtil.getTagValue("9F13", tags);

        Logger.logInfo("9F14 脱机交易下限 = " + lower);
        Logger.logInfo("9F23 脱机交易上限 = " + upper);
        Logger.logInfo("上次联机ATC寄存器 = " + currentAtc);
        Logger.logInfo("9F13上次联机ATC寄存器 = " + lastOnlineAtc);

        boolean shouldProceed = false;

        // Without both limits no TVR bit is set here.
        if (lower.equals("") || upper.equals("")) {
            Logger.logInfo("终端风险管理=[TerminalRiskManage,不存在脱机交易下限与上限，进入终端行为分析!] ");
        } else {
            if (lastOnlineAtc.equals("") || currentAtc.equals("")) {
                Logger.logInfo("终端风险管理=[TerminalRiskManage,缺少卡片数据!] ");
                // Missing ATC data sets byte 1 bit 6 and byte 4 bits 6 and 7.
                TvrTsiUpdater.updateTvr(tags, 1, 6);
                TvrTsiUpdater.updateTvr(tags, 4, 6);
                TvrTsiUpdater.updateTvr(tags, 4, 7);
            } else {
                Logger.logInfo("终端风险管理=[TerminalRiskManage,开始进行ATC/recent_ATC分析!] ");
                // All four values are hex. For example 9F36 0012 (18), 9F13 000A (10), 9F14 05 and
                // 9F23 0A give a gap of 8: above 5, so byte 4 bit 7 and message 6003; not above
                // 10, so the new-card check runs and, as 10 is not 0, sets nothing.
                int recentAtc = Integer.valueOf(lastOnlineAtc, 16);
                int atc = Integer.valueOf(currentAtc, 16);
                int lowerVal = Integer.valueOf(lower, 16);
                int upperVal = Integer.valueOf(upper, 16);

                if (atc - recentAtc > lowerVal) {
                    TvrTsiUpdater.updateTvr(tags, 4, 7);
                    Logger.logInfo("终端风险管理=[TerminalRiskManage,超过脱机连续交易下限!] ");
                    ErrorCodeProjection.getInstance().putMessage("6003", "终端风险管理=[TerminalRiskManage,超过脱机连续交易下限!] ");

                    // Passing the upper limit sets byte 4 bit 6, records 6004 and skips the
                    // new-card check.
                    if (atc - recentAtc > upperVal) {
                        TvrTsiUpdater.updateTvr(tags, 4, 6);
                        Logger.logInfo("终端风险管理=[TerminalRiskManage,超过脱机连续交易上限!] ");
                        ErrorCodeProjection.getInstance().putMessage("6004", "终端风险管理=[TerminalRiskManage," +
                                "超过脱机连续交易上限!]");
                    } else {
                        shouldProceed = true;
                    }
                } else {
                    shouldProceed = true;
                }

                if (shouldProceed) {
                    Logger.logInfo("终端风险管理=[TerminalRiskManage,新卡检查处理!] ");
                    // A last online ATC of 0 marks a new card in byte 2 bit 4.
                    if (recentAtc == 0) {
                        Logger.logInfo("终端风险管理=[TerminalRiskManage,新卡!] ");
                        TvrTsiUpdater.updateTvr(tags, 2, 4);
                    }
                }
            }
        }
    }

    private void loadTags(String[] tagNames) {
        for (int i = 0; i < tagNames.length; i++) {
            TagValue value = readTag(tagNames[i]);
            tags.put(tagNames[i], value);
        }
    }

    /**
     * Sends GET DATA 80CA, tag, 00 and expects tag, one length byte, value and 9000. For example
     * 9F1302000A9000 yields length 02 in data and value 000A; an exception or another status word
     * returns the empty TagValue, with exceptions only logged.
     */
    private TagValue readTag(String tag) {
        String data = "";
        TagValue ret = new TagValue("", "", "");
        String command = "80CA" + tag + "00";
        try {
            data = kernel.runScript(command);
        } catch (Exception e) {
            Logger.logInfo("get data 出错！" + command);
        }
        if (!data.equals("") && data.endsWith("9000")) {
            ret.setData(data.substring(4, 6));
            ret.setValue(data.substring(6, Integer.valueOf(data.substring(4, 6), 16) * 2 + 6));
            ret.setFormat("b");

            Logger.logInfo("get data 静态数据    tag=[" + tag + "]****value=[" + ret.getValue() + "]");
        }
        return ret;
    }
}
