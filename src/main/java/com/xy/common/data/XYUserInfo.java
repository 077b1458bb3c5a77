package com.xy.common.data;

import java.io.Serializable;

/**
 * A verified user, handed to the game under the "user" key of the login Bundle.
 */
public class XYUserInfo implements Serializable {
    public String uid;
    public String userName;
    public String nickName;
    public String phone;
    public String avatar;
    public String token;

    public XYUserInfo(String uid, String userName, String nickName, String phone, String avatar, String token) {
        this.uid = uid;
        this.userName = userName;
        this.nickName = nickName;
        this.phone = phone;
        this.avatar = avatar;
        this.token = token;
    }
}
