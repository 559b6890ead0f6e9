/*
 * Robolectric tests of the company information screen and of relating a user to a company, either
 * by scanning a QR code or by answering invitations held in the stub server. frame builds a camera
 * preview that contains a real QR code, and Host.cameraFrame feeds it to the relate screen so the
 * app's own decoding runs. Invitations are put straight into the server store before the dialog
 * that fetches them opens. Each test then checks the toast, the user's stored company and the
 * server's link between the user and the staff record.
 */
package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldavo.app.activity.R;
import com.eldavo.app.activity.RelveActivity;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NotRelatedCompany;
import com.eldavo.stub.server.EldavoServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25 company information; J26 relating to a company by its QR code or by an invitation. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** A 640x480 NV21 preview frame showing the QR code of the text. */
	private static byte[] frame(String text) throws Exception {
		// The NV21 buffer is 640*480*3/2 = 460800 bytes. The luma plane is set to 255 and the
		// chroma half after byte 307200 to 128, a neutral colour. Each dark module is then written
		// as 0 at offset x 120, y 40, which centres the 400x400 code: (640-400)/2 = 120 and
		// (480-400)/2 = 40.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, (byte) 255);
		Arrays.fill(f, 640 * 480, f.length, (byte) 128);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				if (m.get(x, y)) {
					f[(y + 40) * 640 + x + 120] = 0;
				}
			}
		}
		return f;
	}

	@Test
	public void companyInformationShowsItsFieldsAndIntro() {
		Activity a = User.menu(User.logIn("13800000001", "123456"), "公司信息");
		String screen = Host.screen(a);
		assertTrue(screen, screen.contains("示例科技有限公司") && screen.contains("010-62000000") && screen.contains("北京市海淀区中关村大街1号"));

		// the intro row
		User.tap(((ViewGroup) a.findViewById(R.id.ac_cmp_layout_cnt)).getChildAt(6).findViewById(R.id.cmp_img_arrow));
		assertTrue(Host.screen(a), Host.screen(a).contains("一家做考勤软件的小公司。"));
		assertFalse(a.findViewById(R.id.ac_cmp_layout_cnt).isShown());
	}

	@Test
	public void scannedCompanyCodeJoinsTheCompany() throws Exception {
		Activity a = User.menu(User.logIn("13800000005", "123456"), "关联公司");
		assertEquals(RelveActivity.class, a.getClass());
		// A code that is not the expected company JSON must only raise the failure toast.
		Host.cameraFrame(a, frame("http://www.company.example"));
		assertEquals(a.getString(R.string.revel_failed), ShadowToast.getTextOfLatestToast());

		// A JSON code with companyId and staffId relates user 5 to company 1 as staff 5 and
		// finishes the screen.
		Host.cameraFrame(a, frame("{\"companyId\":1,\"staffId\":5}"));
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.revel_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, MyUserInfo.getUserInfo().getCompanyId());
		assertEquals(5, EldavoServer.store().staffOfUser(5).getInt("staffId"));
	}

	@Test
	public void aSingleInvitationJoinsOrIsRefused() throws Exception {
		// the relate screen shows the invitation
		Activity home = User.logIn("13800000005", "123456");
		Activity a = User.menu(home, "关联公司");
		// Opening the relate screen shows the pending invitation in a dialog. Rejecting it must
		// leave the server with no invitations.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((android.widget.TextView) d.findViewById(R.id.invitation_caompany_name)).getText().toString().contains("示例科技有限公司"));
		User.tapInDialog(R.id.invitation_reject);
		assertTrue(EldavoServer.store().invitations.isEmpty());

		// A new invitation is put straight into the store, and reopening the relate screen offers
		// it again, this time for joining.
		EldavoServer.store().invitations.add(new JSONObject().put("mobile", "13800000005").put("companyId", 1).put("staffId", 5).put("time", "2016-01-04"));
		User.tap(a, R.id.ac_revel_img_back);
		User.menu(home, "关联公司");
		User.tapInDialog(R.id.invitation_join);
		assertEquals("关联公司成功", ShadowToast.getTextOfLatestToast());
		assertTrue(InitUtils.hasStaff);
		assertEquals(5, EldavoServer.store().staffOfUser(5).getInt("staffId"));
	}

	@Test
	public void severalInvitationsListEachCompany() throws Exception {
		User.logIn("13800000005", "123456");
		// A second invitation, for company 2, gives the user two, so the list in the dialog must
		// hold two rows.
		EldavoServer.store().invitations.add(new JSONObject().put("mobile", "13800000005").put("companyId", 2).put("staffId", 5).put("time", "2016-01-05"));
		NotRelatedCompany.clickWithRelateCompany(Host.top());
		Host.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.rel_company_list);
		assertEquals(2, list.getAdapter().getCount());
		User.tapInDialog(R.id.multi_invitation_reject);
		assertEquals("您已拒绝关联公司", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());

		NotRelatedCompany.clickWithRelateCompany(Host.top());
		Host.idle();
		list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.rel_company_list);
		// populateItems makes the list build its rows so that performItemClick can pick the first
		// one. A confirm dialog then completes the join.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		Host.idle();
		User.tapInDialog(R.id.dialog_btn_msg_ok);
		assertEquals("关联公司成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5, EldavoServer.store().staffOfUser(5).getInt("staffId"));
	}
}
