/*
 * Holds one product as the server lists it; Gson fills the fields from JSON keys of the same
 * names, and the prices stay strings.
 */
package com.belnoro.obd.alipay;

/**
 * 商品信息: 名称, 编号, 现价, 原价
 */
public class GoodsInfoBean {
	private String goodsName;
	private String goodsNumber;
	private String goodsPrice;
	private String goodsPricePre;

	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodsNumber() {
		return goodsNumber;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public String getGoodsPricePre() {
		return goodsPricePre;
	}
}
