// Part of the replacement of the app's web service (for tests and the start command): one request,
// read as its path segments after /webService and its form fields, from a urlencoded or a
// multipart/form-data body (loopj RequestParams), with the uploaded files of the latter.
package webservice;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Request {

	/** The first two segments, e.g. "member/login". */
	final String name;
	/** The segments after those two, decoded. */
	final String[] args;
	final Map<String, String> form = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> fileNames = new HashMap<String, String>();

	Request(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		int at = path.indexOf("/webService/");
		String[] segments = at < 0 ? new String[0] : path.substring(at + 12).split("/");
		for (int i = 0; i < segments.length; i++) {
			segments[i] = URLDecoder.decode(segments[i], UTF_8);
		}
		name = segments.length < 2 ? "" : segments[0] + "/" + segments[1];
		args = Arrays.copyOfRange(segments, Math.min(2, segments.length), segments.length);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			readMultipart(new String(body, ISO_8859_1), "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else {
			for (String pair : new String(body, UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
				}
			}
		}
	}

	/** Each part: headers, a blank line, the content and CRLF before the next boundary. */
	private void readMultipart(String body, String boundary) {
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			String name = head < 0 ? null : attribute(part.substring(0, head), "name");
			if (name == null) {
				continue;
			}
			byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(ISO_8859_1);
			String fileName = attribute(part.substring(0, head), "filename");
			if (fileName != null) {
				files.put(name, content);
				fileNames.put(name, fileName);
			} else {
				form.put(name, new String(content, UTF_8));
			}
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	String s(int i) {
		return args[i];
	}

	int n(int i) {
		return Integer.parseInt(args[i]);
	}

	double d(int i) {
		return Double.parseDouble(args[i]);
	}
}
