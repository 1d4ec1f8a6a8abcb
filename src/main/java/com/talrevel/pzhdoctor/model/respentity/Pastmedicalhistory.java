/*
 * Holds a patient's past medical history and smoking and drinking answers as strings, and turns
 * them into display text using Android resources from a given Context. getBingshi joins the
 * localized name of each condition flagged "1" in a fixed order. getSmokeDrinkInfo builds a
 * smoking section and a drinking section, using the numeric codes as indexes into resource string
 * arrays. Both methods only read the fields, which are filled through the setters, so they can be
 * called in any order.
 */
package com.talrevel.pzhdoctor.model.respentity;

import android.content.Context;
import android.text.TextUtils;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.NetBaseBean;

/**
 * 既往病史
 */
public class Pastmedicalhistory extends NetBaseBean {
	
	/**
	 * Numeric code as text: getSmokeDrinkInfo parses it and uses 0 to 3 as an index into the
	 * smoke_condidtion array, and code 0 suppresses the smoking-years line.
	 */
	private String smoke;//吸烟状况
	private String smokeyears;//吸烟年数
	/**
	 * When this is non-empty and not the literal text "null", it takes precedence and smoke and
	 * smokeyears are not shown at all.
	 */
	private String nosmokeyears;//戒烟年数
	/**
	 * Numeric code as text; only 0 to 2 select an entry of the drink_condition array, and
	 * drinktype and drinkyears are shown only when this is non-empty.
	 */
	private String drink;//饮酒频率
	/**
	 * Each comma-separated piece must parse as an integer, and only codes below 3 are shown.
	 */
	private String drinktype;//饮酒种类，逗号分隔
	private String drinkyears;//饮酒年数
	/**
	 * For this and the condition flags below, getBingshi counts only the exact text "1"; null or
	 * any other value leaves the condition out.
	 */
	private String chd;//冠心病
	private String hf;//心力衰竭
	private String cerebrovascular;//脑血管病
	private String ppe;//肺血栓
	private String diabetes;//糖尿病
	private String gout;//痛风
	private String dyslipidemia;//血脂异常
	private String bronchialasthma;//支气管哮喘
	private String sleepapnea;//OSAS
	private String kidneydisease;//肾病

	/**
	 * Appends names in declaration order, chd first and kidneydisease last. Example: chd="1",
	 * hf=null, diabetes="1" gives the chd text, "，", then the diabetes text. Returns "" when no
	 * flag is "1".
	 */
	public String getBingshi(Context context){
		String bingshi = "";
		if(chd != null && chd.equals("1")){
			bingshi += context.getString(R.string.chd);
		}
		if(hf != null && hf.equals("1")){
			bingshi += checkResult(bingshi)+context.getString(R.string.hf);
		}
		if(cerebrovascular != null && cerebrovascular.equals("1")){
			bingshi += checkResult(bingshi)+context.getString(R.string.cerebrovascular);
		}
		if(ppe != null && ppe.equals("1")){
			bingshi += checkResult(bingshi)+context.getString(R.string.ppe);
		}
		if(diabetes != null && diabetes.equals("1")){
			bingshi += checkResult(bingshi)+context.getString(R.string.diabetes);
		}
		if(gout != null && gout.equals("1")){
			bingshi += checkResult(bingshi)+context.getString(R.string.gout);
		}
		if(dyslipidemia != null && dyslipidemia.equals("1")){
			bingshi += checkResult(bingshi)+context.getString(R.string.dyslipidemia);
		}
		if(bronchialasthma != null && bronchialasthma.equals("1")){
			bingshi += checkResult(bingshi)+context.getString(R.string.bronchialasthma);
		}
		if(sleepapnea != null && sleepapnea.equals("1")){
			bingshi += checkResult(bingshi)+context.getString(R.string.sleepapnea);
		}
		if(kidneydisease != null && kidneydisease.equals("1")){
			bingshi += checkResult(bingshi)+context.getString(R.string.kidneydisease);
		}
		return bingshi;
	}

	/**
	 * Returns the full-width comma only when something has already been appended, so the list
	 * never starts with a separator.
	 */
	private String checkResult(String temp){
		return TextUtils.isEmpty(temp)? "":"，";
	}
	
	public String getSmokeDrinkInfo(Context context){
		// 吸烟状况
		String smokeCond = context.getString(R.string.smoke_condition_) + "\n\t\t";
		// The literal text "null" is checked as well as empty, and counts as no value.
		if(!TextUtils.isEmpty(nosmokeyears)&&!nosmokeyears.equals("null")){
			// 戒烟年数
			smokeCond += context.getString(R.string.nosmoke_) + nosmokeyears + context.getString(R.string.year);
		}else if(!TextUtils.isEmpty(smoke)){
			String[] smokeCondition = context.getResources().getStringArray(R.array.smoke_condidtion);
			// Throws NumberFormatException if smoke is not an integer string.
			int sc = Integer.parseInt(smoke);
			// Out-of-range codes leave only the heading. Example: smoke="2" appends
			// smoke_quantity_ plus element 2 of the array.
			if(sc>=0 && sc <4){
				smokeCond += context.getString(R.string.smoke_quantity_) + smokeCondition[sc];
				// Code 0 never gets a years line, even if smokeyears is set.
				if(sc != 0 && !TextUtils.isEmpty(smokeyears)){
					// 吸烟时间
					smokeCond += "\n\t\t" + context.getString(R.string.smoke_time_) + smokeyears + context.getString(R.string.year);
				}
			}
		}
		// 饮酒状况
		String drinkInfo = "\n" + context.getString(R.string.drink_condition_) + "\n\t\t";
		if(!TextUtils.isEmpty(drink)){
			String[] drinkCondition = context.getResources().getStringArray(R.array.drink_condition);
			// Throws NumberFormatException if drink is not an integer string.
			int dc = Integer.parseInt(drink);
			if(dc<3&&dc>=0){
				// 饮酒状态（饮酒频率）
				drinkInfo += context.getString(R.string.drink_frequency_) + drinkCondition[dc];
			}
			if(!TextUtils.isEmpty(drinktype)){
				String[] drinkType = context.getResources().getStringArray(R.array.drink_type);
				// Example: "0,2" splits to ["0","2"], appends drinkType[0] + "," + drinkType[2] +
				// ",", and the trailing comma is then cut. A lone "," splits to an empty array,
				// which the length check skips.
				String[] dtStrs = drinktype.split(",");
				if(dtStrs.length>0){
					// 饮酒种类
					drinkInfo += "\n\t\t" + context.getString(R.string.drink_type_);
					for(String dtStr : dtStrs){
						int dt =Integer.parseInt(dtStr);
						// Codes 3 or above are skipped without adding anything.
						if(dt<3){
							drinkInfo += drinkType[dt] + ",";
						}
					}
					// Drops the comma added after the last kept type, when any type was kept.
					if(drinkInfo.endsWith(",")){
						drinkInfo = drinkInfo.substring(0, drinkInfo.length()-1);
					}
				}
			}
			// Nested under the drink check, so drinking years appear only when drink is non-empty.
			if(!TextUtils.isEmpty(drinkyears)){
				// 饮酒时间
				drinkInfo += "\n\t\t" + context.getString(R.string.drink_time_) + drinkyears + context.getString(R.string.year);
			}
		}
		return smokeCond + drinkInfo;
	}
	
	public String getSmoke() {
		return smoke;
	}
	public void setSmoke(String smoke) {
		this.smoke = smoke;
	}
	public String getSmokeyears() {
		return smokeyears;
	}
	public void setSmokeyears(String smokeyears) {
		this.smokeyears = smokeyears;
	}
	public String getNosmokeyears() {
		return nosmokeyears;
	}
	public void setNosmokeyears(String nosmokeyears) {
		this.nosmokeyears = nosmokeyears;
	}
	public String getDrink() {
		return drink;
	}
	public void setDrink(String drink) {
		this.drink = drink;
	}
	public String getDrinktype() {
		return drinktype;
	}
	public void setDrinktype(String drinktype) {
		this.drinktype = drinktype;
	}
	public String getDrinkyears() {
		return drinkyears;
	}
	public void setDrinkyears(String drinkyears) {
		this.drinkyears = drinkyears;
	}
	public String getChd() {
		return chd;
	}
	public void setChd(String chd) {
		this.chd = chd;
	}
	public String getHf() {
		return hf;
	}
	public void setHf(String hf) {
		this.hf = hf;
	}
	public String getCerebrovascular() {
		return cerebrovascular;
	}
	public void setCerebrovascular(String cerebrovascular) {
		this.cerebrovascular = cerebrovascular;
	}
	public String getPpe() {
		return ppe;
	}
	public void setPpe(String ppe) {
		this.ppe = ppe;
	}
	public String getDiabetes() {
		return diabetes;
	}
	public void setDiabetes(String diabetes) {
		this.diabetes = diabetes;
	}
	public String getGout() {
		return gout;
	}
	public void setGout(String gout) {
		this.gout = gout;
	}
	public String getDyslipidemia() {
		return dyslipidemia;
	}
	public void setDyslipidemia(String dyslipidemia) {
		this.dyslipidemia = dyslipidemia;
	}
	public String getBronchialasthma() {
		return bronchialasthma;
	}
	public void setBronchialasthma(String bronchialasthma) {
		this.bronchialasthma = bronchialasthma;
	}
	public String getSleepapnea() {
		return sleepapnea;
	}
	public void setSleepapnea(String sleepapnea) {
		this.sleepapnea = sleepapnea;
	}

	public String getKidneydisease() {
		return kidneydisease;
	}

	public void setKidneydisease(String kidneydisease) {
		this.kidneydisease = kidneydisease;
	}

}
