package com.ellaza.obd;

/**
 * Reply to a custom command, sent with the customCmd service event.
 */
class CustomCommandResult {
	String command;
	String result;
	int responseType;

	CustomCommandResult(String command, String result, int responseType) {
		this.command = command;
		this.result = result;
		this.responseType = responseType;
	}
}
