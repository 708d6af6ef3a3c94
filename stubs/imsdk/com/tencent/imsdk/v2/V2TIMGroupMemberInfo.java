// Stand-in for Tencent IM v2 com.tencent.imsdk.v2.V2TIMGroupMemberInfo (sender of a group message).
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo extends V2TIMUserInfo {
}
