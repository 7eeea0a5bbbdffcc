/*
 * Performs the terminal's action analysis once card data is gathered. It reads the issuer and
 * terminal action codes, the TVR and the TTQ from the shared tags map. From them it picks a
 * cryptogram type, which it writes as the P1 tag, and for TC or AAC it also sets 8A. It then sends
 * GENERATE AC through EmvTlvUtil.generateAc and parses the reply back into tags.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;
import java.util.HashMap;
import java.util.Map;

public class TerminalBehaviourAnalyzer {

	private ApduChannel channel = null;
	/**
	 * The constructor replaces this map with the caller's, so the analysis reads and writes the
	 * caller's tags.
	 */
	protected Map<String, TagValue> tags = new HashMap<String, TagValue>();

	/**
	 * Constructs analyzer with APDU channel and tag map
	 * @param channel - channel used to send APDUs to the card
	 * @param tags - container of transaction tags
	 */
	public TerminalBehaviourAnalyzer(ApduChannel channel, Map<String, TagValue> tags) {
		this.channel = channel;
		this.tags = tags;
	}

	/** 
	* 执行终端行为分析，并产生应用密文
	* @return 结果码
	* @throws Exception
	*/ 
	public String analyzeTerminalBehaviour() throws Exception {
		boolean tlvBuild, aac = false ,online;

		String iac=EmvTlvUtil.getTagValue("9F0D", tags);
		String iacDenial=EmvTlvUtil.getTagValue("9F0E", tags);
		String iacOnline=EmvTlvUtil.getTagValue("9F0F", tags);
		String tacDefault=EmvTlvUtil.getTagValue("TAC_DEFAULT", tags);
		String tacReject=EmvTlvUtil.getTagValue("TAC_REJECT", tags);
		String tacOnline=EmvTlvUtil.getTagValue("TAC_ONLINE", tags);
		String tvr=EmvTlvUtil.getTagValue("95", tags);
		String ttq=EmvTlvUtil.getTagValue("9F66", tags);
		// Integer.valueOf throws NumberFormatException unless off_lineauthen holds a decimal
		// number such as 0 or 1.
		int offlineAuthen=Integer.valueOf(EmvTlvUtil.getTagValue("off_lineauthen",	tags));
		String rt="0000";
		
		Logger.logInfo("终端行为分析=[performTerminalBehaviourAnalysis,TVR=]"+tvr);
		// An empty denial code is treated as all zeros, as is an empty TAC reject below.
		if(iacDenial.equals("")){
			iacDenial="0000000000";
		}
		// When matchBitFlags returns 0 for either the reject or the denial code, the method
		// returns 0000 at once without sending GENERATE AC.
		if (EmvTlvUtil.matchBitFlags(tvr, !tacReject.equals("") ? tacReject : "0000000000") == 0
				|| EmvTlvUtil.matchBitFlags(tvr, iacDenial) == 0) {
			return rt;
		}
		
		String resp="";
		String generatedApplicationCipherType="";

		//决定卡片是否能联机        
		online = EmvTlvUtil.bitAt(ttq, 1, 4) == 0  ?  true  :  false;
		if (!online) {
			tlvBuild = true;

			// Empty issuer codes default to FFFFFFFFFF and empty terminal codes to 0000000000
			// before matching.
			String hIAC_default =!iac.equals("") ? iac : "FFFFFFFFFF";
			String hTAC_default =!tacDefault.equals("") ? tacDefault : "0000000000";
			if (EmvTlvUtil.matchBitFlags(tvr, hIAC_default) == 0 || EmvTlvUtil.matchBitFlags(tvr, hTAC_default) == 0) {
				aac = true;
			}
		}else{
			String hIAC_online =!iacOnline.equals("") ? iacOnline: "FFFFFFFFFF";
			String hTAC_online =!tacOnline.equals("") ? tacOnline : "0000000000";
			if (EmvTlvUtil.matchBitFlags(tvr, hIAC_online) == 0 || EmvTlvUtil.matchBitFlags(tvr, hTAC_online) == 0) {
				// ARQC sets tlvBuild false, so 8A is left unchanged on this path; any other online
				// outcome falls through to TC.
				tlvBuild = false;
				generatedApplicationCipherType="80";//产生ARQC
				tags.put("P1", new TagValue("01","80","b"));//生产密文
			}else{
				tlvBuild = true;
			}
		}
		
		//产生应用密文
		if(tlvBuild==true){
			if (aac == true) {
				generatedApplicationCipherType="00";//拒绝交易
				// An 8A entry must already be in tags here, or setValue throws a
				// NullPointerException.
				tags.get("8A").setValue("Z1");
				tags.put("P1", new TagValue("01","00","b"));//生产密文
				TvrTsiUpdater.updateTvr(tags, 1, 8);
				
			} else {
				generatedApplicationCipherType="40";	//产生TC
				tags.put("P1", new TagValue("01","40","b"));//生产密文
				tags.get("8A").setValue("Y1");	

			}
		}
		//脱机认证标志为1时调整密文类型
		if (offlineAuthen == 1) {
			if (generatedApplicationCipherType.equals("80")) {
				generatedApplicationCipherType = "90";
			}else if (generatedApplicationCipherType.equals("40")) {
				generatedApplicationCipherType = "50";
			}
			tags.put("P1", new TagValue("01",generatedApplicationCipherType,"b"));//生产密文
		}
		// cryptogramType names only 00, 40 and 80, so 90 and 50 are logged with an empty name.
		Logger.logInfo("终端行为分析=[performTerminalBehaviourAnalysis,产生应用密文 类型为=]"+cryptogramType(generatedApplicationCipherType));
		resp = EmvTlvUtil.generateAc(channel, tags, StatusCodes.KIND_OFF);
		// A reply not ending in 9000 sets 7001 and records the message, yet the response is still
		// parsed into tags below.
		if(!resp.endsWith("9000")){
			rt="7001";
			Logger.logInfo("终端行为分析=[performTerminalBehaviourAnalysis,第一次产生应用密文失败！] ");
			ErrorCodeProjection.getInstance().putMessage(rt, "终端行为分析=[performTerminalBehaviourAnalysis,第一次产生应用密文失败！] ");
		}
		EmvTlvUtil.parseGpoResponse(tags, resp);

		return rt;
	}
	
	/** 
	* 应用密文类型名称
	* @param generatedApplicationCipherType 十六进制密文类型
	* @return 类型名称
	*/ 
	private String cryptogramType(String generatedApplicationCipherType){
		
		String type="";
		switch (Integer.valueOf(generatedApplicationCipherType, 16)) {
		case 0x40:
			type = "TC";
			break;
		case 0x00:
			type = "AAC";
			break;
		case 0x80:
			type = "ARQC";
			break;
		default:
			break;
		}
		
		return type;
	}
}
