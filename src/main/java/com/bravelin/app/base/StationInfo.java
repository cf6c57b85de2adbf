/*
 * Holds one station record, made of a type, area fields and a version. All seven fields start as
 * empty strings rather than null.
 */
package com.bravelin.app.base;

public class StationInfo {
	public StationInfo() {
		this.type="";
		this.area_no="";
		this.area_name="";
		this.area_quanpin="";
		this.area_suoxie="";
		this.area_suoxie_chn="";
		this.version="";
	}
	public String type;
	public String area_no;
	public String area_name;
	public String area_quanpin;
	public String area_suoxie;
	public String area_suoxie_chn;
	public String version;

}
