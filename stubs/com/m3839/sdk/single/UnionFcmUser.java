// Stand-in for the sign-in SDK's user, which is not rebuilt here.
package com.m3839.sdk.single;

public class UnionFcmUser {
    private final String userId;
    private final String nick;

    public UnionFcmUser(String userId, String nick) {
        this.userId = userId;
        this.nick = nick;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }
}
