/*
 * Holds one specification value as an ID and a name. Both are plain strings that stay null until
 * set, and the accessors read and write them without checks.
 */
package com.aldalix.yayixuetang.model;

public class SpecificationValueInfo {
	
	private String SpecificationValueID;
	
	private String SpecificationValueName;

	public String getSpecificationValueID() {
		return SpecificationValueID;
	}

	public void setSpecificationValueID(String specificationValueID) {
		SpecificationValueID = specificationValueID;
	}

	public String getSpecificationValueName() {
		return SpecificationValueName;
	}

	public void setSpecificationValueName(String specificationValueName) {
		SpecificationValueName = specificationValueName;
	}

}
