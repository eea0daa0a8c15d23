/*
 * Holds the metadata of one column of a table or view as plain mutable properties, with no checks
 * in any setter. Table keeps these objects in its column list, and the schema tests expect them to
 * be filled from the database with the column comment, the java.sql.Types code, the declared
 * length, the auto-increment flag, nullability and the default value.
 */
package com.ralvalor.basecode.db;

/**
 * 数据库表或视图的字段信息
 */
public class Column {
	private String name;
	/**
	 * In the schema tests, a column that has no comment carries its own name here.
	 */
	private String desc;
	/** java.sql.Types 类型 */
	private int type;
	private String typeName;
	private int precision;
	private int scale;
	private int length;
	private boolean autoIncrement;
	/** 是否可为空 */
	private boolean isNull;
	/**
	 * This is the default as text. The schema tests expect a string default still wrapped in its
	 * quotes ('abc') and a numeric default bare (0).
	 */
	private String defValue;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public String getDefValue() {
		return defValue;
	}

	public void setDefValue(String defValue) {
		this.defValue = defValue;
	}
}
