package cn.com.ixletec.event;

/**
 * 纯文本通知Event
 */
public class NotifyTextEvent {
}
