package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the iFlytek speech SDK's dictation dialog (SDK not served on Maven Central).
 * It has no speech engine and recognises nothing: show() reports "no speech recognised" through
 * onError, unless a text was handed to it beforehand with setNextText (by a test or a setting);
 * that text is then delivered once, in the SDK's result form, as the last result.
 */
public class RecognizerDialog {

	/** Error code the SDK uses when no speech was heard. */
	public static final int ERROR_NO_SPEECH = 10118;

	private static String nextText;

	private final Map<String, String> parameters = new HashMap<String, String>();
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		if (initListener != null) {
			initListener.onInit(0);
		}
	}

	/** The text the next show() hands back as recognised speech; null for none. */
	public static synchronized void setNextText(String text) {
		nextText = text;
	}

	private static synchronized String takeNextText() {
		String text = nextText;
		nextText = null;
		return text;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (listener == null) {
			return;
		}
		String text = takeNextText();
		if (text == null || text.length() == 0) {
			listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有识别到语音"));
			return;
		}
		listener.onResult(new RecognizerResult(toResultJson(text)), true);
	}

	private static String toResultJson(String text) {
		try {
			JSONObject word = new JSONObject();
			word.put("w", text);
			word.put("sc", 0);
			JSONObject segment = new JSONObject();
			segment.put("bg", 0);
			segment.put("cw", new JSONArray().put(word));
			JSONObject result = new JSONObject();
			result.put("sn", 1);
			result.put("ls", true);
			result.put("bg", 0);
			result.put("ed", 0);
			result.put("ws", new JSONArray().put(segment));
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
