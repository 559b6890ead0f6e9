/*
 * Collects user feedback and emails it together with device and account details through
 * MailSender. onCreate gathers the phone model, OS release, app version and screen size, reads
 * company info from XML, and takes the mail settings from string resources. The submit button
 * calls sendMail, which works on a new thread: it builds a MailInfo that sends from and to one
 * address and posts a code to handler. The code is 1 for empty content, 2 for sent and 3 for
 * failure, and handler turns it into a toast on the main thread. The activity finishes after any
 * send attempt but stays open when content is empty.
 */
package com.eldavo.app.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.mail.MailInfo;
import com.eldavo.app.utils.mail.MailSender;

public class SettingFeedbackActivity extends Activity{
	

	private ImageView feedbackBack;
	private Button btnFeedbackSubmit;
	private EditText editMailContent;
	private EditText editMailContact;
	private String phoneModel;
	private String sysVersion;
	private String appVersion;
	private DisplayMetrics dm;
	private int widthPixels;
	private int heightPixels;
	private CompanyInfo mInfo;
	
	// MailSender参数
	private String mailServerHost;
	private String mailServerPort;
	private String mailAddress;
	private String mailPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);	
		
		// 包含手机型号、系统版本号
		phoneModel = Build.MODEL;
		sysVersion = Build.VERSION.RELEASE;
		
		// 应用版本号
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 包含设备的屏幕宽度、高度
		dm = getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		
		// 获取用户所在公司的信息
		mInfo = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class, this, Constats.XML_COMPANY_INFO_NAME);
		
		// 获取MailSender参数
		mailServerHost = getString(R.string.mail_server_host);
		mailServerPort = getString(R.string.mail_server_port);
		mailAddress = getString(R.string.setting_feedback_mail_address);
		mailPassword = getString(R.string.setting_feedback_mail_password);
		
		feedbackBack = (ImageView) findViewById(R.id.ac_setting_feedback_img_back);
		feedbackBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}			
		});
		
		editMailContent = (EditText) findViewById(R.id.feedback_content_edit);
		editMailContact = (EditText) findViewById(R.id.feedback_contact_edit);
		btnFeedbackSubmit = (Button) findViewById(R.id.feedback_submit_button);
		btnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				sendMail();
			}
		});
	}
	// 发送邮件功能
	public void sendMail(){
		// Sending mail is network work, which Android refuses on the main thread, so it runs here
		// and reports back through handler.
		new Thread(){
			public void run(){
				String mailContent = editMailContent.getText().toString();
				String mailContact = editMailContact.getText().toString();
				// Only exactly empty text is refused; text of spaces alone is still sent.
				if(mailContent.equals("")){
					// 内容为空
					Message requiredMessage = new Message();
					requiredMessage.what = 1;
					handler.sendMessage(requiredMessage);	
				}else{
				
					MailInfo mailInfo = new MailInfo();
					mailInfo.setMailServerHost(mailServerHost);
					mailInfo.setMailServerPort(mailServerPort);
					mailInfo.setValidate(true);
					mailInfo.setUserName(mailAddress);
					mailInfo.setPassword(mailPassword);
					mailInfo.setFromAddress(mailAddress);
					// Sender and recipient are the same mailbox, logged into with the same
					// credentials.
					mailInfo.setToAddress(mailAddress);
					String mailTitle = getMailTitle(mailContent);
					mailInfo.setSubject(mailTitle);
					mailInfo.setContent(
							"用户信息"
							+ "\n    手机型号:" + phoneModel 
							+ "\n    系统版本:" + sysVersion
							+ "\n    APP版本:" + appVersion
							+ "\n    屏幕分辨率:" + heightPixels + "*" + widthPixels
							+ "\n    用户所属公司:" + mInfo.getCompanyName()
							+ "\n    用户ID:" + MyUserInfo.getUserInfo().getUserId()
							+ "\n    用户手机:" + MyUserInfo.getUserInfo().getMobile()
							
							+ "\n\n\n反馈:" + mailContent
							+ "\n联系方式:" + mailContact);
					MailSender ms = new MailSender();
					Message isSuccessMessage = new Message();
					// Blocks this worker thread until the mail server answers or the send fails.
					boolean isSent = ms.sendTextMail(mailInfo);
					if(isSent == true){
						isSuccessMessage.what = 2;
						handler.sendMessage(isSuccessMessage);	
					}else{
						isSuccessMessage.what = 3;
						handler.sendMessage(isSuccessMessage);
					}
					// Runs after both success and failure, so the form closes either way and typed
					// text is not kept.
					finish();
				}
			}
		}.start();
	}	
	
	/**
	 * Created on the main thread with its looper, so handleMessage runs there and may show toasts
	 * that the worker thread could not.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				showToast(getString(R.string.input_feedback_content));
				break;
			case 2:
				showToast(getString(R.string.submit_success));
				break;
			case 3:
				showToast(getString(R.string.system_busy_or_net_weak));
				break;
			}
			super.handleMessage(msg);
		}		
	};
	
	
	public void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}	

	
	/**
	 * Example: "The app crashes on start" keeps its first 15 characters and becomes "The app
	 * crashes..."; because the test is >= 15, a title of exactly 15 characters also gets "..."
	 * though nothing is cut.
	 */
	public String getMailTitle(String title){
		String mailTitle = title;
		if(title.length() >= 15){
			mailTitle = title.substring(0, 15) + "...";
		}
		return mailTitle;
	}
}
