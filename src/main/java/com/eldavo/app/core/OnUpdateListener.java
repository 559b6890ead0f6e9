/*
 * Callback that receives the changed model; DataManager keeps one such listener per table name.
 */
package com.eldavo.app.core;

import com.eldavo.app.model.Model;

public interface OnUpdateListener
{
	public void onUpdate(Model model);
}
