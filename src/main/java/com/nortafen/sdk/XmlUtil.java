/*
 * Returns the text of the first element with a given tag from an XML stream. It parses the stream
 * with the standard DOM parser and caches the Document keyed by the stream object. Any failure,
 * including a missing tag, is logged and yields null.
 */
package com.nortafen.sdk;

import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil {

    // 定义
    // DocumentBuilderFactory工厂类
    // DocumentBuilder解析类
    // Document 文档类

    private static HashMap<Object, Document> documentCache = new HashMap<Object, Document>();

    public static String getConfigValue(InputStream inputStream, String name) {
        try {
            Document doc;
            if (documentCache.containsKey(inputStream)) {
                doc = documentCache.get(inputStream);
            } else {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dbf.newDocumentBuilder();
                doc = builder.parse(inputStream);

                documentCache.put(inputStream, doc);
            }

            NodeList nodes = doc.getElementsByTagName(name);
            Node node = nodes.item(0);
            // A missing tag makes item(0) return null, and an empty element has no first child;
            // either throws, and the catch below returns null.
            String value = node.getFirstChild().getNodeValue();

            Log.e("xml-action", new Exception().getStackTrace()[1].getClassName() + "." + new Exception().getStackTrace()[1].getMethodName() + "-> getConfigValue: " + value);
            return value;

        } catch (Exception e) {
            Log.e("xml-action", new Exception().getStackTrace()[1].getClassName() + "." + new Exception().getStackTrace()[1].getMethodName() + "-> getConfigValue: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
