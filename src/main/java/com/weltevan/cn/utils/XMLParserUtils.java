package com.weltevan.cn.utils;

import android.util.Xml;

import com.weltevan.cn.beans.mine.Province;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the region list of the cities.xml asset.
 */
public class XMLParserUtils {

	/**
	 * One Province for each &lt;province name="..."/&gt; element, in document order. The stream is
	 * read to the end but not closed.
	 */
	public static List<Province> getProvinceList(InputStream inputStream)
			throws XmlPullParserException, IOException {
		List<Province> provinces = new ArrayList<Province>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "province".equals(parser.getName())) {
				Province province = new Province();
				province.setName(parser.getAttributeValue(null, "name"));
				provinces.add(province);
			}
		}
		return provinces;
	}
}
