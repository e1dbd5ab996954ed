/*
 * Holds the input nodes of one chain step and runs queries over them. An action splits its command
 * on '|' into alternatives, lets the subclass evaluate each one against the inputs, and collects
 * the matches into a Nodes that the subclass wraps in a fresh parser. Subclasses supply
 * adaptInput, which turns a raw node value into their working type, and evalCommand, which runs
 * one alternative. Raw values are read through a private JXNode field that is fetched once at
 * class load.
 */
package com.lanrivia.parser.html;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.seimicrawler.xpath.JXNode;

@SuppressWarnings("unused")
public abstract class BaseParser<T> implements ParserBoot.ParserBridge {

	private static final String SEPARATOR_OR = "|";  // 或语义, {a|b|c}
	/**
	 * If JXNode lacks this field, class initialisation fails with the IllegalStateException below
	 * and no parser can be created.
	 */
	private static final Field JX_NODE_VALUE_FIELD; // JXNode 内部私有 Field

	static {
		try {
			JX_NODE_VALUE_FIELD = JXNode.class.getDeclaredField("value");
			JX_NODE_VALUE_FIELD.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	// 输入
	protected final Nodes inputs;

	protected BaseParser(Collection<T> inputs) {
		this(resetInputs(inputs));
	}

	protected BaseParser(Nodes inputs) {
		this.inputs = Objects.requireNonNull(inputs);
	}

	/**
	 * Drops nulls and duplicates (by equals) while keeping first-seen order, so [a, null, a, b]
	 * gives nodes for [a, b]. Null, empty or all-null input gives the shared EMPTY_NODES.
	 */
	static <T> Nodes resetInputs(Collection<T> inputs) {
		if (Objects.isNull(inputs) || inputs.isEmpty()) {
			return Nodes.EMPTY_NODES;
		} else {
			LinkedHashSet<Object> trimmedInputs = null;
			for (Object input : inputs) {
				if (Objects.nonNull(input)) {
					if (Objects.isNull(trimmedInputs)) {
						trimmedInputs = new LinkedHashSet<>();
					}
					trimmedInputs.add(input);
				}
			}
			if (Objects.isNull(trimmedInputs)) {
				return Nodes.EMPTY_NODES;
			} else {
				return new Nodes(trimmedInputs.stream().map(JXNode::new).collect(Collectors.toList()));
			}
		}
	}

	// actions

	Nodes parse(String cmd, Type type, boolean shortCircuit) {
		// Without short-circuit, every match of every alternative is appended and duplicates are
		// kept. With it, only the first node of the first alternative that finds anything is kept:
		// "a|b", where a finds nothing and b finds [x, y], gives [x].
		List<JXNode> result;
		if (Objects.isNull(inputs) || inputs.isEmpty()) {
			result = Collections.emptyList();
		} else {
			result = new ArrayList<>();
			for (String command : parseCommands(cmd)) {
				for (JXNode node : evalCommand(command, type)) {
					result.add(node);
					if (shortCircuit) {
						break; // inner
					}
				}
				if (shortCircuit && !result.isEmpty()) {
					break; // outer
				}
			}
		}
		return new Nodes(result);
	}

	/**
	 * A null result or any exception for one node skips just that node, so one unusable input
	 * never aborts the query.
	 */
	final List<T> adaptInputs() {
		List<T> result = new ArrayList<>();
		for (JXNode node : inputs.jxNodes()) {
			try {
				List<T> newInputs = adaptInput(JX_NODE_VALUE_FIELD.get(node));
				if (Objects.nonNull(newInputs)) {
					result.addAll(newInputs);
				}
			} catch (Exception ignored) {
				// no handler
			}
		}
		return result;
	}

	/**
	 * 转化为 T 类型
	 * 如果转换失败，则忽略转换
	 *
	 * @param input 为任意输入
	 * @return 转化的输入, 为 null 表示转换失败
	 */
	abstract List<T> adaptInput(Object input);

	/**
	 * 对命名空间 {@code cmd} 下的解析，解析结果为 JXNode 类型
	 *
	 * @param cmd  命名空间
	 * @param type 期待解析类型
	 * @return 匹配结果
	 */
	abstract List<JXNode> evalCommand(String cmd, Type type);

	/**
	 * 对于 {@link BaseParser#parse(String, Type, boolean)} 方法的算法的命令拆分, 或 {@link #SEPARATOR_OR}
	 *
	 * @param command 命令
	 * @return 拆分的命令
	 */
	List<String> parseCommands(String command) {
		return parseCommandStream(command).collect(Collectors.toList());
	}

	/**
	 * @see #parseCommands(String)
	 */
	private Stream<String> parseCommandStream(String command) {
		// StringUtils.split merges adjacent separators and ignores leading and trailing ones, so
		// "a||b|" gives [a, b]. A null or empty command gives no alternatives and therefore no
		// matches.
		if (Objects.isNull(command) || command.isEmpty()) {
			return Stream.empty();
		} else {
			Stream<String> commandStream;
			if (command.contains(SEPARATOR_OR)) {
				commandStream = Arrays.stream(StringUtils.split(command, SEPARATOR_OR));
			} else {
				commandStream = Stream.of(command);
			}
			return commandStream.filter(str -> !str.isEmpty());
		}
	}

	// results
	public Nodes result() {
		return inputs;
	}

	public Nodes textResult() {
		return inputs.isEmpty() ? Nodes.EMPTY_NODES : new Nodes(inputs.listTextString().stream().map(JXNode::new).collect(Collectors.toList()));
	}

	// translate
	@Override
	public final HtmlParser toHtmlParser() {
		// Returns this when it is already the requested kind; otherwise the same Nodes are
		// rewrapped without being evaluated again.
		return this instanceof HtmlParser ? (HtmlParser) this : new HtmlParser(inputs);
	}

	@Override
	public final JsonParser toJsonParser() {
		return this instanceof JsonParser ? (JsonParser) this : new JsonParser(inputs);
	}

	@Override
	public final RegexParser toRegexParser() {
		return this instanceof RegexParser ? (RegexParser) this : new RegexParser(inputs);
	}

	enum Type {
		JSOUP, // jsoup
		REGEX_MATCH, // 正则匹配
		REGEX_REPLACE, // 正则替换
		XPATH, // xpath
		JSONPATH; // json path
	}

}
