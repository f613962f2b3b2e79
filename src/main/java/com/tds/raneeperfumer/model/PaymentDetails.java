/*
 * Holds one payment record for an order: serial number, order number, user id, payment and
 * transaction ids, payment mode and a PayUstatus value, all as strings. MyOrdersModel keeps a list
 * of these beside its order and shipping lists.
 */
package com.tds.raneeperfumer.model;

public class PaymentDetails extends BaseModel {
	/**
	 * All fields stay null until set, because no constructor fills them.
	 */
	private String sno,OrderNo,UserId,PaymentId,TransactionId,PaymentMode,PayUstatus;
	
	public String getSno() {
		return sno;
	}
	public void setSno(String sno) {
		this.sno = sno;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getPaymentId() {
		return PaymentId;
	}
	public void setPaymentId(String paymentId) {
		PaymentId = paymentId;
	}
	public String getTransactionId() {
		return TransactionId;
	}
	public void setTransactionId(String transactionId) {
		TransactionId = transactionId;
	}
	public String getPaymentMode() {
		return PaymentMode;
	}
	public void setPaymentMode(String paymentMode) {
		PaymentMode = paymentMode;
	}
	public String getPayUstatus() {
		return PayUstatus;
	}
	public void setPayUstatus(String payUstatus) {
		PayUstatus = payUstatus;
	}
}
