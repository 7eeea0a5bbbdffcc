/*
 * Maps stored local messages onto flash indicator states in FlashManager. Each sync method opens
 * its own DAO, loads a list, closes the DAO, then sets one flash per matching type code. The
 * login-dependent types come from loadAllMsgs, and the theme type comes only from global rows.
 */
package com.symetor.localmsg;

import com.symetor.base.CcbApplication;
import com.symetor.newfalsh.FlashManager;
import com.symetor.newfalsh.FlashType;

import java.util.List;

public class LocalSysMsgSync {


    /**
     * Sets all four flash types to state 1 at once, without reading the database.
     */
    public static void enableFlashFeatures() {
        FlashManager.setFlashState(FlashType.TYPE_VOICE_FINGERPRINT, 1);
        FlashManager.setFlashState(FlashType.TYPE_CCBSTORE, 1);
        FlashManager.setFlashState(FlashType.TYPE_CCBCOCKPIT, 1);
        FlashManager.setFlashState(FlashType.TYPE_THEME, 1);
    }

    /**
     * 按当前用户的本地消息设置各 flash 状态
     */
    public static void syncFlashFromMsgs(){
        // The DAO is closed right after loading; the loop works on the in-memory list.
        LocalSysMsgDao msgDao = new LocalSysMsgDao(CcbApplication.jsonResults().appContext);
        List<LocalSysMsg> localSysMsgList = msgDao.loadAllMsgs();
        msgDao.close();
        if (localSysMsgList == null) {
            return;
        }
        for (LocalSysMsg localSysMsg : localSysMsgList) {
            // Type codes map as "-2" voice fingerprint, "-3" store and "-4" cockpit. The read flag
            // is passed straight through as the state, and it is 0 or 1 because hidden rows are
            // already filtered out.
            if (localSysMsg.getMsgType().equals("-2")) { //声纹
                FlashManager.setFlashState(FlashType.TYPE_VOICE_FINGERPRINT, localSysMsg.getIsAlreadyRead());
            } else if (localSysMsg.getMsgType().equals("-3")) {
                FlashManager.setFlashState(FlashType.TYPE_CCBSTORE, localSysMsg.getIsAlreadyRead());
            } else if (localSysMsg.getMsgType().equals("-4")) {
                FlashManager.setFlashState(FlashType.TYPE_CCBCOCKPIT, localSysMsg.getIsAlreadyRead());
            }
        }

    }

    /**
     * Sets the theme flash from the global "-5" row only, so the result is the same whatever the
     * login state.
     */
    public static void syncThemeFromMsgs(){
        LocalSysMsgDao msgDao = new LocalSysMsgDao(CcbApplication.jsonResults().appContext);
        List<LocalSysMsg> unassignedMsgs = msgDao.loadUnassignedMsgs();
        msgDao.close();
        if(unassignedMsgs == null){
            return;
        }
        for (LocalSysMsg msg : unassignedMsgs) {
            if (msg.getMsgType().equals("-5")) {      // 换肤
                FlashManager.setFlashState(FlashType.TYPE_THEME, msg.getIsAlreadyRead());
            }
        }
    }
}
