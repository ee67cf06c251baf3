/*
 * Presents a user's ID, avatar path and display name as the chat library's contact type, filled
 * either from a Friend record or from three given values. The fields cannot change once the object
 * is built.
 */
package com.travel.haoma.ywim;

import com.alibaba.mobileim.contact.IYWContact;
import com.travel.haoma.bean.Friend;

public class IMContact implements IYWContact {
    private final String userId;
    private final String avatarPath;
    private final String showName;

    /**
     * The contact user ID is the friend's username, not the value of getF_id.
     */
    public IMContact(Friend f) {
        this.userId = f.getF_username();
        this.avatarPath = f.getF_avator();
        this.showName = f.getF_remarkname();
    }

    public IMContact(String userId, String avatarPath, String showName) {
        this.userId = userId;
        this.avatarPath = avatarPath;
        this.showName = showName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getShowName() {
        return showName;
    }

}
