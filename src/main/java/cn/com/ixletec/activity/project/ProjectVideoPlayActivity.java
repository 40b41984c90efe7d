package cn.com.ixletec.activity.project;

import android.os.Bundle;

import cn.com.ixletec.activity.act.MediaPlayActivity;
import cn.com.ixletec.service.ProjectService;
import cn.com.ixletec.service.base.ServiceCallBack;

/**
 * 项目课程视频播放：每次离开页面时把累计观看秒数报给服务端，成功后通知课程列表刷新
 */
public class ProjectVideoPlayActivity extends MediaPlayActivity {

	private Integer projectId;

	@Override
	protected void readExtras(Bundle bundle) {
		projectId = bundle.getInt("projectId");
		isStudy = true;
	}

	@Override
	protected void updateVideoTime(int studyLinkId, ServiceCallBack<String> callBack) {
		ProjectService.updateVideoTime(projectId, currentUser.getUserId(), studyLinkId, alreadyVideoTime, video.getUrl(),
				video.getCourseId(), callBack);
	}
}
