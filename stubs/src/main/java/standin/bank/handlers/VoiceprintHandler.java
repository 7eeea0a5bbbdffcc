package standin.bank.handlers;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.SecurityData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Voiceprint enrolment (com.symetor.smb): NVP001 gives the logged-in customer a voiceprint number
 * (Tokn_Ctfn_ID) and five eight-digit texts to read (Rmrk_2_Rcrd_Cntnt "1:..,2:.."); NVP002 takes
 * the recording of the next text (Tokn_Ctfn_ID, Rcrd_Seq, Rcrd_Cntnt, Voice_Data the base64 of
 * 16 kHz 16-bit mono PCM, Voice_Len its bytes) and answers its number (Rmrk_3_Rcrd_Cntnt); the fifth
 * builds the model. A recording is refused with the voiceprint service's codes: 3103 another number
 * or text than issued, 3201 data not of its stated length or under half a second, 3203 too quiet,
 * 3202 clipped. PC0002 reads (Type 1), sets (Type 2) and clears (Type 3) the customer's voiceprint
 * parameters (ParamName / ParamValue, several joined by "|"); the switch opens only on a model.
 */
public class VoiceprintHandler extends AreaHandler {

	static final int TEXTS = 5;

	private final SecureRandom random = new SecureRandom();

	public VoiceprintHandler() {
		add("NVP001", true, this::texts);
		add("NVP002", true, VoiceprintHandler::recording);
		add("PC0002", true, VoiceprintHandler::params);
	}

	private Object texts(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		String[] texts = new String[TEXTS];
		List<String> pairs = new ArrayList<String>();
		for (int i = 0; i < TEXTS; i++) {
			texts[i] = String.format("%08d", random.nextInt(100000000));
			pairs.add((i + 1) + ":" + texts[i]);
		}
		synchronized (p) {
			p.voiceprintId = "VP" + tx.customer().custNo + Long.toString(System.nanoTime() % 100000);
			p.voiceprintTexts = texts;
			p.voiceprintRecorded = 0;
		}
		Map<String, Object> result = Tx.result();
		result.put("Tokn_Ctfn_ID", p.voiceprintId);
		result.put("Rmrk_2_Rcrd_Cntnt", String.join(",", pairs));
		return result;
	}

	private static Object recording(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		synchronized (p) {
			int seq = p.voiceprintRecorded + 1;
			if (p.voiceprintId.isEmpty() || !p.voiceprintId.equals(tx.param("Tokn_Ctfn_ID")) || seq > TEXTS
					|| !String.valueOf(seq).equals(tx.param("Rcrd_Seq")) || !p.voiceprintTexts[seq - 1].equals(tx.param("Rcrd_Cntnt"))) {
				throw new TxError("3103", "录制文本已失效");
			}
			byte[] pcm;
			try {
				pcm = Base64.getDecoder().decode(tx.param("Voice_Data", ""));
			} catch (IllegalArgumentException e) {
				pcm = new byte[0];
			}
			if (pcm.length < 16000 || !String.valueOf(pcm.length).equals(tx.param("Voice_Len"))) {
				throw new TxError("3201", "语音无法解析");
			}
			double sum = 0;
			int clipped = 0;
			int n = pcm.length / 2;
			for (int i = 0; i < n; i++) {
				int sample = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8);
				sum += (double) sample * sample;
				if (Math.abs(sample) >= 32000) {
					clipped++;
				}
			}
			if (Math.sqrt(sum / n) / 32768 < 0.01) {
				throw new TxError("3203", "音量过小");
			}
			if (clipped > n / 20) {
				throw new TxError("3202", "音量过大");
			}
			p.voiceprintRecorded = seq;
			Map<String, Object> result = Tx.result();
			result.put("Rmrk_3_Rcrd_Cntnt", String.valueOf(seq));
			return result;
		}
	}

	private static Object params(Tx tx) throws TxError {
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		String type = tx.require("Type", "类型不能为空");
		String[] names = tx.require("ParamName", "参数名不能为空").split("\\|");
		String[] values = tx.param("ParamValue", "").split("\\|", -1);
		List<Object> array = new ArrayList<Object>();
		for (int i = 0; i < names.length; i++) {
			if ("2".equals(type)) {
				String value = i < values.length ? values[i] : "";
				if ("MobileVoiceprintSwitch".equals(names[i]) && "1".equals(value) && p.voiceprintRecorded < TEXTS) {
					throw new TxError("SBX784", "您尚未录入声纹，请先录入声纹");
				}
				p.voiceprintParams.put(names[i], value);
			} else if ("3".equals(type)) {
				p.voiceprintParams.remove(names[i]);
			} else if (!"1".equals(type)) {
				throw new TxError("SBX783", "类型不正确");
			}
			Map<String, Object> param = Tx.result();
			param.put("ParamName", names[i]);
			param.put("ParamValue", p.voiceprintParams.containsKey(names[i]) ? p.voiceprintParams.get(names[i]) : "");
			array.add(param);
		}
		Map<String, Object> result = Tx.result();
		result.put("Result", "1");
		result.put("Type", type);
		result.put("errMsg", "");
		result.put("ParamArray", array);
		return result;
	}
}
