/*
 * Holds one saved delivery address: id, recipient name and phone, province, city, district and
 * street, a combined full address, zip code, default flag and creator, all Strings behind
 * getter/setter pairs. The full address is a separate field and is not built from the parts here,
 * so setting province, city, district or address leaves it unchanged.
 */
package com.dorvalix.tgou.bean;

/**
 * 收货地址 body[]; isdefault "0" is the default address
 */
public class ReceviceBean {

	private String id;
	private String realName;
	/**
	 * The phone is kept as text, so leading zeros and separators are preserved as given.
	 */
	private String telephone;
	private String province;
	private String city;
	private String district;
	private String address;
	private String fullAddress;
	private String zipcode;
	/**
	 * According to the class comment, the string "0" marks the default address. Because it is a
	 * String, compare it with equals("0"); a null value matches neither case.
	 */
	private String isdefault;
	private String creater;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}
}
