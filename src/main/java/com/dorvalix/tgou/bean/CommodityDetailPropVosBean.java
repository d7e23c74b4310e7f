/*
 * Holds one product specification: its name and the raw list of option values it offers.
 */
package com.dorvalix.tgou.bean;

import com.alibaba.fastjson.JSONArray;
import java.io.Serializable;

/**
 * 商品规格 body.propVos[]; propValues holds {optionName, optionNo}
 */
public class CommodityDetailPropVosBean implements Serializable{

	private String propName;
	/**
	 * Kept as fastjson's JSONArray rather than typed beans, so callers read optionName and
	 * optionNo from each element themselves.
	 */
	private JSONArray propValues;

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public JSONArray getPropValues() {
		return propValues;
	}

	public void setPropValues(JSONArray propValues) {
		this.propValues = propValues;
	}
}
