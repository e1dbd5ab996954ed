/*
 * Static entry points that turn raw elements, HTML strings, JSON values or plain strings into the
 * matching parser, dropping null or blank inputs first.
 */
package com.lanrivia.parser.html;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

@SuppressWarnings("unused,UnusedReturnValue")
public final class ParserBoot {

	private ParserBoot() {
	}

	public static HtmlParser html(Element... inputs) {
		return new HtmlParser(trimInputs(Arrays.asList(inputs), Element.class));
	}

	public static HtmlParser html(String... inputs) {
		// Blank strings are skipped, and each remaining string is parsed as a full jsoup document.
		return html(Arrays.stream(inputs).filter(StringUtils::isNotBlank).map(Jsoup::parse).toArray(Element[]::new));
	}

	public static JsonParser json(JSON... inputs) {
		return new JsonParser(trimInputs(Arrays.asList(inputs), JSON.class));
	}

	public static JsonParser json(String... inputs) {
		// Only strings that parse to a JSON object or array are kept. Scalars such as "42" and
		// unparseable text are dropped without error.
		return json(Arrays.stream(inputs).filter(StringUtils::isNotBlank)
				.map(string -> {
					try {
						Object json = JSON.parse(string);
						if (json instanceof JSON) {
							return (JSON) json;
						}
					} catch (Exception ignored) {
						return null;
					}
					return null;
				})
				.filter(Objects::nonNull).toArray(JSON[]::new)
		);
	}

	public static RegexParser regex(String... inputs) {
		return new RegexParser(trimInputs(Arrays.asList(inputs), String.class));
	}

	/**
	 * Removes nulls and keeps order. A non-null entry that is not of clazz fails with
	 * IllegalStateException. An all-null or empty input gives an empty list.
	 */
	private static <T> List<T> trimInputs(List<T> inputs, Class<T> clazz) {
		if (Objects.isNull(inputs) || inputs.isEmpty()) {
			return Collections.emptyList();
		} else {
			List<T> list = null;
			for (T input : inputs) {
				if (Objects.nonNull(input)) {
					if (Objects.isNull(list)) {
						list = new ArrayList<>();
					}
					if (clazz.isInstance(input)) {
						list.add(input);
					} else {
						throw new IllegalStateException(String.format("非法的输入元素: %s，类型: %s", input, input.getClass()));
					}
				}
			}
			return Objects.isNull(list) ? Collections.emptyList() : list;
		}
	}

	/**
	 * Implemented by the parsers, Nodes and Node, so that any result can switch to another parser
	 * kind.
	 */
	public interface ParserBridge {

		HtmlParser toHtmlParser();

		JsonParser toJsonParser();

		RegexParser toRegexParser();

	}

}
