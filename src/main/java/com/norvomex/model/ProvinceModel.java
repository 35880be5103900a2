/*
 * Holds an int id and a String name; both fields are public, so the setters can be bypassed.
 */
package com.norvomex.model;

public class ProvinceModel
{
	public int ipId;
	public String ipName;
	/**默认构造函数*/
	public ProvinceModel(){}
	public int getIpId()
	{
		return ipId;
	}
	public String getIpName()
	{
		return ipName;
	}
	public void setIpId(int id){
		ipId=id;
	}
	public void setIpName(String name){
		ipName=name;
	}
}
