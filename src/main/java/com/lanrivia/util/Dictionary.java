/*
 * Loads four one-to-one character maps when the class is initialized: Simplified to Traditional,
 * Traditional to Simplified, and two regional variant sets. Each is exposed as a read-only map.
 * Each map is a base file merged with an extension file, read from the file system or else from
 * the classpath. A missing or malformed file makes class initialization fail.
 */
package com.lanrivia.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 繁简转换词典
 *
 */
public final class Dictionary {
	private static final String ST_FILE = "STCharacters.txt";
	private static final String ST_EXT_FILE = "STCharacters_ext.txt";
	private static final String TS_FILE = "TSCharacters.txt";
	private static final String TS_EXT_FILE = "TSCharacters_ext.txt";

	private static final String HKT_FILE = "HKVariants.txt";
	private static final String HKT_EXT_FILE = "HKVariants_ext.txt";
	private static final String TWT_FILE = "TWVariants.txt";
	private static final String TWT_EXT_FILE = "TWVariants_ext.txt";

	private static final String SEPARATOR_LINE = "\n";

	public static final Map<Character, Character> ST_MAP;
	public static final Map<Character, Character> TS_MAP;

	public static final Map<Character, Character> HKT_MAP;
	public static final Map<Character, Character> TWT_MAP;

	static {
		// putAll lets an extension entry override the base entry for the same character.
		Map<Character, Character> temp = parseDic(ST_FILE);
		temp.putAll(parseDic(ST_EXT_FILE));
		ST_MAP = Collections.unmodifiableMap(temp);

		temp = parseDic(TS_FILE);
		temp.putAll(parseDic(TS_EXT_FILE));
		TS_MAP = Collections.unmodifiableMap(temp);

		temp = parseDic(HKT_FILE);
		temp.putAll(parseDic(HKT_EXT_FILE));
		HKT_MAP = Collections.unmodifiableMap(temp);

		temp = parseDic(TWT_FILE);
		temp.putAll(parseDic(TWT_EXT_FILE));
		TWT_MAP = Collections.unmodifiableMap(temp);
	}

	private static Map<Character, Character> parseDic(String dicPath) {
		try {
			String content = new String(readFile(dicPath), StandardCharsets.UTF_8);
			if (content.isEmpty()) {
				return new HashMap<>();
			}
			Map<Character, Character> map = new HashMap<>();
			// Splitting drops empty lines, and deleting whitespace removes tabs, spaces and any
			// trailing carriage return, so "A\tB\r" becomes "AB". Each remaining line must hold at
			// least two characters: the first maps to the second and the rest are ignored. A
			// shorter line fails at charAt(1) and surfaces as the IllegalStateException below.
			for (String line : StringUtils.split(content, SEPARATOR_LINE)) {
				line = StringUtils.deleteWhitespace(line);
				if (StringUtils.isNoneBlank(line)) {
					Character key = line.charAt(0);
					Character value = line.charAt(1);
					// Pairs that map a character to itself are left out, so lookups only hit
					// characters that actually change.
					if (!key.equals(value)) {
						map.put(key, value);
					}
				}
			}
			return map;
		} catch (Exception e) {
			throw new IllegalStateException(String.format("词典加载出错: %s", dicPath), e);
		}
	}

	/**
	 * 读取词典文件，先查文件系统，再查类路径
	 */
	private static byte[] readFile(String path) throws IOException {
		return readFile(path, Dictionary.class);
	}

	private static byte[] readFile(String path, Class<?> rootClass) throws IOException {
		// A relative path resolves against the working directory, so a file placed there takes
		// precedence over the bundled resource.
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			return Files.readAllBytes(Paths.get(file.toURI()));
		} else {
			try (InputStream in = getResourceAsStream(path, rootClass);
				 ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				if (Objects.isNull(in)) {
					throw new FileNotFoundException("无法找到文件: " + path);
				}

				int len = -1;
				byte[] buf = new byte[256];
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return out.toByteArray();
			}
		}
	}

	private static InputStream getResourceAsStream(String path, Class<?> rootClass) {
		// 先相对类查找，找不到再用类加载器查找
		InputStream inputStream = rootClass.getResourceAsStream(path);
		if (Objects.isNull(inputStream)) {
			inputStream = rootClass.getClassLoader().getResourceAsStream(path);
		}
		return inputStream;
	}
}
