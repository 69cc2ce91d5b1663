/*
 * Holds the four text descriptions of one OBD fault code: scope, definition, category and
 * background. The constructor sets all four, while the public fields stay writable afterwards.
 */
package com.ellaza.obd;

/**
 * OBD故障代码信息项
 * 
 * @ClassName: FaultCodeInfoItem
 */
public final class FaultCodeInfoItem {

    /**
     * 适用范围
     */
    public String scope;
    
    /**
     * 故障定义
     */
    public String definition;
    
    /**
     * 故障类别
     */
    public String category;
    
    /**
     * 故障原因背景
     */
    public String background;
    
    public FaultCodeInfoItem(String scope, String definition, 
            String category, String background) {
        this.scope = scope;
        this.definition = definition;
        this.category = category;
        this.background = background;
    }

	@Override
	public String toString() {
		// Prints all four fields for logging.
		return "FaultCodeInfoItem [scope=" + scope + ", definition="
				+ definition + ", category=" + category + ", background="
				+ background + "]";
	}
    
}
