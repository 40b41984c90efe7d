/*
 * Holds a user's activity totals as a serializable value object, with one nullable Integer per
 * category. Each total is read and written through its own getter and setter pair, with no checks,
 * defaults or derived values, so it is just the set of counts and no other shape.
 */
package cn.com.ixletec.vo;

import java.io.Serializable;

public class PersonalVo implements Serializable {
	/**
	 * An explicit serialVersionUID keeps Java serialization from computing one from the class
	 * shape, so adding a counter does not by itself reject previously serialized objects.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Counters are boxed Integer rather than int, so each starts as null until set; unboxing an
	 * unset getter result into an int throws a NullPointerException.
	 */
	private Integer joinedStudyCommunityCount;
	private Integer joinedTrainProjectCount;
	private Integer createGroupCount;
	private Integer joinedGroupCount;
	private Integer createActCount;
	private Integer joinedActCount;
	private Integer createTopicCount;
	private Integer replyTopicCount;
	private Integer courseCount;
	private Integer courseTimeCount;
	private Integer homeworkCount;
	private Integer resourseCount;
	private Integer achievementCount;
	private Integer logCount;
	

	/**
	 * Returns the stored value as is, including null; no zero is substituted for an unset total.
	 */
	public Integer getJoinedStudyCommunityCount() {
		return joinedStudyCommunityCount;
	}

	/**
	 * Accepts null, which puts the total back into the unset state.
	 */
	public void setJoinedStudyCommunityCount(Integer joinedStudyCommunityCount) {
		this.joinedStudyCommunityCount = joinedStudyCommunityCount;
	}

	public Integer getJoinedTrainProjectCount() {
		return joinedTrainProjectCount;
	}

	public void setJoinedTrainProjectCount(Integer joinedTrainProjectCount) {
		this.joinedTrainProjectCount = joinedTrainProjectCount;
	}
	
	public Integer getCreateGroupCount() {
		return createGroupCount;
	}

	public void setCreateGroupCount(Integer createGroupCount) {
		this.createGroupCount = createGroupCount;
	}

	public Integer getJoinedGroupCount() {
		return joinedGroupCount;
	}

	public void setJoinedGroupCount(Integer joinedGroupCount) {
		this.joinedGroupCount = joinedGroupCount;
	}

	public Integer getCreateActCount() {
		return createActCount;
	}

	public void setCreateActCount(Integer createActCount) {
		this.createActCount = createActCount;
	}

	public Integer getJoinedActCount() {
		return joinedActCount;
	}

	public void setJoinedActCount(Integer joinedActCount) {
		this.joinedActCount = joinedActCount;
	}

	public Integer getCreateTopicCount() {
		return createTopicCount;
	}

	public void setCreateTopicCount(Integer createTopicCount) {
		this.createTopicCount = createTopicCount;
	}

	public Integer getReplyTopicCount() {
		return replyTopicCount;
	}

	public void setReplyTopicCount(Integer replyTopicCount) {
		this.replyTopicCount = replyTopicCount;
	}

	public Integer getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(Integer courseCount) {
		this.courseCount = courseCount;
	}

	public Integer getCourseTimeCount() {
		return courseTimeCount;
	}

	public void setCourseTimeCount(Integer courseTimeCount) {
		this.courseTimeCount = courseTimeCount;
	}

	public Integer getHomeworkCount() {
		return homeworkCount;
	}

	public void setHomeworkCount(Integer homeworkCount) {
		this.homeworkCount = homeworkCount;
	}

	public Integer getResourseCount() {
		return resourseCount;
	}

	public void setResourseCount(Integer resourseCount) {
		this.resourseCount = resourseCount;
	}

	public Integer getAchievementCount() {
		return achievementCount;
	}

	public void setAchievementCount(Integer achievementCount) {
		this.achievementCount = achievementCount;
	}

	public Integer getLogCount() {
		return logCount;
	}

	/**
	 * Like every setter here, there is no range check, so a negative value is stored unchanged.
	 */
	public void setLogCount(Integer logCount) {
		this.logCount = logCount;
	}
	
	
}
