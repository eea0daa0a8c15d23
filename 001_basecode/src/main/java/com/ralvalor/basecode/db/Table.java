/*
 * Describes a table or view by its name, description and kind, plus an ordered list of Column
 * entries that callers fill through the list that getColumns returns.
 */
package com.ralvalor.basecode.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库表或视图的结构信息
 */
public class Table {

	/**
	 * 对象类型：表或视图
	 */
	public enum Types {
		/**
		 * The constants are lower case, and the schema tests rely on their toString giving exactly
		 * table and view.
		 */
		table, view
	}

	private String name;
	private String desc;
	private Types type;
	/**
	 * This list is created eagerly and has no setter, so getColumns never returns null and columns
	 * are added to it in place.
	 */
	private List<Column> columns = new ArrayList<Column>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Types getType() {
		return type;
	}

	public void setType(Types type) {
		this.type = type;
	}

	public List<Column> getColumns() {
		return columns;
	}
}
