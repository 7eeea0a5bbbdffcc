package com.symetor.invest.finance.questionnaire;

/**
 * 一条风险测评记录（SJLC01 应答 Array_PMT 的一项）
 */
public class QuestionnaireAnswer {
	/** 科目："1"科目一，"2"科目二 */
	private String subject;
	/** 得分 */
	private String score;
	/** 风险承受能力评估结果 */
	private String result;
	/** 风险等级编码 */
	private String riskLevelCode;
	private String conformityCode;
	/** 回答问题的答案 */
	private String answers;
	/** 评估日期 */
	private String date;

	public QuestionnaireAnswer(String subject, String score, String result, String riskLevelCode,
			String conformityCode, String answers, String date) {
		this.subject = subject;
		this.score = score;
		this.result = result;
		this.riskLevelCode = riskLevelCode;
		this.conformityCode = conformityCode;
		this.answers = answers;
		this.date = date;
	}

	public String getResult() {
		return result;
	}
}
