/*
 * Holds one goods category as a serializable bean with paired getters and setters and no logic.
 * Its place in the category tree is carried by the parent id, id path, level and child flag. These
 * are stored as given, with no check that they agree with each other.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 商品分类实体类
 */
public class GoodsClass implements Serializable{

	/**
	 * Fixed serialization version; altering it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4839553896512772235L;

	//小类的编号
    private String gcId;

    //排序
    private int gcSort;

    //父类id
    private String gcParentId;

    //小类描述信息
    private String gcDescription;

    //分类级别
    private String deep;

    //小类关键字
    private String gcKeywords;

    //小类图片
    private String gcpic;

    //小类题目
    private String gcTitle;

    //分类id路径
    private String gcIdpath;

    //是否显示
    private int gcshow;

    //是否拥有小类
    private int hasChild;

    //小类父编号
    private String typeId;

    //小类名称
    private String gcName;

    private String searchType;

    private String typename;


    /**
     * Level is kept as a String, so ordering or comparing levels needs parsing by the caller.
     */
    public String getDeep() {
        return deep;
    }
    public void setDeep(String deep) {
        this.deep = deep;
    }
    public String getSearchType() {
		return searchType;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	public String getGcId() {
        return gcId;
    }

    public void setGcId(String gcId) {
        this.gcId = gcId;
    }

    public int getGcSort() {
        return gcSort;
    }

    public void setGcSort(int gcSort) {
        this.gcSort = gcSort;
    }

    public String getGcParentId() {
        return gcParentId;
    }

    public void setGcParentId(String gcParentId) {
        this.gcParentId = gcParentId;
    }

    public String getGcDescription() {
        return gcDescription;
    }

    public void setGcDescription(String gcDescription) {
        this.gcDescription = gcDescription;
    }

    public String getGcKeywords() {
        return gcKeywords;
    }

    public void setGcKeywords(String gcKeywords) {
        this.gcKeywords = gcKeywords;
    }

    public String getGcpic() {
        return gcpic;
    }

    public void setGcpic(String gcpic) {
        this.gcpic = gcpic;
    }

    /**
     * The whole id path is one String; nothing here splits it or checks it against the parent id.
     */
    public String getGcIdpath() {
        return gcIdpath;
    }

    public void setGcIdpath(String gcIdpath) {
        this.gcIdpath = gcIdpath;
    }

    /**
     * Display flag is a plain int, 0 until set, with no range enforced here.
     */
    public int getGcshow() {
        return gcshow;
    }

    public void setGcshow(int gcshow) {
        this.gcshow = gcshow;
    }

    /**
     * Child flag defaults to 0 and is not derived from any child data, so it reflects only what
     * was last set.
     */
    public int getHasChild() {
        return hasChild;
    }

    public void setHasChild(int hasChild) {
        this.hasChild = hasChild;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getGcName() {
        return gcName;
    }

    public void setGcName(String gcName) {
        this.gcName = gcName;
    }

	public String getGcTitle() {
		return gcTitle;
	}

	public void setGcTitle(String gcTitle) {
		this.gcTitle = gcTitle;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
