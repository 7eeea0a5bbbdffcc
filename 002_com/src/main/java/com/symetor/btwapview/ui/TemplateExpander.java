/*
 * Expands template nodes into a new list. An if node whose item1 and item2 values satisfy its
 * compare attribute is replaced by its expanded children, and it is dropped otherwise. A textNode
 * is rebuilt with only its name and text, and any other node is copied with its children expanded
 * recursively. Values written as ${name} come from the document variables, and $(name) from the
 * controller params with a fallback to application global values.
 */
package com.symetor.btwapview.ui;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * template标签展开器
 *
 */
public class TemplateExpander
{
    private Context context;
    private WapViewController connection;
    private QueryResult document;
    
    public TemplateExpander(Context context, WapViewController connection, QueryResult document)
    {
        this.context = context;
        this.connection = connection;
        this.document = document;
    }
    
    /**
     * Null entries are skipped, and a null list yields an empty list.
     */
    public List<ElementNode> expandNodes(List<ElementNode> nodes)
    {
        List<ElementNode> result = new ArrayList<ElementNode>();
        
        if (null != nodes)
        {
            for (ElementNode node : nodes)
            {
                if (null == node)
                    continue;
                
                if ("if".equals(node.getName()))
                {
                    HashMap<String, String> extraMap = node.getAttributes();
                    // Missing item attributes resolve to the empty string, so two missing items
                    // compare equal: with "==" the block is kept.
                    String item1 = resolveValue(extraMap.get("item1"));
                    String item2 = resolveValue(extraMap.get("item2"));
                    String compare = extraMap.get("compare");
                    
                    if (evaluateCondition(item1, item2, compare))
                    {
                        for (ElementNode child : expandChildren(node))
                        {
                            if (null != child)
                            {
                                result.add(child);
                            }
                        }
                    }
                }
                else if ("textNode".equals(node.getName()))
                {
                    ElementNode textNode = new ElementNode();
                    textNode.setName("textNode");
                    textNode.setText(node.getText());
                    result.add(textNode);
                }
                else
                {
                    result.add(copyNode(node));
                }
            }
        }
        
        return result;
    }
    
    /**
     * Like expandNodes, except that an if child whose children are null falls through to copyNode
     * and is kept as a node.
     */
    private List<ElementNode> expandChildren(ElementNode parentNode)
    {
        List<ElementNode> result = new ArrayList<ElementNode>();
        List<ElementNode> children = parentNode.getChildren();
        
        if (null != children)
        {
            for (ElementNode child : children)
            {
                if (null == child)
                    continue;
                
                if ("if".equals(child.getName()) && null != child.getChildren())
                {
                    HashMap<String, String> extraMap = child.getAttributes();
                    String item1 = resolveValue(extraMap.get("item1"));
                    String item2 = resolveValue(extraMap.get("item2"));
                    String compare = extraMap.get("compare");
                    
                    if (evaluateCondition(item1, item2, compare))
                    {
                        for (ElementNode grandChild : expandChildren(child))
                        {
                            result.add(grandChild);
                        }
                    }
                }
                else if ("textNode".equals(child.getName()))
                {
                    ElementNode textNode = new ElementNode();
                    textNode.setName("textNode");
                    textNode.setText(child.getText());
                    result.add(textNode);
                }
                else
                {
                    result.add(copyNode(child));
                }
            }
        }
        
        return result;
    }
    
    /**
     * Only name, attributes and children are set on the copy. Children go back through
     * expandNodes, so nested if nodes are resolved at every depth.
     */
    private ElementNode copyNode(ElementNode original)
    {
        ElementNode copy = new ElementNode();
        copy.setName(original.getName());
        copy.setAttributes(original.getAttributes());
        
        List<ElementNode> children = original.getChildren();
        
        if (null != children)
        {
            copy.setChildren(expandNodes(children));
        }
        
        return copy;
    }
    
    /**
     * Turns a raw attribute into a value. Null gives the empty string, and plain text is returned
     * unchanged.
     */
    private String resolveValue(String value)
    {
        if (null == value)
        {
            return "";
        }
        else if (value.startsWith("${") && value.endsWith("}"))
        {
            // Example: ${acct} has length 7, so substring(2, 6) gives acct, which is looked up in
            // the document variables.
            String bindName = value.substring(2, value.length() - 1);
            String result = document.getVariables().get(bindName);
            return (null == result || "".equals(result)) ? "" : result;
        }
        else if (value.startsWith("$(") && value.endsWith(")"))
        {
            String bindName = value.substring(2, value.length() - 1);
            // A params entry, even an empty one, wins over the application global value; the
            // global value is read only when params has no entry.
            String result = connection.params.get(bindName);
            
            if (null == result)
            {
                CcbApplication application = (CcbApplication)context.getApplicationContext();
                if (application.getGlobalValue(bindName) == null)
                {
                    return "";
                }
                else
                {
                    return application.getGlobalValue(bindName);
                }
            }
            else
            {
                return result;
            }
        }
        else
        {
            return value;
        }
    }
    
    /**
     * Only == and != are recognised; any other or missing compare gives false, so the if block is
     * dropped.
     */
    private boolean evaluateCondition(String item1, String item2, String compare)
    {
        return (("==".equals(compare) && item1.equals(item2)) || ("!=".equals(compare) && !item1.equals(item2)));
    }
}
