package com.ellaza.obd;

/**
 * One row of the command table shown on the detail page; CommandResultDesc.index points at it.
 */
public class CommandItemDesc {
	public String description;

	CommandItemDesc(String description) {
		this.description = description;
	}
}
