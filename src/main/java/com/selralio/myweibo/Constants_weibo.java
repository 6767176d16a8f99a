/*
 * Holds fixed settings for Sina Weibo login: the app key, the authorization callback page and the
 * requested permission scope.
 */
package com.selralio.myweibo;

public interface Constants_weibo {
    /** APP_KEY分配sina微博*/
    public static final String APP_KEY 			= "YOUR_WEIBO_APP_KEY";
    /** 授权回调页 */
    public static final String REDIRECT_URL 	= "http://203.0.113.10:3862/api/user/social_login/weibo";
    /**
     * The scope is one string of permission names joined by commas with no spaces.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
    		+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
    		+ "follow_app_official_microblog,invitation_write";
}
