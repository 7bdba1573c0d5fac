/*
 * Parses an article list from XML and keeps the results for getParseResult. The constructor runs a
 * namespace-aware SAX parse to the end, so the list is complete once construction returns.
 * startElement opens a new item on <item> and clears the text buffer, characters gathers text, and
 * endElement writes the trimmed text into the open item by local name, adding the item to the list
 * at </item>.
 */
package com.garbenor.dianxuntong.httprunner;

import com.garbenor.dianxuntong.modle.DrugCircleInfoItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a CMS article list: one <item> per article with itemId, tit, summary, addDate, src,
 * imgUrl (or imageUrl), url and parentId.
 */
public class DrugOneListParser extends DefaultHandler {

	/**
	 * Items in document order; empty when the reply has no <item>.
	 */
	private final ArrayList<DrugCircleInfoItem> mItems = new ArrayList<DrugCircleInfoItem>();
	private final StringBuilder mText = new StringBuilder();
	private DrugCircleInfoItem mItem;

	public DrugOneListParser(InputStream is) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(is, this);
	}

	public ArrayList<DrugCircleInfoItem> getParseResult() {
		return mItems;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals("item")) {
			mItem = new DrugCircleInfoItem();
		}
		// Clearing here means an element's text starts at its own start tag, not at the previous
		// element's.
		mText.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = mText.toString().trim();
		mText.setLength(0);
		// Text outside any <item>, such as list-level elements, is dropped.
		if (mItem == null) {
			return;
		}
		if (localName.equals("item")) {
			mItems.add(mItem);
			mItem = null;
		} else if (localName.equals("itemId")) {
			// The same text is kept as a string id and as an int; empty or non-numeric text makes
			// Integer.parseInt throw, which stops the parse and the constructor.
			mItem.setId(value);
			mItem.setItemId(Integer.parseInt(value));
		} else if (localName.equals("tit")) {
			mItem.setTitle(value);
		} else if (localName.equals("summary")) {
			mItem.setContent(value);
		} else if (localName.equals("addDate")) {
			mItem.setTime(value);
		} else if (localName.equals("src")) {
			mItem.setWhereFrom(value);
		} else if (localName.equals("imgUrl") || localName.equals("imageUrl")) {
			mItem.setImgUrl(value);
		} else if (localName.equals("url")) {
			mItem.setUrl(value);
		} else if (localName.equals("parentId")) {
			mItem.setParentId(value);
		}
	}
}
