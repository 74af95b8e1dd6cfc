/*
 * Pairs a name id with an icon id, both set by the single constructor.
 */
package com.telnolio.glycuresis.bean;

public class DeviceFunctionBean {
    public int nameId;
    public int iconId;

    public DeviceFunctionBean(int nameId,int iconId){
    	this.nameId = nameId;
    	this.iconId = iconId;
    }
}
