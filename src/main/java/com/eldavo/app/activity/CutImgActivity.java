/*
 * Gets a picture, either from the camera (flag 0) or from a gallery chooser (flag 1), shows it in
 * a rotatable ExtendImageView, and overlays a CutScreenRect as the crop area once the picture
 * arrives. On save, the activity snapshots the image view's drawing cache and crops it to the
 * rectangle. It then writes the result as a JPEG to Constats.CUT_IMAGE_SAVE_PATH and returns that
 * path in "pic_path" with result code TAKE_HEAD_IMG_RESULUT. A cancelled pick closes the activity,
 * and any other flag starts no picker.
 */
package com.eldavo.app.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.views.CutScreenRect;
import com.eldavo.app.widgets.ExtendImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CutImgActivity extends BaseActivity implements View.OnClickListener{

	private ExtendImageView mImageView;
	private TextView mTextOk;
	private ImageView mImgBack;
	/**
	 * The two request codes let onActivityResult tell a gallery result from a camera result.
	 */
	private static int SELECT_PICTURE = 0x1000;
	private static int SELECT_CAMERA = 0x2000;
	/**
	 * Pixel margin used by addCutRectView both to shrink the screen size and as the crop
	 * rectangle's left and top.
	 */
	private static int CUT_RANGE_LEFT = 50;
	private Bitmap mBitmap;
	private int mWidth;
	private int mHeight;
	private CutScreenRect mCutRect;
	private FrameLayout mLayout;
	private TextView tvRotateLeft;
	private TextView tvRotateRight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cut_img);
		steupView();
		intentToGetImage();
	}

	private void steupView() {
		mImageView = (ExtendImageView) findViewById(R.id.ac_cut_img_src);
		mTextOk = (TextView) findViewById(R.id.ac_cut_text_save);
		mImgBack = (ImageView) findViewById(R.id.ac_cut_img_back);
		mLayout = (FrameLayout) findViewById(R.id.ac_cut_frame_layout);
		tvRotateLeft = (TextView) findViewById(R.id.tv_rotate_left);
		tvRotateRight = (TextView) findViewById(R.id.tv_rotate_right);
		mTextOk.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		tvRotateLeft.setOnClickListener(this);
		tvRotateRight.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is kept in mWidth and mHeight so that addCutRectView can size the crop
		// overlay.
		mImageView.setScreenHeightWidth(dm.heightPixels, dm.widthPixels);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
	}
	
	private void intentToGetImage() {
		int flag = getIntent().getIntExtra("flag", 0);
		if(flag == 0) {
			onClickWithCam();
		} else if(flag == 1) {
			mImageView.setBackgroundColor(Color.WHITE);
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"),SELECT_PICTURE);
		}
	}
	
	private void onClickWithOk() {
		
		// The crop rectangle exists only after an image has arrived in onActivityResult, so saving
		// before that does nothing.
		if (mCutRect != null) {
			mImageView.setDrawingCacheEnabled(true);
			mImageView.buildDrawingCache(true);
			// The crop works on what the view draws, so the result includes any rotation or
			// scaling applied to the image.
			Bitmap bp = Bitmap.createBitmap(mImageView.getDrawingCache());
			Bitmap bmp = null;
			String strPicPath = null;
			if (bp != null) {
				Rect curRect = mCutRect.getCutScreenRect();
				// With a zero width, or a left edge at or beyond the width, the whole snapshot is
				// saved uncropped.
				if (curRect.width() > 0 && curRect.left < curRect.width()) {
					int width;
					// Clamps the width to the snapshot's right edge; for example, with a
					// 1080-pixel snapshot, left 100 and width 1000, the width becomes 1080 - 100 =
					// 980.
					if (curRect.left + curRect.width() > bp.getWidth()) {
						width = bp.getWidth() - curRect.left;
					} else {
						width = curRect.width();
					}
					// The height is clamped to the snapshot's bottom edge in the same way.
					int height = Math.min(curRect.height(), bp.getHeight() - curRect.top);
					bmp = Bitmap.createBitmap(bp, curRect.left, curRect.top, width, height);
				} else {
					bmp = bp;
				}
			}
			mImageView.setDrawingCacheEnabled(false);
			if (bmp != null) {
				strPicPath = Constats.CUT_IMAGE_SAVE_PATH;
				Canvas canvas = new Canvas(bmp);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				BufferedOutputStream bos = null;
				FileOutputStream fos = null;
				try {
					File file = new File(strPicPath);
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					fos = new FileOutputStream(strPicPath);
					bos = new BufferedOutputStream(fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// 文件打不开，没有写入图片
					strPicPath = null;
				}
				if (bos != null) {
					// Saved as a JPEG at quality 100.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					try {
						bos.flush();
						bos.close();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra("pic_path", strPicPath);
			setResult(Constats.TAKE_HEAD_IMG_RESULUT, intent);
			finish();
		}
		
	}
	
	private void addCutRectView() {
		// For example, on a 1080 by 1920 screen, w is 1030 and h is 1870, the overlay view is 515
		// by 515 and centered, and the selected rect runs from (50, 50) to (1030, 1870).
		int w = mWidth-CUT_RANGE_LEFT;
		int h = mHeight-CUT_RANGE_LEFT;
		if (mCutRect == null)
			mCutRect = new CutScreenRect(this);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(w/2, w/2);
		param.gravity = Gravity.CENTER;
		mCutRect.setLayoutParams(param);
		mCutRect.setSelectedRect(new Rect(CUT_RANGE_LEFT, CUT_RANGE_LEFT, w, h));
		mLayout.addView(mCutRect);
	}
	
	@SuppressWarnings("deprecation")
	private void onClickWithCam() {
        String dir = Constats.CAMERA_PIC_TEMP_PATH;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(dir);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
        // The camera writes its full image to CAMERA_PIC_TEMP_PATH, and onActivityResult then
        // decodes it from that file rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(intent, SELECT_CAMERA);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker or camera, closes the
		// activity without a result.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == SELECT_PICTURE) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					// The previous bitmap is recycled before a new pick replaces it, so repeated
					// picks do not keep old pixel buffers alive.
					if(mBitmap != null)
						mBitmap.recycle();
					mBitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Resets the view's transform so a new picture does not inherit the previous
				// picture's rotation.
				mImageView.reset();
				mImageView.setImageBitmap(mBitmap);
				addCutRectView();
			} else if(requestCode == SELECT_CAMERA) {
				if(mBitmap != null)
					mBitmap.recycle();
				BitmapFactory.Options options=new BitmapFactory.Options();
                options.inSampleSize = 2;//图片宽高都为原来的二分之一，即图片为原来的四分之一
                mBitmap = BitmapFactory.decodeFile(Constats.CAMERA_PIC_TEMP_PATH,options);
				mImageView.reset();
				mImageView.setImageBitmap(mBitmap);
				addCutRectView();
			}
		} else {
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ac_cut_text_save) {
			onClickWithOk();
		} else if(id == R.id.ac_cut_img_back) {
			finish();
		} else if(id == R.id.tv_rotate_left) {
			mImageView.rotateLeft();
		} else if(id == R.id.tv_rotate_right) {
			mImageView.rotateRight();
		}
	}
	
	
}
