/*
 * Carries one ChatMsg; ChatMsgReceiver posts it on EventBus after the message is saved.
 */
package cn.com.ixletec.event;

import cn.com.ixletec.entity.ChatMsg;

/**
 * 聊天消息Event
 */
public class ChatMsgEvent {

    private ChatMsg chatMsg;

    public ChatMsg getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
    }
}
