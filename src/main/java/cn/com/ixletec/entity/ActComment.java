package cn.com.ixletec.entity;

/**
 * 活动环节的评论（ActService.findActivityCommentList 解析成列表；界面没有读取任何字段，
 * 评论以网页方式显示）
 */
public class ActComment {

}
