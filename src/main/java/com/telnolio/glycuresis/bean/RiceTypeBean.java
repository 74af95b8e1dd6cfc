/*
 * Carries one rice choice: an image id, a name, a checked flag, a byte value and a command byte,
 * all public and set by the constructor.
 */
package com.telnolio.glycuresis.bean;

public class RiceTypeBean {
    public byte cmdByte;
    public int imgId;
    public byte hypoglycemicValue;//降血糖值
    public String name;
    public boolean isCheck;

    public RiceTypeBean(int imgId, String name, boolean isCheck, byte hypoglycemicValue, byte cmdByte) {
        this.imgId = imgId;
        this.name = name;
        this.isCheck = isCheck;
        this.hypoglycemicValue = hypoglycemicValue;
        this.cmdByte = cmdByte;
    }
}
