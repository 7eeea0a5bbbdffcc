package com.symetor.btwapview.ui;

import android.database.Cursor;

import com.symetor.btwapview.crypto.Decoder;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expands loop (repeated) elements into static node trees by iterating over a
 * {@link QueryResult}, substituting dollar-brace placeholder variables with
 * decoded row values.
 */
public class NodeTemplateExpander {
	/** Decodes row values during placeholder substitution. */
	private Decoder evaluator;

	/** The query result that supplies loop data. */
	public QueryResult dataSource;

	/**
	 * Constructs a NodeTemplateExpander.
	 *
	 * @param decoder    the decoder applied to row values during substitution
	 * @param queryResult the query result that provides loop iteration data
	 */
	public NodeTemplateExpander(Decoder decoder, QueryResult queryResult) {
		this.evaluator = decoder;
		this.dataSource = queryResult;
	}

	/**
	 * Expands a list of element nodes, processing loop elements into repeated
	 * static nodes and substituting variables in all other nodes.
	 *
	 * @param nodes      the list of element nodes to expand (may contain loop nodes)
	 * @param dictionary the variable dictionary for placeholder substitution
	 * @return a new list of expanded, static element nodes ready for rendering
	 * @throws Exception if variable substitution or loop expansion encounters an error
	 */
	public List<ElementNode> expandNodes(List<ElementNode> nodes, HashMap<String, String> dictionary) throws Exception {
		List<ElementNode> expandedNodes = new ArrayList<ElementNode>();
		if ((nodes != null)) {
			for (ElementNode node : nodes) {
				if (node == null) {
					continue;
				}

				// Loop nodes are replaced by their expanded rows and the loop node itself is
				// dropped. expandLoop can return null when there are no cursors, and then nothing
				// is added.
				if ("loop".equals(node.getType())) {
					List<ElementNode> loopNodes = expandLoop(node);
					if (loopNodes == null) {
						continue;
					}
					for (ElementNode loopNode : loopNodes) {
						if (loopNode != null) {
							expandedNodes.add(loopNode);
						}
					}
					continue;
				}
				// Text nodes keep only their substituted text; all other fields of the source node
				// are left out of the copy.
				if ("textNode".equals(node.getType())) {
					String text = node.getText();
					if (dictionary != null) {
						text = substituteText(text, dictionary);
					}
					ElementNode eelementNode = new ElementNode();
					eelementNode.setType("textNode");
					eelementNode.setText(text);
					expandedNodes.add(eelementNode);
				} else {
					ElementNode elementNode = new ElementNode();
					if (dictionary != null) {
						HashMap<String, String> params = substituteMap(node.getParams(), dictionary);
						elementNode.setParams(params);
					} else {
						elementNode.setParams(node.getParams());
					}
					elementNode.setType(node.getType());
					// Children are attached unexpanded and then expanded by expandNode, which
					// copies the node once more.
					elementNode.setChildren(node.getChildren());
					elementNode = expandNode(elementNode, dictionary);
					expandedNodes.add(elementNode);
				}
			}
		}
		return expandedNodes;
	}

	/**
	 * Expand a loop node by repeating its children once for each row in the
	 * associated QueryResult. If the result set is empty the loop is skipped.
	 * @param node the loop element node to expand
	 * @return a list of static element nodes, one set per data row, or null if
	 *         there are no cursors
	 * @throws Exception if variable resolution or decoding fails
	 */
	private List<ElementNode> expandLoop(ElementNode node) throws Exception {
		if (node == null) {
			return null;
		}
		HashMap<String, String> params = node.getParams();
		// A loop with no "item" param looks up the cursor stored under "".
		String cursorKey = "";
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if ("item".equals(entry.getKey())) {
					cursorKey = entry.getValue();
					break;
				}
			}
		}
		HashMap<String, Cursor> queryResults = dataSource.getCursors();
		if (queryResults == null) {
			return null;
		}
		List<ElementNode> expandedNodes = new ArrayList<ElementNode>();
		Cursor cursor = queryResults.get(cursorKey);
		// An unknown item name has no cursor and yields an empty list.
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			return expandedNodes;
		}
		cursor.moveToFirst();
		do {
			HashMap<String, String> dictionary = new HashMap<String, String>();
			for (int col = 0; col < cursor.getColumnCount(); col++) {
				// Each row builds a fresh dictionary from its column names, so values never carry
				// over from one row to the next.
				dictionary.put(cursor.getColumnName(col), cursor.getString(col));
			}
			List<ElementNode> children = node.getChildren();
			if (children == null) {
				// A loop with no children stops after the first row and returns an empty list.
				return expandedNodes;
			}
			for (ElementNode child : children) {
				if (child == null) {

					continue;
				}
				if ("loop".equals(child.getType())) {
					if (child.getChildren() != null) {
						// A nested loop uses its own cursor and is expanded again on every outer
						// row, and it does not see this row's values. Its null result is not
						// guarded.
						List<ElementNode> loopNodes = expandLoop(child);
						for (ElementNode loopNode : loopNodes) {
							expandedNodes.add(loopNode);
						}
					}
					continue;
				}
				if ("textNode".equals(child.getType())) {
					String text = substituteText(child.getText(), dictionary);
					ElementNode eelementNode = new ElementNode();
					eelementNode.setType("textNode");
					eelementNode.setText(text);
					expandedNodes.add(eelementNode);
				} else {
					ElementNode elementNodeAll = new ElementNode();
					elementNodeAll.setType(child.getType());
					HashMap<String, String> params1 = substituteMap(child.getParams(), dictionary);
					elementNodeAll.setParams(params1);
					if (child.getChildren() != null) {
						// Children of non-loop nodes are expanded using this row's dictionary, so
						// a nested loop below them still runs but with its own cursor.
						List<ElementNode> copyChildNodes = expandNodes(child.getChildren(), dictionary);
						elementNodeAll.setChildren(copyChildNodes);
					}

					expandedNodes.add(elementNodeAll);
				}
			}

		} while (cursor.moveToNext());
		return expandedNodes;
	}

	/**
	 * Create a copy of a single element node with the same type and params,
	 * expanding its children with {@link #expandNodes(List, HashMap)}.
	 * @param node the element node to copy
	 * @param map  the variable dictionary for placeholder substitution
	 * @return a new ElementNode with the same type and params and expanded children
	 * @throws Exception if a placeholder cannot be resolved
	 */
	private ElementNode expandNode(ElementNode node, HashMap<String, String> map) throws Exception {
		ElementNode newNode = new ElementNode();
		newNode.setType(node.getType());
		// Params are carried over without substitution; callers have already substituted them.
		newNode.setParams(node.getParams());
		List<ElementNode> children = node.getChildren();
		if (children != null) {
			List<ElementNode> copyChildNodes = expandNodes(children, map);
			newNode.setChildren(copyChildNodes);
		}
		return newNode;
	}

	/**
	 * Create a new map whose keys and values have had all placeholder
	 * variables substituted using the provided dictionary.
	 * @param srouceMap the source map to clone with substitution
	 * @param dictionary the variable dictionary for placeholder substitution
	 * @return a new map with substituted keys and values
	 * @throws Exception if a placeholder cannot be resolved
	 */
	private HashMap<String, String> substituteMap(HashMap<String, String> srouceMap, HashMap<String, String> dictionary) throws Exception {
		HashMap<String, String> targetMap = new HashMap<String, String>();
		if (srouceMap != null) {
			for (Map.Entry<String, String> entry : srouceMap.entrySet()) {
				// Keys are substituted as well as values, so two keys that resolve to the same
				// text collapse into one entry, and the later one wins.
				String key = substituteText(entry.getKey(), dictionary);
				String value = substituteText(entry.getValue(), dictionary);
				targetMap.put(key, value);
			}
		}
		return targetMap;
	}

	/**
	 * Replace all dollar-brace variable placeholders in the given text with
	 * values from the variable dictionary. Non-placeholder text is passed
	 * through unchanged. Tab and newline characters are stripped from the
	 * result.
	 * @param text       the text containing placeholders
	 * @param dictionary the variable dictionary for placeholder substitution
	 * @return the text with placeholders replaced and whitespace cleaned
	 * @throws Exception if a placeholder cannot be resolved
	 */
	private String substituteText(String text, HashMap<String, String> dictionary) throws Exception {
		if (text == null) {
			// Null text becomes "", so substituted nodes never carry null text or params.
			return "";
		}
		StringBuffer targetBuffer = new StringBuffer();
		if (text.contains("$")) {
			int pointBegin = 0;
			int pointEnd = 0;
			boolean isKeyChar = false;
			int textLenght = text.length();
			int compareValue = 0;
			for (int i = 0; i < textLenght; i++) {
				char c = text.charAt(i);
				if (c == '$') {
					// Only "${" starts a placeholder. A later "${" before the closing brace
					// restarts the token, and anything before it is copied as plain text.
					if ((i + 1 < textLenght) && (text.charAt(i + 1) == '{')) {
						isKeyChar = true;
						pointBegin = i;
					}
				} else if ((c == '}') && (isKeyChar == true)) {
					pointEnd = i;
				}
				// Fires on the first '}' after "${", so placeholders cannot nest. For "a${x}b",
				// pointBegin is 1 and pointEnd is 4, giving the key "${x}" and leaving "b" as the
				// tail.
				if ((isKeyChar == true) && (pointEnd > pointBegin)) {
					targetBuffer.append(text.substring(compareValue, pointBegin));
					String key = text.substring(pointBegin, pointEnd + 1);
					String value = substituteVariable(key, dictionary);
					targetBuffer.append(value);
					compareValue = pointEnd + 1;
					isKeyChar = false;
				}
			}

			// Copies the text after the last placeholder, including an unclosed "${", unchanged.
			if (compareValue < textLenght) {
				targetBuffer.append(text.substring(compareValue, textLenght));
			}
		} else {
			targetBuffer.append(text);
		}
		// Tabs and newlines are removed from the whole result, including literal text and
		// substituted values.
		return targetBuffer.toString().replace("\t", "").replace("\n", "");
	}

	/**
	 * Resolve a single dollar-brace placeholder token to its replacement value.
	 * If the token names a non-empty query result variable it resolves to an
	 * empty string; otherwise it looks up the key in the dictionary and decodes
	 * that value. Returns the input unchanged if it is not a valid placeholder.
	 * @param value       the placeholder token including dollar and braces
	 * @param dictionary the variable dictionary for placeholder substitution
	 * @return the resolved replacement string, or the original token if not a placeholder
	 * @throws Exception if decoding the value fails
	 */
	private String substituteVariable(String value, HashMap<String, String> dictionary) throws Exception {
		if (value == null) {
			return "";
		}
		String result = null;
		if ((value.startsWith("${")) && (value.endsWith("}"))) {
			value = value.substring(2, value.length() - 1);
			// A page variable with a non-blank value makes the placeholder resolve to "", not to
			// that value; only blank or missing variables fall through to the dictionary.
			result = this.dataSource.getVariables().get(value);
			if ((result == null) || ("".equals(result.trim()))) {
				// A missing key passes null to decode, and trim would throw if decode returns
				// null.
				String encrypted = dictionary.get(value);
				result = this.evaluator.decode(encrypted);
				result = result.trim();
			} else {
				result = "";
			}
		} else {
			result = value;
		}
		// The dollar-brace check also lets through a token that does not start with "${", which is
		// returned unchanged.
		return result == null ? "" : result;
	}
}
