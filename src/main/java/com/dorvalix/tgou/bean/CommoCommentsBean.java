/*
 * Serializable record of one product comment: three int scores, the commenter's details, the
 * product and linked store numbers, and the reply fields. It only carries values. isReturn is a
 * String flag, and nothing ties it to whether the reply fields are actually filled.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

public class CommoCommentsBean implements Serializable {

	/**
	 * Scores are ints, so an unset score reads 0, and no range is checked.
	 */
	private int serviceScore; // 服务评分
	private int commodityScore; // 商品评分
	private int deliveryScore; // 配送评分
	private String memberName; // 用户名
	private String buyTime; // 购买日期
	private String commentTitle; // 评论标题
	private String commentContent; // 评论内容
	private String RUserName;//商家回复姓名
	private String commoNo;//商品编号
	private String commoName;//商品名称
	private String prodNo;//关联的门店编号
	private String createTime;//评论时间
	private String memberHeadLogo;//用户图片
	
	/**
	 * Held as the text "0" or "1", so callers compare it with equals, not as a number or boolean.
	 */
	private String isReturn;  //是否回复了评论,0未回复，1是回复
	private String RContent;  //回复的评论内容
	private String RTimeString;  //回复时间
	private String RUserid;	//回复用户的userid
	private String rUserHeadLogo;//回复人的头像
	
	
	
	/**
	 * Eighteen positional parameters in declaration order, with the reply data split apart:
	 * rUserName is the eighth argument, but rContent, rTimeString, rUserid and rUserHeadLogo are
	 * the last four.
	 */
	public CommoCommentsBean(int serviceScore, int commodityScore,
			int deliveryScore, String memberName, String buyTime,
			String commentTitle, String commentContent, String rUserName,
			String commoNo, String commoName, String prodNo,
			String createTime, String memberHeadLogo, String isReturn,
			String rContent, String rTimeString, String rUserid,
			String rUserHeadLogo) {
		super();
		this.serviceScore = serviceScore;
		this.commodityScore = commodityScore;
		this.deliveryScore = deliveryScore;
		this.memberName = memberName;
		this.buyTime = buyTime;
		this.commentTitle = commentTitle;
		this.commentContent = commentContent;
		// This works without "this." because the parameter rUserName and the field RUserName
		// differ in case and are separate names. Renaming the parameter to match the field would
		// turn this line into a self-assignment and leave the field null.
		RUserName = rUserName;
		this.commoNo = commoNo;
		this.commoName = commoName;
		this.prodNo = prodNo;
		this.createTime = createTime;
		this.memberHeadLogo = memberHeadLogo;
		this.isReturn = isReturn;
		RContent = rContent;
		RTimeString = rTimeString;
		RUserid = rUserid;
		// rUserHeadLogo is the one reply field whose name starts in lowercase, so here the
		// parameter shadows the field and "this." is required.
		this.rUserHeadLogo = rUserHeadLogo;
	}

		public String getIsReturn() {
			return isReturn;
		}
	
		public void setIsReturn(String isReturn) {
			this.isReturn = isReturn;
		}
	
		public String getRContent() {
			return RContent;
		}
	
		public void setRContent(String rContent) {
			RContent = rContent;
		}
	
		public String getRTimeString() {
			return RTimeString;
		}
	
		public void setRTimeString(String rTimeString) {
			RTimeString = rTimeString;
		}
	
		public String getRUserid() {
			return RUserid;
		}
	
		public void setRUserid(String rUserid) {
			RUserid = rUserid;
		}
	
		/**
		 * The accessor is getrUserHeadLogo with a lowercase r, unlike getRContent and the other
		 * reply getters. Code that looks it up by name must use this exact spelling.
		 */
		public String getrUserHeadLogo() {
			return rUserHeadLogo;
		}
	
		public void setrUserHeadLogo(String rUserHeadLogo) {
			this.rUserHeadLogo = rUserHeadLogo;
		}
	
		public String getMemberHeadLogo() {
		return memberHeadLogo;
	}

	public void setMemberHeadLogo(String memberHeadLogo) {
		this.memberHeadLogo = memberHeadLogo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Leaves all three scores at 0 and every String null.
	 */
	public CommoCommentsBean() {
		super();
	}

	public int getServiceScore() {
		return serviceScore;
	}
	
	public void setServiceScore(int serviceScore) {
		this.serviceScore = serviceScore;
	}
	
	public int getCommodityScore() {
		return commodityScore;
	}
	
	public void setCommodityScore(int commodityScore) {
		this.commodityScore = commodityScore;
	}
	
	public int getDeliveryScore() {
		return deliveryScore;
	}
	
	public void setDeliveryScore(int deliveryScore) {
		this.deliveryScore = deliveryScore;
	}
	
	public String getMemberName() {
		return memberName;
	}
	
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	
	public String getBuyTime() {
		return buyTime;
	}
	
	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}
	
	public String getCommentTitle() {
		return commentTitle;
	}
	
	public void setCommentTitle(String commentTitle) {
		this.commentTitle = commentTitle;
	}
	
	public String getCommentContent() {
		return commentContent;
	}
	
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getRUserName() {
		return RUserName;
	}

	public void setRUserName(String rUserName) {
		RUserName = rUserName;
	}

	public String getCommoNo() {
		return commoNo;
	}

	public void setCommoNo(String commoNo) {
		this.commoNo = commoNo;
	}

	public String getCommoName() {
		return commoName;
	}

	public void setCommoName(String commoName) {
		this.commoName = commoName;
	}

	public String getProdNo() {
		return prodNo;
	}

	public void setProdNo(String prodNo) {
		this.prodNo = prodNo;
	}
	
}
