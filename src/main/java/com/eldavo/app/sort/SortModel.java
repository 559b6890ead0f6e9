package com.eldavo.app.sort;

import java.io.Serializable;

/**
 * A city in the hometown list: its name, province id and index letter ("A" to "Z" or "#").
 */
public class SortModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int pid;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	/**
	 * SortAdapter groups by the first char only, while PinyinComparator compares the whole string.
	 */
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
