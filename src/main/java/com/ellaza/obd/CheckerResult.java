/*
 * Snapshot of a vehicle check: whether it is still running, the health score, health level code,
 * the percentage of vehicles beaten, the step and message arrays and a timestamp. toString expands
 * both arrays element by element.
 */
package com.ellaza.obd;

import java.util.Arrays;

/**
 * 车辆检测结果
 */
public final class CheckerResult {
    /** 是否还在检车中 */
    public boolean running;
    /** 健康分数 */
	public int healthScore;
    /** 健康等级 */
	public int healthLevel;
    /** 超过全国车辆百分比 */
	public int defeatPercentage;
    /** 检测步骤 */
	public CheckerStepInfo[] steps;
    /** 消息数组 */
	public CheckerMessage[] messages;
    /** 时间戳 */
    public long timeStamp;
    
    /**
     * Package-private constructor; Checker uses it to build an empty result with running false,
     * zeros and empty arrays.
     */
    CheckerResult(boolean running, int healthScore, int healthLevel, int defeatPercentage,
    		CheckerStepInfo[] steps, CheckerMessage[] messages, long timeStamp) {
    	this.running = running;
    	this.healthScore = healthScore;
    	this.healthLevel = healthLevel;
    	this.defeatPercentage = defeatPercentage;
    	this.steps = steps;
    	this.messages = messages;
    	this.timeStamp = timeStamp;
    }

	@Override
	public String toString() {
		return "CheckerResult [running=" + running + ", healthScore="
				+ healthScore + ", healthLevel=" + healthLevel
				+ ", defeatPercentage=" + defeatPercentage + ", steps="
				+ Arrays.toString(steps) + ", messages="
				+ Arrays.toString(messages) + ", timeStamp=" + timeStamp + "]";
	}
    
    
}
