/*
 * Holds one specification as an ID, a name and a list of SpecificationValueInfo values, all
 * through plain accessors. Unlike GoodsSpecInfo, it is not Serializable. The list is null until
 * set, and the getter returns the stored list itself.
 */
package com.aldalix.yayixuetang.model;

import java.util.ArrayList;

/**
 * 规格
 * 
 */
public class SpecificationInfo {

	private String SpecificationID;

	private String SpecificationName;

	private ArrayList<SpecificationValueInfo> SpecificationValueList;
	public String getSpecificationID() {
		return SpecificationID;
	}
	public void setSpecificationID(String specificationID) {
		SpecificationID = specificationID;
	}
	public String getSpecificationName() {
		return SpecificationName;
	}
	public void setSpecificationName(String specificationName) {
		SpecificationName = specificationName;
	}
	public ArrayList<SpecificationValueInfo> getSpecificationValueList() {
		return SpecificationValueList;
	}
	public void setSpecificationValueList(
			ArrayList<SpecificationValueInfo> specificationValueList) {
		SpecificationValueList = specificationValueList;
	}


	

}
