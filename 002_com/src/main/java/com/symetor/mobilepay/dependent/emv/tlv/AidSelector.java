/*
 * Selects a payment application on a card over an APDU channel and collects candidate application
 * records. select picks a directory by name and parses its FCI with parseTlv. It then reads
 * records from the SFI in tag 88, and parseRecords pulls each 61 template out of them.
 * selectFromCandidates keeps entries that carry 4F and follows the directory named in 9D for the
 * rest. selectAid instead selects one AID directly, repeating with P2=02 while the card's returned
 * name is longer than the request. Both paths use the caller's tags map as scratch space and
 * append to aidList, which selectAidRecords returns.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.helper.HexEncoder;
import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AidSelector {

	/**
	 * Caller-owned map that parseTlv fills; selectAid and selectFromCandidates clear it before
	 * each new parse, so earlier tags are lost at those points.
	 */
	protected Map<String, TagValue> tags = null;
	protected ApduChannel channel = null;
	/**
	 * Candidate applications, one tag map per entry; selectAid and selectFromCandidates append to
	 * it and nothing here resets it, so a later selection adds to the entries of an earlier one.
	 */
	private ArrayList<Map<String,TagValue>> aidList = new ArrayList<Map<String,TagValue>>();
	
	/**
	 * Constructs selector with APDU channel and tag map
	 * @param channel - channel used to send APDUs to the card
	 * @param tags - container for storing parsed tags
	 */
	public AidSelector(ApduChannel channel, Map<String, TagValue> tags){
		this.channel=channel;
		// The map reference is kept as given, so tags parsed here are visible to the caller.
		this.tags=tags;
	}
	
	/** 
	* 解析TLV数据，结果存入tags；模板标签（BF0C、6F、A5、61）不跳过其内容，继续解析内部标签
	* @param hex 十六进制数据
	*/ 
	public void parseTlv(String hex){
		// ti walks the hex string two characters per byte; a tag is only started before the last 4
		// characters, so the trailing status word such as 9000 is not parsed as a tag.
		int ti = 0;
		int len= hex.length() - 4;
		int tagLen, length, lengthBytes;
		String tag, strLen, value;
		while (ti < len) {
			// Finds tag
			if((Integer.valueOf(hex.substring(ti, ti+2), 16) & 0x1F)==0x1F){
				tagLen=4;
				tag=hex.substring(ti, ti+tagLen);
			}else{
				tagLen=2;
				tag=hex.substring(ti, ti+tagLen);
			}
			ti += tagLen;
			// Finds length
			if (ti + 2 > hex.length()) {
				break;
			}
			strLen = hex.substring(ti, ti+2);
			// Bit 8 clear means this byte is itself the length in bytes, e.g. 0E gives 14 bytes,
			// 28 hex characters; a value running past the string ends parsing.
			if(((Integer.valueOf(hex.substring(ti, ti+2), 16) >> 7) & 0x01)==0){
				ti += 2;
				if (ti + Integer.valueOf(strLen, 16) * 2 > hex.length()) {
					break;
				}
				// For the templates BF0C, 6F, A5 and 61 the whole value is stored but ti is not
				// moved past it, so the next pass parses the tags nested inside; any other tag is
				// stored and skipped.
				if(tag.equals("BF0C")){
					tags.put(tag, new TagValue(strLen, hex.substring(ti, ti + Integer.valueOf(strLen, 16) * 2),""));
					continue;
				}else if(tag.equals("6F")){
					tags.put(tag, new TagValue(strLen, hex.substring(ti, ti + Integer.valueOf(strLen, 16) * 2),""));
					continue;
				}else if(tag.equals("A5")){
					tags.put(tag, new TagValue(strLen, hex.substring(ti, ti + Integer.valueOf(strLen, 16) * 2),""));
					continue;
				}else if(tag.equals("61")){
					tags.put(tag, new TagValue(strLen, hex.substring(ti, ti + Integer.valueOf(strLen, 16) * 2),""));
				}else{
					tags.put(tag, new TagValue(strLen, hex.substring(ti, ti + Integer.valueOf(strLen, 16) * 2),""));
					Logger.logInfo("AnasysSelectResult:tag=["+tag+"],length=["+strLen+"],value=[" + hex.substring(ti, ti + Integer.valueOf(strLen, 16) * 2) + "]");
					ti += Integer.valueOf(strLen, 16) * 2;
				}
			}else {
				// Skips the length-of-length byte
				ti += 2;
				// Long form: the low seven bits give how many length bytes follow, e.g. 81 9C
				// means one length byte, 0x9C = 156 bytes, so 312 characters of value.
				lengthBytes=Integer.valueOf(strLen, 16)&0x7F;
				// The result is used only as a bounds check that rejects missing or non-hex length
				// digits before Integer.valueOf parses them.
				if (declaredLength(hex, ti, lengthBytes * 2) < 0) {
					break;
				}
				length=Integer.valueOf(hex.substring(ti, ti + lengthBytes * 2), 16) * 2;
				if (ti + lengthBytes * 2 + length > hex.length()) {
					break;
				}
				// strLen becomes the length bytes alone, so in the example above TagValue stores
				// 9C rather than 81.
				strLen=hex.substring(ti, ti + lengthBytes * 2);
				ti+=lengthBytes * 2;
				value=hex.substring(ti, ti + length);
				if(tag.equals("BF0C")){
					tags.put(tag, new TagValue(strLen, value,""));
					continue;
				}else if(tag.equals("6F")){
					tags.put(tag, new TagValue(strLen, value,""));
					continue;
				}else if(tag.equals("A5")){
					tags.put(tag, new TagValue(strLen, value,""));
					continue;
				}else{
					tags.put(tag, new TagValue(strLen, value,""));
					Logger.logInfo("AnasysSelectResult:tag=["+tag+"],length=["+strLen+"],value=[" + value + "]");
					ti += length;
				}
			}
		}
	}
	
	/** 
	* 使用选择命令依照DF名称(AID)选择应用，成功时返回候选应用列表
	* @param AID DF名称
	* @return 候选应用列表，失败时为null
	* @throws Exception
	*/ 
	public ArrayList<Map<String,TagValue>> selectAidRecords(String AID) throws Exception{
		// aidList is returned only when selectAid reports 0000, and it may still hold entries from
		// earlier selections.
		String ret=selectAid(AID);
		if(!ret.equals("0000")){
			return null;
		}
		Logger.logInfo("select， selectByAID  ret=["+ret+"]");
		return aidList;
	}
	
	/** 
	* 按目录名称选择，并读取目录记录以建立候选应用列表
	* @param AID 目录名称，转换为十六进制后发送
	* @return 结果码
	* @throws Exception
	*/ 
	public String select(String AID) throws Exception {
		// Result codes: 0000 on success or when the FCI already holds 61, 0001 for no response, an
		// unexpected status or an empty list after reading, 0002 for 6A81, 0003 when tag 88 is
		// missing or a read returns null.
		String ret="0000";
		// The name is sent as the hex of its bytes in the platform default charset, so an ASCII
		// name of 14 characters becomes 28 hex characters and Lc 0E.
		byte[] aidHex=AID.getBytes();
		String aidStr=HexEncoder.toHex(aidHex, aidHex.length);
		
		String resp = buildSelectApdu(aidStr, "00");
		Logger.logInfo("select， resp=["+resp+"]");

		if (resp == null) {
			ret="0001";
		}else if (resp.endsWith("9000") || resp.endsWith("6A81")) {
			if(resp.endsWith("6A81")){
				ret="0002";
				Logger.logInfo("select，响应码为6A81 终端终止交易");
			}else if(resp.endsWith("6A82")){
				ret="0004";
				Logger.logInfo("select,响应码为6A82，进入卡片加载");
			}else{
				parseTlv(resp);
				// An FCI that already carries a 61 template ends this path with 0000 without
				// reading any records.
				if(tags.containsKey("61")){
					return "0000";
				}
				String sfi=EmvTlvUtil.getTagValue("88", tags);
				if(sfi==null||sfi.equals("")){
					ret="0003";
				}else{	
					Integer p1 = 1, p2;
					// P2 puts the SFI in the upper five bits and 100 in the low three, marking P1
					// as a record number: SFI 01 gives 0x0C, so the first command is 00B2010C00,
					// and P1 then counts up from 1.
					p2 = (Integer) ((Integer.valueOf(sfi, 16) << 3) | 0x04);
					while (true) {
						String apdu = "00B2" + String.format("%1$02x", p1)
								+ String.format("%1$02x", p2) + "00";
						Logger.logInfo("select， readrecord Apdu=["+apdu+"]");
						String readRecordResp = readRecord(apdu);
						if (readRecordResp == null) {
							ret="0003";
							Logger.logInfo("select， readrecord fail 读数据命令返回响应为空");
							break;
						}
						// 6A83 ends the record loop; if nothing was collected by then the result
						// becomes 0001.
						if (readRecordResp.endsWith("6A83")) {
							Logger.logInfo("select， readrecord 读数据没有其它返回记录，并且已经是支付系统目录");
							if(aidList.isEmpty()){
								ret="0001";
								Logger.logInfo("select， 目录选择方法结束，候选应用列表为空，改用AID列表方法选择应用");
							}
							break;
						} else {
							ArrayList<String> records = new ArrayList<String>();
							// The 61 entries of each record go to selectFromCandidates, which adds
							// matching entries to aidList or follows nested directories.
							records = parseRecords(readRecordResp);
							selectFromCandidates(records);
						}
						p1++;
					}
				}
			}
		} else {
			ret="0001";
			Logger.logInfo("select， 响应码为不是9000或者6A81，终端改用AID列表选择方式");
		}
		return ret;
	}

	/** 
	* 使用选择命令依照DF名称(AID)选择应用
	* @param AID DF名称
	* @return 结果码
	* @throws Exception
	*/ 
	public String selectAid(String AID) throws Exception {
		String ret = "0000" ;
		Map<String, TagValue> aidFCI;
		Logger.logInfo("select，  AID Term ["+AID+"]");
		//按AID选择应用
		String resp = buildSelectApdu(AID, "00");
		Logger.logInfo("select， resp=["+resp+"]");
		// A null response, 6A81, 6A82, 6283 and any other status except 9000 all give 0002; only
		// 9000 builds an entry.
		if (resp == null||resp.endsWith("6A81")) {
			ret = "0002";
			Logger.logInfo("select， fail 卡片被锁定或者Select命令不支持");
		}else if (resp.endsWith("6A82") || resp.endsWith("6283")) {
			Logger.logInfo("select，  应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
			ret = "0002";
		}else if (resp.endsWith("9000")) {
			// tags is cleared first so aidFCI copies only this response's tags; aidFCI is a fresh
			// map per entry, so later clears do not empty entries already in aidList.
			tags.clear();
			aidFCI = new HashMap<String, TagValue>();
			parseTlv(resp);
			aidFCI.putAll(tags);
			aidList.add(aidFCI);
			
			Logger.logInfo("select， "+" aidFCI =  ["+aidFCI.keySet()+"]");
			//获取卡片返回的DF名称
			String aidCard = EmvTlvUtil.getTagValue("84", aidFCI);
			Logger.logInfo("select，  AID Card ["+aidCard+"]");
			// A card DF name (84) longer than the requested AID shows a partial match, so further
			// occurrences are requested with P2=02 and each 9000 answer adds one more entry.
			if(aidCard.length() > AID.length()){
				//以P2=02重复选择同一AID，直到响应不是9000
				int pi = 0x02;
				while (true) {
					String apdu = buildSelectApdu(AID, String.format("%1$02x", pi));
					Logger.logInfo("select， resp=["+apdu+"]");
					if(apdu != null && apdu.endsWith("9000")){
						tags.clear();
						aidFCI = new HashMap<String, TagValue>();
						parseTlv(apdu);
						aidFCI.putAll(tags);
						aidList.add(aidFCI);
					}else{
						break;
					}
				}
				Logger.logInfo("select，  应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
			}
		}else{
			ret = "0002";
		}
		return ret;  
	}

	/**
	 * 使用选择命令选择DF
	 * */
	private String buildSelectApdu(String aid, String pi) throws Exception {
		// Builds SELECT by name: CLA 00, INS A4, P1 04, the given P2, Lc as aid.length()/2 in two
		// hex digits, the AID, then Le 00; a 10-character AID with P2 00 gives 00A4040005, the
		// AID, then 00.
		String req = "00A404" + pi + String.format("%1$02x", aid.length()/2)
				+ aid + "00";
		Logger.logInfo("select， req=["+req+"]");
		return channel.runScript(req);
	}

	/**
	 * 读取从from开始、长度为chars个字符的十六进制长度值
	 * @return 长度值，超出数据范围时为-1
	 * */
	private static int declaredLength(String hex, int from, int chars) {
		// Returns -1 for a zero or negative width, digits past the end of the string, or a non-hex
		// digit.
		if (chars <= 0 || from + chars > hex.length()) {
			return -1;
		}
		long value = 0;
		for (int i = from; i < from + chars; i++) {
			int digit = Character.digit(hex.charAt(i), 16);
			if (digit < 0) {
				return -1;
			}
			value = (value << 4) | digit;
			// Stopping once the value exceeds the string length keeps the long from overflowing
			// and rejects lengths that could never fit.
			if (value > hex.length()) {
				return -1;
			}
		}
		return (int) value;
	}
	
	/**
	 * 解析readrecord返回的application templete
	 * */
	public ArrayList<String> parseRecords(String hex){
		//定义容器记录对应的卡片记录
		ArrayList<String> appletTemplate=new ArrayList<String>();
		
		int tagLen, length,offset;
		String tag,	strLen, value;
		int ti = 0;
		// Uses the same tag and length walk as parseTlv, but reads a record response and returns
		// only the values of 61 templates.
		int len = hex.length() - 4;
		while (ti < len) {
			// Finds tag
			if((Integer.valueOf(hex.substring(ti, ti+2), 16) & 0x1F)==0x1F){
				tagLen=4;
				tag = hex.substring(ti, ti+tagLen); 
			}else{
				tagLen=2;
				tag = hex.substring(ti, ti+tagLen);
			}		
			ti += tagLen;
			// Finds length
			if (ti + 2 > hex.length()) {
				break;
			}
			strLen = hex.substring(ti, ti+2);
			if ((Integer.valueOf(hex.substring(ti, ti+2), 16) >> 7 & 0x01) == 0) {
				length = Integer.valueOf(hex.substring(ti, ti+2), 16) * 2;
				ti += 2;
				if (ti + length > hex.length()) {
					break;
				}
				value = hex.substring(ti, ti + length);
				// 模板70、73和61不跳过内容，61的内容另存入列表
				if (!tag.equals("70")) {
					if (tag.equals("61")) {
						appletTemplate.add(value);
						continue;
					}
					if (!tag.equals("73")) {
						Logger.logInfo("parse readcord tag=[" + tag + "]     length=[" + strLen + "]       value=[" + value + "]");	
						ti += length;
					}
				}
			}else {
				ti += 2;
				// offset counts length characters, e.g. 82 gives 2 length bytes, 4 characters.
				offset=(Integer.valueOf(strLen, 16)&0x7F) * 2;
				if (declaredLength(hex, ti, offset) < 0) {
					break;
				}
				strLen = hex.substring(ti, ti + offset);
				length = Integer.valueOf(strLen, 16) * 2;
				ti += offset;
				if (ti + length > hex.length()) {
					break;
				}
				value = hex.substring(ti, ti + length);
				if (!tag.equals("70")) {
					if (tag.equals("61")) {
						appletTemplate.add(value);
						continue;
					}
					if (!tag.equals("73")) {
						Logger.logInfo("parse readcord tag=[" + tag + "]     length=[" + strLen + "]       value=[" + value + "]");
						ti += length;
					}
				}
			}
		}
		return appletTemplate;
	}

	/**
	 * 根据readrecord返回码提取ADF或者DDF
	 * */
	public void selectFromCandidates(ArrayList<String> candidates)
			throws Exception {
		for (int i = 0; i < candidates.size(); i++) {
			// parseDfTags gives the flat tag map of one 61 entry; an entry without 4F is treated
			// as a directory named by 9D.
			Map<String, TagValue> dfTags = parseDfTags(candidates.get(i));
			
			//先判断是否是aid[Application identifier (AID) – card]
			if (dfTags == null || !dfTags.containsKey("4F")) {
				/**
				 * 如果有文件名 '9D'，将文件名使用选择命令选择DF。
				 * 再次执行读记录命令处理返回记录数据
				 * */
				String apdu = buildSelectApdu(EmvTlvUtil.getTagValue("9D", dfTags), "00");
				Logger.logInfo("select， resp=["+apdu+"]");
				// Clearing before parseTlv makes the 88 read next come from this directory's FCI
				// rather than an earlier one.
				tags.clear();
				parseTlv(apdu);
				String sfi = EmvTlvUtil.getTagValue("88", tags);
				// Same SFI-to-P2 mapping as in select; this loop stops on null or 6A83 without any
				// result code.
				Integer p2 = ((Integer.valueOf(sfi, 16) << 3) | 0x04), p1 = 1;
				while (true) {
					String readrecord = "00B2" + String.format("%1$02x", p1)
							+ String.format("%1$02x", p2) + "00";
					Logger.logInfo("select， readrecord Apdu=["+readrecord+"]");
					String readRecordResp = readRecord(readrecord);
					Logger.logInfo("select， readrecord Resp=["+readRecordResp+"]");
					if (readRecordResp == null || readRecordResp.endsWith("6A83")) {
						break;
					} else {
						ArrayList<String> records = new ArrayList<String>();
						records = parseRecords(readRecordResp);
						// The recursion follows directories nested to any depth, and each level
						// runs its own record loop.
						selectFromCandidates(records);
					}
					p1++;
				}
			} else {
				// An entry with 4F is kept only if its AID contains StatusCodes.message; the loop
				// then goes on to the next entry.
				if(EmvTlvUtil.getTagValue("4F", dfTags).contains(StatusCodes.message)){
					aidList.add(dfTags);
				}
				continue;
			}
		}
	}
	
	/**
	 * 解析候选记录中的ADF或DDF标签
	 * */
	public Map<String, TagValue> parseDfTags(String hex){
		// A local map, so the tags field is untouched; a repeated tag overwrites the earlier
		// value.
		Map<String, TagValue> tags=new HashMap<String, TagValue>();
		
		int tagLen, length ;
		int offset, len;
		String tag, strLen, value;
		int ti = 0;
		len = hex.length() - 4;
		while (ti < len) {
			// Finds tag
			if((Integer.valueOf(hex.substring(ti, ti+2), 16) & 0x1F)==0x1F){
				tagLen=4;
				tag = hex.substring(ti, ti+tagLen); 
			}else{
				tagLen=2;
				tag = hex.substring(ti, ti+tagLen);
			}	
			ti += tagLen;
			// Finds length
			if (ti + 2 > hex.length()) {
				break;
			}
			strLen = hex.substring(ti, ti+2);
			if((Integer.valueOf(hex.substring(ti, ti+2), 16) >> 7 & 0x01)==0){
				length = Integer.valueOf(hex.substring(ti, ti+2), 16) * 2;
				ti += 2;
				if (ti + length > hex.length()) {
					break;
				}
				value=hex.substring(ti, ti + length);
				// Only 73 is descended into; every other tag, 61 included, is stored whole and
				// skipped.
				if(!tag.equals("73")){
					tags.put(tag, new TagValue(strLen, value, ""));
					Logger.logInfo("parse DF tag=[" + tag + "]     length=[" + strLen + "]       value=[" + value + "]");		
					ti += length;
				}
			}else {
				ti += 2;
				offset=(Integer.valueOf(strLen, 16)&0x7F) * 2;
				if (declaredLength(hex, ti, offset) < 0) {
					break;
				}
				strLen = hex.substring(ti, ti + offset);
				length = Integer.valueOf(strLen, 16) * 2;
				ti += offset;
				if (ti + length > hex.length()) {
					break;
				}
				value=hex.substring(ti, ti + length);
				if(!tag.equals("73")){
					tags.put(tag, new TagValue(strLen, value,""));
					Logger.logInfo("parse DF tag=[" + tag + "]     length=[" + strLen + "]       value=[" + value + "]");
					ti += length;
				}
			}
		}
		return tags;
	}
	
	/** 
	* 读记录
	* @param apdu 读记录命令
	* @return 卡片响应，失败时为null
	*/ 
	public String readRecord(String apdu) {
		// Any exception from the channel becomes null, which select treats as failure 0003 and
		// selectFromCandidates as the end of reading.
		try {
			String ret = channel.runScript(apdu);
			if (ret != null) {
				Logger.logInfo("readrecord,apdu=" + apdu + ",ret=" + ret);
				return ret;
			} else {
				return null;
			}
		
		} catch (Exception e) {
			return null;
		}
	}
}
