package com.solvodor.framework.config;

import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取 assets/nt_config.xml：按元素路径（如 "authorizations", 渠道名, "appId"）取文字，没有时为 null。
 */
public class ConfigReader {

	private static final String CONFIG_FILE = "nt_config.xml";

	private static Document document = null;

	private static synchronized Document load() {
		if (document == null) {
			InputStream in = null;
			try {
				in = AppContext.getContext().getAssets().open(CONFIG_FILE);
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} catch (Exception e) {
				Logger.error("ConfigReader", "Failed to load " + CONFIG_FILE, e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						Logger.warn("ConfigReader", "Failed to close " + CONFIG_FILE, e);
					}
				}
			}
		}
		return document;
	}

	public static String getValue(String... path) {
		Document doc = load();
		if (doc == null || path.length == 0) {
			return null;
		}
		NodeList sections = doc.getElementsByTagName(path[0]);
		if (sections.getLength() == 0) {
			return null;
		}
		Node node = sections.item(0);
		for (int i = 1; i < path.length && node != null; i++) {
			node = child(node, path[i]);
		}
		return node == null ? null : node.getTextContent().trim();
	}

	private static Node child(Node parent, String name) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (name.equals(children.item(i).getNodeName())) {
				return children.item(i);
			}
		}
		return null;
	}
}
