/*
 * Shows forum-style topics as list rows with author avatar, name, creation time, title, read,
 * praise and reply counts, and a strip of attached pictures. setList stores the list and also
 * fetches the LayoutInflater that getView uses, so setList or addItems must run before any row is
 * bound; addItems calls setList only when no list is held and otherwise appends into the existing
 * list. A picture click callback is set through a chainable setter and handed to every bound row's
 * picture layout. Rows are recycled through a holder kept in each view's tag.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.Topic;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.MessagePicturesLayout;
import cn.com.ixletec.view.RoundImageView;
import cn.com.ixletec.vo.ImageURLVo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseListAdapter {
	private Context context;
	private LayoutInflater mInflater;
	public List<Topic> list;
	private MessagePicturesLayout.Callback mCallback;

	/**
	 * Returns the adapter itself so the call can be chained onto construction.
	 */
	public TopicListAdapter setPictureClickCallback(MessagePicturesLayout.Callback callback) {
		mCallback = callback;
		return this;
	}

	public TopicListAdapter(Context c) {
		super();
		context = c;
	}

	public void setList(List<Topic> list) {
		this.list = list;
		// mInflater is assigned only here, so getView needs setList to have run first, directly or
		// through addItems on an empty adapter.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void addItems(List<Topic> list){
		if(this.list==null){
			setList(list);
		}else{
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Topic topic = list.get(position);
		TopicListHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row take layout params from the
			// list without being added to it here.
			convertView = mInflater.inflate(R.layout.topic_list_item, parent,
					false);
			holder = new TopicListHolder();
			holder.messagePicturesLayout = (MessagePicturesLayout) convertView
					.findViewById(R.id.topic_pictures);
			holder.userImg = (RoundImageView) convertView
					.findViewById(R.id.user_img);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			holder.createDate = (TextView) convertView
					.findViewById(R.id.create_date_tv);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.readCount = (TextView) convertView
					.findViewById(R.id.read_count_tv);
			holder.praiseCount = (TextView) convertView
					.findViewById(R.id.praise_count_tv);
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.comment_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (TopicListHolder) convertView.getTag();
		}
		// Set on every bind, not only on inflation, so a recycled row always carries the current
		// callback.
		holder.messagePicturesLayout.setCallback(mCallback);
		// Pinned topics (top flag "1") get the notice background; the else branch resets recycled
		// rows, which would otherwise keep a previous row's color.
		if("1".equals(topic.getTopFlag())){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.notice_background));
		}else{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(topic.getCreaterId(), null), holder.userImg);
		holder.userName.setText(topic.getCreaterName());
		// The creation time is shown to the minute, in the form year-month-day hour:minute.
		holder.createDate.setText(DateUtils.convertDateToString(
				topic.getCreateTime(), "yyyy-MM-dd HH:mm"));
		holder.title.setText(topic.getTitle());
		// A missing view count shows as 0, and the number sits between fixed label text before and
		// after it.
		holder.readCount
				.setText("阅读"
						+ (topic.getViewCount() == null ? 0 : topic
								.getViewCount().intValue()) + "次");
		// Null praise and reply counts likewise show as 0, as plain numbers.
		holder.praiseCount.setText((topic.getPraiseCount() == null ? 0 : topic
				.getPraiseCount().intValue()) + "");
		holder.commentCount.setText((topic.getReplyCount() == null ? 0 : topic
				.getReplyCount().intValue()) + "");
		// A fresh list per bind keeps a recycled row from showing the previous topic's pictures.
		List<String> bigPictureUrls = new ArrayList<>();
		if (topic.getImgUrls() != null && topic.getImgUrls().size() > 0) {
			for (ImageURLVo url : topic.getImgUrls()) {
				// Null entries are skipped, so three image entries with one null give two URLs.
				if (url != null)
					bigPictureUrls.add(url.getImgUrl());
			}
		}
		// The same URL list is passed as both arguments; an empty list is passed when the topic
		// has no images.
		holder.messagePicturesLayout.set(bigPictureUrls, bigPictureUrls);

		return convertView;
	}
	private class TopicListHolder {
		MessagePicturesLayout messagePicturesLayout;
		RoundImageView userImg;
		TextView userName;
		TextView createDate;
		TextView title;
		TextView readCount;
		TextView praiseCount;
		TextView commentCount;
	}
}
