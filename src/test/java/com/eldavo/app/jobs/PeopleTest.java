/*
 * Robolectric tests that drive the address book, colleague search, a colleague's profile and the
 * user's own profile editing against a stub server. Each test logs in a seeded account through the
 * User helpers, then taps, types and lets Host.idle settle pending work. Checks read what the
 * screen shows, the intent sent out, the latest toast, or the record the server store now holds.
 * The tests depend on the store's seed data: the mobiles, staff ids, departments and names they
 * assert.
 */
package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldavo.app.activity.CaptchaActivity;
import com.eldavo.app.activity.CutImgActivity;
import com.eldavo.app.activity.HailFromActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.SearchUserActivity;
import com.eldavo.app.activity.UserFindActivity;
import com.eldavo.app.activity.UserInfoActivity;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.sort.SortModel;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.views.AddressItem;
import com.eldavo.app.widgets.wheelview.WheelView;
import com.eldavo.stub.server.EldavoServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J21-J23: the address book and search, a colleague's profile, editing one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * Every test talks to the stub server, so it is started here before each one and stopped in
	 * tearDown.
	 */
	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Opens whatever a row of a list leads to and returns the activity Host.idle reports
	 * afterwards.
	 */
	private static Activity tapItem(Activity a, int listId, int pos) {
		ListView list = (ListView) a.findViewById(listId);
		// The shadow list has no row views until they are populated, and a click on a row that was
		// never built would reach no view.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(pos);
		return Host.idle();
	}

	@Test
	public void addressBookAndSearchOpenAColleague() {
		// Logs in with a mobile and password, then picks the menu entry with this label from the
		// home screen.
		Activity a = User.menu(User.logIn("13800000001", "123456"), "通讯录");
		String screen = Host.screen(a);
		assertTrue(screen, screen.contains("总经办") && screen.contains("李娜") && screen.contains("王强"));
		// opened again, the departments' shared lists hold this screen's views only
		int depts = AddressItem.mTitleLayouts.size();
		// Back closes the address book and the menu opens it again, so a static list that kept the
		// first screen's views would now hold more entries.
		a = User.menu(User.tap(a, R.id.ac_addr_img_back), "通讯录");
		assertEquals(depts, AddressItem.mTitleLayouts.size());

		a = User.tap(a, R.id.ac_addr_img_search);
		assertEquals(SearchUserActivity.class, a.getClass());
		// A single character is enough to start a search, and Host.idle lets it finish before the
		// rows are counted.
		User.type(a, R.id.ac_user_search_edit_key, "王");
		a = Host.idle();
		assertEquals(1, ((ListView) a.findViewById(R.id.ac_user_search_list_result)).getAdapter().getCount());
		// The only row leads to that colleague's profile.
		a = tapItem(a, R.id.ac_user_search_list_result, 0);
		assertEquals(UserInfoActivity.class, a.getClass());
		assertTrue(Host.screen(a), Host.screen(a).contains("王强"));
	}

	@Test
	public void aSearchWithoutMatchSaysSo() {
		User.logIn("13800000001", "123456");
		Activity a = User.open(SearchUserActivity.class, new Intent());
		// A matching search runs first, so the no-match case must also clear the rows that search
		// left.
		User.type(a, R.id.ac_user_search_edit_key, "王");
		Host.idle();
		User.type(a, R.id.ac_user_search_edit_key, "赵");
		Host.idle();
		assertEquals(a.getString(R.string.nothing_info_for_searching), ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.ac_user_search_img_nodata).isShown());
		// the last search's rows are gone
		assertEquals(0, ((ListView) a.findViewById(R.id.ac_user_search_list_result)).getCount());
	}

	@Test
	public void aSearchFollowsTheTyping() throws Exception {
		User.logIn("13800000001", "123456");
		Activity a = User.open(SearchUserActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.ac_user_search_list_result);
		User.type(a, R.id.ac_user_search_edit_key, "王");
		Host.idle();
		// the next search has found its rows, the list still shows the last ones
		User.type(a, R.id.ac_user_search_edit_key, "李");
		// AsyncTask.SERIAL_EXECUTOR runs its tasks one at a time in order. Once this countdown
		// runs, the search queued before it has done its background work. Its result has not
		// reached the list, because the main looper has not been idled.
		CountDownLatch searched = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(searched::countDown);
		// The wait is bounded at 20 seconds, so a stuck search fails the test instead of hanging
		// it.
		assertTrue(searched.await(20, TimeUnit.SECONDS));
		assertEquals("王强", ((StaffInfo) list.getAdapter().getItem(0)).getName());
		// typed meanwhile: searched once that search is shown
		User.type(a, R.id.ac_user_search_edit_key, "刘");
		// After idling, the list shows the newest query's rows and not the pending one's.
		Host.idle();
		assertEquals("刘洋", ((StaffInfo) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void theHometownListWaitsForItsCities() {
		User.logIn("13800000003", "123456");
		// the cities are still loading
		PausedExecutorService loading = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loading);
		Activity hail = User.open(HailFromActivity.class, new Intent());
		User.type(hail, R.id.ac_hail_edit_name, "广州");
		User.tap(hail, R.id.ac_hail_btn_search);
		// A touch-down five pixels in from the side bar's top-left corner, sent while its data is
		// still empty.
		hail.findViewById(R.id.ac_hail_sidrbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// left before they have loaded
		User.tap(hail, R.id.ac_hail_img_back);
		// The loads finish only after the screen has been left. The test has no assertion, so it
		// passes as long as delivering their results throws nothing.
		loading.runAll();
		Host.idle();
	}

	@Test
	public void aColleaguesProfileDialsTheirPhone() {
		User.logIn("13800000001", "123456");
		// Opens another staff member's profile directly. The extras are the ones this screen reads
		// for a colleague.
		Activity a = User.open(UserInfoActivity.class, new Intent().putExtra("flag", 48).putExtra("staff", 3).putExtra("companyId", 1));
		String screen = Host.screen(a);
		assertTrue(screen, screen.contains("王强") && screen.contains("010-62000030"));
		// The save action is hidden when the profile shown is not the user's own.
		assertFalse(a.findViewById(R.id.ac_user_info_text_save).isShown());

		User.tap(a, R.id.ac_user_info_img_tel);
		// The dial intent is captured instead of being started, so its action and its tel: URI can
		// be checked.
		Intent dial = Host.lastSentOut();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62000030", dial.getData().toString());
	}

	/**
	 * NATIVE graphics makes Bitmap pixels, PNG encoding and decoding real, which the avatar's
	 * pixel-by-pixel check needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ownProfileEditsReachTheServer() throws Exception {
		// A value the profile screen does not edit is seeded before login, so the check at the end
		// can show the save kept it.
		EldavoServer.store().userByMobile("13800000003").put("motto", "今日事今日毕");
		Activity a = User.menu(User.logIn("13800000003", "123456"), "个人信息");

		// hometown from the city list
		Activity hail = User.tap(a, R.id.ac_user_info_text_address);
		assertEquals(HailFromActivity.class, hail.getClass());
		ListView cities = (ListView) hail.findViewById(R.id.ac_hail_list_cnt);
		// Scans the city list for the row with this name and keeps its index.
		int guangzhou = 0;
		while (!"广州".equals(((SortModel) cities.getAdapter().getItem(guangzhou)).getName())) {
			guangzhou++;
		}
		a = tapItem(hail, R.id.ac_hail_list_cnt, guangzhou);
		// The profile shows the chosen city together with its province.
		assertTrue(Host.screen(a), Host.screen(a).contains("广东广州"));

		// the same-age list
		Activity same = User.tap(a, R.id.ac_user_info_text_same_age);
		assertEquals(UserFindActivity.class, same.getClass());
		assertTrue(Host.screen(same), Host.screen(same).contains("刘洋"));
		// Finishing the same-age list and idling brings the profile back to the top.
		same.finish();
		a = Host.idle();

		// the birthday: a year back, this month, its last day
		User.tap(a, R.id.ac_user_info_text_birthday);
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -1);
		// The target date is a year back, on the last day of this month. In a 30-day month the day
		// wheel below gets index 29.
		day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(119);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(day.get(Calendar.MONTH) + 1);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(day.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		// The year wheel goes to item 119. The month wheel reaches the target from the next item,
		// and the day wheel takes the zero-based day. The sure button confirms the date and
		// returns to the profile.
		a = User.tapInDialog(R.id.btn_datetime_sure);

		// the avatar from the gallery, cropped
		User.tap(a, R.id.ac_user_info_img_head);
		// Choosing the gallery opens the crop screen, whose picture arrives later as the gallery's
		// answer.
		Activity cut = User.tapInDialog(R.id.dialog_sel_img_gallery);
		assertEquals(CutImgActivity.class, cut.getClass());
		// a picture whose pixels tell their place: red is x, green is y
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		// A 200 by 200 image where pixel (x, y) is red x, green y and blue 100. The largest
		// coordinate, 199, fits in a channel's 0 to 255 range.
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				b.setPixel(x, y, Color.rgb(x, y, 100));
			}
		}
		FileOutputStream out = new FileOutputStream(picture);
		// PNG is lossless, so every pixel is read back exactly as written.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Answers the crop screen's pending gallery request with success and the file's URI.
		Host.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// the frame made taller by its bottom-right corner, the picture turned left and back
		View frame = ((ViewGroup) cut.findViewById(R.id.ac_cut_frame_layout)).getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// Down 10 pixels in from the frame's bottom-right corner, a move 30 pixels further down,
		// then up. The crop ends up taller than it is wide.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, frame.getWidth() - 10, frame.getHeight() - 10, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, frame.getWidth() - 10, frame.getHeight() + 20, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, frame.getWidth() - 10, frame.getHeight() + 20, 0));
		Host.idle();
		// Turning left and then right cancels out, so the pixels still map to the source without
		// rotation.
		User.tap(cut, R.id.tv_rotate_left);
		User.tap(cut, R.id.tv_rotate_right);
		a = User.tap(cut, R.id.ac_cut_text_save);
		assertEquals(UserInfoActivity.class, a.getClass());

		a = User.tap(a, R.id.ac_user_info_text_save);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = EldavoServer.store().userByMobile("13800000003");
		assertEquals("wangqiang@mail.example.com", user.getString("email"));
		assertEquals("广东广州", user.getString("hometown"));
		// The stored birthday is the same Calendar formatted as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()), user.getString("birthday"));
		assertTrue(user.getString("avatar").contains("/EldavoService/files/avatar_3_"));
		// the motto, not edited here, is kept
		assertEquals("今日事今日毕", MyUserInfo.getUserInfo().getMotto());
		// the uploaded avatar is a part of it, pixel for pixel
		String url = user.getString("avatar");
		// The store keeps uploaded files under the URL's last path segment.
		byte[] file = EldavoServer.store().files.get(url.substring(url.lastIndexOf('/') + 1));
		Bitmap avatar = BitmapFactory.decodeByteArray(file, 0, file.length);
		// Smaller than the source on both sides and taller than wide, as the dragged frame made
		// it.
		assertTrue(avatar.getWidth() < 200 && avatar.getHeight() < 200);
		assertTrue(avatar.getHeight() > avatar.getWidth());
		// The top-left pixel gives the crop's offset in the source. If the offset is (40, 30),
		// pixel (x, y) must read red 40+x and green 30+y, within 3. That holds only for an
		// unscaled, unrotated part of the picture.
		int left = Color.red(avatar.getPixel(0, 0));
		int top = Color.green(avatar.getPixel(0, 0));
		for (int x = 0; x < avatar.getWidth(); x++) {
			for (int y = 0; y < avatar.getHeight(); y++) {
				int c = avatar.getPixel(x, y);
				assertEquals(left + x, Color.red(c), 3);
				assertEquals(top + y, Color.green(c), 3);
				assertEquals(100, Color.blue(c), 3);
			}
		}

		// a crop that cannot be written leaves the profile as it is
		a = User.open(UserInfoActivity.class, new Intent());
		User.tap(a, R.id.ac_user_info_img_head);
		cut = User.tapInDialog(R.id.dialog_sel_img_gallery);
		// Deleting whatever is at the crop's save path and making a directory there leaves no file
		// the crop can be written to.
		new File(Constats.CUT_IMAGE_SAVE_PATH).delete();
		new File(Constats.CUT_IMAGE_SAVE_PATH).mkdirs();
		Host.answerOtherApp(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// the frame's bottom drawn down as far as it goes, past the bottom of the picture's view
		frame = ((ViewGroup) cut.findViewById(R.id.ac_cut_frame_layout)).getChildAt(1);
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, frame.getWidth() - 10, frame.getHeight() - 10, 0));
		// The move goes to y 5000, far past the bottom of the picture's view.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, frame.getWidth() - 10, 5000, 0));
		Host.idle();
		// Saving the failed crop brings back the same profile activity.
		assertEquals(a, User.tap(cut, R.id.ac_cut_text_save));

		// the mobile is changed through the SMS code screen
		Activity captcha = User.tap(a, R.id.layout_phone);
		// The mobile row opens the SMS code screen instead of an in-place editor.
		assertEquals(CaptchaActivity.class, captcha.getClass());
	}

	@Test
	public void aProfileWithoutANameIsNotSaved() throws Exception {
		User.logIn("13800000005", "123456");
		// Opens the logged-in user's own profile, with the extra "revel" set to true.
		Activity a = User.open(UserInfoActivity.class, new Intent().putExtra("revel", true));
		User.type(a, R.id.ac_user_info_text_name, "");
		a = User.tap(a, R.id.ac_user_info_text_save);
		// The toast is the failure text followed by the empty-name reason. The screen stays open
		// and the server keeps the old name.
		assertEquals(a.getString(R.string.submit_failed) + ",姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(UserInfoActivity.class, a.getClass());
		assertEquals("陈静", EldavoServer.store().userByMobile("13800000005").getString("name"));
	}
}
