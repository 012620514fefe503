/*
 * Eager singleton that builds the shared parameter map ParamsInterceptor adds to requests.
 * getParams rebuilds the map on each call from stored prefs, device data, headset and network
 * state and the user session, and toQueryString joins that map into key=value pairs.
 */
package taldator.student.network.auxiliary;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import taldator.user.UserSession;
import taldator.student.App;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.utils.AppInfoUtils;
import taldator.utils.AudioUtils;
import taldator.utils.DeviceUtils;
import taldator.utils.NetworkUtils;

public class CommonParams {
    private static final CommonParams INSTANCE = new CommonParams();

    public static CommonParams getInstance(){

        return INSTANCE;
    }

    private CommonParams(){

    }

    public Map<String,String>getParams(){
        Map<String,String>params = new HashMap<>();
        // Null when no user info is stored, and then the identify key is left out.
        LoginBean.UserinfoBean bean = App.getPrefs().get("userinfo", LoginBean.UserinfoBean.class);
        // A stored "Version" wins; otherwise the app version code is turned into a string, and the
        // same value fills var and version.
        String version = App.getPrefs().getString("Version",AppInfoUtils.getVersionCode(App.getApp())+"");
        //公共参数
        params.put("var", version);                                   //App版本号
        params.put("version", version);                           //android服务器必须版本
        params.put("devicetype", DeviceUtils.getDeviceInfo()+ "-" +  Build.VERSION.RELEASE);      //手机的型号和操作系统版本
        params.put("yusic002", "android_taldator");
        params.put("channel", App.getPrefs().getString("channel_config"));                 //渠道
        params.put("PHPSESSID", App.getPrefs().getString("Sessionid"));                  //登录后的sessid
        if (bean != null ) {
            params.put("identify", bean.isIs_teacher() ? "1" : "2");        //1:老师，2：学生
        }
        params.put("earphone_status", getEarphoneStatus() + "");             //耳机连接的状态：1，连上耳机  0，无耳机
        params.put("network_type",getNetworkType()+"");                      //网络类型

        params.put("role_id",UserSession.INSTANCE.getRoleId()+"");
        // These six keys are always present with empty values.
        params.put("yusi_room_id","");
        params.put("sdk_owner","");
        params.put("channel_id","");
        params.put("msg_info","");
        params.put("msg_type","");
        params.put("event_time","");
        return params;
    }

    /**
     * Keys and values are appended as-is without URL encoding, and HashMap order is unspecified,
     * e.g. {var=12, version=12} may give "var=12&version=12" in either order.
     */
    public String toQueryString(){
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> stringStringEntry : getParams().entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(stringStringEntry.getKey());
            sb.append("=");
            sb.append(stringStringEntry.getValue());
        }
        return sb.toString();
    }

    /**
     * 获取当前耳机的连接状态
     *
     * @return 1 连上耳机  0 没有耳机
     */
    public int getEarphoneStatus() {
        // States 1 and 2 map to 1; -1 and every other value map to 0, e.g. 2 gives 1 and 0 gives
        // 0.
        switch (AudioUtils.getHeadsetState()) {
            case -1:
                return 0;
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * 获取当前的网络连接状态
     *
     * @return 1：wifi连接，2：2g网络，3：3g网络， 4：4g网络，5：未知或没有网络
     */
    public int getNetworkType() {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // The starting 0 is never returned, because the final else covers every type not matched;
        // WIFI gives 1, while UNKNOWN, NO and anything else give 5.
        int networkstrat = 0;

        if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
            networkstrat = 2;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
            networkstrat = 3;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
            networkstrat = 4;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            networkstrat = 1;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_UNKNOWN ) {
            networkstrat = 5;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            networkstrat = 5;
        }  else {
            networkstrat = 5;
        }
        return networkstrat;
    }

}
