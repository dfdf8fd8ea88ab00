// Stand-in for the Falcon SDK's user-info types (see FalconSdk): the types FalconManager sets.
package com.tencent.qimei.codez.shell;

public enum UserInfoType {
    TYPE_APP_KEY, TYPE_Q16, TYPE_Q36, TYPE_CHANNEL_ID, TYPE_USER_ID_PARAM, TYPE_IMEI, TYPE_IMSI, TYPE_MAC,
    TYPE_CID, TYPE_NET_WORK_TYPE, TYPE_ANDROID_ID, TYPE_LOCAL_IP, TYPE_APP_VERSION, TYPE_QIMEI_VERSION, TYPE_OAID
}
