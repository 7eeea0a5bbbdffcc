/*
 * Runs the SQL statements embedded in a WML document and returns the remaining children for
 * display. runSqlNodes takes the first node, which must be of type wml, and walks its children in
 * order. Each sql child is executed through DatabaseManager and dropped from the returned list.
 * Select results are stored as cursors and row counts in the QueryResult given to the constructor,
 * replacing its previous maps.
 */
package com.symetor.btwapview.ui;

import android.content.Context;
import android.database.Cursor;

import com.symetor.btwapview.database.DatabaseManager;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * WML数据库处理器
 * 用于处理包含SQL操作的WML文档，执行数据库查询并管理查询结果
 */
public class WmlSqlProcessor {

    /** 应用上下文 */
    private Context context;
    /** 数据库管理器 */
    private DatabaseManager sqlExecutor;
    /** 查询结果持有者 */
    private QueryResult resultHolder;

    /**
     * 构造函数
     * @param mContext 应用上下文
     * @param sqlExecutor 数据库管理器
     * @param resultHolder 查询结果持有者
     */
    public WmlSqlProcessor(Context mContext, DatabaseManager sqlExecutor, QueryResult resultHolder) {
        super();
        this.context = mContext;
        this.sqlExecutor = sqlExecutor;
        this.resultHolder = resultHolder;
    }

    /**
     * 执行WML节点中的SQL操作
     * @param nodes WML节点列表
     * @return 移除SQL节点后的残余节点列表
     */
    public List<ElementNode> runSqlNodes(List<ElementNode> nodes) {
        // Stays null when nodes is null or the first node is not wml, and in that case
        // resultHolder is left untouched. An empty list throws on get(0).
        List<ElementNode> remainNodes = null;
        if (nodes != null && "wml".equals(nodes.get(0).getType())) {
            remainNodes = new ArrayList<ElementNode>();
            // 获取WML节点的子节点列表
            List<ElementNode> children = nodes.get(0).getChildren();
            // This is a copy of the children, so removing sql nodes from it leaves the document
            // tree unchanged.
            remainNodes.addAll(children);
            // 创建Cursor和变量Map 
            HashMap<String, Cursor> cursors = new HashMap<String, Cursor>();
            HashMap<String, String> variables = new HashMap<String, String>();
            for (ElementNode domainNode: children) {
                // 遍历子节点找到SQL节点进行处理
                if (domainNode != null && domainNode.getParams() != null) {
                    String typeStr = "sql";
                    if (typeStr.equals(domainNode.getType())) {
                        String type = domainNode.getParams().get("type");
                        String selectType = "select";
                        // 判断是否是"select"类型的SQL操作
                        if (selectType.equals(type)) {
                            Cursor cursor = null;
                            // 执行"select"查询，并将结果保存在cursors Map中
                            if (domainNode.getChildren().size() > 0) {
                                cursor = sqlExecutor.query(domainNode.getChildren().get(0).getText(), context);
                                // The cursor is keyed by the item param and its row count, as a
                                // string, by the count param. For example, item "rows", count "n"
                                // and 3 rows give cursors {rows} and variables {n: "3"}. A later
                                // select with the same item replaces the earlier entry.
                                cursors.put(domainNode.getParams().get("item"), cursor);
                                // 保存一个查询变量，用于标识行数
                                variables.put(domainNode.getParams().get("count"), Integer.toString(cursor.getCount()));
                            }
                        } else {
                            // 执行其他类型的SQL操作
                            if (domainNode.getChildren().size() > 0) {
                                // Other statement types are passed on with their type string. In
                                // both branches the statement text is the text of the sql node's
                                // first child.
                                sqlExecutor.executeTyped(type, domainNode.getChildren().get(0).getText(), context);
                            }
                        }
                        // 从正常的显示节点中移除已处理的SQL节点
                        remainNodes.remove(domainNode);
                    }
                }
            }
            // 存储处理后的cursors和variables Map
            resultHolder.setCursors(cursors);
            // Both maps are set even when no sql node was found, in which case they are empty.
            resultHolder.setVariables(variables);
        }
        return remainNodes;
    }
}
