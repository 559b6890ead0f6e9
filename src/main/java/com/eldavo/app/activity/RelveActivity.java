/*
 * Joins a company by scanning its QR code from the camera preview. The camera opens once the
 * preview surface exists, from onResume or surfaceCreated, and closes in onPause. Each preview
 * frame is decoded until a new code is read; it is parsed as JSON into a JoinModel and sent.
 * mJoining pauses decoding until the outcome is shown. On success the user and staff info are
 * fetched again and saved before the activity closes; on failure scanning resumes.
 */
package com.eldavo.app.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.net.JoinModel;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.NotRelatedCompany;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联公司: 扫描公司二维码 ({"companyId":..,"staffId":..}), 加入公司后刷新员工信息
 */
public class RelveActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView mPreview;
	private Camera mCamera;
	/**
	 * Lets onResume open the camera at once when the surface survived, or wait for surfaceCreated
	 * otherwise.
	 */
	private boolean mHasSurface = false;
	/**
	 * True from the join request until a failure is shown; while set, preview frames are skipped.
	 */
	private boolean mJoining = false;
	private String mLastCode;
	/**
	 * One reader reused for every frame, which is why it is reset after each decode.
	 */
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_revel);
		mPreview = (SurfaceView) findViewById(R.id.preview_view);
		findViewById(R.id.ac_revel_img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 邀请本手机号的公司: 加入或拒绝
		NotRelatedCompany.clickWithRelateCompany(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = mPreview.getHolder();
		if (mHasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Released before super.onPause, so the camera is freed whenever the activity leaves the
		// foreground.
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated instead of opening on a dead surface.
		mHasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Both onResume and surfaceCreated can reach here, so a second call does nothing.
		if (mCamera != null) {
			return;
		}
		try {
			// null when the device has no back camera
			mCamera = Camera.open();
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
				mCamera.setPreviewCallback(this);
				mCamera.startPreview();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Reached on every failure path: whatever was opened is released, the user is told, and
		// the activity closes.
		closeCamera();
		Toast.makeText(this, getString(R.string.msg_camera_framework_bug), Toast.LENGTH_LONG).show();
		finish();
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping, so no frame is delivered for a camera being
			// released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 每帧识别二维码; 识别到新的码后暂停识别, 直到关联结束
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mJoining) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads the first width times height bytes as luminance and scans the whole unrotated
		// frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			String code = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// a code that failed once is not sent again
			if (!code.equals(mLastCode)) {
				mLastCode = code;
				joinCompany(code);
			}
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			mReader.reset();
		}
	}

	/**
	 * 加入公司, 同 NotRelatedCompany.joinCompany
	 */
	private void joinCompany(String code) {
		JoinModel joinModel = new JoinModel();
		try {
			// companyId is required, since getInt throws when it is missing; staffId is optional.
			// For example {"companyId":12} sends staffId 0, while text that is not JSON shows the
			// failure toast.
			JSONObject obj = new JSONObject(code);
			joinModel.setCompanyId(obj.getInt("companyId"));
			joinModel.setStaffId(obj.optInt("staffId"));
		} catch (JSONException e) {
			showResult(false);
			return;
		}
		// Set only after parsing succeeds, so a malformed code never pauses scanning.
		mJoining = true;
		HttpNetCore.core.netGetToken(joinModel, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				// Success here is erroCode 1, as in NotRelatedCompany.joinCompany
				if (result.erroCode == 1) {
					InitUtils.hasStaff = true;
					refreshUserInfo();
				} else {
					showResult(false);
				}
			}
		});
	}

	/**
	 * 重新获取用户与员工信息
	 */
	private void refreshUserInfo() {
		// MyUserInfo itself is the request model.
		HttpNetCore.core.netGetToken(MyUserInfo.getUserInfo(), new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					try {
						// userInfo and then staffInfo are read into the same object; staffInfo may
						// be absent.
						MyUserInfo.getUserInfo().setJson(result.object.getJSONObject("userInfo"));
						if (result.object.has("staffInfo")) {
							MyUserInfo.getUserInfo().setJson(result.object.getJSONObject("staffInfo"));
						}
						XmlInfo.saveInfoToXml(MyUserInfo.getUserInfo(), MyApplication.getContext(), Constats.XML_USER_INFO_NAME);
						if (MyUserInfo.getUserInfo().getStaffId() > 0) {
							NetDataUtils.refreshStaffInfo(MyUserInfo.getUserInfo());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Success is shown even if the refresh fails, because the join itself already
				// succeeded.
				showResult(true);
			}
		});
	}

	/**
	 * Success closes the activity; failure clears mJoining so the next frame is decoded again.
	 */
	private void showResult(final boolean success) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(RelveActivity.this, getString(success ? R.string.revel_success : R.string.revel_failed),
						Toast.LENGTH_LONG).show();
				if (success) {
					finish();
				} else {
					mJoining = false;
				}
			}
		});
	}
}
