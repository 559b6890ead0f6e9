/*
 * Field-less Model bound to Constats.SUBMIT_WORK_APPEAL; any data it carries comes from Model.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 提交考勤申诉
 */
@HttpUrl(url = Constats.SUBMIT_WORK_APPEAL)
public class SubmitAppeal extends Model {
	private static final long serialVersionUID = 1L;
	
}
