package com.telnolio.glycuresis.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *@功能描述 字节工具类
 */
public class ByteUtil {

	/**
	 * Convert byte to a hex string.
	 *
	 * @param abyte byte.
	 * @return hex string.
	 */
	public static String byteToHex(final byte abyte) {
		// Lowercase with no zero padding, so 0x0A gives "a".
		return Integer.toHexString(byteToUnsignedInt(abyte));
	}

	/**
	 * Convert byte to a hex string.
	 *
	 * @param bytes byte.
	 * @return hex string.
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null)
			return "";

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Each byte is two uppercase digits with a space on each side, so {0x0A, 0xFF} gives "
			// 0A  FF ".
			sb.append(String.format(" %02X ", bytes[i]));
		}
		return sb.toString();
	}

	

	/**
	 * read 32-bit unsigned int from byte array.
	 * @param buf byte array.
	 * @param pos offset of byte array.
	 * @return 32-bit unsigned int.
	 */
	public static long bytesToUInt32(byte[] buf, int pos){
		// Big-endian, and needs pos+3 < buf.length. The & 0xFFFFFFFFL keeps the result
		// non-negative, so FF FF FF FF gives 4294967295 rather than -1.
		return (
				(((buf[pos] & 0xff) << 24)      |
						((buf[pos + 1] & 0xff) << 16)   |
						((buf[pos + 2] & 0xff) << 8)    |
						 (buf[pos + 3] & 0xff)) & 0xFFFFFFFFL) ;
	}

	/**
	 * Short转换为byte数据
	 * @param value short值
	 * @return byte数组
	 */
	public static byte[] shortToBytes(short value) {
		// Big-endian, high byte first.
		int len = 2;
		byte[] b = new byte[len];
		for (int i = 0; i < b.length; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}
	

	/**
	 * int值转换为byte数据
	 * @param value int值
	 * @return byte数组
	 */
	public static byte[] intToBytes(int value) {
		int len = 4;
		byte[] b = new byte[len];
		for (int i = 0; i < b.length; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}

	public static byte[] longToBytes(long value) {
		int len = 8;
		byte[] b = new byte[len];
		for (int i = 0; i < b.length; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}

	/**
	 * Little-endian: 0x12345678 gives 78 56 34 12.
	 */
	public static byte[] intToBytesLE(int value) {
		byte[] byte_num = new byte[4];
		byte_num[0] = (byte) (value & 0xFF);
		byte_num[1] = (byte) ((value >> 8) & 0xFF);
		byte_num[2] = (byte) ((value >> 16) & 0xFF);
		byte_num[3] = (byte) (value >>> 24);
		return byte_num;
	}

	/**
	 * b[0] is the high byte and b[1] the low one; {0x01, 0x02} gives 258. The result is 0..65535
	 * and is never negative.
	 */
	public static int bytesToShortLE(byte[] b) {
		return (((int) b[0] << 8) & 0xFF00) | ((int) b[1] & 0xFF);
	}

	/**
	 * Little-endian pairs, low byte first. A trailing odd byte is ignored; null gives null.
	 */
	public static short[] bytesToShortArray(byte[] b_array) {
		if (b_array == null) return null;
		short[] s_array = new short[b_array.length / 2];
		for (int i = 0; i < s_array.length; i++) {
			int offset = i * 2;
			int b0 = b_array[offset] & 0xFF;
			int b1 = b_array[offset + 1] & 0xFF;
			s_array[i] = (short) ((b1 << 8) | b0);
		}

		return s_array;
	}

	/**
	 * Inverse of bytesToShortArray: low byte first, two bytes per short.
	 */
	public static byte[] shortArrayToBytes(short[] s_array) {
		byte[] b_array = new byte[s_array.length * 2];
		for (int i = 0; i < b_array.length; i++) {
			if (i % 2 == 0) {
				b_array[i] = (byte) s_array[i / 2];
			} else {
				b_array[i] = (byte) (s_array[i / 2] >> 8);
			}
		}

		return b_array;
	}


	
	/**
	 * Big-endian pairs; a trailing odd byte is ignored. The sign extension of b_array[offset] is
	 * dropped by the cast to short.
	 */
	public static short[] bytesToShortArrayBE(byte[] b_array){
    	int s_array_len = b_array.length>>1;
  	short[] s_array = new short[s_array_len];
  	for (int i = 0; i < s_array_len; i++) {
  		int offset = i*2;
  		s_array[i] = (short) ((b_array[offset]<<8)|(b_array[offset+1]&0xff));
  	}

      return s_array;
	}
	
	/**
	 * 字节转Short
	 * @param byteArray
	 * @return Short
	 */
	public static short bytesToShort(byte[] byteArray) {
		// A length other than 2 is logged and returns 0.
		short rtnShort = 0;
		if (byteArray.length == 2) {
			rtnShort = (short) ((byteArray[0] << 8)
				| (byteArray[1] & 0xFF));
		} else {
			LogUtils.logError("error byteArray2Short byteArray.length != 2");
		}
		return rtnShort;
	}

	public static byte[] shortArrayToBytesBE(short[] s_array) {
		byte[] b_array = new byte[s_array.length<<1];
		for (int i = 0; i < s_array.length; i++) {
			int offset = i*2;
			b_array[offset] = (byte) (s_array[i]>>8);
			b_array[offset+1] = (byte) (s_array[i]>>0);
		}

		return b_array;
	}


	public static byte[] shortToBytesBE(short value) {

		short[] array = new short[1];
		array[0] = value;
		return shortArrayToBytesBE(array);
	}

	/**
	 * Returns null if writing fails.
	 */
	public static byte[] serialize(Object obj) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(); // 内存字节输出流
		byte[] data = null;
		try {
			ObjectOutputStream objStream = new ObjectOutputStream(byteStream); // 对象字节输出流
			objStream.writeObject(obj); // 序列化
			objStream.flush();
			data = byteStream.toByteArray();
			objStream.close();
			byteStream.close();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return data;
	}

	/**
	 * Returns null if the data cannot be read or its class is not found.
	 */
	public static Object deserialize(byte[] data) {
		Object obj = null; // 初始化
		ByteArrayInputStream byteStream = null; // 内存字节输入流
		ObjectInputStream objStream = null; // 对象字节输入流
		try {
			byteStream = new ByteArrayInputStream(data); // 实例化内存字节输入流
			objStream = new ObjectInputStream(byteStream); // 实例化对象字节输入流
			obj = objStream.readObject(); // 反序列化
			objStream.close(); // 关闭对象输入流
			byteStream.close(); // 关闭内存字节输入流
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (ClassNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return obj; // 返回
	}

	public static byte[] listToBytes(List<Byte> mList) {
		byte[] arr = new byte[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			arr[i] = mList.get(i);
		}
		return arr;
	}

	public static List<Byte> bytesToList(byte[] arr) {
		List<Byte> mList = new ArrayList<Byte>();
		for (int i = 0; i < arr.length; i++) {
			mList.add(arr[i]);
		}
		return mList;
	}

	/**
	 * Two bytes per UTF-16 char, high byte first; 'A' becomes 00 41.
	 */
	public static byte[] stringToBytes(String content) {
		int[] hanzi = content.isEmpty() ? new int[0] : stringToUnicodes(content);
		byte[] mBytes = new byte[hanzi.length * 2];
		for (int j = 0; j < hanzi.length; j++) {
			mBytes[j * 2] = (byte) (hanzi[j] / (256));
			mBytes[j * 2 + 1] = (byte) (hanzi[j] % (256));
		}

		return mBytes;

	}

	public static int charToInt(char c) {
		return c;
	}

	public static char intToChar(int i) {
		return (char) i;
	}

	public static int[] stringToUnicodes(String s) {
		if((s == null) || ("".equals(s))){
			return null;
		}
		char cs[] = s.toCharArray(); // 将字符串转换成字符类型数组，中英文都算一个
		int[] result = new int[cs.length];
		for (int i = 0; i < cs.length; i++) {
			result[i] = charToInt(cs[i]);
		}
		return result;
	}

	public static String unicodesToString(int[] unicodes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < unicodes.length; i++) {
			sb.append(intToChar(unicodes[i]));
		}
		return sb.toString();
	}


	/**
	 * Two layouts. If the data starts with "@|", UTF-16BE characters begin at byte 2, and the
	 * count is (i-2)/2, where i is the third '|' from the end. For example, i = 12 gives 5
	 * characters from bytes 2..11. Otherwise up to 10 characters are read from byte 0, which needs
	 * at least 20 bytes. In the "@|" layout, len stays 6 when no marker is found.
	 */
	public static String bytesToHanzi(byte[] bytes){
		String hanzi = "";
		int lIndex = bytes.length-1;
		int len = 6;
		int[] mAscii;
		if( bytes[0]==(byte)'@' && bytes[1]==(byte)'|'){
			int pipeCount = 0;
			for(int i=lIndex; i>=0;i--){
				if(bytes[i]==(byte)'|'){
					pipeCount++;
					if(pipeCount==3){
						len = (i-2)/2;
						break;
					}
				}
			}
			mAscii = new int[len];

			for(int i=0;i<len;i++){
				mAscii[i] = (((((int) bytes[i*2+2])&0x00ff)*256+(bytes[i*2+3]&0x00ff)));
				LogUtils.logXlink(" hanzi[" + i + "]  : " + mAscii[i]);
			}

			hanzi = ByteUtil.unicodesToString(mAscii);
			LogUtils.logXlink("hanzi : " + hanzi);
			return hanzi;
		}else {
			// 长度取前10个字符中第一个全零字符的位置，没有则为10
			len = 10;
			for(int i=0;i<10;i++){
				if(bytes[i*2]==0 && bytes[i*2+1]==0){
					len=i;
					break;
				}
			}
			mAscii = new int[len];
			for(int i=0;i<len;i++){
				mAscii[i] = (((((int) bytes[i*2])&0x00ff)*256+(bytes[i*2+1]&0x00ff)));
				LogUtils.logXlink(" hanzi[" + i + "]  : " + mAscii[i]);
			}

			hanzi = ByteUtil.unicodesToString(mAscii);
			LogUtils.logXlink("hanzi : " + hanzi);
			return hanzi;
		}
	}
	
	/**
	 * Spaces are stripped first, and an odd final digit is dropped. A pair that fails to parse is
	 * logged and leaves that byte as 0. Null or "" gives null.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.replace(" ", "");
		byte[] buffer = new byte[hexString.length() / 2];
		for (int j = 0, i = 0; j < buffer.length; j++, i = j * 2) {
			int start = i;
			int end = start + 2;
			try {
				int block = Integer.parseInt(hexString.substring(start, end), 16);

				block = block & 0xFF; // Deal with bytes beyond 127, otherwise
										// they overflow
				buffer[j] = (byte) block;
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}

		return buffer;
	}

	public static int byteToUnsignedInt(byte b) {
		// The 0x00 << 24 term adds nothing; the result is always 0..255.
		return 0x00 << 24 | b & 0xff;
	}


	/**
	 * get low nibble value.
	 * @param b A byte.
	 * @return low nibble value. set high nibble to 0x00.
	 */
	public static int lowNibble(byte b ) {
		return 0xF & b;
	}

	/**
	 * get high nibble value.
	 * @param b A byte.
	 * @return high nibble value, shifted into the low four bits.
	 */
	public static int highNibble(byte b){
		// Masking with 0xF0 before the shift removes sign extension, so 0xAB gives 10.
		return( b & 0xF0) >> 4;
	}
}
