/*
 * Plain data holder for one smoking and drinking entry, with a type, a time and the drinking and
 * smoking texts, read and written only through its getters and setters.
 */
package com.talrevel.pzhdoctor.model.respentity;

import com.talrevel.pzhdoctor.model.NetBaseBean;

/**
 * 吸烟、饮酒情况模型
 */
public class SmokeDrinkModel extends NetBaseBean {
	
	private String type;//类型
	private String flupdate;//时间
	private String ddrink;//饮酒情况
	private String dsmoke;//吸烟情况
	
	public String getFlupdate() {
		return flupdate;
	}
	public void setFlupdate(String flupdate) {
		this.flupdate = flupdate;
	}
	public String getDdrink() {
		return ddrink;
	}
	public void setDdrink(String ddrink) {
		this.ddrink = ddrink;
	}
	public String getDsmoke() {
		return dsmoke;
	}
	public void setDsmoke(String dsmoke) {
		this.dsmoke = dsmoke;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
