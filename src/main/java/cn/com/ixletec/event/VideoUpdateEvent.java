package cn.com.ixletec.event;

/**
 * 授课视频上传更新服务消息
 */

public class VideoUpdateEvent {
}
