package com.eldavo.app.model.data;

import com.eldavo.app.model.Model;

/**
 * The table deptvertify, made at start and dropped on upgrade; nothing fills it yet.
 */
public class DeptVertify extends Model {
	private static final long serialVersionUID = 1L;
}
