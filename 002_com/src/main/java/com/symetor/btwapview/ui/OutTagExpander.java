/*
 * Builds a copied element tree in which each "out" node is resolved. An out node becomes a node of
 * its outtype, or of its defaulttype, when a matching BTC class loads from this package; otherwise
 * it is replaced by its own children. expandOutNodes, copyNode and copyChildren call each other
 * recursively, so out nodes at any depth are resolved. Text nodes are copied with type and text
 * only, and other nodes with type, params and expanded children.
 */
package com.symetor.btwapview.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.symetor.btwapview.domain.ElementNode;

public class OutTagExpander {

	public List<ElementNode> expandOutNodes(List<ElementNode> nodes) {
		List<ElementNode> expanded = new ArrayList<ElementNode>();
		if (nodes == null) {
			return expanded;
		}

		for (ElementNode child : nodes) {
			if (child == null) {
				continue;
			}
			if ("out".equals(child.getType())) {
				HashMap<String, String> out_params = child.getParams();
				String out_type_property = out_params.get("outtype") == null ? "" : out_params
						.get("outtype");
				String out_default_property = out_params.get("defaulttype") == null ? ""
						: out_params.get("defaulttype");

				ElementNode out_node = new ElementNode();
				out_node.setParams(child.getParams());

				boolean out_is_default = false;
				// outtype is tried before defaulttype, and a missing param is probed as an empty
				// name. For outtype "Text" with class BTCText present, the new node gets type
				// "Text".
				if (BtcClassProbe.isClassAvailable(out_type_property)) {
					out_node.setType(out_type_property);
				} else if (BtcClassProbe.isClassAvailable(out_default_property)) {
					out_node.setType(out_default_property);
				} else {
					out_is_default = true;
				}

				List<ElementNode> out_children = copyChildren(child);

				// When neither class loads, the out node disappears and its already-expanded
				// children take its place in the list.
				if (!out_is_default) {
					out_node.setChildren(out_children);
					expanded.add(out_node);
				} else {
					for (ElementNode out : out_children) {
						if (out != null) {
							expanded.add(out);
						}
					}
				}
			} else if ("textNode".equals(child.getType())) {
				ElementNode text_node = new ElementNode();
				text_node.setType("textNode");
				text_node.setText(child.getText());
				expanded.add(text_node);
			} else {
				expanded.add(copyNode(child));
			}
		}

		return expanded;
	}

	/**
	 * Copies type and params and expands the children recursively; a node with null children keeps
	 * its children unset.
	 */
	private ElementNode copyNode(ElementNode node) {
		ElementNode copied = new ElementNode();
		copied.setType(node.getType());
		copied.setParams(node.getParams());
		List<ElementNode> child_nodes = node.getChildren();
		if (child_nodes != null) {
			copied.setChildren(expandOutNodes(child_nodes));
		}
		return copied;
	}

	/**
	 * Nested "out" nodes are expanded through expandOutNodes, directly or through copyNode.
	 */
	private List<ElementNode> copyChildren(ElementNode node) {
		List<ElementNode> copied = new ArrayList<ElementNode>();
		List<ElementNode> child_nodes = node.getChildren();
		if (child_nodes != null) {
			for (ElementNode child : child_nodes) {
				if (child == null) {
					continue;
				}
				if ("textNode".equals(child.getType())) {
					ElementNode text_node = new ElementNode();
					text_node.setType("textNode");
					text_node.setText(child.getText());
					copied.add(text_node);
				} else if ("out".equals(child.getType())) {
					// A nested out node follows the same rules, so it can add zero, one or many
					// nodes.
					copied.addAll(expandOutNodes(Collections.singletonList(child)));
				} else {
					copied.add(copyNode(child));
				}
			}
		}
		return copied;
	}
}
