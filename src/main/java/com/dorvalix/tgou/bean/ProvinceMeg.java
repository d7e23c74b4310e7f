/*
 * Holds one region entry: its number, an int level and a name. The fields are spelled all in lower
 * case, tno and tlevel, which matches the renamed keys that the class comment describes.
 */
package com.dorvalix.tgou.bean;

/**
 * 地区 body[]; callers rename the keys tNo/tLevel to tno/tlevel before parsing
 */
public class ProvinceMeg {

	private String tno;
	private int tlevel;
	private String name;

	public String getTno() {
		return tno;
	}

	public void setTno(String tno) {
		this.tno = tno;
	}

	public int getTlevel() {
		return tlevel;
	}

	public void setTlevel(int tlevel) {
		this.tlevel = tlevel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
