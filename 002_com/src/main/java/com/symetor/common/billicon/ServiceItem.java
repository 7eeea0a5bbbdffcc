package com.symetor.common.billicon;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.common.config.UrlConfig;
import com.symetor.common.ui.region.PinyinUtils;

/**
 * Equality and hashCode use only code, while ordering uses weight and the pinyin sort key, so
 * compareTo can return non-zero for items that are equal.
 */
public class ServiceItem implements Serializable, Cloneable, Comparable {

    private static final long serialVersionUID = 7716586719185511913L;

    // API Base URL.
    final static String apiBase = UrlConfig.getLifeUrl();

    private String type;
    /**
     * 事项分组
     */
    private String group;

    /**
     * 中文名称
     */
    private String name;

    /**
     * 服务代码 唯一
     */
    private String code;

    /**
     * 图标1
     */
    private String iconUrl;

    /**
     * 图标2
     */
    private String iconSelectedUrl;

    /**
     * URL
     */
    private String url;

    /**
     * 排序权重
     */
    private int weight;

    /**
     * 是否可用
     */
    private boolean enabled;

    /**
     * 事项描述
     */
    private String description;

    /**
     * 事项的子项
     */
    private List<ServiceItem> children;

    /**
     * Transient fields such as the raw JSON, tags, keywords and the sort key are lost in
     * serialization; a restored item sorts by weight only until setName is called again.
     */
    private transient JSONObject rawJson;

    private transient boolean checked;

    private transient boolean pinned;

    private boolean hasChildren = false;

    private int index = 0;

    /**
     * 标签
     */
    private String tag;

    /**
     * 包含的分类标签
     */
    private transient Set<String> includeTags;

    /**
     * 排除的分类标签
     */
    private transient Set<String> excludeTags;

    /**
     * 搜索关键字
     */
    private transient Set<String> keywords = new HashSet<String>();

    private transient String sortKey;

    /**
     * Only this constructor guarantees a non-null children list; the others leave it null unless
     * the source provides one.
     */
    public ServiceItem() {
        children = new ArrayList<ServiceItem>();
    }

    /**
     * Unlike the BillType constructor, this one does not check for null and copies no exclude tags
     * or pinned flag.
     */
    public ServiceItem(BillItem item) {
        this.setCode(item.getCode());
        this.setName(item.getName());
        this.setIcon(item.getIcon());
        this.setIconSelected(item.getIconSelected());
        this.setUrl(item.getUrl());
        this.setType(item.getType());
        this.setTag(item.getTag());
        this.setIncludeTags(item.getIncludeTags());
        this.setChildren(item.getChildren());
        this.setChecked(item.isChecked());
        this.setRawJson(item.getRawJson());
        this.setWeight(item.getWeight());
    }

    public ServiceItem(BillType item) {
        if (item != null) {
            this.setCode(item.getCode());
            this.setName(item.getName());
            // Items built from a BillType are always flagged as having children, even though no
            // child list is copied.
            this.setHasChildren(true);
            this.setIcon(item.getIcon());
            this.setIconSelected(item.getIconSelected());
            this.setUrl(item.getUrl());
            this.setType(item.getType());
            this.setTag(item.getTag());
            this.setRawJson(item.getRawJson());
            this.setIncludeTags(item.getIncludeTags());
            this.setExcludeTags(item.getExcludeTags());
            this.setPinned(item.isPinned());
            this.setChecked(item.isChecked());
            this.setWeight(item.getWeight());
        }
    }

    /**
     * Names are assigned directly here, so sortKey stays null for this item; its children get one
     * because they go through setName. Top-level parse errors are caught, leaving an item with
     * only default fields.
     */
    public ServiceItem(String json) {
        try {
            final JSONObject o = new JSONObject(json);

            this.code = o.optString("code");
            this.name = o.optString("name");
            this.url = o.optString("url");
            this.iconUrl = o.optString("iconUrl1");
            this.iconSelectedUrl = o.optString("iconUrl2");

            final JSONArray items = o.optJSONArray("item");
            if (items != null && items.length() > 0) {
                this.children = new ArrayList<ServiceItem>();
                for (int i = 0, n = items.length(); i < n; i++) {
                    final JSONObject item = items.getJSONObject(i);
                    final ServiceItem si = new ServiceItem();
                    si.setCode(item.optString("code"));
                    si.setName(item.optString("name"));
                    si.setUrl(item.optString("url"));
                    si.setIcon(item.optString("iconUrl1"));
                    si.setIconSelected(item.optString("iconUrl2"));
                    this.children.add(si);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addKeywords(String... ks) {
        if (ks != null && ks.length > 0) {
            for (String k : ks) {
                if (k != null) {
                    k = k.trim();
                    if (k.length() > 0) {
                        keywords.add(k);
                    }
                }
            }
        }
    }

    /**
     * Children are deep-copied and the copy always gets a non-null list; every other field,
     * including the keyword and tag sets, is shared with the original.
     */
    @Override
    public Object clone() {
        try {
            final ServiceItem item = (ServiceItem) super.clone();

            final List<ServiceItem> children =
                    new ArrayList<ServiceItem>();
            if (this.children != null && !this.children
                    .isEmpty()) {
                for (ServiceItem child : this.children) {
                    children.add((ServiceItem) child.clone());
                }
            }
            item.children = children;
            return item;

        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    public int compareItems(ServiceItem another) {
        int eq;
        if (null == another) {
            eq = 1;

        } else {
            // The recommend type sorts by ascending weight, and all other types by descending
            // weight. Ties between recommend items are not broken, and the result depends only on
            // this item's type, so mixed lists may not sort consistently.
            if ("recommend".equals(this.type)) {
                // Plain subtraction can overflow when weights are far apart, for example MAX_VALUE
                // minus -1 wraps to a negative number.
                eq = this.weight - another.weight;
            } else if (this.weight != another.weight) {
                eq = another.weight - this.weight;
            } else if (null == this.sortKey) {
                // With equal weights, an item without a sort key comes before one that has a key.
                eq = null == another.sortKey ? 0 : -1;
            } else {
                if (null == another.sortKey) {
                    eq = 1;
                } else {
                    eq = this.sortKey.compareTo(another.sortKey);
                }
            }

        }
        return eq;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        final ServiceItem other = (ServiceItem) obj;

        if (this.code == null) {
            if (other.code != null) {
                return false;
            }

        } else {
            if (!this.code.equals(other.code)) {
                return false;
            }
        }

        return true;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public String getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 取图标链接地址
     * <p>
     *
     * @return
     */
    public String getIcon() {
        return iconUrl;
    }

    /**
     * 取选中状态的图标链接地址
     * <p>
     *
     * @return
     */
    public String getIconSelected() {

        return iconSelectedUrl;
    }

    public JSONObject getRawJson() {

        return rawJson;
    }

    public String getName() {

        return name;
    }

    public String getGroup() {

        return group;
    }

    public Set<String> getExcludeTags() {

        return excludeTags;
    }

    public Set<String> getIncludeTags() {

        return includeTags;
    }

    /**
     * Sorts the stored list in place and returns that same list. Child types must be ServiceItem,
     * because compareTo casts them.
     */
    public List<ServiceItem> getSortedChildren() {
        if (children == null) {
            children = new ArrayList<ServiceItem>();
        }
        Collections.sort(children);
        return children;
    }

    public int getIndex() {

        return index;
    }

    public String getUrl() {

        return url;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + ((code == null) ? 0 : code.hashCode());

        return result;
    }

    public boolean hasChildrenFlag() {

        return hasChildren;
    }

    public boolean isChecked() {

        return checked;
    }

    public boolean isEnabled() {

        return enabled;
    }


    /**
     * 是否有Url地址。
     *
     * @return
     */
    public boolean hasUrl() {

        return !(TextUtils.isEmpty(url));
    }

    public void setType(String type) {

        this.type = type;
    }

    public void setIncludeTags(Set<String> includeTags) {

        this.includeTags = includeTags;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public void setTag(String tag) {

        this.tag = tag;
    }

    public void setPinned(boolean pinned) {

        this.pinned = pinned;
    }

    public void setIcon(String icon) {

        this.iconUrl = icon;
    }

    public void setIconSelected(String iconSelected) {

        this.iconSelectedUrl = iconSelected;
    }

    public void setHasChildren(boolean val) {

        this.hasChildren = val;
    }

    public void setRawJson(JSONObject rawJson) {

        this.rawJson = rawJson;
    }

    public void setChecked(boolean val) {

        this.checked = val;
    }

    public void setName(String name) {

        this.name = name;

        if (name == null) {
            this.sortKey = null;
        } else {
            // The pinyin initials of the name become the tie-break key when weights are equal.
            this.sortKey = PinyinUtils.toPinyinInitials(name);
        }
    }

    public void setGroup(String group) {

        this.group = group;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    /**
     * A null or non-numeric value is ignored and the previous weight is kept.
     */
    public void setWeight(String weight) {
        try {
            this.weight = Integer.parseInt(weight);
        } catch (Exception ex) {
        }
    }

    public void setExcludeTags(Set<String> excludeTags) {

        this.excludeTags = excludeTags;
    }

    public void setCode(String code) {

        this.code = code;
    }

    public void setChildren(List<ServiceItem> children) {

        this.children = children;
    }

    public void setIndex(int index) {

        this.index = index;
    }

    public void setUrl(String url) {

        this.url = url;
    }

    /**
     * Only code, name, url, both icons and one level of children are written; this mirrors what
     * the String constructor reads, so weight, type and tags do not survive a round trip.
     */
    public String toJsonString() {
        final JSONObject o = new JSONObject();
        try {
            o.putOpt("code", this.code);
            o.putOpt("name", this.name);
            o.putOpt("url", this.url);
            o.putOpt("iconUrl1", this.iconUrl);
            o.putOpt("iconUrl2", this.iconSelectedUrl);

            if (this.children != null && this.children.size() > 0) {
                final JSONArray items = new JSONArray();
                for (ServiceItem si : this.children) {
                    final JSONObject item = new JSONObject();
                    item.putOpt("code", si.getCode());
                    item.putOpt("name", si.getName());
                    item.putOpt("url", si.getUrl());
                    item.putOpt("iconUrl1", si.getIcon());
                    item.putOpt("iconUrl2", si.getIconSelected());
                    items.put(item);
                }
                o.putOpt("item", items);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    @Override
    public int compareTo(Object another) {

        // A non-ServiceItem argument throws ClassCastException, while null sorts this item after
        // it.
        return compareItems((ServiceItem) another);
    }

}
