/*
 * Reads a whole file into memory and picks a charset name from its bytes: a UTF-16 byte order mark
 * first, then a strict UTF-8 decode, and GBK otherwise.
 */
package com.cn.calnovan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * 猜测文本文件的编码：先看BOM，再试UTF-8，都不是则按GBK
 */
public class CharSetUtil {

	public String guessFileEncoding(String path) throws IOException {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				// One read may return fewer bytes than asked, so the loop continues until the
				// buffer is full or the stream ends.
				int l = in.read(data, read, data.length - read);
				if (l == -1) {
					break;
				}
				read += l;
			}
		} finally {
			in.close();
		}
		// Bytes are masked with 0xff because Java bytes are signed.
		if (data.length >= 2 && (data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff) {
			return "UTF-16BE";
		}
		if (data.length >= 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe) {
			return "UTF-16LE";
		}
		try {
			// A fresh decoder reports malformed input by throwing rather than replacing it, so any
			// invalid sequence reaches the catch; an empty file decodes and returns UTF-8.
			Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(data));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "GBK";
		}
	}
}
