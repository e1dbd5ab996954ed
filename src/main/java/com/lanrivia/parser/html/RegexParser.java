/*
 * Runs regular-expression match, replace and delete steps over the string form of each input node.
 * Each step returns a new RegexParser over the resulting strings, so steps can chain.
 */
package com.lanrivia.parser.html;

import com.lanrivia.util.CachedRegex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.seimicrawler.xpath.JXNode;

@SuppressWarnings("unused,UnusedReturnValue")
public final class RegexParser extends BaseParser<String> {

	private static final String DELETE_REPLACEMENT = "";

	RegexParser(List<String> inputs) {
		super(inputs);
	}

	RegexParser(Nodes inputs) {
		super(inputs);
	}

	public RegexParser matchFirst(String regex) {
		return new RegexParser(parse(regex, Type.REGEX_MATCH, null, true));
	}

	public RegexParser matchAll(String regex) {
		return new RegexParser(parse(regex, Type.REGEX_MATCH, null, false));
	}

	/**
	 * The replacement follows Matcher rules, so $1 refers to a group and a backslash escapes the
	 * next character.
	 */
	public RegexParser replaceFirst(String regex, String replacement) {
		return new RegexParser(parse(regex, Type.REGEX_REPLACE, replacement, true));
	}

	public RegexParser replaceAll(String regex, String replacement) {
		return new RegexParser(parse(regex, Type.REGEX_REPLACE, replacement, false));
	}

	public RegexParser deleteFirst(String regex) {
		// Replaces with DELETE_REPLACEMENT, an empty string, so the matched text is removed.
		return replaceFirst(regex, DELETE_REPLACEMENT);
	}

	public RegexParser deleteAll(String regex) {
		return replaceAll(regex, DELETE_REPLACEMENT);
	}

	@Override
	List<String> adaptInput(Object input) {
		if (input instanceof Element) {
			return Collections.singletonList(((Element) input).html());
		} else if (input instanceof Elements) {
			return ((Elements) input).stream().map(Element::html).collect(ArrayList::new, ArrayList::add, ArrayList::addAll);
		} else {
			return Objects.nonNull(input) ? Collections.singletonList(input.toString()) : Collections.emptyList();
		}
	}

	/**
	 * Works on listString, so elements are matched as their outer HTML. The regex is used as one
	 * pattern, with none of the '|' splitting done by the base parse. When there are no inputs,
	 * the result is EMPTY_NODES.
	 */
	private Nodes parse(String cmd, Type type, String replacement, boolean shortCircuit) {
		if (Objects.isNull(inputs) || inputs.isEmpty()) {
			return Nodes.EMPTY_NODES;
		} else {
			List<String> result = new ArrayList<>();
			boolean shortCircuitAndFind = false;
			for (String input : inputs.listString()) {
				if (!shortCircuitAndFind) {
					Matcher matcher = CachedRegex.matcher(input, cmd);
					boolean find = false;
					while (matcher.find()) {
						find = true;
						String target = matcher.group();
						// Matching keeps every match of every input in order: "a1b2" and "c3" with
						// \d give [1, 2, 3], or only [1] when short-circuited.
						if (type == Type.REGEX_MATCH) {
							if (!shortCircuit) {
								result.add(target);
							} else {
								result.add(target);
								shortCircuitAndFind = true;
								break;
							}
						} else if (type == Type.REGEX_REPLACE) {
							if (!shortCircuit) {
								result.add(matcher.replaceAll(replacement));
							} else {
								result.add(matcher.replaceFirst(replacement));
								shortCircuitAndFind = true;
								break;
							}
						}
					}
					// An input without a match stays in the output unchanged.
					if (!find && type == Type.REGEX_REPLACE) {
						result.add(input);
					}
				} else if (type == Type.REGEX_MATCH) {
					break;
				} else {
					result.add(input);
				}
			}
			return new Nodes(result.stream().map(JXNode::new).collect(Collectors.toList()));
		}
	}

	@Override
	List<JXNode> evalCommand(String cmd, Type type) {
		// The actions here go through the private parse above rather than evalCommand, which
		// throws if it is reached.
		throw new UnsupportedOperationException();
	}

}
