/*
 * Runs CSS (jsoup) and XPath queries over HTML elements, and each query returns a new HtmlParser
 * over its matches so that calls can be chained.
 */
package com.lanrivia.parser.html;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.seimicrawler.xpath.JXDocument;
import org.seimicrawler.xpath.JXNode;

@SuppressWarnings("unused,UnusedReturnValue")
public final class HtmlParser extends BaseParser<Element> {

	/**
	 * Applied only to documents built from arbitrary values in adaptInput, so their HTML output is
	 * not pretty-printed.
	 */
	private static final Document.OutputSettings JSOUP_SETTINGS = new Document.OutputSettings().prettyPrint(false);

	HtmlParser(List<Element> inputs) {
		super(inputs);
	}

	HtmlParser(Nodes inputs) {
		super(inputs);
	}

	public HtmlParser xpathFirst(String cmd) {
		return new HtmlParser(parse(cmd, Type.XPATH, true));
	}

	public HtmlParser xpathAll(String cmd) {
		return new HtmlParser(parse(cmd, Type.XPATH, false));
	}

	public HtmlParser jsoupFirst(String cmd) {
		return new HtmlParser(parse(cmd, Type.JSOUP, true));
	}

	public HtmlParser jsoupAll(String cmd) {
		return new HtmlParser(parse(cmd, Type.JSOUP, false));
	}

	@Override
	List<Element> adaptInput(Object input) {
		// An Element is used as is, and Elements, itself a list, yields its members. Any other
		// non-null value is parsed as an HTML document from its toString, so a string node from an
		// earlier text or regex step can be queried again. Null yields nothing.
		if (input instanceof Element) {
			return Collections.singletonList((Element) input);
		} else if (input instanceof Elements) {
			return ((Elements) input);
		} else {
			// 宽松强转
			return Objects.nonNull(input) ? Collections.singletonList(Jsoup.parse(input.toString()).outputSettings(JSOUP_SETTINGS)) : Collections.emptyList();
		}
	}

	@Override
	List<JXNode> evalCommand(String cmd, Type type) {
		// A bare "*" returns the inputs unchanged for either query type.
		if (Objects.equals("*", cmd.trim())) {
			return inputs.jxNodes();
		} else if (type == Type.JSOUP) {
			List<Element> result = new ArrayList<>();
			adaptInputs().stream().map(element -> element.select(cmd)).forEach(elements -> result.addAll(adaptInput(elements)));
			return result.stream().map(JXNode::new).collect(Collectors.toList());
		} else if (type == Type.XPATH) {
			List<JXNode> result = new ArrayList<>();
			// Each element gets its own JXDocument, so the XPath runs separately per element. The
			// results may be text or attribute nodes rather than elements.
			adaptInputs().stream()
					.map(element -> JXDocument.create(new Elements(element)).selN(cmd))
					.forEach(result::addAll);
			return result;
		} else {
			throw new IllegalStateException("不支持的 html 解析类型: " + type);
		}
	}
}
