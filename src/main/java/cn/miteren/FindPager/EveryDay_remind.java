/*
 * Keeps a list of daily reminder times, stored through ClockStore and mirrored in remindList as
 * maps with a "time" ("HH:mm") key and a "statu" key that feed an EverydayTimeAdapter. On the
 * first launch, marked by a "FIRST" preference, it inserts and schedules a 21:30 entry; later
 * launches fill the list from the store. Adding (title-bar image) and editing (item tap) both go
 * through TimeDialog, which writes the chosen time into the outer hourInt/minuteInt strings,
 * updates the store and list, and schedules through AppState.scheduler. Long-press deletes an
 * entry unless only one remains, and handler message 1 rebuilds the list from the store.
 */
package cn.miteren.FindPager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.miteren.adapter.EverydayTimeAdapter;
import cn.miteren.bean.Add_Clock_bean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EveryDay_remind extends Activity implements View.OnClickListener {
	/**
	 * Set by getInstance to an object built with new, not to the activity the system created.
	 */
	public static EveryDay_remind instance;
	private ListView listView;
	/**
	 * Row data for the adapter; each map holds "time" and "statu". The list object is handed to
	 * the adapter, so it must be refilled rather than replaced unless a new adapter is set.
	 */
	private ArrayList<Map<String, String>> remindList;
	private ClockStore clockStore;
	private Add_Clock_bean clock;
	private List<Add_Clock_bean> clockList;
	// 小时
	private int hourOfDay;
	// 分钟
	private int minuteOfHour;
	/**
	 * Zero-padded two-digit strings (7 becomes "07"), shared by showTimePicker, saveClock and
	 * TimeDialog, so saveClock must run only after they hold the chosen time.
	 */
	private String hourInt;
	private String minuteInt;
	private EverydayTimeAdapter adapter;
	private TimeDialog dialog;
	private CustomToast toaster;
	/**
	 * Base for the alarm time passed to the scheduler: today's date with the chosen hour and
	 * minute and seconds zeroed.
	 */
	Calendar calendar = Calendar.getInstance();
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Only what 1 is handled; it reloads from the store, so local rows are replaced by the
			// persisted ones, including their "statu" values.
			switch (msg.what) {
				case 1:
					remindList.clear();
					clockList=clockStore.queryAll();
					for (Add_Clock_bean b : clockList) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("time", b.getTime());
						map.put("statu", b.getStatu());
						remindList.add(map);
					}
					// A new adapter is built on every reload instead of notifying the old one.
					adapter = new EverydayTimeAdapter(remindList, EveryDay_remind.this);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					DebugLog.logInfo("listString:"+remindList.toString());
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		setContentView(R.layout.everyday_remind);
		getInstance();
		remindList = new ArrayList<Map<String, String>>();
		clockStore = new ClockStore(this);
		toaster = new CustomToast(this);
		// Shared static scheduler, assigned here so every later schedule or cancel call in this
		// activity goes through it.
		AppState.scheduler = new AlarmScheduler(this);
		clockList =clockStore.queryAll();
		SharedPreferences share = getSharedPreferences("", MODE_PRIVATE);
		// A missing key reads as true, so only the first launch takes the default branch; the flag
		// is written false at once so the default is inserted only once.
		Boolean flag = share.getBoolean("FIRST", true);	
		if (flag) {
			// The loop body runs exactly once.
			for(int i=0 ;i<1;i++){
				share.edit().putBoolean("FIRST", false).commit();
				
				// Replaces the list made above; the default row is added by hand because clockList
				// was queried before the insert.
				remindList = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("time", "21:30");
				map.put("statu", "0");
				remindList.add(map);
				clock = new Add_Clock_bean();
			    clock.setTime("21:30");
			    clock.setStatu("0");
			    clockStore.insert(clock);
	
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.set(Calendar.HOUR_OF_DAY, 21);
				calendar.set(Calendar.MINUTE, 30);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				DebugLog.logInfo("默认时间：21:30");
				// First argument is seconds since midnight: (21*60+30)*60 = 77400; cancelAlarm is
				// later called with the same formula and the same "HH:mm" label.
				AppState.scheduler.scheduleDailyAlarm((21*60+30)*60, "21:30",null, calendar);
		  }	
	}else {
			for(Add_Clock_bean b :clockList){
				Map<String, String> map = new HashMap<String, String>();
				map.put("time", b.getTime());
				map.put("statu", b.getStatu());
				remindList.add(map);
			}
		}
		initViews();
	}

	private synchronized static EveryDay_remind getInstance() {
		if (instance == null)
			instance = new EveryDay_remind();
		return instance;
	}

	private void initViews() {
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("每日答题提醒");
		titleBar.getBackButton().setOnClickListener(this);
		ImageView clock_button = titleBar.getRightImage();
		clock_button.setImageResource(R.mipmap.addclock);
		clock_button.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.LV_View);
		// clockList is reset here; the adapter reads only remindList.
		clockList=new ArrayList<Add_Clock_bean>();
		adapter = new EverydayTimeAdapter(remindList, EveryDay_remind.this);
		listView.setAdapter(adapter);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and consumes the key so the default handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_title_back:
			this.finish();
			break;
		case R.id.imageView_title_right:
			// Flag 1 selects the add path in TimeDialog.onClick; position 0 is still read there
			// for a log line.
			dialog=new TimeDialog(EveryDay_remind.this,0,1);
			dialog.showDialog();
			break;
		}
	}

	/**
	 * The picker opens at the hour and minute held in calendar. On confirm, a new time is stored
	 * with statu "0", shown locally with "1", then reloaded from the store by message 1, and
	 * scheduled; a time already listed only shows a toast.
	 */
	public void showTimePicker() {
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minuteOfHour = calendar.get(Calendar.MINUTE);
		TimePickerDialog dialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					// 选中时间的回调
					@Override
					public void onTimeSet(TimePicker picker, int hour, int minute) {
						// Pads to two digits: 9 becomes "09", 10 stays "10".
						if(hour>9){
							hourInt=String.valueOf(hour);
						}else{
							hourInt="0"+String.valueOf(hour);
						}
						if(minute>9){
							minuteInt=String.valueOf(minute);
						}else{
							minuteInt="0"+String.valueOf(minute);
						}
						calendar.setTimeInMillis(System.currentTimeMillis());
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);

						DebugLog.logInfo("预约的提醒时间：" + calendar.getTimeInMillis());
						// Duplicate check compares the padded text, e.g. "07:05", against every
						// row.
						if (!containsTime(hourInt + ":"+ minuteInt)) {
							saveClock();
							Map<String, String> map = new HashMap<String, String>();
						    map.put("time", hourInt + ":"+ minuteInt);
						    map.put("statu", "1");
							remindList.add(map);
							
							// The handler runs after this callback returns and replaces the row
							// just added with the store's rows.
							handler.sendEmptyMessage(1);
							
							// For 07:05 this passes (7*60+5)*60 = 25500 seconds.
							AppState.scheduler.scheduleDailyAlarm((Integer.parseInt(hourInt)*60+Integer.parseInt(minuteInt))*60, hourInt+":"+minuteInt, null,	calendar);
						}	else{
							toaster.showToast("添加成功");
						}
					}
			}, hourOfDay, minuteOfHour, true);
		dialog.show();
	}

	/**
	 * Linear scan with exact string equality; returns false on an empty list.
	 */
	private boolean containsTime(String time) {
		for (Map<String, String> map : remindList) {
			if (time.equals(map.get("time"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存设置的时间
	 */
	private void saveClock() {
		clock = new Add_Clock_bean();
		clock.setTime(hourInt + ":" + minuteInt);
		clock.setStatu("0");
		clockStore.insert(clock);
	}

	@Override
	public void onStart() {
		super.onStart();
		//长按监听
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Keeps at least one reminder in the list.
					if(remindList.size()<=1){
						toaster.showToast("最后一条闹钟不可删除");
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(EveryDay_remind.this);
				        builder.setMessage("确定删除提醒？");
				        builder.setTitle("消息提示");
				        builder.setPositiveButton("确 认",
					             new DialogInterface.OnClickListener() {
					             @Override
					             public void onClick(DialogInterface dialog, int which) {
						             dialog.dismiss();
						             // Uses the position captured at long-press time and reads the
						             // row when the user confirms.
						             String str=remindList.get(position).get("time");
						             deleteClock(str,position);	
					             }
					        });
				        builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
					           @Override
					           public void onClick(DialogInterface dialog, int which) {
						           dialog.dismiss();
					           }
				        });
				        builder.create().show();
					}
				return true;
			}
		});
		//条目点击监听
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			    dialog=new TimeDialog(EveryDay_remind.this,position,2);
			    dialog.showDialog();
			}
		 });
		
	}
	
	/**
	 * Removes the row, deletes the store entry by its time text, cancels the alarm with the same
	 * seconds formula used for scheduling, then rebuilds the list from the store. Example: "21:30"
	 * splits to 21 and 30, giving 77400.
	 */
	private void deleteClock(String time,int position) {
		DebugLog.logInfo("位置："+position+"标识："+remindList.get(position).get("statu")+"时间"+remindList.get(position).get("time"));
		DebugLog.logInfo("list值"+remindList.toString());
		// This removal is discarded by the clear and reload that follow; the store delete decides
		// what remains.
		remindList.remove(position);
		
		clockStore.delete(time);
		String[] txt = time.split(":");
		int hour = Integer.parseInt(txt[0]);
		int minute = Integer.parseInt(txt[1]);
		AppState.scheduler.cancelAlarm((hour*60+minute)*60, time, null);
		remindList.clear();
		clockList=clockStore.queryAll();
		for (Add_Clock_bean b : clockList) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", b.getTime());
			map.put("statu", b.getStatu());
			remindList.add(map);
		}
		DebugLog.logInfo("跟新的list值"+remindList.toString());
		adapter = new EverydayTimeAdapter(remindList, this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Time chooser for both paths: flag 1 adds a time, any other value edits the row at position.
	 * Picker changes write padded text into the outer fields and update this dialog's own
	 * calendar, which is the one handed to the scheduler.
	 */
	public class TimeDialog extends Dialog implements android.view.View.OnClickListener{
		private TimePicker time;
		private TextView ok;
		private Calendar calendar;
		private int hourInt;
		private int minuteInt;
		private int position;
		private int flag;
		public TimeDialog(Activity activity,int position,int i) {
			super(activity, R.style.customDialog);
			this.position=position;
			this.flag=i;
			// Starts at the current moment; if the picker is never moved, the seconds and
			// milliseconds are not zeroed.
			calendar=Calendar.getInstance();
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.time_dialog);
			time=(TimePicker)findViewById(cn.miteren.shgyoutiku.R.id.time);
			// The outer strings start at the current time, which is also the picker's initial
			// time, so pressing OK without scrolling uses the current hour and minute.
			hourInt=calendar.get(Calendar.HOUR_OF_DAY);
			minuteInt=calendar.get(Calendar.MINUTE);
			time.setIs24HourView(true);
			DebugLog.logInfo("hourInt:"+hourInt+",minuteInt:"+minuteInt);
			if(hourInt>9){
				EveryDay_remind.this.hourInt=String.valueOf(hourInt);
			}else{
				EveryDay_remind.this.hourInt="0"+String.valueOf(hourInt);
			}
			if(minuteInt>9){
				EveryDay_remind.this.minuteInt=String.valueOf(minuteInt);
			}else{
				EveryDay_remind.this.minuteInt="0"+String.valueOf(minuteInt);
			}
			time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(TimePicker picker, int hour, int minute) {
					if(hour>9){
						EveryDay_remind.this.hourInt=String.valueOf(hour);
					}else{
						EveryDay_remind.this.hourInt="0"+String.valueOf(hour);
					}
					if(minute>9){
						EveryDay_remind.this.minuteInt=String.valueOf(minute);
					}else{
						EveryDay_remind.this.minuteInt="0"+String.valueOf(minute);
					}
					DebugLog.logInfo("hourInt滑动:"+EveryDay_remind.this.hourInt+",minuteInt滑动:"+EveryDay_remind.this.minuteInt);
					calendar.setTimeInMillis(System.currentTimeMillis());
					calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(EveryDay_remind.this.hourInt));
					calendar.set(Calendar.MINUTE, Integer.parseInt(EveryDay_remind.this.minuteInt));
					calendar.set(Calendar.SECOND, 0);
					calendar.set(Calendar.MILLISECOND, 0);
					DebugLog.logInfo("hourInt滑动:"+Integer.parseInt(EveryDay_remind.this.hourInt)+",minuteInt滑动:"+Integer.parseInt(EveryDay_remind.this.minuteInt));
				}
			});
			ok = (TextView) findViewById(cn.miteren.shgyoutiku.R.id.time_ok);
			ok.setOnClickListener(this);
		}
		public void showDialog(){
			show();
			this.setCanceledOnTouchOutside(true);
		}
		public void dismissDialog(){
			// Any exception from dismiss is ignored.
			if(this!=null){
				try{
					dismiss();
				}catch(Exception e){
					
				}
			}
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.time_ok:
					DebugLog.logInfo("hourIntOk:"+EveryDay_remind.this.hourInt+",minuteIntOk:"+EveryDay_remind.this.minuteInt);
					// If the chosen time matches any row, the dialog closes with a toast and
					// nothing is saved or scheduled; in edit mode this includes the row's own
					// unchanged time.
					for (Map<String, String> map : remindList) {
						DebugLog.logInfo("list.get(position).get(\"time\"):::"+remindList.get(position).get("time"));
						if ((EveryDay_remind.this.hourInt + ":"+ EveryDay_remind.this.minuteInt).equals(map.get("time"))) {
							toaster.showToast("添加成功");
							dismissDialog();
							DebugLog.logInfo("listString:"+remindList.toString());
							return;
						}
					}
					
					if(flag==1){
						Map<String, String> map = new HashMap<String, String>();
					    map.put("time", EveryDay_remind.this.hourInt + ":"+ EveryDay_remind.this.minuteInt);
					    map.put("statu", "0");
					    remindList.add(map);
					    saveClock();
					}else{
						// The old time is kept to update the store row and cancel its alarm:
						// editing "21:30" to "08:00" cancels 77400 and then schedules 28800.
						String time=remindList.get(position).get("time");
						remindList.get(position).put("time", EveryDay_remind.this.hourInt + ":"+ EveryDay_remind.this.minuteInt);
						clockStore.update(EveryDay_remind.this.hourInt + ":"+ EveryDay_remind.this.minuteInt,time);
						
						String[] txt = time.split(":");
						int hour = Integer.parseInt(txt[0]);
						int minute = Integer.parseInt(txt[1]);
						AppState.scheduler.cancelAlarm((hour*60+minute)*60, time, null);
					}                           
					// Posted, so the reload runs on the main thread after this click finishes.
					handler.sendEmptyMessage(1);
					DebugLog.logInfo("添加时间："+(Integer.parseInt(EveryDay_remind.this.hourInt)*60+Integer.parseInt(EveryDay_remind.this.minuteInt))*60);
					// Scheduled with this dialog's calendar, not the activity's.
					AppState.scheduler.scheduleDailyAlarm((Integer.parseInt(EveryDay_remind.this.hourInt)*60+Integer.parseInt(EveryDay_remind.this.minuteInt))*60, EveryDay_remind.this.hourInt+":"+EveryDay_remind.this.minuteInt, null,calendar);
					dismissDialog();
					break;
			}
		}
	}
}
