/*
 * Evaluates JSONPath expressions over fastjson values and returns a new JsonParser over the
 * matches so that calls can chain. adaptInput first turns each input into one or more JSON roots.
 * evalCommand then tries fastjson's JSONPath on each root and falls back to Jayway JsonPath.
 * Jayway is configured with the nested provider, so both routes read and produce fastjson objects.
 */
package com.lanrivia.parser.html;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.google.common.base.Preconditions;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.internal.ParseContextImpl;
import com.jayway.jsonpath.spi.json.AbstractJsonProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.seimicrawler.xpath.JXNode;

@SuppressWarnings("unused,UnusedReturnValue")
public final class JsonParser extends BaseParser<Object> {

	JsonParser(List inputs) {
		super(inputs);
	}

	JsonParser(Nodes inputs) {
		super(inputs);
	}

	public JsonParser pathFirst(String cmd) {
		return new JsonParser(parse(cmd, Type.JSONPATH, true));
	}

	public JsonParser pathAll(String cmd) {
		return new JsonParser(parse(cmd, Type.JSONPATH, false));
	}

	@Override
	List<Object> adaptInput(Object input) {
		// List is tested before JSON, so any list, including a JSONArray (which is both), is
		// flattened and each of its elements becomes its own root. A blank or unparseable string,
		// or any other type, yields no roots.
		if (input instanceof List) {
			return (List) input;
		} else if (input instanceof JSON) {
			return Collections.singletonList(input);
		} else if (input instanceof String) {
			if (StringUtils.isNotBlank((String) input)) {
				try {
					return adaptInput(JSON.parse((String) input));
				} catch (Exception ignored) {
				}
			}
		}
		return Collections.emptyList();
	}

	@Override
	List<JXNode> evalCommand(String cmd, Type type) {
		// Any other type fails with IllegalArgumentException.
		Preconditions.checkArgument(type == Type.JSONPATH);
		List<Object> jsonObjects = adaptInputs();
		if (jsonObjects.isEmpty()) {
			return Collections.emptyList();
		} else {
			List<Object> list = new ArrayList<>();
			for (Object jsonObject : jsonObjects) {
				Object object = null;
				// fast json 解析方式
				try {
					// Any error from fastjson switches to Jayway. The query fails only if both
					// routes fail, and then the fastjson error is attached as suppressed. So,
					// unlike an unusable input, a bad path aborts the whole query.
					object = JSONPath.eval(jsonObject, cmd);
				} catch (Throwable fastJsonCause) {
					try {
						object = PARSE_CONTEXT.parse(jsonObject).read(cmd);
					} catch (Throwable jsonPathCause) {
						jsonPathCause.addSuppressed(fastJsonCause);
						throw new IllegalStateException("json path 解析出错: " + jsonPathCause.getMessage(), jsonPathCause);
					}
				}
				// A list result is flattened into separate matches, and a null result adds
				// nothing.
				if (object instanceof List) {
					list.addAll((List) object);
				} else if (Objects.nonNull(object)) {
					list.add(object);
				}
			}
			return list.stream().map(JXNode::new).collect(Collectors.toList());
		}
	}

	// 处理 fastjson 解析路径
	private static final Configuration CONFIG = Configuration.builder().jsonProvider(new FastJsonJsonProvider()).build();
	private static final ParseContextImpl PARSE_CONTEXT = new ParseContextImpl(CONFIG);

	/**
	 * Lets Jayway parse and build JSON with fastjson, so its results are JSONObject and JSONArray
	 * values, just as the fastjson route returns. Parse failures surface as InvalidJsonException.
	 */
	public static class FastJsonJsonProvider extends AbstractJsonProvider {

		@Override
		public Object parse(final String json) throws InvalidJsonException {
			try {
				return JSON.parse(json);
			} catch (Exception e) {
				throw new InvalidJsonException(e);
			}
		}

		@Override
		public Object parse(final InputStream jsonStream, final String charset) throws InvalidJsonException {
			// Buffers the whole stream before decoding it with the given charset. An unknown
			// charset or a read error also becomes InvalidJsonException.
			try {
				final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				copy(jsonStream, outputStream);
				return JSON.parse(outputStream.toString(charset));
			} catch (Exception e) {
				throw new InvalidJsonException(e);
			}
		}

		@Override
		public String toJson(final Object obj) {
			return JSON.toJSONString(obj);
		}

		@Override
		public Object createArray() {
			return new JSONArray();
		}

		@Override
		public Object createMap() {
			return new JSONObject();
		}

		private static void copy(final InputStream source, final OutputStream sink) throws IOException {
			final byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream. It returns 0 only for an empty buffer, and
			// the 4096-byte buffer never is one.
			while ((n = source.read(buf)) > 0) {
				sink.write(buf, 0, n);
			}
		}

	}
}
