/*
 * Frames an upgrade binary into numbered segments on an output stream. Each swUpBootWrite derives
 * the header and checksum from the running offset. It then writes soh, two count bytes, a count
 * check byte, the data array, a data checksum and three reserved bytes, which makes a 264-byte
 * frame for 256 data bytes. setData must supply the next chunk before each write.
 */
package com.ellaza.obd;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 升级软件时，以段的形似上传文件，每256个字节为一段
 */
public class UploadSeg {
	public static int PACKET_SIZE = 256;

	private long bin_fsize, bin_foffset;

	private byte soh, numh, numl, num_crc, data_crc;
	private byte[] data = new byte[PACKET_SIZE];
	private byte[] rsv = new byte[3];

	public UploadSeg(long bin_fsize) {
		this.bin_fsize = bin_fsize;
		bin_foffset = 0;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	private void fillCRC(byte soh) {
		// Segment numbers are derived from the offset and start at 1. For a 600-byte file, calls
		// yield segments 1, 2 and 3, summing 256, 256 and 88 bytes. A fourth call repeats 3 with a
		// zeroed array.
		short segCnt = (short) (bin_foffset / PACKET_SIZE + 1);
		this.soh = soh;
		this.numh = (byte) ((segCnt >>> 8) & 0xFF);
		this.numl = (byte) (segCnt & 0xFF);
		// For example, segment 1 gives numl 0x01 and num_crc 0xFE.
		this.num_crc = (byte) (0xFF - this.numl);
		this.data_crc = 0;

		if (bin_foffset < bin_fsize) {
			long dataLen = 0;
			if (bin_fsize - bin_foffset >= PACKET_SIZE) {
				dataLen = PACKET_SIZE;
			} else {
				dataLen = bin_fsize - bin_foffset;
			}

			for (int i = 0; i < dataLen; i++) {
				// The data checksum is the byte sum mod 256 of only the first dataLen bytes,
				// though the whole array is written.
				data_crc += data[i] & 0xFF;
			}
			bin_foffset += dataLen;
		} else {
			this.data = new byte[PACKET_SIZE];
		}
	}

	public void swUpBootWrite(byte soh, OutputStream out) throws IOException {

		fillCRC(soh);

		out.write(this.soh);
		out.write(this.numh);
		out.write(this.numl);
		out.write(this.num_crc);
		out.write(this.data);
		out.write(this.data_crc);
		out.write(this.rsv);

		out.flush();
	}

	@Override
	public String toString() {
		return "UploadSeg [bin_fsize=" + bin_fsize + ", bin_foffset="
				+ bin_foffset + ", soh=" + MyByte.toHexString(soh, true)
				+ ", numh=" + MyByte.toHexString(numh, true) + ", numl="
				+ MyByte.toHexString(numl, true) + ", num_crc="
				+ MyByte.toHexString(num_crc, true) + ", data="
				+ bytes2String(data) + ", data_crc="
				+ MyByte.toHexString(data_crc, true) + ", rsv="
				+ bytes2String(rsv) + "]";
	}

	public static String bytes2String(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Starts a new L<row># line every 16 bytes, so 20 bytes print as rows L0 and L1.
			if (i % 16 == 0) {
				sb.append("\r\n" + " L" + i / 16 + "# ");
			}
			sb.append(" " + MyByte.toHexString((byte) (b[i] & 0xFF), true));
		}
		return sb.toString();
	}

}
