/*
 * Holds blood-pressure statistics as a plain serializable bean, split into a day block, a night
 * block and a 24 block, each filled and read only through its getter and setter pairs. Every
 * numeric figure is a boxed Integer, so an unset statistic reads back as null rather than zero.
 * Every time is a free-form String that nothing here parses or checks. ResultData carries one
 * instance of this class in its xueYaBaoGao field.
 */
package com.talrevel.pzhdoctor.model;

import java.io.Serializable;

/**
 * No accessor validates or derives anything. Setting a max, min or its time leaves every other
 * field untouched, so callers must set a value and its matching time together to keep them
 * consistent.
 */
public class BPStatInfoModel implements Serializable
{
	/**
	 * Count of day-block readings as supplied by the caller; nothing here checks it against the
	 * averages or extremes below.
	 */
	private Integer totalForDay;
	/**
	 * Day averages are whole Integers, so any rounding of a fractional mean has already happened
	 * before the setter is called.
	 */
	private Integer highPressureAvgForDay;
	private Integer lowVoltageAvgForDay;
	private Integer pulseAvgForDay;
	/**
	 * Day extremes for highPressure; each has a String time partner among the following fields,
	 * linked to it only by name.
	 */
	private Integer highPressureMaxForDay;
	private Integer highPressureMinForDay;
	private String highPressureMaxTimeForDay;
	private String highPressureMinTimeForDay;
	/**
	 * Day extremes for lowVoltage, again each paired with a String time field that only the caller
	 * keeps in step.
	 */
	private Integer lowVoltageMaxForDay;
	private Integer lowVoltageMinForDay;
	private String lowVoltageMaxTimeForDay;
	private String lowVoltageMinTimeForDay;
	/**
	 * Day extremes for pulse, with their times in the two String fields after the minimum.
	 */
	private Integer pulseMaxForDay;
	/**
	 * Spelled pulseeMinForDay, unlike pulseMinForNight below, and its accessors carry the same
	 * spelling, so any mapping by property name must use pulseeMinForDay for the day minimum.
	 */
	private Integer pulseeMinForDay;
	private String pulseMaxTimeForDay;
	private String pulseMinTimeForDay;

	/**
	 * The night block mirrors the day block field for field, with its own count, averages,
	 * extremes and times; the two blocks share no state.
	 */
	private Integer totalForNight;
	private Integer highPressureAvgForNight;
	private Integer lowVoltageAvgForNight;
	private Integer pulseAvgForNight;
	private Integer highPressureMaxForNight;
	private Integer highPressureMinForNight;
	private String highPressureMaxTimeForNight;
	private String highPressureMinTimeForNight;
	private Integer lowVoltageMaxForNight;
	private Integer lowVoltageMinForNight;
	private String lowVoltageMaxTimeForNight;
	private String lowVoltageMinTimeForNight;
	private Integer pulseMaxForNight;
	/**
	 * The night minimum pulse uses the plain spelling, so the day and night pulse minima have
	 * differently shaped property names.
	 */
	private Integer pulseMinForNight;
	private String pulseMaxTimeForNight;
	private String pulseMinTimeForNight;

	/**
	 * The 24 block keeps only two averages, with no count, pulse, extremes or times, so a consumer
	 * that needs those must read the day and night blocks.
	 */
	private Integer highPressureAvgFor24;
	private Integer lowVoltageAvgFor24;

	/**
	 * Getters return the stored reference as is, so null comes back for any statistic that was
	 * never set.
	 */
	public Integer getTotalForDay() {
		return totalForDay;
	}

	public void setTotalForDay(Integer totalForDay) {
		this.totalForDay = totalForDay;
	}

	public Integer getHighPressureAvgForDay() {
		return highPressureAvgForDay;
	}

	public void setHighPressureAvgForDay(Integer highPressureAvgForDay) {
		this.highPressureAvgForDay = highPressureAvgForDay;
	}

	public Integer getLowVoltageAvgForDay() {
		return lowVoltageAvgForDay;
	}

	public void setLowVoltageAvgForDay(Integer lowVoltageAvgForDay) {
		this.lowVoltageAvgForDay = lowVoltageAvgForDay;
	}

	public Integer getPulseAvgForDay() {
		return pulseAvgForDay;
	}

	public void setPulseAvgForDay(Integer pulseAvgForDay) {
		this.pulseAvgForDay = pulseAvgForDay;
	}

	public Integer getHighPressureMaxForDay() {
		return highPressureMaxForDay;
	}

	public void setHighPressureMaxForDay(Integer highPressureMaxForDay) {
		this.highPressureMaxForDay = highPressureMaxForDay;
	}

	public Integer getHighPressureMinForDay() {
		return highPressureMinForDay;
	}

	public void setHighPressureMinForDay(Integer highPressureMinForDay) {
		this.highPressureMinForDay = highPressureMinForDay;
	}

	public String getHighPressureMaxTimeForDay() {
		return highPressureMaxTimeForDay;
	}

	public void setHighPressureMaxTimeForDay(String highPressureMaxTimeForDay) {
		this.highPressureMaxTimeForDay = highPressureMaxTimeForDay;
	}

	public String getHighPressureMinTimeForDay() {
		return highPressureMinTimeForDay;
	}

	public void setHighPressureMinTimeForDay(String highPressureMinTimeForDay) {
		this.highPressureMinTimeForDay = highPressureMinTimeForDay;
	}

	public Integer getLowVoltageMaxForDay() {
		return lowVoltageMaxForDay;
	}

	public void setLowVoltageMaxForDay(Integer lowVoltageMaxForDay) {
		this.lowVoltageMaxForDay = lowVoltageMaxForDay;
	}

	public Integer getLowVoltageMinForDay() {
		return lowVoltageMinForDay;
	}

	public void setLowVoltageMinForDay(Integer lowVoltageMinForDay) {
		this.lowVoltageMinForDay = lowVoltageMinForDay;
	}

	public String getLowVoltageMaxTimeForDay() {
		return lowVoltageMaxTimeForDay;
	}

	public void setLowVoltageMaxTimeForDay(String lowVoltageMaxTimeForDay) {
		this.lowVoltageMaxTimeForDay = lowVoltageMaxTimeForDay;
	}

	public String getLowVoltageMinTimeForDay() {
		return lowVoltageMinTimeForDay;
	}

	public void setLowVoltageMinTimeForDay(String lowVoltageMinTimeForDay) {
		this.lowVoltageMinTimeForDay = lowVoltageMinTimeForDay;
	}

	public Integer getPulseMaxForDay() {
		return pulseMaxForDay;
	}

	public void setPulseMaxForDay(Integer pulseMaxForDay) {
		this.pulseMaxForDay = pulseMaxForDay;
	}

	/**
	 * Reads the day minimum pulse under the pulsee spelling; no getPulseMinForDay exists for the
	 * day block.
	 */
	public Integer getPulseeMinForDay() {
		return pulseeMinForDay;
	}

	public void setPulseeMinForDay(Integer pulseeMinForDay) {
		this.pulseeMinForDay = pulseeMinForDay;
	}

	public String getPulseMaxTimeForDay() {
		return pulseMaxTimeForDay;
	}

	public void setPulseMaxTimeForDay(String pulseMaxTimeForDay) {
		this.pulseMaxTimeForDay = pulseMaxTimeForDay;
	}

	public String getPulseMinTimeForDay() {
		return pulseMinTimeForDay;
	}

	public void setPulseMinTimeForDay(String pulseMinTimeForDay) {
		this.pulseMinTimeForDay = pulseMinTimeForDay;
	}

	public Integer getTotalForNight() {
		return totalForNight;
	}

	public void setTotalForNight(Integer totalForNight) {
		this.totalForNight = totalForNight;
	}

	public Integer getHighPressureAvgForNight() {
		return highPressureAvgForNight;
	}

	public void setHighPressureAvgForNight(Integer highPressureAvgForNight) {
		this.highPressureAvgForNight = highPressureAvgForNight;
	}

	public Integer getLowVoltageAvgForNight() {
		return lowVoltageAvgForNight;
	}

	public void setLowVoltageAvgForNight(Integer lowVoltageAvgForNight) {
		this.lowVoltageAvgForNight = lowVoltageAvgForNight;
	}

	public Integer getPulseAvgForNight() {
		return pulseAvgForNight;
	}

	public void setPulseAvgForNight(Integer pulseAvgForNight) {
		this.pulseAvgForNight = pulseAvgForNight;
	}

	public Integer getHighPressureMaxForNight() {
		return highPressureMaxForNight;
	}

	public void setHighPressureMaxForNight(Integer highPressureMaxForNight) {
		this.highPressureMaxForNight = highPressureMaxForNight;
	}

	public Integer getHighPressureMinForNight() {
		return highPressureMinForNight;
	}

	public void setHighPressureMinForNight(Integer highPressureMinForNight) {
		this.highPressureMinForNight = highPressureMinForNight;
	}

	public String getHighPressureMaxTimeForNight() {
		return highPressureMaxTimeForNight;
	}

	public void setHighPressureMaxTimeForNight(String highPressureMaxTimeForNight) {
		this.highPressureMaxTimeForNight = highPressureMaxTimeForNight;
	}

	public String getHighPressureMinTimeForNight() {
		return highPressureMinTimeForNight;
	}

	public void setHighPressureMinTimeForNight(String highPressureMinTimeForNight) {
		this.highPressureMinTimeForNight = highPressureMinTimeForNight;
	}

	public Integer getLowVoltageMaxForNight() {
		return lowVoltageMaxForNight;
	}

	public void setLowVoltageMaxForNight(Integer lowVoltageMaxForNight) {
		this.lowVoltageMaxForNight = lowVoltageMaxForNight;
	}

	public Integer getLowVoltageMinForNight() {
		return lowVoltageMinForNight;
	}

	public void setLowVoltageMinForNight(Integer lowVoltageMinForNight) {
		this.lowVoltageMinForNight = lowVoltageMinForNight;
	}

	public String getLowVoltageMaxTimeForNight() {
		return lowVoltageMaxTimeForNight;
	}

	public void setLowVoltageMaxTimeForNight(String lowVoltageMaxTimeForNight) {
		this.lowVoltageMaxTimeForNight = lowVoltageMaxTimeForNight;
	}

	public String getLowVoltageMinTimeForNight() {
		return lowVoltageMinTimeForNight;
	}

	public void setLowVoltageMinTimeForNight(String lowVoltageMinTimeForNight) {
		this.lowVoltageMinTimeForNight = lowVoltageMinTimeForNight;
	}

	public Integer getPulseMaxForNight() {
		return pulseMaxForNight;
	}

	public void setPulseMaxForNight(Integer pulseMaxForNight) {
		this.pulseMaxForNight = pulseMaxForNight;
	}

	public Integer getPulseMinForNight() {
		return pulseMinForNight;
	}

	public void setPulseMinForNight(Integer pulseMinForNight) {
		this.pulseMinForNight = pulseMinForNight;
	}

	public String getPulseMaxTimeForNight() {
		return pulseMaxTimeForNight;
	}

	public void setPulseMaxTimeForNight(String pulseMaxTimeForNight) {
		this.pulseMaxTimeForNight = pulseMaxTimeForNight;
	}

	public String getPulseMinTimeForNight() {
		return pulseMinTimeForNight;
	}

	public void setPulseMinTimeForNight(String pulseMinTimeForNight) {
		this.pulseMinTimeForNight = pulseMinTimeForNight;
	}

	/**
	 * Returns the stored 24 average without deriving it from the day and night averages; the three
	 * stay in step only if whoever sets them keeps them so.
	 */
	public Integer getHighPressureAvgFor24() {
		return highPressureAvgFor24;
	}

	public void setHighPressureAvgFor24(Integer highPressureAvgFor24) {
		this.highPressureAvgFor24 = highPressureAvgFor24;
	}

	public Integer getLowVoltageAvgFor24() {
		return lowVoltageAvgFor24;
	}

	public void setLowVoltageAvgFor24(Integer lowVoltageAvgFor24) {
		this.lowVoltageAvgFor24 = lowVoltageAvgFor24;
	}


}
