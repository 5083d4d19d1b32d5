package com.cn.ixvetec;

/**
 * 分享到微信朋友圈
 */
public class WeiXinCircleFriendsShare {

}
