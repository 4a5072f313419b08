/*
 * SAX handler that turns the country XML into a list of CountryItemBean. A CountryList element
 * creates the list, and a LetterList element sets the current sort letter from its firstLetter
 * attribute. Each Country element builds an item from its chinese, english and code attributes,
 * and the item is stamped with that letter and appended when the element closes.
 * getInstructionFeed returns the list after parsing, or null if no CountryList element was seen.
 */
package com.fendatro.base.common;

import com.dalnotra.activity.country.CountryItemBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class CountryParseHandler extends DefaultHandler {

	private List<CountryItemBean> items = null;
	private static final String CountryList = "CountryList";
	private static final String Country="Country";
	private static final String LetterList="LetterList";
	public static final String code="code";
	public static final String english="english";
	public static final String chinese="chinese";
	public static final String firstLetter="firstLetter";
	private CountryItemBean item;
	private String letter=null;

	public List<CountryItemBean> getInstructionFeed() {

		return items;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Example: a Country inside a LetterList with firstLetter "B" gets sort letter "B", while
		// one outside any LetterList gets null. A Country that closes before any CountryList has
		// opened is dropped, because the list does not exist yet.
		if (Country.equals(localName)) {
			if (item!=null) {
				item.setSortLetters(letter);
			}
			if (items != null) {
				items.add(item);
			}
			item=null;
		} else if (LetterList.equals(localName)) {
			// Clearing the letter here keeps it from carrying over to countries that follow the
			// group.
			letter=null;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (CountryList.equals(localName)) {
			items = new ArrayList<>();

		} else if (LetterList.equals(localName)) {
			// Attributes are looked up with an empty namespace URI, which matches unprefixed
			// attributes.
			letter=attributes.getValue("", firstLetter);
		} else if (Country.equals(localName)) {
			item=new CountryItemBean();
			item.setName1(attributes.getValue("", chinese));
			item.setName2(	attributes.getValue("", english));
			item.setCode(attributes.getValue("", code));
		} 
		
	}

	@Override
	public void warning(SAXParseException e) throws SAXException {
		e.printStackTrace();
		super.warning(e);
	}
}
