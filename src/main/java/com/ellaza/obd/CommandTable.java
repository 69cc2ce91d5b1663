package com.ellaza.obd;

/**
 * The mode 01 PID table, indexed by PID (0x00 to 0x60, the ranges whose support Device reads).
 */
final class CommandTable {

	/**
	 * Data bytes of each PID reply, from PID 0x00 on (SAE J1979).
	 */
	private static final String RESPONSE_SIZES =
			"4422111111112111" + "2111222222221112" + "4222444444441111" + "1221444444442222"
			+ "4422211111111224" + "4112222222111221" + "4";

	/**
	 * The PIDs Device reads on every poll itself: rpm, speed, coolant, throttle, intake air,
	 * fuel level, MAF and manifold pressure.
	 */
	private static final int[] REQUIRED = { 0x05, 0x0b, 0x0c, 0x0d, 0x0f, 0x10, 0x11, 0x2f };

	private static final CommandTableItem[] ITEMS = new CommandTableItem[RESPONSE_SIZES.length()];

	static {
		for (int pid = 0; pid < ITEMS.length; pid++) {
			boolean required = false;
			for (int r : REQUIRED) {
				required |= r == pid;
			}
			ITEMS[pid] = new CommandTableItem(String.format("01%02x\r", pid),
					RESPONSE_SIZES.charAt(pid) - '0', required);
		}
	}

	private CommandTable() {
	}

	static CommandTableItem[] getAllCommands() {
		return ITEMS;
	}

	static final class CommandTableItem {
		/** e.g. "010c\r", sent as Device's own commands are */
		final String command;
		final int responseSize;
		final boolean isRequired;

		CommandTableItem(String command, int responseSize, boolean isRequired) {
			this.command = command;
			this.responseSize = responseSize;
			this.isRequired = isRequired;
		}
	}
}
