/*
 * Subclasses the JPush JCommonService without overriding anything, so all of its behaviour comes
 * from the library.
 */
package com.garnovex.haoxue.notifications;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
