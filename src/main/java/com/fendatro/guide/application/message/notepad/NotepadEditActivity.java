/*
 * A form that creates or changes the note for one other user, given the current ChatNoteBean
 * (possibly null) and the user id. The user picks start and end dates and types counts, airport,
 * flight and hotel. The detail text is edited in NotepadDetailActivity through
 * startActivityForResult. 完成 writes the fields into the bean, sets its status, posts it on
 * EventBus for NotepadActivity to show and save, then closes. cal marks the moment the screen
 * opened and is the "not before today" bound for both date pickers.
 */
package com.fendatro.guide.application.message.notepad;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.edittext.LimitNumberTextWatcher;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.lib.view.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class NotepadEditActivity extends BaseActivity implements View.OnClickListener{

	public static final String INTENT_KEY_NOTEPAD_BEAN = "NotepadEditActivity.INTENT_KEY_NOTEPAD_BEAN";

	private EditText et_adult;
	private EditText et_child;
	private TextView tv_startTime;
	private TextView tv_endTime;
	private EditText et_hotel;
	private TextView tv_detail;
	private EditText et_airport;
	private EditText et_flight;
	
	/**
	 * Time of opening, including the time of day. A pick of today is built later with getInstance,
	 * so it is not before cal and is accepted, while yesterday fails.
	 */
	private Calendar cal = null;
	private Calendar startDate = null;
	private Calendar endDate = null;
	
	private String oppUserId = null;
	
	private ChatNoteBean noteBean = null;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_chat_note_edit);
		initTitle("编辑记事本");
		
		getAbTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		setRightTitleBtn("完成", R.color.white, 0, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Counts default to 0. An empty or non-numeric entry makes parseInt throw, so ""
				// saves 0.
				int dm_pc = 0;
				int dm_cc = 0;
				
				String adult_num = et_adult.getText().toString().trim();
				String child_num = et_child.getText().toString().trim();
				
				try {
					dm_pc = Integer.parseInt(adult_num);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					dm_cc = Integer.parseInt(child_num);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// With no note passed in, a new one is made for this guide and user at status 0,
				// meaning never synced.
				if (noteBean == null) {
					noteBean = new ChatNoteBean();
					noteBean.setGuide_id(FendatroApp.getUserLoginId());
					noteBean.setUser_id(oppUserId);
					noteBean.setDm_status(0);
				}

				// Dates are kept in whole seconds; for example, 1,000,500 ms becomes 1000 s. If no
				// date was picked, the value is the time loaded in setViewData or, failing that,
				// the time from initData.
				noteBean.setDm_start(startDate.getTimeInMillis() / 1000);
				noteBean.setDm_end(endDate.getTimeInMillis() / 1000);
				noteBean.setDm_pc(dm_pc);
				noteBean.setDm_cc(dm_cc);	
				noteBean.setDm_airport(et_airport.getText().toString().trim());
				noteBean.setDm_flight(et_flight.getText().toString().trim());
				noteBean.setDm_hotel(et_hotel.getText().toString().trim());
				noteBean.setDm_detail(tv_detail.getText().toString().trim());

				// A synced note (1) becomes 2, so NotepadActivity's server reply will not
				// overwrite it. Notes at 0 or 2 keep their status.
				if (noteBean.getDm_status() == 1) {
					noteBean.setDm_status(2);
				}
				
				// NotepadActivity receives this in onEventMainThread on the main thread. It shows
				// the note, saves it and starts NotePadService.
				EventBus.getDefault().post(noteBean);
				finish();
			}
		});
	}

	@Override
	protected boolean isContentSliding() {
		return false;
	}
	
	
	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			oppUserId = getIntent().getStringExtra("user_id");
			// The bean is null when NotepadActivity had no note. 完成 then creates a new one.
			noteBean = (ChatNoteBean) getIntent().getSerializableExtra(INTENT_KEY_NOTEPAD_BEAN);
		}
	
		// All three start at now, so a new note's dates default to today.
		cal = Calendar.getInstance();
		startDate = Calendar.getInstance();
		endDate = Calendar.getInstance();
	}

	@Override
	public void initView() {
		tv_startTime = findView(R.id.activity_notepad_edit_start_tv);
		tv_endTime = findView(R.id.activity_notepad_edit_end_tv);
		et_adult = findView(R.id.activity_notepad_edit_adult_et);
		et_child = findView(R.id.activity_notepad_edit_child_et);
		et_airport = findView(R.id.activity_notepad_edit_airport_et);
		et_flight = findView(R.id.activity_notepad_edit_flight_et);
		et_hotel = findView(R.id.activity_notepad_edit_hotel_et);
		tv_detail = findView(R.id.activity_notepad_edit_detail_tv);
		
		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		tv_detail.setOnClickListener(this);

		et_adult.addTextChangedListener(new LimitNumberTextWatcher(et_adult));
		et_child.addTextChangedListener(new LimitNumberTextWatcher(et_child));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setViewData() {
		if (noteBean != null) {
	    	tv_startTime.setText(TimeUtil.getDateStringFromPhpTime(noteBean.getDm_start(), "yyyy-MM-dd"));
	    	tv_endTime.setText(TimeUtil.getDateStringFromPhpTime(noteBean.getDm_end(), "yyyy-MM-dd"));
			et_adult.setText(noteBean.getDm_pc() + "");
			et_adult.setSelection(et_adult.getText().toString().length());
			et_child.setText(noteBean.getDm_cc() + "");
			et_airport.setText(noteBean.getDm_airport());
			et_flight.setText(noteBean.getDm_flight());
			et_hotel.setText(noteBean.getDm_hotel());
			tv_detail.setText(noteBean.getDm_detail());
			
			// The pickers are seeded from the note only when both timestamps are positive.
			// Otherwise they stay at today, and pressing 完成 without picking saves today's dates.
			if (noteBean.getDm_start() > 0 && noteBean.getDm_end() > 0) {
				// Stored seconds are turned into milliseconds for Calendar.
				startDate.setTimeInMillis(noteBean.getDm_start() * 1000);
				endDate.setTimeInMillis(noteBean.getDm_end() * 1000);
			}
		}else {
		    tv_startTime.setText(TimeUtil.getDateStringWithFormate(startDate.getTime(), "yyyy-MM-dd"));
			tv_endTime.setText(TimeUtil.getDateStringWithFormate(endDate.getTime(), "yyyy-MM-dd"));
		}
	}

	/**
	 * Leaving this way posts nothing, so NotepadActivity keeps its current note and the edits are
	 * dropped.
	 */
	public void onBackPressed() {
		new FendatroCustomDialog(this).setMessageText("是否退出编辑？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_notepad_edit_start_tv: // 选择开始日期
				hideSoftInputView();
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
    	        	
    		        public void onDateSet(DatePicker view, int year, 
    		                            int monthOfYear, int dayOfMonth) {
    		        	Calendar temp = Calendar.getInstance();
    		        	temp.set(Calendar.YEAR, year);
    		        	temp.set(Calendar.MONTH, monthOfYear);
    		        	temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    		        	// 起始日期不能早于今天
    		        	if (temp.before(cal)) {
							showToast("起始日期不能早于今天！");
							temp.clear();
						}else {
							startDate.set(Calendar.YEAR, year);
							startDate.set(Calendar.MONTH, monthOfYear);
							startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							tv_startTime.setText(TimeUtil.getDateStringWithFormate(startDate.getTime(), "yyyy-MM-dd"));
							// 如果结束日期早于起始日期，则将结束日期设定为起始日期
							if (startDate.after(endDate)) {
								endDate.set(Calendar.YEAR, year);
								endDate.set(Calendar.MONTH, monthOfYear);
								endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								tv_endTime.setText(TimeUtil.getDateStringWithFormate(startDate.getTime(), "yyyy-MM-dd"));
							}
						}
    		        }
    		    }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).show();
				break;
		case R.id.activity_notepad_edit_end_tv: // 选择结束日期
			hideSoftInputView();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		        	Calendar temp = Calendar.getInstance();
		        	temp.set(Calendar.YEAR, year);
		        	temp.set(Calendar.MONTH, monthOfYear);
		        	temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        	// 结束日期不能早于起始日期
		        	Calendar startDay = (Calendar) temp.clone();
		        	startDay.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
		        	if (temp.before(startDay)) {
						showToast("结束日期不能早于起始日期！");
						temp.clear();
					}else if (temp.before(cal)) { // 结束日期不能早于今天
						showToast("结束日期不能早于今天！");
						temp.clear();
					}else {
						endDate.set(Calendar.YEAR, year);
						endDate.set(Calendar.MONTH, monthOfYear);
						endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						tv_endTime.setText(TimeUtil.getDateStringWithFormate(endDate.getTime(), "yyyy-MM-dd"));
					}
		        }
		    }, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.activity_notepad_edit_detail_tv: // 编辑备注信息tv
			Intent intent = new Intent(this, NotepadDetailActivity.class);
			intent.putExtra(NotepadDetailActivity.INTENT_KEY_NOTE_DETAIL, tv_detail.getText().toString().trim());
			// Request code 4097 ties this launch to the check in onActivityResult.
			startActivityForResult(intent, 4097);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a RESULT_OK reply that carries data replaces the detail. Leaving the detail screen
    	// by back or 确定 keeps the old text.
    	if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (requestCode == 4097) {
					tv_detail.setText(data.getStringExtra(NotepadDetailActivity.INTENT_KEY_NOTE_DETAIL));
				}
			}
		}
    }
}
