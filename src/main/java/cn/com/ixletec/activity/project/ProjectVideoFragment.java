/*
 * Lists a project's course videos in the detail screen's first tab and opens a player screen for
 * the tapped video. onCreateView reads projectId from the arguments, registers with the default
 * EventBus and loads the whole list in one request, since pull refresh and load-more are off. A
 * VideoUpdateEvent repeats that request, and the inner CallBack rebuilds the list from each reply.
 * The EventBus registration is paired with unregistering in onDestroyView.
 */
package cn.com.ixletec.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.adapter.StudyVideoAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.Video;
import cn.com.ixletec.event.VideoUpdateEvent;
import cn.com.ixletec.service.ProjectService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProjectVideoFragment extends Fragment {

	private StudyVideoAdapter videoAdapter;
	private XListView videoListView;
	Integer projectId;
	private RestUser currentUser;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.project_video_list, null);
		projectId = getArguments().getInt("projectId");
		TeacherApplication ta = (TeacherApplication) getActivity().getApplicationContext();
		currentUser = ta.getCurrentUser();
		// Matched by the unregister in onDestroyView, so each created view holds one registration.
		EventBus.getDefault().register(this);
		initView(v);
		return v;
	}
	
	/**
	 * EventBus delivers this on the main thread because of the onEventMainThread name; it reloads
	 * the full list for the same project and user.
	 */
	public void onEventMainThread(VideoUpdateEvent event) {
		Log.e("ProjectVideoUpdate", "yes");
		ProjectService.findProjectVideoList(projectId, currentUser.getUserId(), new ProjectVideoFragment.CallBack());
	}
	
	private void initView(View view){
		videoListView = (XListView) view.findViewById(R.id.project_video_xListView);
		videoListView.setPullLoadEnable(false);
        videoListView.setPullRefreshEnable(false);
        videoAdapter = new StudyVideoAdapter(getActivity());
        videoAdapter.setType(2);
       
        ProjectService.findProjectVideoList(projectId, currentUser.getUserId(), new ProjectVideoFragment.CallBack());
        
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Video video = (Video) parent.getItemAtPosition(position);
				Intent i = new Intent(getActivity(),ProjectVideoPlayActivity.class);
				// The play activity gets both the tapped Video and the project id.
				i.putExtra("video", video);
				i.putExtra("projectId", projectId);
				startActivity(i);
			}
			
		});
		
        
	}
	
	private void onLoad() {
		videoListView.stopRefresh();
		videoListView.stopLoadMore();
		videoListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onDestroyView() {
		// Unregistering here stops update events from reaching a fragment whose views are gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	class CallBack extends ServiceCallBack<Video>{

		@Override
		public void onSuccess(String code, List<Video> result,
				Integer totalSize, Integer pageNo) {
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
        		// Drops the adapter's previous list reference before adding, since each reply
        		// carries the whole list rather than one page.
        		videoAdapter.datas = null;
              videoAdapter.addItems(result);
              videoAdapter.setTotalSize(totalSize);
              // The adapter is set on every reply, not only the first, because the same CallBack
              // serves the initial load and each reload.
              videoListView.setAdapter(videoAdapter);              
              if (videoAdapter.datas.size() == 0) {
                  TeacherApplication.listViewSetEmpty(getActivity(), videoListView, "暂无课程");
              }else {
                  videoAdapter.notifyDataSetChanged();
                  onLoad();
              }
          }
          else{
              Toast.makeText(getActivity().getApplicationContext(), "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
              onLoad();
          }
			
		}
	}
}
