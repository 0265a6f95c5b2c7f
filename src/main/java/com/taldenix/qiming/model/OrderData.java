/*
 * Holds one order as a plain Serializable value. Every field except id is a String, including
 * amount and the timestamps, so nothing is parsed, checked or formatted here. Instances are built
 * either with the empty constructor and setters, or with the full constructor, whose parameters
 * follow field declaration order. toString prints every field, wrapping each value in single
 * quotes.
 */
package com.taldenix.qiming.model;

import java.io.Serializable;

public class OrderData implements Serializable {

	/**
	 * A Long rather than a long, so an order can have no id yet (null).
	 */
	private Long id;
	private String orderSn;
	private String tradeSn;
	private String subject;
	private String description;
	/**
	 * Amount is kept as text. Any number parsing or currency handling is left to the caller.
	 */
	private String amount;
	private String inputData;
	private String status;
	/**
	 * The three time fields are plain strings with no format enforced, so comparing them as text
	 * depends on how the source wrote them.
	 */
	private String expiredAt;
	private String paidAt;
	private String createdAt;
	private String birthday;
	private String pointId;

	public OrderData() {
	}

	/**
	 * Thirteen parameters, twelve of them String, in field declaration order. Swapping two
	 * adjacent String arguments still compiles, so positions must be matched carefully.
	 */
	public OrderData(Long id, String orderSn, String tradeSn, String subject, String description, String amount,
					 String inputData,
					 String status, String expiredAt, String paidAt, String createdAt, String birthday, String pointId) {
		this.id = id;
		this.orderSn = orderSn;
		this.tradeSn = tradeSn;
		this.subject = subject;
		this.description = description;
		this.amount = amount;
		this.inputData = inputData;
		this.status = status;
		this.expiredAt = expiredAt;
		this.paidAt = paidAt;
		this.createdAt = createdAt;
		this.birthday = birthday;
		this.pointId = pointId;
	}

	public String getAmount() {
		return this.amount;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public String getCreatedAt() {
		return this.createdAt;
	}

	public String getDescription() {
		return this.description;
	}

	public String getExpiredAt() {
		return this.expiredAt;
	}

	public Long getId() {
		return this.id;
	}

	public String getInputData() {
		return this.inputData;
	}

	public String getOrderSn() {
		return this.orderSn;
	}

	public String getPaidAt() {
		return this.paidAt;
	}

	public String getPointId() {
		return this.pointId;
	}

	public String getStatus() {
		return this.status;
	}

	public String getSubject() {
		return this.subject;
	}

	public String getTradeSn() {
		return this.tradeSn;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExpiredAt(String expiredAt) {
		this.expiredAt = expiredAt;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setInputData(String inputData) {
		this.inputData = inputData;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public void setPaidAt(String paidAt) {
		this.paidAt = paidAt;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTradeSn(String tradeSn) {
		this.tradeSn = tradeSn;
	}

	@Override
	public String toString() {
		// Null fields print as 'null' inside the quotes. Output includes inputData and birthday,
		// so logging an OrderData writes those values too.
		return "OrderData{id='" + this.id + '\'' + ", orderSn='" + this.orderSn + '\'' + ", tradeSn='" + this
				.tradeSn + '\'' + ", subject='" + this.subject + '\'' + ", description='" + this.description + '\'' + ", amount='" + this.amount + '\'' + ", inputData='" +
				this.inputData + '\'' + ", status='" + this.status + '\'' + ", expiredAt='" + this.expiredAt + '\'' + ", " +
				"paidAt='" + this.paidAt + '\'' + ", createdAt='" + this.createdAt + '\'' + ", birthday='" + this
				.birthday + '\'' + ", pointId='" + this.pointId + '\'' + '}';
	}
}
