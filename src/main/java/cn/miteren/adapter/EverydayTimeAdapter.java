/*
 * Shows daily reminder times in a list, each row a time label and a toggle. Items are maps with a
 * "time" string of hour:minute and a "statu" of "1" or "0". Toggling rewrites "statu", saves it
 * through ClockStore, and either cancels or schedules the alarm through a new AlarmScheduler
 * stored in AppState. Rows are recycled, so the toggle's tag carries the current position for the
 * listener.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.miteren.FindPager.AlarmScheduler;
import cn.miteren.FindPager.AppState;
import cn.miteren.FindPager.ClockStore;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class EverydayTimeAdapter extends BaseAdapter
{
	private Handler handler;
	/**
	 * Persists each row's state string, keyed by its time text.
	 */
	ClockStore adTracker;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared by reference with the caller; a null list is replaced by an empty one.
	 */
	private ArrayList<Map<String, String>> items;

	// 日历类，提供了一些操作日期和时间的方法
	private Calendar calendar;
	//Toggle开关的状态
	private String checkedState = "0";
	public EverydayTimeAdapter(ArrayList<Map<String, String>> items, Context pContext)
	{
		adTracker = new ClockStore(AppUtils.getAppContext());
		this.context = pContext;
		// 获取传递的参数
		if(items == null){
			this.items = new ArrayList<Map<String, String>>();
		}else{
			this.items = items;
		}
		// 获取当前日历类的实例
		calendar = Calendar.getInstance();
		this.inflater = LayoutInflater.from(this.context);
	}


	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int i)
	{
		return items.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group)
	{
		final ToggleItemHolder holder;
		if (convertView == null)
		{
			holder = new ToggleItemHolder();
			convertView = inflater.inflate(R.layout.everyday_listview_item, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.TV_Time);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.Toggle_Button);
			// The listener reads the position from this tag rather than the captured variable, so
			// it follows the row after recycling.
			holder.toggleButton.setTag(position);
			// 为开关按钮添加事件
			holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b)
				{
					final int position = (Integer) compoundButton.getTag();
					// Checked means "1" and cancels the alarm for that time; unchecked means "0"
					// and schedules it. Each branch also swaps in its matching drawables.
					if (b)
					{
						holder.toggleButton.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.colose2));
						holder.toggleButton.setButtonDrawable(AppUtils.getDrawable(R.mipmap.colose1));
						checkedState = "1";
						// 获取小时和分钟对应的秒数
						String timeString = items.get(position).get("time");
						String[] split = timeString.split(":");
						int hour = Integer.parseInt(split[0]);
						int min = Integer.parseInt(split[1]);
						AppState.alarmScheduler = new AlarmScheduler(context);
						// Seconds since midnight: "08:30" gives (8*60+30)*60 = 30600.
						int alarmTime = (hour * 60 + min) * 60;
						DebugLog.logInfo("adapter关闭时分：" + alarmTime);
						DebugLog.logInfo("adapter关闭时间：" + items.get(position).get("time"));
						AppState.alarmScheduler.cancelAlarm(alarmTime, items.get(position).get("time") + "", null);
					}
					else
					{
						holder.toggleButton.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.open), R.attr.colorPagerText));
						holder.toggleButton.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.open1));
						checkedState = "0";
						String timeString = items.get(position).get("time");
						String[] split = timeString.split(":");
						int hour = Integer.parseInt(split[0]);
						int min = Integer.parseInt(split[1]);
						AppState.alarmScheduler = new AlarmScheduler(context);
						// 设置当前时间
						calendar.setTimeInMillis(System.currentTimeMillis());
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, min);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						// The label is rebuilt from the parsed integers, so "08:05" becomes "8:5"
						// here.
						AppState.alarmScheduler.scheduleDailyAlarm((hour * 60 + min) * 60, hour + ":" + min,
								null, calendar);
					}
					String time = items.get(position).get("time");
					// Both the in-memory map and ClockStore get the new state, keeping the list
					// and storage in step.
					items.get(position).put("statu", checkedState);
					adTracker.save(time, checkedState);
				}
			});
			// 根据储存的状态设置开关
			if ("1".equals(items.get(position).get("statu")))
			{
				holder.toggleButton.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.colose2));
				holder.toggleButton.setButtonDrawable(AppUtils.getDrawable(R.mipmap.colose1));
				holder.toggleButton.setChecked(true);
				String timeString = items.get(position).get("time");
				String[] split = timeString.split(":");
				int hour = Integer.parseInt(split[0]);
				int min = Integer.parseInt(split[1]);
				AppState.alarmScheduler = new AlarmScheduler(context);
				int alarmTime = (hour * 60 + min) * 60;
				AppState.alarmScheduler.cancelAlarm(alarmTime, items.get(position).get("time") + "", null);
			}
			else if ("0".equals(items.get(position).get("statu")))
			{
				holder.toggleButton.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.open1));
				holder.toggleButton.setButtonDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.open), R.attr.colorPagerText));
				holder.toggleButton.setChecked(false);
			}
			DebugLog.logInfo("状态::" + items.get(position).get("statu"));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ToggleItemHolder) convertView.getTag();
			holder.toggleButton.setTag(position);
			// On a recycled row, setChecked fires the listener whenever the stored state differs
			// from the view's current one, and the listener then schedules or cancels and saves.
			holder.toggleButton.setChecked("1".equals(items.get(position).get("statu")));
		}
		//给TextView设置时间
		holder.timeText.setText(items.get(position).get("time") + "");
		return convertView;
	}

	/**
	 * Toggle开关按钮、TextView封装类
	 */
	class ToggleItemHolder
	{
		private ToggleButton toggleButton;
		private TextView timeText;
	}
}
