package com.fendatro.base.bean;

import java.util.List;

/**
 * <p>
 * Description: 评论列表
 * </p>
 * Read with FendatroParse.getParseObjectListBean: the envelope's result is an object holding count,
 * the overall score allsc, the number of comments with each star score (score1 to score5) and the
 * page of comments under its own result.
 */
public class CommentListBean extends BaseObjectBean {

	private static final long serialVersionUID = 22348844212913101L;

	/** 评论总条数 */
	private int count;
	/** 综合评分，如 "4.5" */
	private String allsc;
	/** 一星评论数 */
	private int score1;
	/** 二星评论数 */
	private int score2;
	/** 三星评论数 */
	private int score3;
	/** 四星评论数 */
	private int score4;
	/** 五星评论数 */
	private int score5;
	/** 本页评论 */
	private List<CommentListItemBean> result;

	/**
	 * count covers all comments while result holds only this page. Use count for totals and
	 * paging.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getAllsc() {
		// allsc is text. Float.parseFloat throws on null or empty, so check it before doing
		// arithmetic.
		return allsc;
	}

	public void setAllsc(String allsc) {
		this.allsc = allsc;
	}

	public int getScore1() {
		return score1;
	}

	public void setScore1(int score1) {
		this.score1 = score1;
	}

	public int getScore2() {
		return score2;
	}

	public void setScore2(int score2) {
		this.score2 = score2;
	}

	public int getScore3() {
		return score3;
	}

	public void setScore3(int score3) {
		this.score3 = score3;
	}

	public int getScore4() {
		return score4;
	}

	public void setScore4(int score4) {
		this.score4 = score4;
	}

	/**
	 * The five-star share is score5 / (score1 + ... + score5); 4 of 10 gives 40%.
	 */
	public int getScore5() {
		return score5;
	}

	public void setScore5(int score5) {
		this.score5 = score5;
	}

	/**
	 * Stays null until set; check before iterating.
	 */
	public List<CommentListItemBean> getResult() {
		return result;
	}

	public void setResult(List<CommentListItemBean> result) {
		this.result = result;
	}
}
