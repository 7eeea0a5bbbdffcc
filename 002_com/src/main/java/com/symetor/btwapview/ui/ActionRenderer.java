/*
 * Acts on one element node according to its "type" parameter: "view" draws every non-link child
 * into the given root, "link" draws only the link children, "onclick" hands the call to the first
 * "go" child and returns its BTCRequest, and any other value builds a PageElement form field.
 * Child renderers come from BTCElementFactory and receive the same content, action, fromCode and
 * dialog arguments; only the target view changes. Runs of consecutive "anchor" children in a view
 * share one horizontal LinearLayout row instead of stacking directly in root.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.PageElement;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.HashMap;
import java.util.List;

/**
 * 按type渲染子元素、执行go请求或生成表单字段的渲染器
 */
public class ActionRenderer implements ElementRenderer {

    /**
     * Context, node and host are set once at construction and passed unchanged to every child
     * renderer and FormDataResolver created here.
     */
    private Context context;

    private ElementNode node;

    private WapViewController host;

    public ActionRenderer(Context context, ElementNode node, WapViewController host) {
        super();
        this.context = context;
        this.node = node;
        this.host = host;
    }

    /**
     * Returns null for a missing node or params and for the "view" and "link" types, which only
     * draw. A params map without "type" falls to the form-field branch, because each string
     * comparison tolerates null.
     */
    @Override
    public Object draw(String content, int action, View root, int fromCode, Dialog dialog) {
        if (node == null || node.getParams() == null) {
            return null;
        }
        String type = node.getParams().get("type");
        if ("view".equals(type)) {
            renderViewChildren(content, action, root, fromCode, dialog);
        } else if ("link".equals(type)) {
            renderLinkChildren(content, action, root, fromCode, dialog);
        } else if ("onclick".equals(type)) {
            return runGoAction(content, action, root, fromCode, dialog);
        } else {
            return buildFormField(content, action, root, fromCode, dialog);
        }
        return null;
    }

    /**
     * Goes through the children in order and skips link children, which only renderLinkChildren
     * draws. hasLayout tracks whether the previous anchor opened a row. Example: [anchor A, anchor
     * B, p] puts A and B in one new row, then clears hasLayout so p goes to root; a lone anchor
     * between non-anchors goes straight to root.
     */
    private void renderViewChildren(String content, int action, View root, int fromCode, Dialog dialog) {
        List<ElementNode> children = node.getChildren();
        if (children != null) {
            int size = children.size();
            LinearLayout layout = null;
            boolean hasLayout = false;
            for (int i = 0; i < size; i++) {
                ElementNode childNode = children.get(i);
                if (childNode != null) {
                    ElementRenderer renderer = BTCElementFactory.create(context, childNode, host);
                    if (childNode.getType().equals("link")) {
                        // link子元素在此不绘制
                    } else if (childNode.getType().equals("anchor")) {
                        if (i + 1 < size) {
                            ElementNode nextNode = children.get(i + 1);
                            // A null entry after an anchor is treated as not being an anchor.
                            if (nextNode != null && "anchor".equals(nextNode.getType())) {
                                // Only the first anchor of a run creates the row and attaches it,
                                // so root must be a ViewGroup for this cast.
                                if (!hasLayout) {
                                    layout = new LinearLayout(context);
                                    layout.setOrientation(LinearLayout.HORIZONTAL);
                                    ((ViewGroup) root).addView(layout);
                                }
                                renderer.draw(content, action, layout, fromCode, dialog);
                                hasLayout = true;
                            } else {
                                // Last anchor of a run: it joins the open row, then hasLayout is
                                // cleared so a later run starts a fresh row.
                                if (hasLayout) {
                                    renderer.draw(content, action, layout, fromCode, dialog);
                                } else {
                                    renderer.draw(content, action, root, fromCode, dialog);
                                }
                                hasLayout = false;
                            }
                        } else {
                            // Final child of the list: it joins a row only if the anchor before it
                            // opened one, e.g. [p, anchor, anchor] puts both anchors in one row.
                            if (hasLayout) {
                                renderer.draw(content, action, layout, fromCode, dialog);
                            } else {
                                renderer.draw(content, action, root, fromCode, dialog);
                            }
                        }
                    } else {
                        renderer.draw(content, action, root, fromCode, dialog);
                    }
                }
            }
        }
    }

    /**
     * Draws only children typed "link", each straight into root; every other child and every null
     * entry is passed over.
     */
    private void renderLinkChildren(String content, int action, View root, int fromCode, Dialog dialog) {
        List<ElementNode> children = node.getChildren();
        if (children != null) {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                ElementNode childNode = children.get(i);
                if (childNode != null) {
                    ElementRenderer renderer = BTCElementFactory.create(context, childNode, host);
                    if ("link".equals(childNode.getType())) {
                        renderer.draw(content, action, root, fromCode, dialog);
                    }
                }
            }
        }
    }

    /**
     * Builds a PageElement from params, passing each value through resolver.resolvePlaceholders:
     * name from "type", value from "src", type from "display", title from "onpick", action from
     * "name", target from "value" and script from "selected". Returns null when params are null.
     */
    private PageElement buildFormField(String content, int action, View root, int fromCode, Dialog dialog) {
        HashMap<String, String> params = node.getParams();
        PageElement element = null;
        if (params != null) {
            FormDataResolver resolver = new FormDataResolver(context, host);
            element = new PageElement();
            element.setName(resolver.resolvePlaceholders(params.get("type")));
            element.setValue(resolver.resolvePlaceholders(params.get("src")));
            element.setType(resolver.resolvePlaceholders(params.get("display")));
            // The optional keys des, styles, onnative, scan and fontcolor call their setter only
            // when present, so an absent key leaves that PageElement field untouched.
            if (params.get("des") != null) {
                element.setStyle(resolver.resolvePlaceholders(params.get("des")));
            }
            element.setTitle(resolver.resolvePlaceholders(params.get("onpick")));
            element.setAction(resolver.resolvePlaceholders(params.get("name")));
            element.setTarget(resolver.resolvePlaceholders(params.get("value")));
            element.setScript(resolver.resolvePlaceholders(params.get("selected")));
            if (params.get("styles") != null) {
                element.setLabel(resolver.resolvePlaceholders(params.get("styles")));// 样式
            }

            if (params.get("onnative") != null) {
                element.setHint(resolver.resolvePlaceholders(params.get("onnative")));
            }
            if (params.get("scan") != null) {
                element.setFormat(resolver.resolvePlaceholders(params.get("scan")));
            }
            if (params.get("fontcolor") != null) {
                element.setContent(resolver.resolvePlaceholders(params.get("fontcolor")));
            }

            // Only the first "go" child counts; its draw result becomes the element's request,
            // which stays null when there is none.
            BTCRequest request = null;
            if (node.getChildren() != null) {
                for (ElementNode childNode : node.getChildren()) {
                    if (childNode != null && "go".equals(childNode.getType())) {
                        ElementRenderer renderer = BTCElementFactory.create(context, childNode, host);
                        request = (BTCRequest) renderer.draw(content, action, root, fromCode, dialog);
                        break;
                    }
                }
            }
            element.setRequest(request);
        }

        return element;
    }

    /**
     * Returns the request drawn by the first non-null "go" child, or null when children are
     * missing or hold no go node; later go children are never drawn.
     */
    private BTCRequest runGoAction(String content, int action, View root, int fromCode, Dialog dialog) {
        if (node.getChildren() != null) {
            for (ElementNode childNode : node.getChildren()) {
                if (childNode != null) {
                    if ("go".equals(childNode.getType())) {
                        ElementRenderer renderer = BTCElementFactory.create(context, childNode, host);
                        return (BTCRequest) renderer.draw(content, action, root, fromCode, dialog);
                    }
                }
            }
        }
        return null;
    }

}
