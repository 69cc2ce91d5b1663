/*
 * Drives an OBD-II adapter through text commands and fills the shared DeviceData with what the
 * vehicle reports. init resets and configures the adapter, probes bus protocols until one answers,
 * learns which mode 01 PIDs are supported, and reads trouble codes and the VIN. After that, update
 * is called once per cycle to poll live values. Every request goes through runCommand, which sends
 * a string via the DeviceService singleton and classifies the trimmed reply. checkAndExecObdCmd01
 * adds the PID-support check and hex-byte decoding on top of it. The volatile need* flags and the
 * custom-command fields are read on each cycle, so another thread can change them between or
 * during cycles.
 */
package com.ellaza.obd;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds per-connection state: protocol, supportFeatures, supportedCommands and startTime are
 * filled by init and then read by every update cycle. Data flows one way, into the data field.
 */
final class Device {	
	/**
	 * 获取错误码的起始字符
	 * */
	private static final byte[] DTC_CHARACTER = new byte[] {
														'P',
														'C',
														'B',
														'U'
														};
	
	private static final int MAX_VIN_LENGTH = 32;

	/**
	 * 尝试连接的协议
	 * */
	private static final int[] ATTEMPT_PROCOTOLS = new int[] {
															6,
															7,
															8,
															9,
															5,
															4,
															3,
															1,
															2
															};
	
	/**
	 * Milliseconds doInit sleeps after ATZ before sending any configuration command.
	 */
	private static final long DELAY_AFTER_RESET_ALL = 500;
	
	private static final String RESPONSE_NO_DATA = "NO DATA";
	
	private static final String RESPONSE_CAN_ERROR = "CAN ERROR";
	
	private static final String RESPONSE_DATA_ERROR = "DATA ERROR";
	
	private static final String RESPONSE_BUS_PREFIX = "BUS";
	
	private static final String RESPONSE_OK = "OK";

	/**
	 * 最大的日志帧号
	 * */
	private static final int MAX_LOG_FRAME_NUMBER = 2;

	private static final String TAG = "[Device]";
	
	/**
	 * 设备类型
	 * */
	protected int deviceType = 0;
	
	/**
	 * 标识设备是否有效
	 * */
	protected boolean valid;
	
	/**
	 * 设备是否需要进行健康检查
	 * */
	protected volatile boolean needCheckup = false;
	
	/**
	 * 设备需要清除故障码
	 * */
	protected volatile boolean needClearDTCs = false;

	/**
	 * 设备是否需要结束行程
	 * */
	protected volatile boolean needStopTrip = false;
	
	/**
	 * 是否需要读取扩展信息
	 * */
	protected volatile boolean needMoreInfo = false;
	
	/**
	 * 是否有扩展信息
	 * */
	protected volatile boolean hasMoreInfo = false;
	
	/**
	 * 是否需要获取故障码被清除后行驶的距离
	 * */
	protected volatile boolean needDistanceSinceCodeCleared = false;
	
	/**
	 * 设备支持的命令特征
	 * */
	protected boolean[] supportFeatures = new boolean[0x100];
	
	/**
	 * 设备支持的命令特征个数
	 * */
	protected int supportFeatureNumber = 0;
	
	/**
	 * OBD设备使用的OBD协议
	 * */
	protected int protocol = -1;

	/**
	 * 汽车OBD设备的OBD标准
	 * */
	protected int obdStd = 0;
	
	/**
	 * 车辆识别码
	 * */
	protected String vin = null;
	
	/**
	 * 设备支持的OBD命令的字符串，用","分隔
	 * */
	protected StringBuilder supportedObds = new StringBuilder();
	
	/**
	 * 用于标识行程的uuid
	 * */
	protected String uuid = null;
	
	/**
	 * 设备遇到的错误信息
	 * */
	protected String errInfo = null;
	
	/**
	 * 错误的标识位
	 * */
	protected boolean errorFlag = false;
	
	/**
	 * 行程开始时间
	 * */
	protected long startTime = 0;
	
	/**
	 * 行程数据更新开始时的计数
	 * */
	protected long startTickCount = 0;
	
	/**
	 * DeviceData对象
	 * */
	protected DeviceData data = new DeviceData();
	
	/**
	 * 设备是否需要进行模拟
	 * */
	protected boolean isCmdSimulate = false;

	/**
	 * 日志系统
	 * */
	protected CommandLogSystem cmdLogSys = new CommandLogSystem();
	
	/**
	 * 设备支持的必须命令的Id
	 * */
	protected ArrayList<Integer> supportedCommands = new ArrayList<Integer>();
	
	/**
	 * 该次执行的所有命令结果
	 * */
	protected CommandResultDesc[] commandResults = null;

	/**
	 * 日志帧的个数，用于日志打印的开闭
	 * */
	private int logFramesNumber = 0;

	protected boolean isNewHardware = false;

	protected boolean shouldCallback = false;

	/**
	 * 是否可以执行下一条自定义命令
	 * */
	protected boolean canRunNextCommand = false;

	/**
	 * 是否需要执行自定义命令
	 * */
	protected boolean needCustomCommand = false;

	/**
	 * 自定义命令的同步锁
	 * */
	protected Object customCommandSync = new Object();

	/**
	 * 自定义命令
	 * */
	protected String customCommand = null;

	protected CustomCommandResult customCommandResult = null;;
	
	/**
	 * 构造设备
	 * @param deviceType 设备类型
	 * */
	protected Device(int deviceType) {
		this.deviceType = deviceType;
	}
	
	private void log(String info, boolean isDirectPrint) {

	}
	
	
	private void log(String info) {

	}
	
	/** 校验命令的响应 */
	int checkResponse(String response) {
		// Classifies by prefix only, and a reply matching none of the prefixes stays as none. For
		// example, "BUS INIT: ...ERROR" counts as busError because only the first three characters
		// are compared.
		int responseType = Manager.ObdCmdResponseType.none;
		if (response == null || TextUtils.isEmpty(response)) {
			responseType = Manager.ObdCmdResponseType.empty;
		} else if (response.startsWith(RESPONSE_NO_DATA)) {
			responseType = Manager.ObdCmdResponseType.noData;
		} else if (response.startsWith(RESPONSE_CAN_ERROR)) {
			responseType = Manager.ObdCmdResponseType.canError;
		} else if (response.startsWith(RESPONSE_BUS_PREFIX)) {
			responseType = Manager.ObdCmdResponseType.busError;
		}
		return responseType;
	}

	/**
	 * Turns the first length pairs of hex characters into bytes. For example, "1AF8" with length 2
	 * gives {0x1A, 0xF8}. It returns null when length is 0 or less, and also when the text is too
	 * short or holds a non-hex pair, since both throw inside the loop.
	 */
	private byte[] parseResponse(String response, int length) {
		byte[] responses = null;
		if (length > 0) {
			responses = new byte[length];
		}
		int index = 2;
		try {
			for (int i = 0; i < length; i++, index += 2) {
				int s = Integer.parseInt(response.substring(index - 2, index),
						16);
				responses[i] = (byte) s;
			}
		} catch (Exception e) {
			responses = null;
		}
		return responses;
	}

	/**
	 * 判断某种命令是否支持，比如命令01xx支持与否
	 * @param command 待检测命令
	 */
	private boolean isFeatureSupported(String command) {
		boolean supported = false;
		int length = supportFeatures.length;
		int index;
		try {
			index = Integer.parseInt(command.substring(2).trim(), 16);
		} catch (Exception e) {
			return false;
		}
		supported = index < supportFeatures.length && supportFeatures[index];
		return supported;
	}

	/**
	 * Returns notSupported without touching the bus when the PID was not in the supported bitmaps.
	 * On a clean reply it skips echoed or status lines until one starts with "41", drops the
	 * 4-character "41"+PID header, and decodes responseSize bytes into mByteResult. For example,
	 * "410C1AF8" becomes mResult "1AF8" and bytes {0x1A, 0xF8}. A reply that has no such line, or
	 * only the header, becomes invalidData.
	 */
	private CommandResponse checkAndExecObdCmd01(String cmd, int responseSize) {
		CommandResponse response = null;
		if (!isFeatureSupported(cmd)) {
			response = new CommandResponse(null, Manager.ObdCmdResponseType.notSupported);
		} else {
			response = runCommand(cmd);
			if (response != null
					&& response.mResponseType == Manager.ObdCmdResponseType.none) {
				String fixResponse = response.mResult;
				while (fixResponse != null
						&& !fixResponse
						.startsWith(CommandResponseHeader.OBD01_RESPONSE
								.toString())) {
					int index = fixResponse.indexOf("\r");
					if (index != -1) {
						// substring(index) keeps the "\r", and trim removes it, so the next pass
						// starts at the following line.
						fixResponse = fixResponse.substring(index).trim();
					} else {
						fixResponse = null;
					}
				}
				if (fixResponse == null || TextUtils.isEmpty(fixResponse)
						|| fixResponse.length() <= 4) {
					response = new CommandResponse(null, Manager.ObdCmdResponseType.invalidData);
				} else {
					fixResponse = fixResponse.substring(4).trim();
					response.mResult = fixResponse;
					byte[] byteResult = parseResponse(response.mResult,
							responseSize);
					if (byteResult == null) {
						response.mResponseType = Manager.ObdCmdResponseType.invalidData;
					} else {
						response.mByteResult = byteResult;
					}
				}
			}
		}
		return response;
	}

	/**
	 * 具体执行命令
	 * @param command 需要执行的命令
	 * @return 返回命令在设备上执行的结果
	 * */
	CommandResponse runCommand(String command) {
		// Blocks on the service round trip. A null reply means the adapter did not answer and is
		// reported as noResponse rather than passed on as null, so callers in this class only need
		// to check mResponseType.
		String oResponse = DeviceService.getInstance().executeCommand(
				command);
		CommandResponse response = null;
		if (oResponse == null) {
			//连不上设备了...
			response = new CommandResponse(null, Manager.ObdCmdResponseType.noResponse);
		} else {
			oResponse = oResponse.trim();
			int responseType = checkResponse(oResponse);
			response = new CommandResponse(oResponse, responseType);
		}

		return response;
	}

	/**
	 * Packs four bitmap bytes big-endian into one int, then maps bit 31 down to bit 0 onto PIDs
	 * base+1 to base+32. For example, with base 0 and first byte 0x80, only bit 31 is set among
	 * that byte's bits, so PID 0x01 is marked. Bits only ever turn entries on, so an entry set by
	 * an earlier reply stays set.
	 */
	private void fillFeatures(int baseIndex, byte[] responses) {
		int featuresInt = (responses[0] << 24) | ((responses[1] & 0xFF) << 16) 
						| ((responses[2] & 0xFF) << 8) | (responses[3] & 0xFF);
		for (int j = 0; j < 32; j++) {
			if (!supportFeatures[j + baseIndex + 1]) { 
				supportFeatures[j + baseIndex + 1] = (featuresInt & (1 << (31 - j))) != 0;
			}
		}
	}

	/**
	 * Returns true when at least one line starts with the header fix, and several ECUs may each
	 * send a "4100..." line. If the first line is not a header line, only that one line is skipped
	 * before the header test.
	 */
	private boolean parseSupportCommands(String response, String fix,
			int baseIndex) {
		boolean result = false;
		if (response == null) {
			return result;
		}
		if (!response.startsWith(fix)) {
			int index = response.indexOf("\r");
			if (index != -1) {
				response = response.substring(index).trim();
			}
		}
		while (response.startsWith(fix)) {
			result = true;
			response = response.substring(fix.length()).trim();
			byte[] responses = parseResponse(response, 4);
			if (responses != null) {
				fillFeatures(baseIndex, responses);
			}
			int index = response.indexOf("\r");
			if (index == -1) {
				break;
			} else {
				response = response.substring(index).trim();
			}
		}
		return result;
	}

	/**
	 * Decodes a mode 03 style reply into a comma-separated code list. On protocols 6 to 9, the two
	 * hex characters after the header give the count and override maxNumber. Otherwise the
	 * caller's count is used, and a count of 0 yields null. It returns null when no code was
	 * decoded.
	 */
	private DTCInfo fillDTCs(String command, String fix, int maxNumber) {

		DTCInfo dtcInfo = null;

		CommandResponse response = runCommand(command);

		if (logFramesNumber < MAX_LOG_FRAME_NUMBER) {

		}

		if (response != null
				&& response.mResponseType == Manager.ObdCmdResponseType.none) {

			int index = response.mResult.indexOf(fix);
			if (index != -1) {
				String tempDTCs = response.mResult.substring(index + 2);
				// CAN协议下，前两位为故障码个数
				if (protocol >= 6
						&& protocol <= 9
						&& tempDTCs.length() > 2) {
					maxNumber = Integer.parseInt(tempDTCs.substring(0, 2), 16);
					tempDTCs = response.mResult.substring(index + 2 + 2);
				}
				if (maxNumber != 0) {
					StringBuilder sb = new StringBuilder();
					String dtcString = null;
					byte[] responses = null;
					int dtcCount = 0;
					int ci = maxNumber;
					// Each code takes four hex characters, so the tail advances by 4 per
					// iteration. A leading line break means a new frame, whose "n:" frame prefix
					// or repeated header is skipped before decoding.
					for (int i = 0; i < ci; i++, tempDTCs = tempDTCs
							.substring(4)) {
						char firstChar = tempDTCs.charAt(0);
						if (firstChar == '\r' || firstChar == '\n') {
							index = tempDTCs.indexOf(':');
							if (index != -1) {
								tempDTCs = tempDTCs.substring(index + 1);
							} else {
								index = tempDTCs.indexOf(fix);
								if (index != -1) {
									tempDTCs = tempDTCs.substring(index + 2);
								}
							}
						}
						// "0000" is padding at the end of a frame, so decoding stops there even if
						// the count said more.
						if (tempDTCs.startsWith("0000")) {
							tempDTCs = tempDTCs.substring(4);
							break;
						}
						dtcCount++;
						responses = parseResponse(tempDTCs, 2);
						dtcString = "";
						// Worked example: bytes 0x01 0x33 give 'P' from the top bits 00, then "0",
						// "1", "3", "3", which is "P0133". Byte 0xC1 would start with 'U'. Hex
						// digits a to f come out lowercase.
						int responseValue = (responses[0] & 0xc0) >>> 6;
						dtcString += (char) DTC_CHARACTER[responseValue];
						responseValue = (responses[0] & 0x30) >>> 4;
						dtcString += Integer.toHexString(responseValue);
						responseValue = (responses[0] & 0xf);
						dtcString += Integer.toHexString(responseValue);
						responseValue = (responses[1] & 0xf0) >>> 4;
						dtcString += Integer.toHexString(responseValue);
						responseValue = (responses[1] & 0xf);
						dtcString += Integer.toHexString(responseValue);
						if (i != 0) {
							sb.append(",");
						}
						sb.append(dtcString);
					}
					if (dtcCount > 0) {
						dtcString = sb.toString();
						dtcInfo = new DTCInfo(dtcString, dtcCount);
					}

					if (logFramesNumber < MAX_LOG_FRAME_NUMBER) {

					}
				}
			} else {
				Logger.e(TAG, "[fillDTCs] -> Invalid response of command: "
						+ command + ", " + fix + " missing!");
			}
		}
		return dtcInfo;
	}

	/**
	 * Unlike fillDTCs, no expected count is used: codes are decoded four hex characters at a time
	 * until the text runs out or "0000" is met. The CAN count byte is parsed but its value is
	 * discarded.
	 */
	private DTCInfo fillPendingDTCs(String command, String fix) {
		DTCInfo dtcInfo = null;
		String tempDTC = null;
		CommandResponse response = runCommand(command);

		if (response != null
				&& response.mResponseType == Manager.ObdCmdResponseType.none) {
			int index = response.mResult.indexOf(fix);

			boolean loopFlag = true;
			// Walks header occurrences and skips those whose line has fewer than four characters
			// before its line end, which means it carries no code. The search restarts at the
			// absolute offset of that line end, which is computed as total length minus the suffix
			// length plus lineEnd.
			while (loopFlag && index != -1) {

				tempDTC = response.mResult.substring(index + 2);
				// CAN协议下，前两位为故障码个数
				if (protocol >= 6
						&& protocol <= 9) {
					Integer.parseInt(tempDTC.substring(0, 2), 16);
					tempDTC = tempDTC.substring(2);
				}
				int lineEnd = tempDTC.indexOf("\r");

				if (lineEnd != -1 && lineEnd < 4) {
					index = response.mResult.indexOf(fix, response.mResult.length() - tempDTC.length() + lineEnd);
				} else
					loopFlag = false;
			}

			// This is reached with loopFlag still true only when no header line in the reply
			// carries codes, and in that case there are no pending codes.
			if (loopFlag)
				return null;
			String dtcString = null;
			StringBuilder sb = new StringBuilder();
			byte[] responses = null;
			int dtcCount = 0;
			int ci = tempDTC.length();

			// ci starts as the remaining text length and drops by 4 per decoded code. The
			// frame-prefix skipping below shortens tempDTC without changing ci.
			for (int i = 0; ci >= 4; i++) {
				char firstChar = tempDTC.charAt(0);
				if (firstChar == '\r' || firstChar == '\n') {
					index = tempDTC.indexOf(':');
					if (index != -1) {
						tempDTC = tempDTC.substring(index + 1);
					} else {
						index = tempDTC.indexOf(fix);
						if (index != -1) {
							tempDTC = tempDTC.substring(index + 2);
						}
					}
				}

				if (tempDTC.startsWith("0000")) {
					tempDTC = tempDTC.substring(4);
					break;
				}

				dtcCount++;
				responses = parseResponse(tempDTC, 2);
				dtcString = "";
				int responseValue = (responses[0] & 0xc0) >>> 6;
				dtcString += (char) DTC_CHARACTER[responseValue];
				responseValue = (responses[0] & 0x30) >>> 4;
				dtcString += Integer.toHexString(responseValue);
				responseValue = (responses[0] & 0xf);
				dtcString += Integer.toHexString(responseValue);
				responseValue = (responses[1] & 0xf0) >>> 4;
				dtcString += Integer.toHexString(responseValue);
				responseValue = (responses[1] & 0xf);
				dtcString += Integer.toHexString(responseValue);
				if (i != 0) {
					sb.append(",");
				}
				tempDTC = tempDTC.substring(4);
				sb.append(dtcString);
				ci -= 4;
			}

			if (dtcCount > 0) {
				dtcString = sb.toString();
				dtcInfo = new DTCInfo(dtcString, dtcCount);
			}

			if (logFramesNumber < MAX_LOG_FRAME_NUMBER) {

			}

		}
		return dtcInfo;
	}

	/**
	 * The first byte of the 0101 reply holds the stored-code count in its low seven bits. For
	 * example, 0x83 gives 3, because bit 7 is masked off. data is only overwritten when a list was
	 * decoded, so an empty or failed read leaves the previous codes in place.
	 */
	private void getDTCs() {
		int dtcsNumber = 0;

		CommandResponse response = null;

		response = checkAndExecObdCmd01(
				Command.OBD01_DTCS_COUNT.toCommand(),
				Command.OBD01_DTCS_COUNT.getResponseSize());
		if (response != null
				&& response.mResponseType == Manager.ObdCmdResponseType.none) {

			dtcsNumber = response.mByteResult[0] & 0x7F;
		}
		DTCInfo dtcInfo = fillDTCs(
				Command.OBD03_DTCS.toCommand(),
				CommandResponseHeader.OBD03_DTCS_RESPONSE.toString(),
				dtcsNumber);
		if (dtcInfo != null) {
			data.dtcs = "";
			data.dtcs += dtcInfo.dtcs;
			data.dtcsCount = dtcInfo.maxNumber;
		}
		dtcInfo = fillPendingDTCs(
				Command.OBD07_PENDING_DTCS.toCommand(),
				CommandResponseHeader.OBD07_PENDING_DTCS_RESPONSE.toString());
		if (dtcInfo != null) {
			data.pendingDTCs = "";
			data.pendingDTCs += dtcInfo.dtcs;
			data.pendingDTCsCount = dtcInfo.maxNumber;
		}

	}

	/**
	 * Sets the adapter to protocol 0 and lets it pick the protocol itself, then reads back the
	 * chosen number. It returns 2 as soon as any step fails. It ends by sending ATVS7 through
	 * sendCommandRequest, which starts the continuous data stream that updateNewHardware reads.
	 */
	private int newHardwareInit() {
		DeviceService ds = DeviceService.getInstance();
		CommandResponse response = null;
		this.isNewHardware = true;
		response = runCommand(Command.AT_SET_PROTOCOL
				.toCommand("0"));
		// No null check is needed here because runCommand always returns an object.
		if (response.mResponseType != Manager.ObdCmdResponseType.none) {
			return 2;
		}

		response = runCommand(
				Command.OBD01_0120_SUPPORTED.toCommand());
		if (response.mResponseType != Manager.ObdCmdResponseType.none) {
			return 2;
		}
		if (parseSupportCommands(
				response.mResult,
				CommandResponseHeader.OBD01_0100_RESPONSE.toString(), 
				0)) {
			protocol = 0;
		}
		
		response = runCommand(Command.AT_PROTOCOL_DESC_NUMBER
				.toCommand());
		if (response.mResponseType != Manager.ObdCmdResponseType.none) {
			return 2;
		}

		// ATDPN may prefix the number with 'A' for an automatically chosen protocol. For example,
		// "A6" reads the '6' and subtracting '0' gives 6.
		int protocolCode = response.mResult.charAt(0);
		if (protocolCode == 'A') {
			protocolCode = response.mResult.charAt(1);
		}
		protocolCode -= '0';
		protocol = protocolCode;

		getDTCs();
		ds.sendCommandRequest(Command.AT_START_READ_DATA3
				.toCommand());

		return 0;
	}

	/**
	 * The ATSP reply is not checked. Only a "4100" line in the following 0100 reply proves the
	 * protocol works. The parameter shadows the field, so this.protocol is assigned only on
	 * success.
	 */
	private boolean attemptProtocol(int protocol) {
		boolean result = false;

		CommandResponse response = null;

		response = runCommand(Command.AT_SET_PROTOCOL
				.toCommand("" + protocol));
		log(Command.AT_SET_PROTOCOL.toCommand("" + protocol) + " "
				+ "null");

		response = runCommand(Command.OBD01_0120_SUPPORTED
				.toCommand());
		if (response != null
				&& response.mResponseType == Manager.ObdCmdResponseType.none) {
			if (parseSupportCommands(
					response.mResult,
					CommandResponseHeader.OBD01_0100_RESPONSE.toString(), 0)) {
				this.protocol = protocol;
				result = true;
			}
		}

		return result;
	}

	/**
	 * Return codes: 2 when no probed protocol answers or ATDPN fails, 1 when RPM cannot be read or
	 * is zero, and 0 after the supported-PID table, DTCs and VIN have been collected. The order
	 * matters, because every PID read depends on the bitmap filled by the protocol probe.
	 */
	private int oldHardwareInit() {

		this.isNewHardware = false;
		CommandResponse response = null;
		int ci = ATTEMPT_PROCOTOLS.length;

		for (int i = 0; i < ci; i++) {
			if (attemptProtocol(ATTEMPT_PROCOTOLS[i]))
				break;
		}

		if (protocol == -1) {
			return 2;
		}

		response = checkAndExecObdCmd01(
				Command.OBD01_RPM.toCommand(),
				Command.OBD01_RPM.getResponseSize());
		log(Command.OBD01_RPM.toString() + " " + response);
		if (response == null || response.mResponseType != Manager.ObdCmdResponseType.none) {
			return 1;
		}

		// Worked example: bytes 0x1A 0xF8 give 6904, and shifting right by 2 (dividing by 4) gives
		// 1726 rpm. A raw value under 4 counts as zero, so the init fails with 1.
		int rpm = (response.mByteResult[0] << 8) & 0xFF00;
		rpm += (response.mByteResult[1] & 0xFF);
		if (rpm >>> 2 == 0) {
			return 1;
		}

		response = runCommand(Command.AT_PROTOCOL_DESC.toCommand());
		log(Command.AT_PROTOCOL_DESC.toString() + " "
				+ response);

		response = runCommand(Command.AT_PROTOCOL_DESC_NUMBER
				.toCommand());
		log(Command.AT_PROTOCOL_DESC_NUMBER.toString() + " "
				+ response);
		if (response == null
				|| response.mResponseType != Manager.ObdCmdResponseType.none) {
			return 2;
		}
		int protocolCode = response.mResult.charAt(0);
		if (protocolCode == 'A') {
			protocolCode = response.mResult.charAt(1);
		}
		protocolCode -= '0';
		// Replaces the probe's protocol with the adapter's own report, so on success both normally
		// agree.
		protocol = protocolCode;

		response = runCommand(Command.OBD01_OBDS_SUPPORTED
				.toCommand());
		log(Command.OBD01_OBDS_SUPPORTED.toString() + " "
				+ response);
		if (response != null
				&& response.mResponseType == Manager.ObdCmdResponseType.none) {
			String obdItemCode = response.mResult.trim();
			// Skips leading lines until one starts with "411C". The four header characters are
			// dropped and the rest is parsed as hex into obdStd.
			while (!obdItemCode
					.startsWith(CommandResponseHeader.OBD01_OBDS_SUPPORTED_RESPONSE
							.toString())) {
				int index = obdItemCode.indexOf("\r");
				if (index == -1) {
					obdItemCode = null;
					break;
				}
				obdItemCode = obdItemCode.substring(index).trim();
			}
			if (obdItemCode != null) {
				int code = Integer.parseInt(obdItemCode.substring(4), 16);
				this.obdStd = code;
			}
		}

		String[] bindCommands = new String[] {
				Command.OBD01_2140_SUPPORTED
						.toCommand(),
				Command.OBD01_4160_SUPPORTED
						.toCommand() };
		String[] bindNames = new String[] {
				Command.OBD01_2140_SUPPORTED.toString(),
				Command.OBD01_4160_SUPPORTED.toString() };
		String[] bindResponses = new String[] {
				CommandResponseHeader.OBD01_0120_RESPONSE.toString(),
				CommandResponseHeader.OBD01_0140_RESPONSE.toString() };

		for (int i = 0; i < bindCommands.length; i++) {
			response = runCommand(bindCommands[i]);
			log(bindNames[i] + " " + response);
			if (response != null
					&& response.mResponseType == Manager.ObdCmdResponseType.none) {
				// The 0120 and 0140 bitmaps use bases 32 and 64, so they fill PIDs 0x21 to 0x40
				// and 0x41 to 0x60 alongside the 0x01 to 0x20 from the probe.
				parseSupportCommands(response.mResult, bindResponses[i], i * 32 + 32);
			}
		}
		getDTCs();
		getVIN();

		// Construct the supported commands.
		boolean isSupported = false;
		this.supportedObds.setLength(0);
		this.supportFeatureNumber = 0;

		CommandTable.CommandTableItem[] items = CommandTable.getAllCommands();
		int length = items.length;
		// Builds supportedObds as two-digit lowercase hex PIDs joined by commas, for example
		// "01,03,0c". Only PIDs that CommandTable also lists are included. commandResults is
		// resized so each slot lines up with the same index in supportedCommands, which
		// updateOldHardware relies on.
		for (int i = 1; i < supportFeatures.length && i < length; i++) {
			isSupported = supportFeatures[i];
			if (isSupported) {
				if (this.supportFeatureNumber != 0) {
					supportedObds
							.append(","
									+ ((i < 0x10) ? ("0" + Integer.toHexString(i))
											: (Integer.toHexString(i) + "")));
				} else {
					supportedObds
							.append(((i < 0x10) ? ("0" + Integer.toHexString(i))
									: (Integer.toHexString(i) + "")));
				}
				this.supportFeatureNumber++;
				if (items[i].isRequired) {
					this.supportedCommands.add(i);
				}
				commandResults = new CommandResultDesc[this.supportedCommands
						.size()];
			}
		}
		log(supportedObds.toString());

		return 0;
	}

	private boolean isHexDigit(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')
				|| (c >= 'A' && c <= 'F');
	}

	/**
	 * The protocol field is saved on entry and restored at the end, so the parsing branches below
	 * may switch on a different value without changing the protocol used elsewhere.
	 */
	private void getVIN() {
		CommandResponse response = null;

		int protocol = this.protocol;
		this.protocol = 6;
		if (this.protocol >= 1
				&& this.protocol <= 5) {
			response = runCommand(Command.OBD09_VIN_MESSAGE_COUNT
					.toCommand());
			log(Command.OBD09_VIN_MESSAGE_COUNT.toString() + " "
					+ response);
			if (response != null
					&& response.mResponseType == Manager.ObdCmdResponseType.none) {
				String fixResponse = response.mResult;
				while (!fixResponse
						.startsWith(CommandResponseHeader.OBD09_VIN_MESSAGE_COUNT_RESPONSE
								.toString())) {
					int index = fixResponse.indexOf("\r");
					if (index == -1) {
						fixResponse = null;
						break;
					}
					fixResponse = fixResponse.substring(index).trim();
				}
				if (fixResponse != null) {
					Integer.parseInt(fixResponse.substring(4), 16);
				}
			}
		}

		response = new CommandResponse(
				"014\r"
						+ "0:4902014C4443\r"
						+ "1:41313358343645\r"
						+ "2:32323133313334",
				Manager.ObdCmdResponseType.none);
		if (response != null
				&& response.mResponseType == Manager.ObdCmdResponseType.none) {
			StringBuilder sb = new StringBuilder();
			String fixResponse = response.mResult;
			if (this.protocol >= 6
					&& this.protocol <= 9) {
				// In the multi-frame layout, an optional first line without ':' is a byte count
				// that is skipped. Each "n:" line then contributes hex pairs after the colon,
				// turned into characters. Parsing stops at the first non-hex pair, and vin is
				// refreshed after every line.
				String[] responses = fixResponse.split("[\r\n]+");
				int pos = 0;
				if (responses != null && responses[0] != null
						&& responses[0].indexOf(":") == -1) {
					Integer.parseInt(responses[0], 16);
					pos = 1;
				}
				loop: for (int i = pos; i < responses.length; i++) {
					int index = responses[i].indexOf(":");
					if (index == -1) {
						break;
					}
					String rawVinString = responses[i].substring(index + 1).trim();
					int ci = rawVinString.length();
					for (int j = 0; j < ci; j += 2) {
						char vinChar = rawVinString.charAt(j);
						if (!isHexDigit(vinChar)) {
							break loop;
						}
						vinChar = (char) Integer.parseInt(
								rawVinString.substring(j, j + 2), 16);
						sb.append(vinChar);
					}
					vin = sb.toString();
				}
			} else {
				// In the single-frame layout, each "4902" line drops six characters (the header
				// plus a two-character message index). Every remaining pair becomes a character,
				// with zero bytes dropped.
				String[] responses = fixResponse.split("[\r\n]+");
				for (int i = 0; i < responses.length; i++) {
					if (responses[i].startsWith(CommandResponseHeader.OBD09_VIN_RESPONSE
							.toString())) {
						String rawVinString = responses[i].substring(6);
						char vinChar;
						int ci = rawVinString.length();
						for (int j = 0; j < ci; j += 2) {
							vinChar = (char) Integer.parseInt(
									rawVinString.substring(j, j + 2), 16);
							if (vinChar != 0) {
								sb.append(vinChar);
							}
						}
					}
				}
				vin = sb.toString();
			}
		}

		this.protocol = protocol;
	}
	
	/**
	 * 进行设备的初始化
	 * */
	private int doInit() {
		Command[] commands = new Command[] {
				Command.AT_ECHO_OFF,
				Command.AT_MEMORY_ON,
				Command.AT_LINEFEED_OFF,
				Command.AT_PRINT_SPACES_OFF,
				Command.AT_HEADERS_OFF,
				Command.AT_ADAPTIVE_TIMING_AUTO1,
				};
		
		runCommand(Command.AT_RESET_ALL
				.toCommand());
		
		//延迟让重置生效
		try {
			Thread.sleep(DELAY_AFTER_RESET_ALL);
		} catch (InterruptedException e) {
			
		}
		
		for (int i = 0; i < commands.length; i++) {
			runCommand(commands[i].toCommand());
		}
		
		CommandResponse response = runCommand(Command.AT_VERSION_ID
				.toCommand());
		if (response.mResponseType != Manager.ObdCmdResponseType.none) {
			return 3;
		}

		return oldHardwareInit();
	}
	
	/**
	 * 用于进行设备初始化的函数
	 * @return 返回0表示初始化成功，其它表示失败
	 * */
	protected int init() {
		DeviceService ds = DeviceService.getInstance();
		switch (deviceType) {
			case 2:
				canRunNextCommand = true;
				needCustomCommand = false;
				isCmdSimulate = false;
				{
					int err = doInit();
					if (err == 0) {
						// Both clocks are recorded so that data.time can later be startTime plus
						// elapsed uptime. That value keeps advancing evenly even if the wall clock
						// is changed mid-trip.
						this.startTime = System.currentTimeMillis();
						this.startTickCount = SystemClock.uptimeMillis();
						this.uuid = ds.generateUuid();
						valid = true;					
					}
					return err;
				}	
			default:
				throw new RuntimeException("Device type is not supported!");		
		}
	}
	
	protected void cleanup() {
		if (valid) {
	
		}
	}
	
	/**
	 * 进行健康的检查
	 * */
	private void checkup() {

		Command[] catalystCommands = new Command[] {
			Command.OBD01_CATALYST_TEMP_B1S1,
			Command.OBD01_CATALYST_TEMP_B1S2,
			Command.OBD01_CATALYST_TEMP_B2S1,
			Command.OBD01_CATALYST_TEMP_B2S2
		};

		String[] catalystTitles = new String[] {
			"catalystTemp_b1s1:",
			"catalystTemp_b1s2:",
			"catalystTemp_b2s1:",
			"catalystTemp_b2s2:",
		};

		Command[] o2VoltageCommands = new Command[] {
			Command.OBD01_O2SENSOR_VOLTAGE_B1S2,
			Command.OBD01_O2SENSOR_VOLTAGE_B1S1
		};
		
		int i = 0;
		
		//进行健康检查需要填充的内容
		data.dtcs = "";
		data.pendingDTCs = "";
		data.pendingDTCsCount = 0;
		data.dtcsCount = 0;
		data.catalystTemp = -999;
		data.o2SensorVoltage = -999f;
		
		getDTCs();
		
		StringBuilder sb = new StringBuilder();
		CommandResponse response = null;

		int ci = catalystCommands.length;
		for (i = 0; i < ci; i++) {
			
			response = checkAndExecObdCmd01(
					catalystCommands[i].toCommand(), 
					catalystCommands[i].getResponseSize());
			if (response != null && 
					response.mResponseType == Manager.ObdCmdResponseType.none) {
				// Worked example: bytes 0x0F 0xA0 give 4000; dividing by 10 gives 400, and
				// subtracting 40 gives 360. Every readable sensor is appended to extObdKVs, but
				// only B1S1 (i == 0) is stored in catalystTemp.
				int temp = ((response.mByteResult[0] & 0xFF) << 8) + (response.mByteResult[1] & 0xFF); 
				temp /= 10;
				temp -= 40;
				sb.append(catalystTitles[i] + temp);
				if (i == 0) {
					data.catalystTemp = temp;
				}
			}
		}

		ci = o2VoltageCommands.length;
		// 氧传感器电压 = 字节值 / 200
		for (i = 0; i < ci; i++) {
			response = checkAndExecObdCmd01(
					o2VoltageCommands[i].toCommand(), 
					o2VoltageCommands[i].getResponseSize());
			if (response != null && 
					response.mResponseType == Manager.ObdCmdResponseType.none) {
				// B1S2 is tried before B1S1, and the first answer wins. For example, byte 0x5A
				// gives 90 / 200 = 0.45 V.
				data.o2SensorVoltage = (response.mByteResult[0] & 0xFF) / 200f;
				break;
			}
		}
		
		data.extObdKVs = sb.toString();
	}

	/**
	 * Sends ATVS0 to pause the continuous stream so a polled command gets a direct reply. The
	 * outcome is not acted on.
	 */
	private void newHardwareStopReadData() {
		CommandResponse response = runCommand(Command.AT_STOP_READ_DATA
				.toCommand());
		if (response != null
				&& response.mResponseType != Manager.ObdCmdResponseType.none) {
			
		}
	}

	private void newHardwareResumeReadData() {
		CommandResponse response = runCommand(Command.AT_START_READ_DATA3
				.toCommand());
		if (response != null
				&& response.mResponseType != Manager.ObdCmdResponseType.none) {
			
		}

	}

	/**
	 * Used when init took the new-hardware path. Polled work (checkup and the custom command) runs
	 * inside a pause and resume of the stream, and the rest of the cycle reads one stream chunk
	 * and parses it.
	 */
	private void updateNewHardware() {
		
		if (needCheckup) {

			newHardwareStopReadData();

			// The flag is checked again after pausing because it is volatile and may have been
			// cleared while the stream was being stopped.
			if (needCheckup) {
				checkup();
			} else {
				data.extObdKVs = "";
			}
			newHardwareResumeReadData();
		} else {
			data.extObdKVs = "";
		}
		
		// Holding customCommandSync keeps endCustomCommandRequest from resetting the command or
		// result while it runs. A failed reply leaves customCommandResult unchanged.
		synchronized (customCommandSync) {
			if (needCustomCommand && 
					!TextUtils.isEmpty(customCommand)) {
				newHardwareStopReadData();
				CommandResponse response = runCommand(customCommand);
				if (response != null 
						&& response.mResponseType == Manager.ObdCmdResponseType.none) {
					customCommandResult = new CustomCommandResult(
							customCommand, response.mResult, response.mResponseType);
				}
				newHardwareResumeReadData();
			}
		}

		DeviceService ds = DeviceService.getInstance();
		String readData = ds.receiveCommandResponse();
		NmeaParser parser = NmeaParser.getInstance(); 
		// data fields are copied only when the parser reports a complete record. A null read sets
		// needStopTrip even if earlier data was good.
		shouldCallback = parser.parse(readData);
		if (shouldCallback) {
			NmeaParser.RuntimeInfo info = parser.getInfo(); 
			data.time = startTime + (SystemClock.uptimeMillis() - startTickCount);
			data.engineLoad = info.engineLoad;
			data.engineCoolantTemperature = info.engineCoolantTemperature;
			data.fuelLevel = info.fuelLevelInput;
			data.rpm = info.rpm;
			data.speed = info.speed;
			data.fuelConsumption2 = info.gasConsumInLPerHour;
			data.voltage = info.voltage;
		}

		if (readData == null) {
			needStopTrip = true;
		}
	}
	
	/**
	 * 更新数据的主函数
	 * */
	private void updateOldHardware() {
		
		data.time = startTime + (SystemClock.uptimeMillis() - startTickCount);
		CommandResponse response = runCommand(Command.AT_INPUT_VOLTAGE
				.toCommand());
		if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
			if (logFramesNumber < MAX_LOG_FRAME_NUMBER) {
				log(Command.AT_INPUT_VOLTAGE.toString() + ": " + response);
			}
			String voltageString = response.mResult;
			float voltage = 0.0f;
			// Skips leading non-digits and then drops the last character, so "12.3V" becomes
			// "12.3". If no digit is found before the final character, the string is kept whole,
			// and a parse failure leaves data.voltage unchanged.
			char vc = voltageString.charAt(0);
			int pos = 0;
			// 跳过数字之前的字符
			while ((vc > '9' || vc < '0') && pos < voltageString.length() - 1) {
				pos++;
				vc = voltageString.charAt(pos);
			}
			if (pos < voltageString.length() - 1) {
				voltageString = voltageString.substring(pos, voltageString.length() - 1);
			}
			try {
				voltage = Float.parseFloat(voltageString);
				data.voltage = voltage;
			} catch (Exception e) {
				
			}
		}
		else {
			log(Command.AT_INPUT_VOLTAGE.toString()+": "+response, true);
		}

		// The flags are bits: invalidRPM 1 OR invalidSpeed 2 gives 3, which is NeedStopTrip.stop.
		// The trip ends only when both readings are bad in the same cycle.
		int stopTripFlag = NeedStopTrip.none;

		response = checkAndExecObdCmd01(
				Command.OBD01_RPM.toCommand(),
				Command.OBD01_RPM.getResponseSize());
		
		if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
			data.rpm = ((response.mByteResult[0] << 8) & 0xFF00) + 
			(response.mByteResult[1] & 0xFF);
			data.rpm = data.rpm >>> 2;		
			if (data.rpm == 0) {
				stopTripFlag = NeedStopTrip.invalidRPM;
			}
		} else if (response.mResponseType == Manager.ObdCmdResponseType.noData 
				|| response.mResponseType == Manager.ObdCmdResponseType.noResponse) {
			stopTripFlag = NeedStopTrip.invalidRPM;
		}
		
		response = checkAndExecObdCmd01(
				Command.OBD01_SPEED.toCommand(),
				Command.OBD01_SPEED.getResponseSize());
		if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
			data.speed = (response.mByteResult[0] & 0xFF);
			if (data.speed == 0) {
				stopTripFlag |= NeedStopTrip.invalidSpeed;
			}
		} else {
			stopTripFlag |= NeedStopTrip.invalidSpeed;
		}
		
		if (stopTripFlag == NeedStopTrip.stop) {
			//转速和车速均无效时结束行程
			log("Need stop trip!\r\rn", true);
			needStopTrip = true;
		}
		
		response = checkAndExecObdCmd01(
				Command.OBD01_ENGINE_COOLANT_TEMPERATURE.toCommand(),
				Command.OBD01_ENGINE_COOLANT_TEMPERATURE.getResponseSize());
		if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
			data.engineCoolantTemperature = (response.mByteResult[0] & 0xFF) - 40;
		} else if (response.mResponseType == Manager.ObdCmdResponseType.noData 
				|| response.mResponseType == Manager.ObdCmdResponseType.noResponse) {
			data.engineCoolantTemperature = 0;
		}
		
		response = checkAndExecObdCmd01(
				Command.OBD01_THROTTLE_POSITION.toCommand(),
				Command.OBD01_THROTTLE_POSITION.getResponseSize());
		if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
			// Integer arithmetic, so a byte of 0xFF gives 100 and 0x80 gives 50.
			data.throttlePosition = ((response.mByteResult[0] & 0xFF) * 100 / 255); 
		} else if (response.mResponseType == Manager.ObdCmdResponseType.noData 
				|| response.mResponseType == Manager.ObdCmdResponseType.noResponse) {
			data.throttlePosition = 0;
		}
		
		response = checkAndExecObdCmd01(Command.OBD01_INTAKE_AIR_TEMPERAUTRE.toCommand(),
				Command.OBD01_INTAKE_AIR_TEMPERAUTRE.getResponseSize());
		if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
			data.intakeAirTemperature = (response.mByteResult[0] & 0xFF) - 40;
		} else if (response.mResponseType == Manager.ObdCmdResponseType.noData 
				|| response.mResponseType == Manager.ObdCmdResponseType.noResponse) {
			data.intakeAirTemperature = 0;
		}
		
		response = checkAndExecObdCmd01(
				Command.OBD01_FUEL_INPUT_LEVEL.toCommand(),
				Command.OBD01_FUEL_INPUT_LEVEL.getResponseSize());
		if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
			data.fuelLevel = (response.mByteResult[0] & 0xFF) * 100 / 255;
		} else if (response.mResponseType == Manager.ObdCmdResponseType.noData 
				|| response.mResponseType == Manager.ObdCmdResponseType.noResponse) {
			data.fuelLevel = 0;
		}

		
		response = checkAndExecObdCmd01(Command.OBD01_MAF.toCommand(),
				Command.OBD01_MAF.getResponseSize());
		if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
			// Worked example: bytes 0x08 0x86 give 2182 / 100 = 21.82 g/s.
			data.maf = (((response.mByteResult[0] << 8) & 0xFF00) + (response.mByteResult[1] & 0xFF)) / 100.0f;
		} else if (isFeatureSupported(Command.OBD01_INTAKE_AIR_TEMPERAUTRE.toString())) {
			response = checkAndExecObdCmd01(
					Command.OBD01_INTAKE_MANIFOLD_ABS_PRESSURE.toCommand(),
					Command.OBD01_INTAKE_MANIFOLD_ABS_PRESSURE.getResponseSize());
			// 没有MAF时，根据进气歧管绝对压力、转速和进气温度估算MAF
			if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
				int byteResult = response.mByteResult[0] & 0xFF;
				double kelvin = data.intakeAirTemperature + 273.149999999;
				// Worked example: MAP 100 kPa, 2000 rpm and 25 °C (298.15 K) give
				// 100*2000/298.15/120 = 5.59. Multiplying by 0.7 and 1.6 gives 6.26, and
				// multiplying by 28.97/8.314 gives about 21.8 g/s.
				data.maf = (float) (0.7 * (byteResult * data.rpm / kelvin / 120.0) * 1.6 * 28.96999999999999 / 8.314);
			} else {
				data.maf = 0.0f;
			}
		} else {
			data.maf = 0.0f;
		}

		if (needCheckup) {
			checkup();
		} else {
			data.extObdKVs = "";
		}

		data.uuid = this.uuid;
		//mAF / stoic air fuel ratio (14.7) / fuel gram per L then fuel rate
		//L/hour = mAF * 3600/10657.5
		data.fuelConsumption2 = (float) (data.maf * 3600.0f / 10657.5);
		
		if (needMoreInfo) {
			CommandTable.CommandTableItem[] items = CommandTable.getAllCommands();
			int cid = 0;
			int ci = this.supportedCommands.size();
			// The volatile flag is re-read on every pass, so clearing it mid-loop skips the
			// remaining PIDs. Each result goes into commandResults at the same index as its PID in
			// supportedCommands, and a failed read leaves that slot holding its previous result.
			for (int i = 0; i < ci; i++) {
				if (!needMoreInfo) {
					continue;
				}
				cid = this.supportedCommands.get(i);
				CommandTable.CommandTableItem item = items[cid];
				if (!item.isRequired) {
					continue;
				}
				response = checkAndExecObdCmd01(item.command, item.responseSize);
				if (response == null || response.mResponseType != Manager.ObdCmdResponseType.none) {
					continue;
				}
				this.commandResults[i] = new CommandResultDesc(cid,
						response.mResult, response.mResponseType);
			}
		}
		
		// hasMoreInfo reflects the flag as it stands after the loop, not whether any read
		// succeeded.
		if (needMoreInfo) {
			hasMoreInfo = true;
		} else {
			hasMoreInfo = false;
		}

		synchronized(customCommandSync) {
			if (needCustomCommand &&
					!TextUtils.isEmpty(customCommand)) {
					// Runs while holding customCommandSync, so the caller waiting on that lock is
					// blocked for the whole round trip.
					response = runCommand(customCommand);
					if (response != null && response.mResponseType == Manager.ObdCmdResponseType.none) {
						customCommandResult = new CustomCommandResult(
								customCommand, response.mResult, response.mResponseType);
					}
			}
		}
		// Counts completed cycles, and the counter gates logging to the first MAX_LOG_FRAME_NUMBER
		// frames.
		logFramesNumber++;
		
	}
	
	/**
	 * 进行数据的更新，则是更新数据是在Device的内部数据结构中，请通过{@link Device#data} 读取
	 * */
	protected void update() {
		// Only device type 2 is polled. Any other type throws before hardware is touched.
		if (deviceType == 2) {
		} else {
			throw new RuntimeException("DEVICE must be a real device!");
		}
		
		if (isNewHardware) {
			updateNewHardware();
		} else {
			updateOldHardware();
		}
	}
	
	/**
	 * 清除DTC
	 * */
	public void clearDTCInData() {
		// Reset only when something is stored, so an empty state is left as it is.
		if (data.dtcsCount > 0 || data.pendingDTCsCount > 0) {
			data.dtcs = "";
			data.pendingDTCs = "";
			data.pendingDTCsCount = 0;
			data.dtcsCount = 0;
		}
	}

	/**
	 * 清除DTC的操作，当清除了数据之后，所有存储的DTC信息都需要进行清除，
	 * 也就是调用{@link Device#data} 中的数据也需要进行清除
	 * */
	
	public int clearDTCs() {
		// Returns 0 when a "44" acknowledgement line is found, after wiping the local DTC fields.
		// It returns the response type on a transport or adapter error, 6 if no response object
		// exists, and 8 when the reply has no "44" line.
		CommandResponse response = runCommand(
				Command.OBD04_CLEAR_DTCS.toCommand());
		if (response == null || response.mResponseType != Manager.ObdCmdResponseType.none) {
			return response == null ? 6 : 
				response.mResponseType;
		}

		String fixResponse = response.mResult;
		while (!fixResponse
				.startsWith(CommandResponseHeader.OBD04_CLEAR_DTCS_RESPONSE.toString())) {
			int index = fixResponse.indexOf("\r");
			if (index == -1) {
				fixResponse = null;
				break;
			}
			fixResponse = fixResponse.substring(index).trim();
		}
		if (fixResponse != null && !TextUtils.isEmpty(fixResponse)) {
			clearDTCInData();
			return 0;
		}
		return 8;
	}
	
	public int getDisanceSinceCodeCleared() {
		CommandResponse response = checkAndExecObdCmd01(
				Command.OBD01_DISTANCE_SINCE_CODE_CLEARED
						.toCommand(),
				Command.OBD01_DISTANCE_SINCE_CODE_CLEARED.getResponseSize());
		if (response == null
				|| response.mResponseType != Manager.ObdCmdResponseType.none) {
			return -1;
		} else {
			// Worked example: bytes 0x01 0x2C give 1*256 + 44 = 300. The method returns -1 when
			// the PID is unsupported or the read fails.
			return ((response.mByteResult[0] & 0xFF) * 256 + (response.mByteResult[1] & 0xFF));
		}
	}

	public void endCustomCommandRequest() {
		// Taking the same lock as the update cycle means this reset cannot interleave with a
		// custom command that is in flight.
		synchronized (customCommandSync) {
			this.canRunNextCommand = true;
			this.needCustomCommand = false;
			this.customCommand = "";
			this.customCommandResult = null;
		}
	}

	/**
	 * maxNumber holds the number of codes actually decoded, which can be fewer than the count the
	 * ECU announced.
	 */
	private static class DTCInfo {
		
		/**
		 * 所有的DTC序列，通过","分隔
		 * */
		String dtcs = null;
		
		/**
		 * DTC个数
		 * */
		int maxNumber = 0;
		
		/**
		 * 构造方法
		 * 
		 * @param dtcs
		 *            所有的DTC序列，通过","分隔
		 * @param maxNumber
		 *            DTC个数
		 */
		public DTCInfo(String dtcs, int maxNumber) {
			this.dtcs = dtcs;
			this.maxNumber = maxNumber;
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("DTCInfo [dtcs=");
			builder.append(dtcs);
			builder.append(", maxNumber=");
			builder.append(maxNumber);
			builder.append("]");
			return builder.toString();
		}
	}

	/**
	 * mByteResult is filled only by checkAndExecObdCmd01. Replies from runCommand alone carry just
	 * the trimmed text and a type.
	 */
	protected final static class CommandResponse {
		/**
		 * 响应的具体内容
		 * */
		protected String mResult;
		
		/**
		 * 当类成员mResponseType为0时，返回byte的数据
		 * */
		protected byte[] mByteResult;
		
		/**
		 * 响应类别：0成功，1空响应，2总线忙，3无数据，4CAN错误，
		 * 6设备无响应，7命令不支持，8响应错误
		 * */
		protected int mResponseType = Manager.ObdCmdResponseType.none;
		
		private CommandResponse(String result, int responseType) {
			this.mResult = result;
			this.mResponseType = responseType;
		}
		
		private CommandResponse(String result, byte[] byteResult,
				int responseType) {
			this.mResult = result;
			this.mResponseType = responseType;
			this.mByteResult = byteResult;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("CommandResponse [mResult=");
			builder.append(mResult);
			builder.append(", mByteResult=");
			builder.append(Arrays.toString(mByteResult));
			builder.append(", mResponseType="); 
			builder.append(mResponseType);
			builder.append("]");
			return builder.toString();
		}
	}
	
	/**
	 * Each prefix is the request's mode plus 0x40 followed by the PID where present, so "0100" is
	 * answered by "4100" and "03" by "43".
	 */
	protected enum CommandResponseHeader {
		OBD01_RESPONSE("41"),
		OBD01_0100_RESPONSE("4100"),
		OBD01_0120_RESPONSE("4120"),
		OBD01_0140_RESPONSE("4140"),		
		OBD01_0160_RESPONSE("4160"),
		OBD01_0180_RESPONSE("4180"),
		OBD01_OBDS_SUPPORTED_RESPONSE("411C"),
		OBD03_DTCS_RESPONSE("43"),
		OBD07_PENDING_DTCS_RESPONSE("47"),
		OBD04_CLEAR_DTCS_RESPONSE("44"),
		OBD09_VIN_MESSAGE_COUNT_RESPONSE("4901"),
		OBD09_VIN_RESPONSE("4902");

		CommandResponseHeader(String response) {
			mCommandResponse = response;
		}

		@Override
		public String toString() {
			return mCommandResponse;
		}

		private String mCommandResponse;
	}
	
	/**
	 * The second argument is the number of data bytes checkAndExecObdCmd01 decodes after the
	 * header. Commands whose replies are parsed line by line use 0.
	 */
	protected enum Command {
		AT_RESET_ALL("ATZ"),
		AT_VERSION_ID("ATI"),
		AT_ECHO_ON("ATE1"),
		AT_ECHO_OFF("ATE0"),
		AT_MEMORY_ON("ATM1"),
		AT_MEMORY_OFF("ATM0"),
		AT_LINEFEED_ON("ATL1"),
		AT_LINEFEED_OFF("ATL0"),
		AT_PRINT_SPACES_ON("ATS1"),
		AT_PRINT_SPACES_OFF("ATS0"),
		AT_HEADERS_ON("ATH1"),
		AT_HEADERS_OFF("ATH0"),
		AT_ADAPTIVE_TIMING_AUTO1("ATAT1"),
		AT_INPUT_VOLTAGE("ATRV"),
		AT_PROTOCOL_DESC("ATDP"),
		AT_PROTOCOL_DESC_NUMBER("ATDPN"),
		AT_SET_PROTOCOL("ATSP"),
		AT_SET_AUTO_PROTOCOL("ATSP0"),
		AT_START_READ_DATA1("ATVS1"),
		AT_START_READ_DATA2("ATVS3"),
		AT_START_READ_DATA3("ATVS7"),
		AT_STOP_READ_DATA("ATVS0"),
		
		OBD01_0120_SUPPORTED("0100", 4),
		OBD01_2140_SUPPORTED("0120", 4),
		OBD01_4160_SUPPORTED("0140", 4),
		OBD01_6180_SUPPORTED("0160", 4),
		OBD01_81A0_SUPPORTED("0180", 4),
		OBD01_OBDS_SUPPORTED("011c", 1),
		
		OBD01_RPM("010c", 2),
		OBD01_SPEED("010d", 1),
		OBD01_ENGINE_COOLANT_TEMPERATURE("0105", 1),
		OBD01_THROTTLE_POSITION("0111", 1),
		OBD01_INTAKE_AIR_TEMPERAUTRE("010f", 1),
		OBD01_FUEL_INPUT_LEVEL("012f", 1),
		OBD01_MAF("0110", 2),
		OBD01_INTAKE_MANIFOLD_ABS_PRESSURE("010b", 1),
		OBD03_DTCS("03", 0),
		OBD07_PENDING_DTCS("07", 0),
		OBD01_DTCS_COUNT("0101", 4),
		OBD01_ENGINE_RUN_TIME("011f", 2),
		OBD01_DISTANCE_SINCE_CODE_CLEARED("0131", 2),
		OBD01_TIME_SINCE_CODE_CLEARED("014e", 2),
		OBD01_DISTANCE_SINCE_MIL_ON("0121", 2),
		OBD01_CATALYST_TEMP_B1S1("013c", 2),
		OBD01_CATALYST_TEMP_B2S1("013d", 2),
		OBD01_CATALYST_TEMP_B1S2("013e", 2),
		OBD01_CATALYST_TEMP_B2S2("013f", 2),

		OBD01_ENGINE_LOAD("0104", 1),
		OBD01_ACCELERATOR_PEDAL_POSITION_D("0149", 1),
		OBD01_ACCELERATOR_PEDAL_POSITION_E("014a", 1),
		OBD01_ACCELERATOR_PEDAL_POSITION_F("014b", 1),
		OBD01_SHORT_TERM_FUEL("0106", 1),
		OBD01_LONG_TERM_FUEL("0107", 1),
		OBD01_O2SENSOR_STATUS("0113", 1),
		OBD01_O2SENSOR_VOLTAGE_B1S1("0114", 2),
		OBD01_O2SENSOR_VOLTAGE_B1S2("0115", 2),
		OBD01_O2SENSOR_VOLTAGE_B1S3("0116", 2),
		OBD01_O2SENSOR_VOLTAGE_B1S4("0117", 2),
		OBD01_O2SENSOR_VOLTAGE_B2S1("0118", 2),
		OBD01_O2SENSOR_VOLTAGE_B2S2("0119", 2),
		OBD01_O2SENSOR_VOLTAGE_B2S3("011a", 2),
		OBD01_O2SENSOR_VOLTAGE_B2S4("011b", 2),
		OBD09_VIN_MESSAGE_COUNT("0901", 1),
		OBD09_VIN("0902"),

		OBD04_CLEAR_DTCS("04");
		
		Command(String command) {
			mCommand = command;
			mResponseSize = 0;
		}		
		
		Command(String command, int expectResponseLength) {
			mCommand = command;
			mResponseSize = expectResponseLength;
		}

		@Override
		public String toString() {
			return mCommand;
		}
		
		public String toCommand() {
			return mCommand + "\r";
		}
		
		public int getResponseSize() {
			return mResponseSize;
		}

		/**
		 * Appends the parameter before the carriage return, so AT_SET_PROTOCOL with "6" becomes
		 * "ATSP6\r". A null parameter gives the plain command.
		 */
		public String toCommand(String param) {
			if (param == null) {
				return toCommand();
			} else {
				return mCommand + param + "\r";
			}
		}

		private int mResponseSize;
		private String mCommand;
	}
	
	protected static class CommandLogSystem {
					
	}
	
	/**
	 * Bit flags combined with OR in updateOldHardware, where stop equals both invalid bits set
	 * together.
	 */
	private static class NeedStopTrip {
		public static final int none = 0;
		public static final int invalidRPM = 1;
		public static final int invalidSpeed = 2;
		public static final int stop = 3;
	}
}
