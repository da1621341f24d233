/*
 * Wraps a search keyword in a serializable bean; the name is set by the only constructor and is
 * also public.
 */
package com.jalvarix.entity;

import java.io.Serializable;

/**
 * 搜索内容类
 */
public class Search implements Serializable{

	private static final long serialVersionUID = 1L;
	public Search(String name) {
		super();
		this.name = name;
	}
	public String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
