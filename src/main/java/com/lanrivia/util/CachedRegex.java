/*
 * Keeps compiled regex patterns in a Caffeine loading cache keyed by the regex text. Each matching
 * helper goes through that cache, so an expression is compiled once and reused for as long as it
 * stays cached.
 */
package com.lanrivia.util;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对正则进行缓存，避免重复编译带来的性能损耗
 *
 */
public final class CachedRegex {

	/**
	 * Entries are dropped an hour after their last use, and the cache holds at most 65535
	 * patterns.
	 */
	private static final LoadingCache<String, Pattern> REGEX_PATTERN_CACHE = Caffeine.newBuilder()
			.expireAfterAccess(1, TimeUnit.HOURS)
			.maximumSize(0xFFFF)
			.build(CachedRegex::create);

	private CachedRegex() {
	}

	public static Pattern getOrElseCreate(String regex) {
		try {
			return REGEX_PATTERN_CACHE.get(regex);
		} catch (Throwable e) {
			throw new IllegalStateException("create Pattern error, regex: " + regex, e);
		}
	}

	/**
	 * Compiles directly, bypassing the cache; the cache also uses this method as its loader.
	 */
	public static Pattern create(String regex) {
		return Pattern.compile(regex);
	}

	/**
	 * replace every match of given regex with replacement
	 *
	 * @param input       input
	 * @param regex       regex
	 * @param replacement replacement
	 * @return replaced string
	 */
	public static String replaceAll(CharSequence input, String regex, String replacement) {
		return getOrElseCreate(regex).matcher(input).replaceAll(replacement);
	}

	public static String replaceFirst(CharSequence input, String regex, String replacement) {
		return getOrElseCreate(regex).matcher(input).replaceFirst(replacement);
	}

	public static Matcher matcher(CharSequence input, String regex) {
		return getOrElseCreate(regex).matcher(input);
	}

	public static boolean matches(CharSequence input, String regex) {
		return getOrElseCreate(regex).matcher(input).matches();
	}

	public static String[] split(CharSequence input, String regex) {
		return getOrElseCreate(regex).split(input);
	}
}
