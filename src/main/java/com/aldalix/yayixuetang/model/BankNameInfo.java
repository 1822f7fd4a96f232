/*
 * Holds a bank name together with a video class id and name, all as plain strings, and is
 * Serializable.
 */
package com.aldalix.yayixuetang.model;

import java.io.Serializable;

/**
 * 银行名称Info
 */

public class BankNameInfo implements Serializable{
   /**
    * All three start null, and the video class pair is independent of bank_name; either can be set
    * alone.
    */
   private String bank_name;
   private String video_class_id;
   private String video_class_name;

	public String getVideo_class_name() {
		return video_class_name;
	}

	public void setVideo_class_name(String video_class_name) {
		this.video_class_name = video_class_name;
	}

	public String getVideo_class_id() {
		return video_class_id;
	}

	public void setVideo_class_id(String video_class_id) {
		this.video_class_id = video_class_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
}
