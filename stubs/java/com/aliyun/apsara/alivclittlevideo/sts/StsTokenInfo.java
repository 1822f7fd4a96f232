// Stand-in for the Aliyun little-video demo's StsTokenInfo: the player's temporary credentials.
// The stand-in player plays nothing, so it carries none.
package com.aliyun.apsara.alivclittlevideo.sts;

public class StsTokenInfo {
}
