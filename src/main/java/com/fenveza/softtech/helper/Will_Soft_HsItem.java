/*
 * Holds a path and an availability flag, both public and mutable.
 */
package com.fenveza.softtech.helper;

public class Will_Soft_HsItem {

	public Will_Soft_HsItem(String path, boolean isAvailable) {
		super();
		this.path = path;
		this.isAvailable = isAvailable;
	}

	public String path;
	public boolean isAvailable;
}
