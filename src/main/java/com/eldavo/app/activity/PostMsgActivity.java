/*
 * A screen with a back button that closes it and a post button that passes the current text of the
 * input field to postMessage, which shows a toast and returns when the text is empty.
 */
package com.eldavo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 发帖评论/发评论代码
 */
public class PostMsgActivity extends Activity{
	
	private ImageView mImgBack;
	private TextView mTextPost;
	private EditText mEditCnt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_msg);
		steupView();
	}
	
	/**
	 * Looks up the three views before initView runs, because the click listeners registered there
	 * read these fields.
	 */
	private void steupView(){
		mImgBack = (ImageView) findViewById(R.id.ac_post_img_back);
		mTextPost = (TextView) findViewById(R.id.ac_post_text_save);
		mEditCnt = (EditText) findViewById(R.id.ac_post_edit_cnt);
		initView();
	}

	private void initView() {
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTextPost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so the text posted is whatever the user has typed
				// when the button is tapped.
				postMessage(mEditCnt.getText().toString());
			}
		});
	}
	
	private void postMessage(String cnt){
		// TextUtils.isEmpty treats both null and a zero-length string as empty, so a blank field
		// triggers the prompt.
		if(TextUtils.isEmpty(cnt)){
			Toast.makeText(this, getString(R.string.input_content), Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
