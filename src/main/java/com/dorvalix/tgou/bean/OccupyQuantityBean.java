/*
 * Holds the stock-check result for one product: whether it passed, the product name, and the
 * out-of-stock quantity.
 */
package com.dorvalix.tgou.bean;

/**
 * 库存检查 body[]
 */
public class OccupyQuantityBean {

	private boolean pass;
	private String prodName;
	/**
	 * The quantity is kept as a String, so callers parse it before comparing or adding.
	 */
	private String outStockQuantity;

	public boolean isPass() {
		return pass;
	}

	public void setPass(boolean pass) {
		this.pass = pass;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getOutStockQuantity() {
		return outStockQuantity;
	}

	public void setOutStockQuantity(String outStockQuantity) {
		this.outStockQuantity = outStockQuantity;
	}
}
