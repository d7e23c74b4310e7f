/*
 * Serializable holder for a link type, two tags and a bottom tag (each as a number and a name),
 * eight numbered activity slots and an id. It does no work of its own: values come in through the
 * all-fields constructor or the setters and go out through the getters unchanged.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

public class AppIndexDataBean implements Serializable {
	
		/**
		 * Plain int, so it reads 0 when never set, and the bean gives its values no meaning.
		 */
		private int hrefType;
		/**
		 * Tag data comes in number-and-name pairs for the one, two and bottom tags. Each half of a
		 * pair is set separately, so nothing keeps a number and its name in step.
		 */
		private String twoTagNo;
		/**
		 * The activity slots are not declared in numeric order, and the constructor follows
		 * declaration order, not slot order.
		 */
		private String fiveActivityNo;//5
		private String sixActivityNo;//6
		private String bottomTagNo;
		private String bottomTagName;
		private String oneTagName;
		private String threeActivityNo;//3
		private String eightActivityNo;//8
		private String twoActivityNo;//2
		/**
		 * Kept as a String, unlike hrefType.
		 */
		private String id;
		private String oneActivityNo;//1
		private String sevenActivityNo;//7
		private String twoTagName;
		private String fourActivityNo;//4
		private String oneTagNo;
		
		/**
		 * All fifteen String parameters are positional and follow declaration order, and the
		 * compiler cannot catch a swap between them. For example, the third argument fills
		 * fiveActivityNo, the eleventh fills id and the twelfth fills oneActivityNo.
		 */
		public AppIndexDataBean(int hrefType, String twoTagNo,
				String fiveActivityNo, String sixActivityNo,
				String bottomTagNo, String bottomTagName, String oneTagName,
				String threeActivityNo, String eightActivityNo,
				String twoActivityNo, String id, String oneActivityNo,
				String sevenActivityNo, String twoTagName,
				String fourActivityNo, String oneTagNo) {
			super();
			this.hrefType = hrefType;
			this.twoTagNo = twoTagNo;
			this.fiveActivityNo = fiveActivityNo;
			this.sixActivityNo = sixActivityNo;
			this.bottomTagNo = bottomTagNo;
			this.bottomTagName = bottomTagName;
			this.oneTagName = oneTagName;
			this.threeActivityNo = threeActivityNo;
			this.eightActivityNo = eightActivityNo;
			this.twoActivityNo = twoActivityNo;
			this.id = id;
			this.oneActivityNo = oneActivityNo;
			this.sevenActivityNo = sevenActivityNo;
			this.twoTagName = twoTagName;
			this.fourActivityNo = fourActivityNo;
			this.oneTagNo = oneTagNo;
		}
		/**
		 * Leaves every String null and hrefType 0, so getters return null until the matching
		 * setter runs.
		 */
		public AppIndexDataBean() {
			super();
		}
		/**
		 * @return hrefType
		 */
		public int getHrefType() {
			return hrefType;
		}
		/**
		 * @param hrefType 要设置的 hrefType
		 */
		public void setHrefType(int hrefType) {
			// Setters store the value as given, including null, with no check against the other
			// fields.
			this.hrefType = hrefType;
		}
		/**
		 * @return twoTagNo
		 */
		public String getTwoTagNo() {
			return twoTagNo;
		}
		/**
		 * @param twoTagNo 要设置的 twoTagNo
		 */
		public void setTwoTagNo(String twoTagNo) {
			this.twoTagNo = twoTagNo;
		}
		/**
		 * @return fiveActivityNo
		 */
		public String getFiveActivityNo() {
			return fiveActivityNo;
		}
		/**
		 * @param fiveActivityNo 要设置的 fiveActivityNo
		 */
		public void setFiveActivityNo(String fiveActivityNo) {
			this.fiveActivityNo = fiveActivityNo;
		}
		/**
		 * @return sixActivityNo
		 */
		public String getSixActivityNo() {
			return sixActivityNo;
		}
		/**
		 * @param sixActivityNo 要设置的 sixActivityNo
		 */
		public void setSixActivityNo(String sixActivityNo) {
			this.sixActivityNo = sixActivityNo;
		}
		/**
		 * @return bottomTagNo
		 */
		public String getBottomTagNo() {
			// bottomTagNo and bottomTagName are the only number-name pair that sit next to each
			// other in the constructor, as the fifth and sixth arguments.
			return bottomTagNo;
		}
		/**
		 * @param bottomTagNo 要设置的 bottomTagNo
		 */
		public void setBottomTagNo(String bottomTagNo) {
			this.bottomTagNo = bottomTagNo;
		}
		/**
		 * @return bottomTagName
		 */
		public String getBottomTagName() {
			return bottomTagName;
		}
		/**
		 * @param bottomTagName 要设置的 bottomTagName
		 */
		public void setBottomTagName(String bottomTagName) {
			this.bottomTagName = bottomTagName;
		}
		/**
		 * @return oneTagName
		 */
		public String getOneTagName() {
			return oneTagName;
		}
		/**
		 * @param oneTagName 要设置的 oneTagName
		 */
		public void setOneTagName(String oneTagName) {
			this.oneTagName = oneTagName;
		}
		/**
		 * @return threeActivityNo
		 */
		public String getThreeActivityNo() {
			return threeActivityNo;
		}
		/**
		 * @param threeActivityNo 要设置的 threeActivityNo
		 */
		public void setThreeActivityNo(String threeActivityNo) {
			this.threeActivityNo = threeActivityNo;
		}
		/**
		 * @return eightActivityNo
		 */
		public String getEightActivityNo() {
			return eightActivityNo;
		}
		/**
		 * @param eightActivityNo 要设置的 eightActivityNo
		 */
		public void setEightActivityNo(String eightActivityNo) {
			this.eightActivityNo = eightActivityNo;
		}
		/**
		 * @return twoActivityNo
		 */
		public String getTwoActivityNo() {
			return twoActivityNo;
		}
		/**
		 * @param twoActivityNo 要设置的 twoActivityNo
		 */
		public void setTwoActivityNo(String twoActivityNo) {
			this.twoActivityNo = twoActivityNo;
		}
		/**
		 * @return id
		 */
		public String getId() {
			return id;
		}
		/**
		 * @param id 要设置的 id
		 */
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * @return oneActivityNo
		 */
		public String getOneActivityNo() {
			return oneActivityNo;
		}
		/**
		 * @param oneActivityNo 要设置的 oneActivityNo
		 */
		public void setOneActivityNo(String oneActivityNo) {
			this.oneActivityNo = oneActivityNo;
		}
		/**
		 * @return sevenActivityNo
		 */
		public String getSevenActivityNo() {
			return sevenActivityNo;
		}
		/**
		 * @param sevenActivityNo 要设置的 sevenActivityNo
		 */
		public void setSevenActivityNo(String sevenActivityNo) {
			this.sevenActivityNo = sevenActivityNo;
		}
		/**
		 * @return twoTagName
		 */
		public String getTwoTagName() {
			return twoTagName;
		}
		/**
		 * @param twoTagName 要设置的 twoTagName
		 */
		public void setTwoTagName(String twoTagName) {
			// twoTagName is the fifteenth constructor argument, far from its partner twoTagNo,
			// which is the second.
			this.twoTagName = twoTagName;
		}
		/**
		 * @return fourActivityNo
		 */
		public String getFourActivityNo() {
			return fourActivityNo;
		}
		/**
		 * @param fourActivityNo 要设置的 fourActivityNo
		 */
		public void setFourActivityNo(String fourActivityNo) {
			this.fourActivityNo = fourActivityNo;
		}
		/**
		 * @return oneTagNo
		 */
		public String getOneTagNo() {
			return oneTagNo;
		}
		/**
		 * @param oneTagNo 要设置的 oneTagNo
		 */
		public void setOneTagNo(String oneTagNo) {
			// oneTagNo is the last constructor argument, while its partner oneTagName is the
			// seventh.
			this.oneTagNo = oneTagNo;
		}
		
		
		
}
