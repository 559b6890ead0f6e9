/*
 * Reads a GB2312-encoded XML city list and returns the code held in the first attribute of the
 * first d element whose second attribute, the city name, is contained in the given city string; it
 * returns an empty string when none matches.
 */
package com.eldavo.app.core;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class CityCodeParser
{
//	<r>
//	 <d c="130100" v="石家庄市" p="130000.PRO.COD"/>
//	</r>	
	public static String parse(InputStream inStream, String city) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "gb2312");
		int eventType = parser.getEventType();
		String ret = "";
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = null;
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("d"))
					{
						// Attributes are read by position, so the code must come first and the
						// name second in each d element.
						ret = parser.getAttributeValue(0);
						String cityName = parser.getAttributeValue(1);
						if(city.contains(cityName))
						{
							return ret;
						}
					}
					break;
				default:
					break;
			}
			eventType = parser.next();
		}

		inStream.close();
		return "";
	}	
}
