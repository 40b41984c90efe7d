/*
 * A plain data holder for one class's statistics: a class name, six Integer counters and a
 * BigDecimal total score, each exposed through a getter and setter with no logic or validation.
 * Because every counter is a boxed Integer, a field that was never set reads back as null rather
 * than 0, so callers doing arithmetic on these values must handle null.
 */
package cn.com.ixletec.entity;

import java.math.BigDecimal;

public class StudentStatisticsVo {

    /**
     * Name of the class these figures belong to; it is the only text field, so it is what tells
     * one instance from another in a list of results.
     */
    private String className;
    //学生课时时间
    private Integer totalTimeCount;
    //布置课堂测试
    private Integer homeworkCount;
    //推荐到精选
    private Integer recommendCount;
    //答题提交数
    private Integer answerSubmitCount;
    //话题点赞评论数
    private Integer topicCount;
    //总积分
    private BigDecimal totalScore;
    //参加活动
    private Integer joinActivityCount;


    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Integer getTotalTimeCount() {
        return totalTimeCount;
    }

    public void setTotalTimeCount(Integer totalTimeCount) {
        this.totalTimeCount = totalTimeCount;
    }

    public Integer getHomeworkCount() {
        return homeworkCount;
    }

    public void setHomeworkCount(Integer homeworkCount) {
        this.homeworkCount = homeworkCount;
    }

    public Integer getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(Integer recommendCount) {
        this.recommendCount = recommendCount;
    }

    public Integer getAnswerSubmitCount() {
        return answerSubmitCount;
    }

    public void setAnswerSubmitCount(Integer answerSubmitCount) {
        this.answerSubmitCount = answerSubmitCount;
    }

    public Integer getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(Integer topicCount) {
        this.topicCount = topicCount;
    }

    public BigDecimal getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(BigDecimal totalScore) {
        this.totalScore = totalScore;
    }

    public Integer getJoinActivityCount() {
        return joinActivityCount;
    }

    public void setJoinActivityCount(Integer joinActivityCount) {
        this.joinActivityCount = joinActivityCount;
    }

}
