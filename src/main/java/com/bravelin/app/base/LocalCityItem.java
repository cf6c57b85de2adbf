/*
 * Holds one area's fields. area_quanpin and area_suoxie start as null while the rest start empty,
 * and toString shows only area_name.
 */
package com.bravelin.app.base;

public class LocalCityItem {
	public LocalCityItem() {
		area_name="";
		araeNo="";
		area_chn="";
		area_quanpin=null;
		area_suoxie=null;
	}
	
	public String area_name;
	public String araeNo;
	public String area_chn;
	public String area_quanpin;
	public String area_suoxie;
	
	@Override
	public String toString() {
		return this.area_name;
	}
}
