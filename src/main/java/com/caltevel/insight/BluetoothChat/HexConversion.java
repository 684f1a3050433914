package com.caltevel.insight.BluetoothChat;

public class HexConversion {
	/** The bytes as upper-case hex pairs separated by spaces. */
	public static String byte2HexStr(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++)
			sb.append(i == 0 ? "" : " ").append(String.format("%02X", b[i]));
		return sb.toString();
	}
}
