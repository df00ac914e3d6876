/*
 * Reads assets/37wan_config.xml into a map from each tag name of the root's child elements to that
 * element's trimmed text, and answers lookups from the map. Only direct children of the root are
 * read. A repeated tag keeps its last value, and a missing key gives null. The typed getters are
 * lookups of fixed keys. The file is parsed again on each call to load.
 */
package com.belvazo.msdk.api;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The layer's settings: the elements of assets/37wan_config.xml, by tag name.
 */
public class InitBean {
    private final Map<String, String> values;

    private InitBean(Map<String, String> values) {
        this.values = values;
    }

    public static InitBean load(Context context) throws Exception {
        // Opening fails with an exception when the asset is absent, and load passes that exception
        // on.
        InputStream in = context.getAssets().open("37wan_config.xml");
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            Map<String, String> values = new HashMap<String, String>();
            NodeList nodes = root.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                // Text and comment nodes between elements are skipped, so only elements become
                // entries.
                if (node instanceof Element) {
                    values.put(node.getNodeName(), node.getTextContent().trim());
                }
            }
            return new InitBean(values);
        } finally {
            // Closes the asset stream whether parsing succeeds or throws.
            in.close();
        }
    }

    public String get(String key) {
        return values.get(key);
    }

    /** The UC cp id. */
    public String getAppid() {
        return get("uc_cpid");
    }

    /** The UC game id. */
    public String getGameId() {
        return get("uc_gameid");
    }

    /** The UC server id, compressed (see ZipString). */
    public String getServerId() {
        return get("uc_serverid");
    }

    /** 1 for landscape. */
    public int getLandScape() {
        // Throws NumberFormatException when the key is missing or its text is not an integer,
        // since parseInt then gets null or that text.
        return Integer.parseInt(get("landscape"));
    }
}
