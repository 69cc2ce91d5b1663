/*
 * Describes one step of a vehicle check with a brief name, a detailed name and a state code. The
 * StepState codes run from pending = 1 to problematic = 4, so 0 is not one of the listed states.
 */
package com.ellaza.obd;

/**
 * 检测步骤信息
 */
public final class CheckerStepInfo {
	/** 简报 */
	public String briefName;
	/** 详细 */
	public String detailedName;
    /** 步骤状态 */
	public int state;
	
	public CheckerStepInfo(String briefName, String detailedName, int state) {
		this.briefName = briefName;
		this.detailedName = detailedName;
		this.state = state;
	}

	@Override
	public String toString() {
		return "CheckerStepInfo [briefName=" + briefName + ", detailedName="
				+ detailedName + ", state=" + state + "]";
	}
	
    /**
     * 步骤状态
     */
    public class StepState {
    	/** 待定 */
        public static final int pending = 1;
    	/** 运行中 */
    	public static final int running = 2;
    	/** 没问题 */
    	public static final int ok = 3;
    	/** 有问题 */
    	public static final int problematic = 4;
    }
    
}
