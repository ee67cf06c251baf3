/*
 * Holds the settings one user keeps for a friend, keyed by roster id: remark name, message shield,
 * blacklist and group. getFriendSetting builds an instance from a server JSON object.
 */
package com.travel.haoma.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendSetting {

    private int rosterID;
    private String remarkname;
    private int isMsgShield;
    private int isBlackList;
    private String groupname;

    public FriendSetting() {
    }

    public FriendSetting(int rosterID, String remarkname, int isMsgShield, int isBlackList, String groupname) {
        this.rosterID = rosterID;
        this.remarkname = remarkname;
        this.isMsgShield = isMsgShield;
        this.isBlackList = isBlackList;
        this.groupname = groupname;
    }

    public int getRosterID() {
        return rosterID;
    }

    public void setRosterID(int rosterID) {
        this.rosterID = rosterID;
    }

    public String getRemarkname() {
        return remarkname;
    }

    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }

    public int getIsMsgShield() {
        return isMsgShield;
    }

    public void setIsMsgShield(int isMsgShield) {
        this.isMsgShield = isMsgShield;
    }

    public int getIsBlackList() {
        return isBlackList;
    }

    public void setIsBlackList(int isBlackList) {
        this.isBlackList = isBlackList;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGroupname() {
        return groupname;
    }

    /**
     * Any non-zero stored value counts as blacklisted. IsMsgShield applies the same rule.
     */
    public boolean IsBlackList() {
        return isBlackList != 0;
    }

    public boolean IsMsgShield() {
        return isMsgShield != 0;
    }

    @Override
    public String toString() {
        // groupname is left out of this string.
        return "FriendSetting [rosterID=" + rosterID + ", remarkname=" + remarkname + ", isMsgShield=" + isMsgShield
                + ", isBlackList=" + isBlackList + "]";
    }

    public static FriendSetting getFriendSetting(JSONObject jo) throws JSONException {
        // All five keys are required, and a missing one makes getInt or getString throw
        // JSONException. The JSON keys match the field names.
        return new FriendSetting(jo.getInt("rosterID"), jo.getString("remarkname"), jo.getInt("isMsgShield"), jo.getInt("isBlackList"), jo.getString("groupname"));
    }
}
