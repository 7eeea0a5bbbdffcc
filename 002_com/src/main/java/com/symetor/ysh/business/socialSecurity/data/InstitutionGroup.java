/*
 * Parses the Inst_Grp array of a JSON response into InstitutionGroup beans, copying nine string
 * keys onto same-named public fields. Callers take the parser from getInstance and call parse; any
 * JSON structure error surfaces as a FrameworkException with a fixed message.
 */
package com.symetor.ysh.business.socialSecurity.data;

import com.solvodor.business.life.payment.message.JsonBean;
import com.solvodor.framework.exception.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 社保委托单位信息，由 Inst_Grp 列表解析，EtrUnt_Nm 为空的条目跳过
 * </pre>
 */
public class InstitutionGroup extends JsonBean {

	public String Ori_EtrUnt_ID;
	public String Ori_Entrst_Prj_ID;
	public String EtrUnt_ID;
	public String Entrst_Prj_ID;
	public String EtrUnt_Nm;
	public String Entrst_Prj_Nm;
	public String Stat_Ind;
	public String Ahn_Ind;
	public String Gat_Dstr_Txn_TpCd;

	private static InstitutionGroupParser instance;

	public static InstitutionGroupParser getInstance() {
		// The parser is a non-static inner class, so an outer InstitutionGroup is created only to
		// host it.
		return null == instance ? new InstitutionGroup().new InstitutionGroupParser() : instance;
	}

	private class InstitutionGroupParser implements ResponseParser {
		@Override
		public List<InstitutionGroup> parse(JSONObject jsonObject) throws FrameworkException {
			List<InstitutionGroup> list = new ArrayList<InstitutionGroup>();
			try {
				// getJSONArray throws if Inst_Grp is absent or not an array, which becomes the
				// FrameworkException below; an empty array yields an empty list.
				JSONArray array = jsonObject.getJSONArray("Inst_Grp");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					JSONObject object = array.getJSONObject(i);
					// optString gives an empty string for a missing key, so entries lacking
					// EtrUnt_Nm are dropped too: three elements with the second's name empty give
					// a two-item list.
					if (!"".equals(object.optString("EtrUnt_Nm"))) {
						final InstitutionGroup bean = new InstitutionGroup();
						bean.Ori_EtrUnt_ID = object.optString("Ori_EtrUnt_ID");
						bean.Ori_Entrst_Prj_ID = object.optString("Ori_Entrst_Prj_ID");
						bean.EtrUnt_ID = object.optString("EtrUnt_ID");
						bean.Entrst_Prj_ID = object.optString("Entrst_Prj_ID");
						bean.EtrUnt_Nm = object.optString("EtrUnt_Nm");
						bean.Entrst_Prj_Nm = object.optString("Entrst_Prj_Nm");
						bean.Stat_Ind = object.optString("Stat_Ind");
						bean.Ahn_Ind = object.optString("Ahn_Ind");
						bean.Gat_Dstr_Txn_TpCd = object.optString("Gat_Dstr_Txn_TpCd");
						list.add(bean);
					}
				}
			} catch (JSONException e) {
				throw new FrameworkException("系统错误，请联系客服！");
			}
			return list;
		}
	}
}
