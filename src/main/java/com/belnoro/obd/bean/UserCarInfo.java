/*
 * Basic record for a user's car: model id, license plate, insurance expiry, purchase and annual
 * inspection dates, and an icon. Each setter stores the given reference as is, with no checks.
 */
package com.belnoro.obd.bean;

import android.graphics.Bitmap;

import com.ellaza.mapdal.DateTime;

/**
 * 车子基本信息
 * 
 */
public class UserCarInfo {

	/**
	 * 车型id
	 */
	private String carGenerationId;
	/**
	 * 车牌号
	 */
	private String licensePlate;
	/**
	 * 保险到期时间
	 */
	private DateTime insuranceDate;
	/**
	 * 购买时间
	 */
	private DateTime purchaseDate;
	/**
	 * 年审时间
	 */
	private DateTime yearCheckDate;
	/**
	 * 车子图标
	 */
	private Bitmap icon;

	public String getCarGenerationId() {
		return carGenerationId;
	}

	public void setCarGenerationId(String carGenerationId) {
		this.carGenerationId = carGenerationId;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public DateTime getInsuranceDate() {
		return insuranceDate;
	}

	/**
	 * The dates are DateTime references and stay null until set. Nothing here enforces any order
	 * among the three dates.
	 */
	public void setInsuranceDate(DateTime insuranceDate) {
		this.insuranceDate = insuranceDate;
	}

	public DateTime getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(DateTime purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public DateTime getYearCheckDate() {
		return yearCheckDate;
	}

	public void setYearCheckDate(DateTime yearCheckDate) {
		this.yearCheckDate = yearCheckDate;
	}

	public Bitmap getIcon() {
		return icon;
	}

	/**
	 * Keeps the caller's Bitmap reference, so the caller and this record share the same bitmap
	 * object.
	 */
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

}
