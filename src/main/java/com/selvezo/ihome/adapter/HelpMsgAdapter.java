/*
 * Fills each row of a list of messages about seniors with a round portrait loaded by Glide, the
 * senior's name, a relative send time and the message text, plus controls that depend on the
 * message's apply state. getView reuses row views through a ViewHolder kept in the view tag, so
 * each branch of the state switch resets the visibility, colours, clickability and listeners that
 * another branch may have changed. Rows awaiting a decision show two buttons that pass the
 * message's thread id to the OnItemListener, and rows of type 22 open HealthReportActivity through
 * startReportActivity. setHelps swaps the list, and the caller then has to notify the adapter
 * itself.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.activity.HealthReportActivity;
import com.selvezo.ihome.json.MessageInfo;
import com.selvezo.ihome.json.SeniorInfo;
import com.selvezo.ihome.util.Common;
import com.selvezo.ihome.util.DateFormatUtil;
import com.selvezo.ihome.util.ImageUtils;
import com.selvezo.ihome.util.Prefs;
import com.selvezo.ihome.util.glide.GlideCircleTransform;

import java.util.Arrays;
import java.util.List;

public class HelpMsgAdapter extends BaseAdapter {

	private Activity activity;					// 上下文
	private LayoutInflater inflater;			// 布局填充器
	/**
	 * Held by reference and may be null, in which case getCount reports zero; getView reads it by
	 * position.
	 */
	private List<MessageInfo> helps;
	/**
	 * May be null; the button handlers check it before calling.
	 */
	private OnItemListener onItemListener;

	/**
	 * Callbacks for a pending request, each given the message's thread id so the host can answer
	 * that request.
	 */
	public interface OnItemListener {
		void agreeConcernApply(int threadId);
		void rejectConcernApply(int threadId);
	}

	public HelpMsgAdapter(Activity activity, List<MessageInfo> helps, OnItemListener onItemListener){
		this.activity = activity;
		// The inflater is created once from the activity and reused for every new row.
		inflater = LayoutInflater.from(activity);
		this.helps = helps;
		this.onItemListener = onItemListener;
	}

	public void setHelps(List<MessageInfo> helps) {
		// Only the reference is replaced; nothing is notified here, so notifyDataSetChanged must
		// follow for the rows to redraw.
		this.helps = helps;
	}

	@Override
	public int getCount() {
		return helps == null ? 0 : helps.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// A fresh row is inflated and its child views are looked up once, while a recycled row
		// gets them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_help_msg, parent, false);
			holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.btn_layout);
			holder.refused = (TextView) convertView.findViewById(R.id.refused);
			holder.agreed = (TextView) convertView.findViewById(R.id.agreed);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.clickLook = (TextView) convertView.findViewById(R.id.click_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MessageInfo messageInfo = helps.get(position);
		// The portrait URL is built by ImageUtils from the senior id, with the leading 2 passed as
		// it stands.
		String url = ImageUtils.getPortraitUrl(2, messageInfo.getSeniorId());
		// Converts 3 dp to pixels for the current screen density to size the white ring of the
		// circular crop; at a density of 2 this gives 6 px.
		int borderThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());
		Glide.with(activity).load(url)
				.error(R.drawable.head_granpa)
				.bitmapTransform(new GlideCircleTransform(activity, borderThickness, R.color.white))
				.into(holder.portrait);
		holder.name.setText(String.format("老人：%s", messageInfo.getSeniorName()));
		// The send time must be a decimal millisecond string, or NumberFormatException is thrown
		// here and the whole row fails.
		long sendTime = Long.parseLong(messageInfo.getSendTime());
		String sendDate = DateFormatUtil.getDateFromMillis(messageInfo.getSendTime(), "yyyy-MM-dd");
		String nowDate = DateFormatUtil.getDateFromMillis(String.valueOf(System.currentTimeMillis()), "yyyy-MM-dd");
		// Both dates are split into year, month and day strings so the parts can be compared one
		// at a time.
		String[] sendDates = sendDate.split("-");
		String[] nowDates = nowDate.split("-");
		// A message from the same calendar day shows only its hour and minute.
		if(Arrays.equals(sendDates, nowDates)){		// 如果是今天
			holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "HH:mm"));
		}else{
			// Leading zeros are stripped from month and day so that a part such as '07' becomes
			// '7' and the '1' checks below can match the first of a month.
			if(sendDates[1].startsWith("0")){		// 去零
				sendDates[1] = sendDates[1].substring(1, sendDates[1].length());
			}
			if(sendDates[2].startsWith("0")){		// 去零
				sendDates[2] = sendDates[2].substring(1, sendDates[2].length());
			}
			if(nowDates[1].startsWith("0")){		// 去零
				nowDates[1] = nowDates[1].substring(1, nowDates[1].length());
			}
			if(nowDates[2].startsWith("0")){		// 去零
				nowDates[2] = nowDates[2].substring(1, nowDates[2].length());
			}
			if(sendDates[0].equals(nowDates[0])){		// 如果在同一年
				if(sendDates[1].equals(nowDates[1])){		// 如果在同一月
					// Within the same month, a day gap of exactly one (day 9 against day 10) shows
					// 'yesterday' with the time, and any other gap shows the full date and time.
					if(Math.abs(Integer.parseInt(nowDates[2]) - Integer.parseInt(sendDates[2])) == 1){
						holder.time.setText(String.format("%s %s", activity.getString(R.string.yesterday), DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "HH:mm")));
					}else{
						holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "yyyy/MM/dd HH:mm"));
					}
				}else{
					// In a different month of the same year, a message can only be from yesterday
					// when today is the 1st, and DateFormatUtil.isYesterday then confirms this
					// from the raw millis; otherwise the full date is shown.
					if("1".equals(nowDates[2]) && DateFormatUtil.isYesterday(sendTime)){
						holder.time.setText(String.format("%s %s", activity.getString(R.string.yesterday), DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "HH:mm")));
					}else{
						holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "yyyy/MM/dd HH:mm"));
					}
				}
			}else{
				// In a different year, the same 1st-of-month check covers a message sent on the
				// last day of the previous year.
				if("1".equals(nowDates[2]) && DateFormatUtil.isYesterday(sendTime)){
					holder.time.setText(String.format("%s %s", activity.getString(R.string.yesterday), DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "HH:mm")));
				}else{
					holder.time.setText(DateFormatUtil.getDateFromMillis(String.valueOf(sendTime), "yyyy/MM/dd HH:mm"));
				}
			}
		}
		holder.content.setText(messageInfo.getMessage());
		// Each branch sets the same views (button row, both button listeners, status text and
		// style, view-more hint and row clickability), because a recycled row keeps whatever the
		// previous item left on it.
		if(messageInfo.getIsApply() == Common.APPLY_CONCERN_AGREE){		// 显示对方是否已经同意相互关注
			convertView.setClickable(false);
			convertView.setFocusable(false);
			holder.btnLayout.setVisibility(View.GONE);
			// The button listeners are replaced with empty ones so that a recycled row's buttons
			// no longer act on an earlier message.
			holder.refused.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			holder.agreed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setTextColor(ContextCompat.getColor(activity, R.color.main_text_2));
			holder.status.setBackground(new ColorDrawable(Color.TRANSPARENT));
			holder.clickLook.setVisibility(View.GONE);
			holder.status.setText("已同意");
		}else if(messageInfo.getIsApply() == Common.APPLY_CONCERN_REJECT){
			convertView.setClickable(false);
			convertView.setFocusable(false);
			holder.btnLayout.setVisibility(View.GONE);
			holder.refused.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
				}
			});
			holder.agreed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
				}
			});
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setTextColor(ContextCompat.getColor(activity, R.color.main_text_2));
			holder.status.setBackground(new ColorDrawable(Color.TRANSPARENT));
			holder.clickLook.setVisibility(View.GONE);
			holder.status.setText("已拒绝");
		}else if(messageInfo.getIsApply() == Common.APPLY_CONCERN_ONGOING){
			convertView.setClickable(false);
			convertView.setFocusable(false);
			// A pending request shows the button row and hides and empties the status.
			holder.btnLayout.setVisibility(View.VISIBLE);
			holder.refused.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each handler reads the thread id from the message captured for this row when
					// the handler was set.
					if(onItemListener != null){
						onItemListener.agreeConcernApply(messageInfo.getThreadId());
					}
				}
			});
			holder.agreed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(onItemListener != null){
						onItemListener.rejectConcernApply(messageInfo.getThreadId());
					}
				}
			});
			holder.status.setVisibility(View.GONE);
			holder.status.setTextColor(ContextCompat.getColor(activity, R.color.main_text_2));
			holder.status.setBackground(new ColorDrawable(Color.TRANSPARENT));
			holder.clickLook.setVisibility(View.GONE);
			holder.status.setText("");
		}else{
			// A type 22 message makes the row itself clickable, turns the status into a white
			// label on a red circle and shows the view-more hint.
			if(messageInfo.getType() == 22){
				convertView.setClickable(true);
				convertView.setFocusable(true);
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText("健康报告");
				holder.status.setTextColor(ContextCompat.getColor(activity, R.color.white));
				holder.status.setBackground(ContextCompat.getDrawable(activity, R.drawable.red_circle_bg));
				holder.clickLook.setVisibility(View.VISIBLE);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startReportActivity(messageInfo);
					}
				});
			}else {
				// Other messages make the row plain again, undoing any report styling left on a
				// recycled view.
				convertView.setClickable(false);
				convertView.setFocusable(false);
				holder.status.setVisibility(View.GONE);
				holder.status.setTextColor(ContextCompat.getColor(activity, R.color.main_text_2));
				holder.status.setBackground(new ColorDrawable(Color.TRANSPARENT));
				holder.clickLook.setVisibility(View.GONE);
			}
			holder.btnLayout.setVisibility(View.GONE);
			holder.refused.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
				}
			});
			holder.agreed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
				}
			});
		}
		return convertView;
	}

	/**
	 * 跳转健康报告
	 */
	private void startReportActivity(MessageInfo messageInfo) {
		// Builds a minimal SeniorInfo from the message: the relation text, the id, the demo flag,
		// and the whole name placed in the first-name field with an empty last name.
		if (messageInfo != null) {
			SeniorInfo seniorInfo = new SeniorInfo();
			SeniorInfo.Us us = new SeniorInfo.Us();
			us.setRelationDesc(messageInfo.getRelationDesc());
			seniorInfo.setUs(us);
			seniorInfo.setSeniorId(messageInfo.getSeniorId());
			seniorInfo.setDemoFlag(messageInfo.getDemoFlag());
			if (!TextUtils.isEmpty(messageInfo.getSeniorName())) {
				seniorInfo.setFirstName(messageInfo.getSeniorName());
				seniorInfo.setLastName("");
			} else {
				seniorInfo.setFirstName("");
				seniorInfo.setLastName("");
			}
			Bundle bundle = new Bundle();
			// The bundle carries whether the senior is a demo (flag value 1), the senior object
			// and the send time in millis under TIME_FLAG, and it is nested in the intent under
			// the same key that is used for the senior.
			bundle.putBoolean("KEY_TYPE", messageInfo.getDemoFlag() == 1);
			bundle.putSerializable(Prefs.KEY_SAVE_SENIOR, seniorInfo);
			bundle.putLong("TIME_FLAG", Long.parseLong(messageInfo.getSendTime()));
			Intent intent = new Intent(activity, HealthReportActivity.class);
			intent.putExtra(Prefs.KEY_SAVE_SENIOR, bundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * Child views of one row, found once and stored in the row's tag so recycled rows skip the
	 * lookups.
	 */
	private static class ViewHolder {
		private ImageView portrait;			// 头像
		private TextView time;				// 发送时间
		private TextView name;				// 名称
		private TextView content;			// 内容
		private LinearLayout btnLayout;		// 按钮布局
		private TextView refused;			// 拒绝
		private TextView agreed;			// 同意
		private TextView status;			// 状态
		private TextView clickLook;			// 点击查看
	}
}
