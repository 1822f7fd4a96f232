/*
 * Runs the push SDK's service unchanged under an app-owned class.
 */
package com.aldalix.yayixuetang.utils.getui;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {
}
