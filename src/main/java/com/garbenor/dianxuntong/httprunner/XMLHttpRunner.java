package com.garbenor.dianxuntong.httprunner;

import com.garbenor.core.EventManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the XML runners. The reply is parsed SAX-style and handed to the callbacks by element
 * local name: startParseElement, then parseAttributes, then (for an element without child
 * elements) parseItem with its text, then endParseElement.
 * The envelope is on the root element: ok="true", or ok="false" with the server's msg. isOk
 * holds it; when it is false throwMException() runs, which by default throws msg.
 */
public abstract class XMLHttpRunner implements EventManager.OnEventRunner {

	/** Bodies of the requests made with bCache, served when the network fails. */
	private static final Map<String, String> sCache = new ConcurrentHashMap<String, String>();

	protected boolean isOk;

	private String mFailMessage;

	protected String doGet(String url, boolean bCache) throws Exception {
		return doGet(url, null, bCache);
	}

	protected String doGet(String url, HashMap<String, String> params, boolean bCache) throws Exception {
		String body;
		try {
			body = HttpRunner.httpGet(url, params);
			if (bCache) {
				sCache.put(url + params, body);
			}
		} catch (IOException e) {
			body = bCache ? sCache.get(url + params) : null;
			if (body == null) {
				throw e;
			}
		}
		parse(body, url);
		return body;
	}

	protected String doPost(String url, HashMap<String, String> params, boolean bCache) throws Exception {
		String body = HttpRunner.httpPost(url, params);
		parse(body, url);
		return body;
	}

	/** The text as a stream, in UTF-8 (or the platform charset when bUtf8 is false). */
	protected InputStream getStringStream(String s, boolean bUtf8) {
		return new ByteArrayInputStream(s.getBytes(bUtf8 ? Charset.forName("UTF-8") : Charset.defaultCharset()));
	}

	protected abstract void startParseElement(String tag, String dUrl);

	protected abstract void endParseElement(String tag, String dUrl);

	protected abstract void parseItem(String tag, String value, String dUrl);

	protected void startParseDoceument(String dUrl) {
	}

	protected void parseAttributes(String uri, String localName, String qName, Attributes attributes) {
	}

	/** Called when the reply says ok="false"; throws the server's message. */
	protected void throwMException() throws Exception {
		throw new Exception(mFailMessage);
	}

	private void parse(String body, final String dUrl) throws Exception {
		isOk = false;
		mFailMessage = "no reply";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(body)), new DefaultHandler() {
			private final StringBuilder mText = new StringBuilder();
			private boolean mRoot = true;
			private boolean mLeaf;

			@Override
			public void startDocument() {
				startParseDoceument(dUrl);
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				if (mRoot) {
					mRoot = false;
					isOk = "true".equals(attributes.getValue("ok"));
					mFailMessage = attributes.getValue("msg");
				}
				mText.setLength(0);
				mLeaf = true;
				startParseElement(localName, dUrl);
				parseAttributes(uri, localName, qName, attributes);
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				mText.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if (mLeaf) {
					parseItem(localName, mText.toString().trim(), dUrl);
				}
				mLeaf = false;
				mText.setLength(0);
				endParseElement(localName, dUrl);
			}
		});
		if (!isOk) {
			throwMException();
		}
	}
}
