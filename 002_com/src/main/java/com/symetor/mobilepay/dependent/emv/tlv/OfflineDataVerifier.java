/*
 * Performs offline card data authentication by RSA recovery followed by field checks.
 * verifyCardData chooses a signed value, a modulus and an exponent by authType, recovers the
 * signed data with rsaRecover, then runs the format, hash, account number, expiry and algorithm
 * checks in that order. The first check that fails calls markFailure, which updates the TVR
 * according to failureType, and the method returns false. On success it writes recovered keys or
 * data back into the shared tagValues map for later authTypes: 1 and 3 read the modulus stored by
 * 0, and 2 and 4 read the one stored by 1, so calls must come in that order. The working fields
 * keep their values between calls.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OfflineDataVerifier {
    /**
     * Used only by authType 2, to obtain the signed value from the card.
     */
    protected ApduChannel cardRecord = null;
    protected String certificate = "";
    protected String cardNo = "";
    protected String exponent = "";
    protected String hashInput = "";
    /**
     * Key remainder that authTypes 0 and 1 include in the hash input and append to the recovered
     * key digits.
     */
    protected String issuerCert = "";
    protected String issuerExponent = "";
    protected String modulus = "";
    private EmvTagTable recoveryParser = new EmvTagTable();
    protected String pkRemainder = "";
    protected String pkSignature = "";
    private Map<String, String> tagCache = new HashMap();
    private Map<String, String> tagMap = new HashMap();
    protected Map<String, TagValue> tagValues = null;

    public OfflineDataVerifier(ApduChannel channel, Map<String, TagValue> map) {
        cardRecord = channel;
        tagValues = map;
    }

    public boolean verifyCardData(Integer authType, Integer failureType) throws Exception {
        boolean result = false;
        switch (authType.intValue()) {
            case 0:
                // Without tag 8F no key can be chosen, so false is returned at once and
                // markFailure is not called.
                if (tagValues.containsKey("8F")) {
                    // Tag 8F is read as a hex index; "0A" selects set 10, whose DF04 and DF02
                    // entries give the exponent and modulus.
                    int keyIndex = Integer.valueOf(EmvTlvUtil.getTagValue("8F", tagValues), 16).intValue();
                    Logger.logInfo("公钥索引=[" + keyIndex + "]");
                    Map<String, String> valueSet = recoveryParser.getValueSet(keyIndex);
                    exponent = recoveryParser.getValue("DF04", valueSet);
                    modulus = recoveryParser.getValue("DF02", valueSet);
                    Logger.logInfo("脱机数据认证     认证中心公钥模=[" + modulus.length() + "]");
                    certificate = EmvTlvUtil.getTagValue("90", tagValues);
                    Logger.logInfo("脱机数据认证   发卡行公钥信息=[" + certificate.length() + "]");
                    issuerExponent = EmvTlvUtil.getTagValue("9F32", tagValues);
                    issuerCert = EmvTlvUtil.getTagValue("92", tagValues);
                    break;
                }
                return result;
            case 1:
                certificate = EmvTlvUtil.getTagValue("9F46", tagValues);
                issuerCert = EmvTlvUtil.getTagValue("9F48", tagValues);
                issuerExponent = EmvTlvUtil.getTagValue("9F47", tagValues);
                modulus = EmvTlvUtil.getTagValue("IssuedBankPubKeyMod", tagValues);
                exponent = EmvTlvUtil.getTagValue("9F32", tagValues);
                Logger.logInfo("IC卡公钥余项 ===== " + issuerCert);
                Logger.logInfo("IC卡公钥指数 ===== " + exponent);
                break;
            case 2:
                // Here the signed value comes from the card through internalAuthenticate rather
                // than from the map.
                certificate = EmvTlvUtil.internalAuthenticate(cardRecord, tagValues);
                modulus = EmvTlvUtil.getTagValue("ICcardPubKeyMod", tagValues);
                exponent = EmvTlvUtil.getTagValue("9F47", tagValues);
                Logger.logInfo("IC卡公钥指数 ===== " + exponent);
                Logger.logInfo("IC卡公钥模=====" + modulus);
                break;
            case 3:
                certificate = EmvTlvUtil.getTagValue("93", tagValues);
                modulus = EmvTlvUtil.getTagValue("IssuedBankPubKeyMod", tagValues);
                exponent = EmvTlvUtil.getTagValue("9F32", tagValues);
                break;
            case 4:
                certificate = EmvTlvUtil.getTagValue("9F4B", tagValues);
                modulus = EmvTlvUtil.getTagValue("ICcardPubKeyMod", tagValues);
                exponent = EmvTlvUtil.getTagValue("9F47", tagValues);
                break;
        }
        // Recovery needs the signed value and the modulus to have the same hex length, for example
        // 256 digits each for a 128-byte key.
        if (!sameLength(certificate, modulus)) {
            markFailure(failureType);
            Logger.logInfo("脱机数据认证失败     reason=[签名数据与IC卡公钥模长度不一致]");
        } else {
            // Checks stop at the first failure, so each later check may assume the earlier ones
            // held.
            String recoveryData = rsaRecover(certificate, exponent, modulus);
            Logger.logInfo("脱机数据认证     恢复认证数据recoveryData=[" + recoveryData + "]");
            if (!checkFormat(recoveryData, authType)) {
                markFailure(failureType);
                Logger.logInfo("脱机数据认证失败     reason=[签名数据格式检查失败]");
            } else if (!checkHashResult(recoveryData, issuerCert, issuerExponent, authType)) {
                markFailure(failureType);
                Logger.logInfo("脱机数据认证失败     reason=[签名数据hash结果检查失败]");
            } else if (!checkMasterAccount(recoveryData, authType)) {
                markFailure(failureType);
                Logger.logInfo("脱机数据认证失败     reason=[证书主账户检查失败]");
            } else if (!checkCertExpiry(recoveryData, authType)) {
                markFailure(failureType);
                Logger.logInfo("脱机数据认证失败     reason=[IC卡证书失效]");
            } else if (!checkAlgorithmFlag(recoveryData, authType)) {
                markFailure(failureType);
                Logger.logInfo("脱机数据认证失败     reason=[IC卡证书公钥算法标识检查失败]");
            } else {
                switch (authType.intValue()) {
                    case 4: {
                        String cdaData = EmvTlvUtil.getTagValue("9F4C", tagValues);
                        // From the stored 9F4C digits, the 16 that end 40 digits before the end
                        // become 9F26, and 9F4C is replaced by the digits from index 2 up to 58
                        // before the end.
                        tagValues.put("9F26", new TagValue("", cdaData.substring(cdaData.length() - 56, cdaData.length() - 40), "b"));
                        tagValues.put("9F4C", new TagValue("", cdaData.substring(2, cdaData.length() - 58), "b"));
                        break;
                    }
                    // case 4 stores no issuer key modulus
                    case 0:
                        // Modulus is rebuilt from the recovered leading part (hex digits 30 up to
                        // the hash) followed by the remainder held in issuerCert, cut to the key
                        // length in bytes given at hex digits 26-28 so any padding is dropped.
                        int keyLength = Integer.valueOf(recoveryData.substring(26, 28), 16).intValue() * 2;
                        String keyDigits = recoveryData.substring(30, recoveryData.length() - 42) + issuerCert;
                        tagValues.put("IssuedBankPubKeyMod", new TagValue("", keyDigits.substring(0, Math.min(keyLength, keyDigits.length())), ""));
                        break;
                    case 1:
                        // Likewise cut to the IC card key length given at hex digits 38-40.
                        keyLength = Integer.valueOf(recoveryData.substring(38, 40), 16).intValue() * 2;
                        keyDigits = recoveryData.substring(42, recoveryData.length() - 42) + issuerCert;
                        tagValues.put("ICcardPubKeyMod", new TagValue("", keyDigits.substring(0, Math.min(keyLength, keyDigits.length())), ""));
                        break;
                    case 2:
                        // Digits 6-8 give the byte length of the data that follows; "08" keeps the
                        // 16 digits from index 8 as 9F4C.
                        int dataLength = Integer.valueOf(recoveryData.substring(6, 8), 16).intValue() * 2;
                        tagValues.put("9F4C", new TagValue("", recoveryData.substring(8, dataLength + 8), ""));
                        break;
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * failureType 0, 1 or 2 selects which TVR update is made; any other value records nothing.
     */
    private void markFailure(Integer failureType) {
        switch (failureType.intValue()) {
            case 0:
                TvrTsiUpdater.updateTvr(tagValues, 1, 7);
                return;
            case 1:
                TvrTsiUpdater.updateTvr(tagValues, 1, 3);
                return;
            case 2:
                TvrTsiUpdater.updateTvr(tagValues, 1, 4);
                return;
            default:
                return;
        }
    }

    private boolean sameLength(String first, String second) {
        Logger.logDebug("onelenth=" + first.length() + "other=" + second.length());
        if (first.length() == second.length()) {
            return true;
        }
        return false;
    }

    /**
     * Recovered data must start with 6A and end with BC, and its second byte must be 02, 04, 05,
     * 03 or 05 for authType 0 to 4. AuthType 4 also matches 16 digits near the end against 9F27;
     * other authTypes pass.
     */
    private boolean checkFormat(String recoveryData, Integer authType) {
        boolean valid = true;
        switch (authType.intValue()) {
            case 0:
                if (!recoveryData.endsWith("BC") || !recoveryData.startsWith("6A") || !recoveryData.substring(2, 4).equals("02")) {
                    valid = false;
                }
                break;
            case 1:
                if (!recoveryData.endsWith("BC") || !recoveryData.startsWith("6A") || !recoveryData.substring(2, 4).equals("04")) {
                    valid = false;
                }
                break;
            case 2:
                if (!recoveryData.endsWith("BC") || !recoveryData.startsWith("6A") || !recoveryData.substring(2, 4).equals("05")) {
                    valid = false;
                }
                break;
            case 3:
                if (!recoveryData.endsWith("BC") || !recoveryData.startsWith("6A") || !recoveryData.substring(2, 4).equals("03")) {
                    valid = false;
                }
                break;
            case 4:
                if (!recoveryData.endsWith("BC") || !recoveryData.startsWith("6A") || !recoveryData.substring(2, 4).equals("05") || !recoveryData.substring(recoveryData.length() - 56, recoveryData.length() - 40).equals(EmvTlvUtil.getTagValue("9F27", tagValues))) {
                    valid = false;
                }
                break;
        }
        return valid;
    }

    /**
     * The hash input is the recovered data without its first byte and its last 21 bytes (the
     * 20-byte hash and the BC trailer), plus extra values chosen by type. With 256 recovered
     * digits, for example, digits 2-214 plus extras are hashed and compared with digits 214-254.
     */
    private boolean checkHashResult(String recoveryData, String ic_spare, String ic_explen, Integer cardType) {
        boolean matched = false;
        String hasdedData = "";
        String ddol = EmvTlvUtil.getTagValue("9F49", tagValues);
        switch (cardType.intValue()) {
            case 0:
                hasdedData = recoveryData.substring(2, recoveryData.length() - 42) + ic_spare + ic_explen;
                break;
            case 1:
                hasdedData = (recoveryData.substring(2, recoveryData.length() - 42) + ic_spare + ic_explen) + EmvTlvUtil.getTagValue("SDA", tagValues);
                Logger.logInfo("SDA======" + EmvTlvUtil.getTagValue("SDA", tagValues));
                // When 9F4A is present it must be exactly "82", and the value of tag 82 then joins
                // the hash input; any other value fails the check.
                if (tagValues.get("9F4A") != null) {
                    if (!EmvTlvUtil.getTagValue("9F4A", tagValues).equals("82")) {
                        return matched;
                    }
                    hasdedData = hasdedData + EmvTlvUtil.getTagValue("82", tagValues);
                }
                break;
            case 2:
                // AuthType 2 appends the values listed by the 9F49 object list, as returned by
                // parseTlvValues.
                hasdedData = recoveryData.substring(2, recoveryData.length() - 42) + EmvTlvUtil.parseTlvValues(tagValues, ddol);
                break;
            case 3:
                hasdedData = recoveryData.substring(2, recoveryData.length() - 42) + EmvTlvUtil.getTagValue("SDA", tagValues);
                if (tagValues.get("9F4A") != null) {
                    if (!EmvTlvUtil.getTagValue("9F4A", tagValues).equals("82")) {
                        return matched;
                    }
                    hasdedData = hasdedData + EmvTlvUtil.getTagValue("82", tagValues);
                }
                break;
            case 4:
                // AuthType 4 needs two matches. The recovered data plus 9F37 must match the
                // embedded hash, and "0156" plus the CdolValue and formatACRes entries must match
                // the stored 9F4C.
                if (sha1(recoveryData.substring(2, recoveryData.length() - 42) + EmvTlvUtil.getTagValue("9F37", tagValues)).equals(recoveryData.substring(recoveryData.length() - 42, recoveryData.length() - 2)) && sha1("0156" + EmvTlvUtil.getTagValue("CdolValue", tagValues) + EmvTlvUtil.getTagValue("formatACRes", tagValues)).equals(EmvTlvUtil.getTagValue("9F4C", tagValues))) {
                    matched = true;
                }
                return matched;
        }
        Logger.logInfo("ToHasdedData======" + hasdedData);
        String hash = sha1(hasdedData);
        String hashedValue = recoveryData.substring(recoveryData.length() - 42, recoveryData.length() - 2);
        Logger.logInfo("HasdedData======" + hash);
        Logger.logInfo("RecoveryHasdedData======" + hashedValue);
        // Both sides are uppercase hex, since sha1 and rsaRecover both uppercase, so plain equals
        // works.
        matched = hash.equals(hashedValue);
        return matched;
    }

    private boolean checkMasterAccount(String recoveryData, Integer authType) {
        boolean valid = true;
        boolean matched = false;
        try {
            String pan = EmvTlvUtil.getTagValue("5A", tagValues);
            // A PAN shorter than 8 digits throws here for every authType, and the catch turns that
            // into a failed check.
            String panPrefix = pan.substring(0, 8);
            switch (authType.intValue()) {
                case 0:
                    // For case 0 the certificate holds a PAN prefix padded with F; it must occur
                    // at the start of the first 8 digits of tag 5A. A prefix with no F is used
                    // whole.
                    if (panPrefix.startsWith(masterAccountPrefix(recoveryData.substring(4, 12)))) {
                        matched = true;
                    }
                    break;
                case 1:
                    // AuthType 1 compares the full PAN with the 20 digits at 4-24, after both pass
                    // through trimAfterF.
                    String certPan = recoveryData.substring(4, 24);
                    if (EmvTlvUtil.trimAfterF(pan).equals(EmvTlvUtil.trimAfterF(certPan))) {
                        matched = true;
                    }
                    break;
                // Types other than 0 and 1 pass without reading the certificate, provided the PAN
                // read above has at least 8 digits.
                default:
                    return valid;
            }
        } catch (Exception e) {
            Logger.logInfo("主账户检查异常");
            e.printStackTrace();
            matched = false;
        }
        valid = matched;
        return valid;
    }

    private boolean checkCertExpiry(String recoveryData, Integer authType) {
        boolean valid = true;
        String expiry;
        switch (authType.intValue()) {
            case 0:
                // The expiry is four digits, month then two-digit year, and the year is read as
                // 20YY.
                expiry = recoveryData.substring(12, 16);
                break;
            case 1:
                expiry = recoveryData.substring(24, 28);
                break;
            default:
                return true;
        }
        // Calendar fields 1 and 2 are YEAR and the zero-based MONTH. For expiry month 06 in the
        // expiry year, January to June (0 to 5) pass and July (6) fails, so a certificate counts
        // as valid through its expiry month.
        Calendar instance = Calendar.getInstance();
        if (instance.get(1) > Integer.valueOf("20" + expiry.substring(2, 4)).intValue()) {
            valid = false;
        } else if (instance.get(1) == Integer.valueOf("20" + expiry.substring(2, 4)).intValue()
                && instance.get(2) >= Integer.valueOf(expiry.substring(0, 2)).intValue()) {
            valid = false;
        }
        return valid;
    }

    private boolean checkAlgorithmFlag(String recoveryData, Integer authType) {
        boolean valid = true;
        String algorithmFlag;
        switch (authType.intValue()) {
            case 0:
                algorithmFlag = recoveryData.substring(24, 26);
                break;
            case 1:
                algorithmFlag = recoveryData.substring(36, 38);
                break;
            default:
                return true;
        }
        // Only flag 01 is accepted, read at digits 24-26 for authType 0 and 36-38 for authType 1.
        if (!algorithmFlag.equals("01")) {
            valid = false;
        }
        return valid;
    }

    /**
     * Example: "1234FFFF" gives "1234".
     */
    private String masterAccountPrefix(String accountHex) {
        int indexOf = accountHex.indexOf("F");
        if (indexOf == -1) {
            return accountHex;
        }
        return accountHex.substring(0, indexOf);
    }

    /**
     * The exponent string is parsed as hex. Any parsing or math failure returns
     * "Recover error.", which then fails the format check.
     */
    public String rsaRecover(String dataHex, String exponentHex, String modulusHex) {
        String errorText = "Recover error.";
        try {
            // All three inputs are parsed as hex; the result drops leading zeros and is uppercased
            // for the string checks.
            return new BigInteger(dataHex, 16).modPow(new BigInteger(exponentHex, 16), new BigInteger(modulusHex, 16)).toString(16).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            return errorText;
        }
    }

    public String sha1(String hex) {
        return digest("SHA-1", hex);
    }

    /**
     * If the algorithm is unavailable the result is empty, which cannot equal a 40-digit hash.
     */
    private String digest(String algorithm, String hex) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            instance.update(packHex(hex));
            for (byte b : instance.digest()) {
                stringBuffer.append(String.format("%02x", new Object[]{Byte.valueOf(b)}));
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.logError(e.toString());
        }
        return stringBuffer.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * Turns each pair of ASCII hex digits into one byte, so "9F" becomes 0x9F; an odd trailing
     * digit is dropped.
     */
    public static byte[] packHex(String hex) {
        int i = 0;
        byte[] bytes = hex.getBytes();
        byte[] packed = new byte[(bytes.length / 2)];
        while (i < packed.length) {
            int high = i * 2;
            // Letters lie above '9' (57) and lose 7, so 'F' (70) becomes 63, whose low four bits
            // are 15. Lowercase letters keep the same low bits, so both cases work.
            bytes[high] = (byte) (bytes[high] - (bytes[high] > 57 ? (byte) 7 : (byte) 0));
            int low = (i * 2) + 1;
            bytes[low] = (byte) (bytes[low] - (bytes[(i * 2) + 1] > 57 ? (byte) 7 : (byte) 0));
            // The high digit moves into the top four bits and the low digit is masked into the
            // bottom four; for "9F" that is 0x90 | 0x0F.
            packed[i] = (byte) (((bytes[high] << 4) & 240) | (bytes[(i * 2) + 1] & 15));
            i++;
        }
        return packed;
    }
}
