/*
 * Serializable wrapper carrying one AddressDtailsEntity in its Result field.
 */
package com.telnolio.glycuresis.bean;

import java.io.Serializable;

public class AddressModel implements Serializable {

    public AddressDtailsEntity Result;

}
