/*
 * Parses an XML stream with a pull parser into a list of XmlInfo, one per user element. The list
 * is created on START_DOCUMENT, a user start tag opens a new entry, and the matching end tag
 * appends it. Parser errors go to the caller.
 */
package com.lorretra.xysdk.tools;

import android.util.Xml;

import com.lorretra.xysdk.view.common.XmlInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class UserXmlParser {
    public static List<XmlInfo> parseUsers(InputStream xml) throws Exception {
        List<XmlInfo> users = null;
        XmlInfo user = null;
        //Get XmlPullParser
        XmlPullParser parser = Xml.newPullParser();
        //Input XML file to be parsed
        parser.setInput(xml, "UTF-8");

        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {

            switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    users = new ArrayList<XmlInfo>();
                    break;

                case XmlPullParser.START_TAG:
                    if ("user".equals(parser.getName())) {
                        user = new XmlInfo();
                    } else if ("name".equals(parser.getName())) {
                        // Steps to the text event so getText returns the element's content. A name
                        // or password tag outside any user element leaves user null and throws
                        // NullPointerException.
                        type = parser.next();
                        user.setName(parser.getText());
                    } else if ("password".equals(parser.getName())) {
                        type = parser.next();
                        user.setPassword(parser.getText());
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("user".equals(parser.getName())) {
                        assert users != null;
                        users.add(user);
                        user = null;
                    }

                    break;

                default:
                    break;

            }

            //继续查找下一个标签
            type = parser.next();
        }
        // Example: a users element holding one user with name a and password b yields one entry; a
        // document with no user elements yields an empty list.
        return users;
    }
}
