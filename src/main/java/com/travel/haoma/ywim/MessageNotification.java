/*
 * Keeps one shared, lazily created registry of listeners for incoming chat, group chat or system
 * messages. The registry only stores, removes and returns listeners.
 */
package com.travel.haoma.ywim;

import java.util.ArrayList;

public class MessageNotification {

    private ArrayList<MessageNotificationLisenter> mLisenters;

    /**
     * Returns the live list itself, so changes made through it change the registry.
     */
    public ArrayList<MessageNotificationLisenter> getLisenters() {
        return mLisenters;
    }

    public enum MESSAGE_TYPE {
        CHAT, MUCCHAT, SYSMESSAGE
    }

    ;

    private static MessageNotification instance = null;

    public interface MessageNotificationLisenter {
        void messageComming(MESSAGE_TYPE messageType);
    }

    /**
     * The listener list is created only here, so the registry must be obtained through this method
     * before adding or removing listeners.
     */
    public static MessageNotification getInstance() {
        if (instance == null) {
            instance = new MessageNotification();
            instance.mLisenters = new ArrayList<MessageNotificationLisenter>();
        }
        return instance;
    }

    /**
     * Duplicates are kept, and removal takes out only the first match.
     */
    public void addMessageLisenter(MessageNotificationLisenter l) {
        mLisenters.add(l);
    }

    public void removeMessageLisenter(MessageNotificationLisenter l) {
        mLisenters.remove(l);
    }

}
