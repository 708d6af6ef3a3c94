/*
 * Subclasses the push SDK's JCommonService without adding any members.
 */
package com.garnovex.haoxue.service;

import cn.jpush.android.service.JCommonService;

public class JiGuangService extends JCommonService {
}
