/*
 * Lets the user switch the app's working company to one of the brother companies or back to their
 * own, with both shown in one list. The user's own company is read from local XML storage and
 * added to the adapter alongside the brother companies from NetDataUtils. Choosing an entry writes
 * the shared static InitUtils.sBrotherCompany, where 0 means the user's own company. For any other
 * company it requests that company's info, saves it locally and broadcasts a department-list
 * request, then closes the dialog.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.adapter.UserCompanyAdapter;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.net.ChangeUserCompany;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.ChangeCompanyItemView;

import org.json.JSONException;

/**
 * @Description:切换其他公司的对话框
 */
public class ChangeCompanyDialog extends Dialog
{
	private CompanyInfo mCmpInfo;
	private UserCompanyAdapter mAdapter;
	private Context mContext;
	private ListView mListCnt;
	
	public ChangeCompanyDialog(Context context,int theme)
	{
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_company);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		initView();
	}
	
	private void initView()
	{
		//获取用户自己公司的信息
		mCmpInfo = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class, mContext,Constats.XML_COMPANY_INFO_NAME);
		mListCnt = (ListView) findViewById(R.id.dialog_change_user_list);
		mAdapter = new UserCompanyAdapter(mContext);
		mAdapter.setUserCompany(NetDataUtils.getBrotherCompanys());
		//增加用户自己的公司
		mAdapter.addComapnyModel(new ChangeUserCompany().setLogo(mCmpInfo.getLogo()).setName(mCmpInfo.getCompanyName()).setCompanyId(mCmpInfo.getCompanyId()));
		
		//添加点击事件
		mListCnt.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,long arg3)
			{
				ChangeCompanyItemView item = (ChangeCompanyItemView) view.getTag();
				ChangeUserCompany cpy = item.getUserCompany();
				if(cpy!=null){
					// If the item carries no company, sBrotherCompany keeps whatever value an
					// earlier choice left in it.
					InitUtils.sBrotherCompany =cpy.getCompanyId();
				}
				//若是用户自己的公司
				if(InitUtils.sBrotherCompany==mCmpInfo.getCompanyId()){
					// Picking the user's own company resets the field to 0, so the check below
					// sends no request.
					InitUtils.sBrotherCompany = 0;
				}
				//如果更换的公司不为用户自己的公司
				if(InitUtils.sBrotherCompany>0){
					refreshBrotherCmpInfo(InitUtils.sBrotherCompany);
					Intent intent = new Intent(Constats.NET_GET_DEPAT_LIST);
					intent.putExtra("companyId", InitUtils.sBrotherCompany);
					mContext.sendBroadcast(intent);
				}
				hideDialog();
				
			}
		});
		
		mListCnt.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Setting the adapter is deferred to the list's message queue, so it runs after
				// initView returns and after the user's own company has been added.
				mListCnt.setAdapter(mAdapter);
			}
		});
		
	}
	
	/**
	 * Requests a token for the given company id. On success it fills a new CompanyInfo from the
	 * result's companyInfo JSON object and saves it under the brother-company XML name. An error
	 * code or a JSON failure leaves the stored brother-company info unchanged.
	 */
	private void refreshBrotherCmpInfo(int companyId){
		final CompanyInfo info = new CompanyInfo();
		info.setCompanyId(companyId);
		HttpNetCore.core.netGetToken(info, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				if(result.erroCode == NetBaseResult.SUCCESS){
					try {
						info.setJson(result.object.getJSONObject("companyInfo"));
						XmlInfo.saveInfoToXml(info, MyApplication.getContext(), Constats.XML_BROTHER_COMPANY_INFO_NAME);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void hideDialog(){
		this.dismiss();
	}
	
	@Override
	public void show(){
		super.show();
	}
	

}
