/*
 * Describes one item with an image resource id, a status code, a name, an optional description and
 * the number of perfect games tied to unlocking it. Two sets of accessors, one product-named and
 * one lane-named, read and write the same three fields, so a value set through setLaneName comes
 * back from getProductName and the other way round.
 */
package com.beldavan.smartbowling.database.model;

public class ProductBean {
	
	/**
	 * These fields have package-private access, so other classes in this package can read or
	 * change them without the accessors.
	 */
	int productImgSourceResourceId;
	int productStatus;
	String productName;
	String productDescription;
	int totalPerfectGameToUnlockLane;
	
	
	/**
	 * Sets productDescription to an empty string rather than null, so getProductDescription never
	 * returns null for beans built here.
	 */
	public ProductBean(int productImgSourceResourceId, int productStatus,
			String productName,int totalPerfectGameToUnlockLane) {
		super();
		this.productImgSourceResourceId = productImgSourceResourceId;
		this.productStatus = productStatus;
		this.productName = productName;
		this.totalPerfectGameToUnlockLane=totalPerfectGameToUnlockLane;
		this.productDescription="";		
    }
	
	public ProductBean(int productImgSourceResourceId, int productStatus,
			String productName,int totalPerfectGameToUnlockLane,String productDescription) {
		super();
		this.productImgSourceResourceId = productImgSourceResourceId;
		this.productStatus = productStatus;
		this.productName = productName;
		this.totalPerfectGameToUnlockLane=totalPerfectGameToUnlockLane;
		this.productDescription=productDescription;		
    }
	
	public int getProductImgSourceResourceId() {
		return productImgSourceResourceId;
	}
	public void setProductImgSourceResourceId(int laneImgSourceResourceId) {
		this.productImgSourceResourceId = laneImgSourceResourceId;
	}
	public int getProductStatus() {
		return productStatus;
	}
	public void setProductStatus(int laneStatus) {
		this.productStatus = laneStatus;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String laneName) {
		this.productName = laneName;
	}
	
	public String getProductDescription() {
		return productDescription;
	}
	
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
	
	/**
	 * These are aliases for the accessors above: getLaneImgSourceResourceId returns
	 * productImgSourceResourceId, getLaneStatus returns productStatus and getLaneName returns
	 * productName.
	 */
	public int getLaneImgSourceResourceId() {
		return productImgSourceResourceId;
	}
	public void setLaneImgSourceResourceId(int laneImgSourceResourceId) {
		this.productImgSourceResourceId = laneImgSourceResourceId;
	}
	public int getLaneStatus() {
		return productStatus;
	}
	public void setLaneStatus(int laneStatus) {
		this.productStatus = laneStatus;
	}
	public String getLaneName() {
		return productName;
	}
	public void setLaneName(String laneName) {
		this.productName = laneName;
	}
	public int getTotalPerfectGameToUnlockLane() {
		return totalPerfectGameToUnlockLane;
	}
	public void setTotalPerfectGameToUnlockLane(int totalPerfectGameToUnlockLane) {
		this.totalPerfectGameToUnlockLane = totalPerfectGameToUnlockLane;
	}
	
	
	
}
