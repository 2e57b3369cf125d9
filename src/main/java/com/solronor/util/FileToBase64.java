/*
 * Reads a whole file into memory and returns its bytes as standard Base64 text, letting any read
 * failure propagate to the caller.
 */
package com.solronor.util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

public class FileToBase64 {
	
	/**
	 * 将文件内容编码为Base64字符串
	 * @param path 文件路径
	 * @return Base64字符串
	 */
	public static String encodeBase64File(String path) throws Exception{
		return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path)));
	}
	
}
