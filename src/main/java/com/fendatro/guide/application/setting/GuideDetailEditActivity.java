/*
 * Lets a guide edit their profile. On save it reads the form into the inherited gd_* fields, posts
 * a name change only when the name differs from the cached user info, then posts the full guide
 * detail. On success it copies those values into the cached detail bean and closes with RESULT_OK.
 * A picked picture is routed by uploadPicType to an image upload. An uploaded avatar is then sent
 * to the avatar endpoint, while an uploaded certificate only replaces gd_certify for the next
 * save. Name and avatar successes broadcast a refresh intent for the settings screen.
 */
package com.fendatro.guide.application.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioGroup;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.guide.BaseGuideDetailActivity;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import java.io.File;

import org.apache.http.Header;

public class GuideDetailEditActivity extends BaseGuideDetailActivity{

	/**
	 * 上传照片类型-头像
	 */
	private static final int UPLOAD_PIC_TYPE_PHOTO = 1;
	
	/**
	 * 上传照片类型-证件照
	 */
	private static final int UPLOAD_PIC_TYPE_CERTIFY = 2;
	
	/**
	 * 当前上传照片类型
	 */
	private int uploadPicType = 0;
	
	/**
	 * 上传头像id
	 */
	private String photoTaskId;
	/**
	 * 上传证件照id
	 */
	private String certifyTaskId;
	
	@Override
	public void initData(Bundle savedInstanceState) {
		// The beans returned by FendatroApp are kept here, and the success handlers later change
		// userInfoBean and userDetailBean through these references; userDetailBean must be
		// non-null or reading gd_certify fails.
		userDetailBean = FendatroApp.getUserDetailBean();
		userInfoBean = FendatroApp.getUserInfoBean();
		serviceDetailBean = FendatroApp.getServiceDetailBean();
		// gd_certify starts from the stored value, so a save without a new certificate upload
		// sends the existing one back unchanged.
		gd_certify = userDetailBean.getGd_certify();
	}
	
	@Override
	public void setViewData() {
		super.setViewData();
		//不可更改用户名
		etFullName.setFocusable(false);
	}

	@Override
	public void onResultWithPicSelected(String picPath) {
		// Any other uploadPicType value, including the initial 0, ignores the picked path.
		if(uploadPicType == UPLOAD_PIC_TYPE_PHOTO){
			uploadUserPhoto(picPath);
		}else if(uploadPicType == UPLOAD_PIC_TYPE_CERTIFY){
			uploadUserCertify(picPath);
		}
	}

	@Override
	protected void initListeners() {
		rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The three ids map to the string codes 1 to 3 stored in gd_local; any other id
				// leaves the previous value untouched.
				if(checkedId == R.id.guide_add_language_radio_group_shengshu){
					gd_local = "1";//生熟
				}
				if(checkedId == R.id.guide_add_language_radio_group_yiban){
					gd_local = "2";//一般
				}
				if(checkedId == R.id.guide_add_language_radio_group_feichang){
					gd_local = "3";//非常
				}
			}
		});
		
		rgCar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing yes reveals the car type row and puts the cursor at the end of the
				// existing car text, so it can be edited straight away.
				if(checkedId == R.id.guide_add_have_car_radio_group_yes){
					gd_have_car = "1";
					rlCarType.setVisibility(View.VISIBLE);
					etCar.requestFocus();
					showSoftInputView();
					etCar.setSelection(etCar.getText().toString().length());
				}
				if(checkedId == R.id.guide_add_have_car_radio_group_no){
					// The keyboard is hidden only if the car field had focus, since that field's
					// row is about to be hidden.
					if(etCar.hasFocus()){
						hideSoftInputView();
					}
					gd_have_car = "0";
					rlCarType.setVisibility(View.GONE);
				}
			}
		});
		
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				uploadGuideInfo();
			}
		});
	}
	
	//更新导游信息
	private void uploadGuideInfo(){
		// Every form value is captured into fields first because setUserName and its asynchronous
		// callbacks read fullName and the gd_* fields after this method has returned.
		fullName = etFullName.getText().toString();
		gd_country = etCountry.getText().toString();
		gd_city = etCity.getText().toString();
		gd_stay = etStay.getText().toString();
		gd_job = etJob.getText().toString();
		gd_home = etHome.getText().toString();
		gd_edu = etEdu.getText().toString();
		gd_school = etSchool.getText().toString();
		gd_major = etMajor.getText().toString();
		gd_length = etLength.getText().toString();
		gd_experience = etExperience.getText().toString();
		gd_language = etLanguage.getText().toString();
		gd_car = etCar.getText().toString();
		
		// Starts the chain of name update then guide detail update; the detail update runs either
		// directly or from the name request's success callback.
		setUserName();
	}

	//上传用户头像
	private void uploadUserPhoto(String picPath){
    	// file is final so the callback can replace the local picture with the uploaded one; the
    	// returned task id is kept so cancelAlbcUpload can stop this upload.
    	final File file = new File(picPath);
    	photoTaskId = AlbcManager.getInstance().uploadImage(this, picPath, new FendatroHttpResponseHandler(this, true, true){
    		
        	@Override
        	public void onSuccess(int statusCode, Header[] headers,
        			byte[] b) {
        		super.onSuccess(statusCode, headers, b);
        		UploadResultBean baseBean = FendatroParse.getParseObjectBean(b, UploadResultBean.class);
        		// Three outcomes: a parsed failure shows the server message, a parsed success
        		// continues, and an unparsable body shows a retry toast.
        		if(baseBean != null && !baseBean.isSuccess()){
    		    	baseBean.showMessageWithCode();
    		    }else if(baseBean != null){
    		    	String resultUrl = baseBean.getName();
    		    	L.i("resultUrl = "+resultUrl);
    		    	//本地更改图片
    		    	if(!AbStrUtil.isEmpty(resultUrl) && BitmapUtils.changeImageFileWithUrl(file, FendatroUrl.getPicUrl(resultUrl))){
    		    		//改变个人头像
    					changePersonPhoto(resultUrl);
    				}else{
    					showToast("本地文件异常");
    				}
    		    }else {
    				showToast("数据异常，请重试");
    			}
        	}
        	@Override
        	public void onCancel() {
        		super.onCancel();
        		// Cancelling the progress handler also cancels the avatar upload through its
        		// stored task id.
        		cancelAlbcUpload(true);
        	}
        });
    }
	
	//上传证件照
	private void uploadUserCertify(String picPath){
    	final File file = new File(picPath);
    	certifyTaskId = AlbcManager.getInstance().uploadImage(this, picPath, new FendatroHttpResponseHandler(this, true, true){
    		
        	@Override
        	public void onSuccess(int statusCode, Header[] headers,
        			byte[] b) {
        		super.onSuccess(statusCode, headers, b);
        		UploadResultBean baseBean = FendatroParse.getParseObjectBean(b, UploadResultBean.class);
        		if(baseBean != null && !baseBean.isSuccess()){
    		    	baseBean.showMessageWithCode();
    		    }else if(baseBean != null){
    		    	String resultUrl = baseBean.getName();
    		    	L.i("resultUrl = "+resultUrl);
    		    	//本地更改图片
    		    	if(BitmapUtils.changeImageFileWithUrl(file, FendatroUrl.getPicUrl(resultUrl))){
    			    	gd_certify = resultUrl;
    				}else{
    					showToast("本地文件异常");
    				}
    		    }else {
    				showToast("数据异常，请重试");
    			}
        	}
        	@Override
        	public void onCancel() {
        		super.onCancel();
        		cancelAlbcUpload(false);
        	}
        });
    }

	/**
	 * 取消上传
	 * @param isPhoto
	 */
	private void cancelAlbcUpload(boolean isPhoto){
		// true selects the avatar task id, false the certificate task id; an id is still null if
		// its upload never started.
		AlbcManager.getInstance().cancelUpload(isPhoto ? photoTaskId : certifyTaskId);
	}
	
	
	//改变个人头像
	private void changePersonPhoto(final String user_avatar){
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_SET_AVATAR), 
				FendatroParams.setUserAvatarParams(user_avatar), 
				new FendatroHttpResponseHandler(this, true, true){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] b) {
				super.onSuccess(statusCode, headers, b);
				
				ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(b, ResultOnlyBean.class);
				if(baseBean != null && !baseBean.isSuccess()){
					baseBean.showMessageWithCode();
				}else if(baseBean != null){
					// The cached user info and, if present, the service detail bean get the new
					// avatar name before the image view reloads from the header URL.
					userInfoBean.setUser_avatar(user_avatar);
					if(FendatroApp.getServiceDetailBean() != null){
						FendatroApp.getServiceDetailBean().setUser_avatar(user_avatar);
					}
					BitmapHelper.getInstance().displayImage(FendatroUrl.getPicHeaderUrl(user_avatar),
							ivPhoto,BitmapHelper.headOptions);
					// This action string must match the receiver's filter exactly, or the settings
					// screen will not refresh.
					LocalBroadcastManager.getInstance(GuideDetailEditActivity.this).sendBroadcast(new Intent("SettingFragment2.BROADCAST_ACTION_REFRESH_INFO"));
				}else {
					showToast("数据异常，请重试");
				}
				
			}
		});
	}
	
	//设置用户名
	private void setUserName(){
		// fullName goes through stringNotNull before the comparison; when it matches the cached
		// name, the name request is skipped and the detail update runs at once.
		if(AbStrUtil.stringNotNull(fullName).equals(userInfoBean.getUser_name())){
			updateGuideDetail();
		}else{
			HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_SET_NAME), 
					FendatroParams.setUserNameParams(fullName), 
					new FendatroHttpResponseHandler(this, true, true){
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] b) {
					super.onSuccess(statusCode, headers, b);
					
					ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(b, ResultOnlyBean.class);
					if(baseBean != null && !baseBean.isSuccess()){
						baseBean.showMessageWithCode();
					}else if(baseBean != null){
						//刷新SettingFragment
						userInfoBean.setUser_name(fullName);
						LocalBroadcastManager.getInstance(GuideDetailEditActivity.this).sendBroadcast(new Intent("SettingFragment2.BROADCAST_ACTION_REFRESH_INFO"));
						// The detail update runs only after the name update succeeded, so a failed
						// or unparsable name response stops the whole save.
						updateGuideDetail();
					}else {
						showToast("数据异常，请重试");
					}
					
				}
			});
		}
	}
	
	//更新导游信息
	private void updateGuideDetail(){
		// A fresh bean is filled from the form fields, so the cached userDetailBean stays
		// unchanged until the server accepts the update.
		GuideDetailBean editedUserDetailBean = new GuideDetailBean();
		editedUserDetailBean.setGd_certify(gd_certify);
		editedUserDetailBean.setGd_country(gd_country);
		editedUserDetailBean.setGd_city(gd_city);
		editedUserDetailBean.setGd_stay(gd_stay);
		editedUserDetailBean.setGd_job(gd_job);
		editedUserDetailBean.setGd_home(gd_home);
		editedUserDetailBean.setGd_edu(gd_edu);
		editedUserDetailBean.setGd_school(gd_school);
		editedUserDetailBean.setGd_major(gd_major);
		editedUserDetailBean.setGd_length(gd_length);
		editedUserDetailBean.setGd_local(gd_local);
		editedUserDetailBean.setGd_language(gd_language);
		// gd_have_car must be non-null here. Car text is sent only for "1"; otherwise, for example
		// "0" after choosing no, the car field is sent as null.
		if(gd_have_car.equals("1")){
			editedUserDetailBean.setGd_car(gd_car);
		}else{
			editedUserDetailBean.setGd_car(null);
		}
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_UPDATE_GUIDE), 
				FendatroParams.updateGuideParams(editedUserDetailBean, null), 
				new FendatroHttpResponseHandler(this, true, true){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] b) {
				super.onSuccess(statusCode, headers, b);
				
				ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(b, ResultOnlyBean.class);
				if(baseBean != null && !baseBean.isSuccess()){
					baseBean.showMessageWithCode();
				}else if(baseBean != null){
					// The same values, including the null car for a non-"1" answer, are copied
					// into the cached bean so it matches what was sent.
					userDetailBean.setGd_certify(gd_certify);
					userDetailBean.setGd_country(gd_country);
					userDetailBean.setGd_city(gd_city);
					userDetailBean.setGd_stay(gd_stay);
					userDetailBean.setGd_job(gd_job);
					userDetailBean.setGd_home(gd_home);
					userDetailBean.setGd_edu(gd_edu);
					userDetailBean.setGd_school(gd_school);
					userDetailBean.setGd_major(gd_major);
					userDetailBean.setGd_length(gd_length);
					userDetailBean.setGd_local(gd_local);
					userDetailBean.setGd_language(gd_language);
					if(gd_have_car.equals("1")){
						userDetailBean.setGd_car(gd_car);
					}else{
						userDetailBean.setGd_car(null);
					}

					showToast("更新成功");
					// RESULT_OK tells the calling screen that the profile was changed.
					setResult(Activity.RESULT_OK);
					finish();
				}else {
					showToast("数据异常，请重试");
				}
				
			}
		});
	}

}
