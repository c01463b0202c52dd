package com.selritra.vicam.bean;

/**
 * A reason a refund may be asked for. Every value is kept as the server sends it.
 */
public class RefundReason {
	private String reason;
	private String reasonid;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReasonid() {
		return reasonid;
	}

	public void setReasonid(String reasonid) {
		this.reasonid = reasonid;
	}
}
