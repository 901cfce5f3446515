// Stand-in for the Weibo SDK's token (com.sina.weibo.sdk.auth.Oauth2AccessToken): there is no
// Weibo sign-in here, so no session is ever valid.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    public boolean isSessionValid() {
        return false;
    }
}
