/*
 * Holds six string fields of one record and gives it a natural order by created_date, latest
 * first. Items with a blank or unparsable date compare equal to any other item.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;

public class DateSortBean implements Serializable,Comparable<DateSortBean> {

	private String contract_name;
	private String contract_phone ;
	private String created_date;
	private String express_name ;
	private String note;
	private String status_name ;
	public String getContract_name() {
		return contract_name;
	}
	public void setContract_name(String contract_name) {
		this.contract_name = contract_name;
	}
	public String getContract_phone() {
		return contract_phone;
	}
	public void setContract_phone(String contract_phone) {
		this.contract_phone = contract_phone;
	}
	public String getCreated_date() {
		return created_date;
	}
	public void setCreated_date(String created_date) {
		this.created_date = created_date;
	}
	public String getExpress_name() {
		return express_name;
	}
	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getStatus_name() {
		return status_name;
	}
	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
	// Newest first
	@Override
	public int compareTo(DateSortBean another) {
		String my_created_date = this.created_date;
		String another_created_date = another.getCreated_date();
		// Both dates must be non-blank, meaning not null, empty or whitespace. Otherwise the
		// method skips parsing and returns 0.
		if(StringUtils.isNotBlank(my_created_date) && StringUtils.isNotBlank(another_created_date)){
			// A new formatter is made on each call. Text that does not fit this pattern throws
			// ParseException.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				long my_date=df.parse(my_created_date).getTime();
				long another_date=df.parse(another_created_date).getTime();
				// The arguments are swapped so a later time sorts first: with this at 1000 ms and
				// another at 2000 ms, Long.compare(2000, 1000) gives 1, so this goes after
				// another.
				return Long.compare(another_date, my_date);
			} catch (ParseException e) {
				// After a parse failure the trace is printed and control falls through to return
				// 0.
				e.printStackTrace();
			}
		}
		return 0;
	}
	
 }
