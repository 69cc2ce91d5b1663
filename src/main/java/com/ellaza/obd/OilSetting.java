/*
 * Holds an oil setting: the area and the oil type, each as id plus name, along with priceInCent,
 * customPriceInCent and the useCustomPrice flag. The class only stores these seven values, and
 * nothing here chooses between the two prices.
 */
package com.ellaza.obd;

public final class OilSetting {
	public int areaId;
	public String areaName;
	
	public int typeId;
	public String typeName;

	public int priceInCent;
	
	public boolean useCustomPrice;
	
	public int customPriceInCent;
	
	public OilSetting(int areaId, String areaName, int typeId,
			String typeName, int priceInCent, boolean useCustomPrice,
			int customPriceInCent) {
		this.areaId = areaId;
		this.areaName = areaName;
		this.typeId = typeId;
		this.typeName = typeName;
		this.priceInCent = priceInCent;
		this.useCustomPrice = useCustomPrice;
		this.customPriceInCent = customPriceInCent;
	}

	@Override
	public String toString() {
		return "OilSetting [areaId=" + areaId + ", areaName=" + areaName
				+ ", typeId=" + typeId + ", typeName=" + typeName
				+ ", priceInCent=" + priceInCent + ", useCustomPrice="
				+ useCustomPrice + ", customPriceInCent=" + customPriceInCent
				+ "]";
	}
}
