/*
 * Holds the list of wrapped JXNode values that each parser step takes in and hands on, and reads
 * their text and HTML. The collection constructors skip null entries and fall back to an immutable
 * empty list when given nothing. Node wraps one value and derives its text and HTML. Nodes, Node
 * and the parsers can all turn into any parser kind through ParserBridge.
 */
package com.lanrivia.parser.html;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.seimicrawler.xpath.JXNode;

@SuppressWarnings("unused,UnusedReturnValue")
public final class Nodes implements ParserBoot.ParserBridge {

	private static final Elements EMPTY_ELEMENTS = new Elements(0);
	/**
	 * Shared empty instance, returned wherever a parser has no input.
	 */
	static final Nodes EMPTY_NODES = new Nodes(EMPTY_ELEMENTS);
	private static final String EMPTY_DELIMITER = "";

	/**
	 * The collection constructors fill this without null entries, or set an immutable empty list
	 * when they get nothing.
	 */
	private final List<Node> nodes;

	Nodes(Collection<JXNode> inputs) {
		if (Objects.nonNull(inputs) && !inputs.isEmpty()) {
			nodes = new ArrayList<>();
			for (JXNode node : inputs) {
				if (Objects.nonNull(node)) {
					nodes.add(new Node(node));
				}
			}
		} else {
			nodes = Collections.emptyList();
		}
	}

	private Nodes(List<Node> nodes) {
		this.nodes = nodes;
	}

	Nodes(Elements elements) {
		if (Objects.nonNull(elements) && !elements.isEmpty()) {
			nodes = new ArrayList<>();
			for (Element element : elements) {
				if (Objects.nonNull(element)) {
					nodes.add(new Node(new JXNode(element)));
				}
			}
		} else {
			nodes = Collections.emptyList();
		}
	}

	// helper method

	/**
	 * @return 是否为空
	 */
	public boolean isEmpty() {
		return nodes.isEmpty();
	}

	/**
	 * @return 是否不为空
	 */
	public boolean isNotEmpty() {
		return !isEmpty();
	}

	/**
	 * @return 大小
	 */
	public int size() {
		return nodes.size();
	}

	/**
	 * 第一个节点的用户文本（不是, 原文本）
	 *
	 * @return 文本
	 */
	@Nullable
	public String firstText() {
		return isNotEmpty() ? first().text() : null;
	}

	/**
	 * 第一个节点的 html 文本
	 *
	 * @return html 文本
	 */
	@Nullable
	public String firstHtml() {
		return isNotEmpty() ? first().html() : null;
	}

	/**
	 * @return 第一个节点
	 */
	@Nonnull
	public Node first() {
		// Never null: an empty set returns EMPTY_NODE, whose text and html are null, so
		// first().text() needs no empty check.
		return isNotEmpty() ? nodes.get(0) : Node.EMPTY_NODE;
	}

	/**
	 * @return 所有的节点
	 */
	public List<Node> list() {
		return nodes;
	}

	List<JXNode> jxNodes() {
		return nodes.stream().map(Node::jxNode).collect(Collectors.toList());
	}

	/**
	 * 所有的元素文本（已经 HTML）
	 *
	 * @return 文本
	 */
	public List<String> listString() {
		// For each node, an element gives its outer HTML (a tr or td wrapped in a table), and any
		// other node gives its string value.
		return nodes.stream().map(Node::html).collect(Collectors.toList());
	}

	/**
	 * 所有的元素文本
	 *
	 * @return 文本列表
	 */
	public List<String> listTextString() {
		return nodes.stream().map(Node::text).collect(Collectors.toList());
	}

	/**
	 * 拼接节点文本
	 *
	 * @return 拼接后的文本
	 */
	public String joiningText() {
		return joiningText(EMPTY_DELIMITER);
	}

	/**
	 * 拼接节点文本
	 *
	 * @param delimiter 分隔符
	 * @return 拼接后的文本
	 */
	public String joiningText(CharSequence delimiter) {
		return joining(Node::text, delimiter);
	}

	/**
	 * 拼接节点 html 文本
	 *
	 * @return 拼接后的文本
	 */
	public String joiningHtml() {
		return joiningHtml(EMPTY_DELIMITER);
	}

	/**
	 * 拼接节点 html 文本
	 *
	 * @param delimiter 分隔符
	 * @return 拼接后的文本
	 */
	public String joiningHtml(CharSequence delimiter) {
		return joining(Node::html, delimiter);
	}

	// util

	private String joining(Function<Node, String> mapper, CharSequence delimiter) {
		// Returns null, not an empty string, when there are no nodes. For example, texts "a" and
		// "b" with the default delimiter give "ab".
		return isNotEmpty() ? nodes.stream().map(mapper).collect(Collectors.joining(delimiter)) : null;
	}

	// translate
	@Override
	public HtmlParser toHtmlParser() {
		return new HtmlParser(this);
	}

	@Override
	public JsonParser toJsonParser() {
		return new JsonParser(this);
	}

	@Override
	public RegexParser toRegexParser() {
		return new RegexParser(this);
	}

	public static final class Node implements ParserBoot.ParserBridge {
		/**
		 * Holds a null node, so element, text and html all return null. Converting it to a parser
		 * yields an empty parser, because Nodes skips the null.
		 */
		static final Node EMPTY_NODE = new Node(null);
		private final JXNode node;

		private Node(JXNode node) {
			this.node = node;
		}

		JXNode jxNode() {
			return node;
		}

		@Nullable
		public Element element() {
			return Objects.nonNull(node) && node.isElement() ? node.asElement() : null;
		}

		/**
		 * 获取元素的文本内容
		 *
		 * @return 文本
		 */
		@Nullable
		public String text() {
			if (Objects.nonNull(node)) {
				// Element text is jsoup's combined text of the element and its children.
				// Non-element nodes, such as XPath text or attribute results, give their string
				// value.
				return node.isElement() ? node.asElement().text() : node.asString();
			} else {
				return null;
			}
		}

		/**
		 * 获取元素的 HTML 文本
		 *
		 * @return HTML 文本
		 */
		@Nullable
		public String html() {
			if (Objects.nonNull(node)) {
				return node.isElement() ? fixHtmlTableTag(node.asElement()) : node.asString();
			} else {
				return null;
			}
		}

		/**
		 * Wraps the outer HTML of a tr or td in a table, so "<td>1</td>" becomes
		 * "<table><td>1</td></table>". HTML parsing drops those tags outside a table when the text
		 * is parsed again, as HtmlParser.adaptInput does. Tag names are compared in lower case.
		 */
		private static String fixHtmlTableTag(Element element) {
			String html = null;
			if (Objects.nonNull(element)) {
				html = element.outerHtml();
				String tagName = element.tagName().toLowerCase();
				if (Objects.equals(tagName, "tr") || Objects.equals(tagName, "td")) {
					html = StringUtils.join("<table>", html, "</table>");
				}
			}
			return html;
		}

		// translate
		@Override
		public HtmlParser toHtmlParser() {
			// Wraps only this node, so a single match can be queried on its own.
			return new HtmlParser(new Nodes(Collections.singletonList(node)));
		}

		@Override
		public JsonParser toJsonParser() {
			return new JsonParser(new Nodes(Collections.singletonList(node)));
		}

		@Override
		public RegexParser toRegexParser() {
			return new RegexParser(new Nodes(Collections.singletonList(node)));
		}
	}
}
