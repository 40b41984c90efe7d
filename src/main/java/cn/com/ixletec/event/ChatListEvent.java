package cn.com.ixletec.event;

/**
 * 聊天列表Event
 */
public class ChatListEvent {
}
