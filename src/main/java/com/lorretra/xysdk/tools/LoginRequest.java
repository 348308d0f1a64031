/*
 * Holds login and device fields and builds a request signature from six of them. The long
 * constructor fills in the device profile but never sets position. The six-argument constructor
 * sets exactly the fields that sign reads. sign wraps appid, channel, hostchannel, password,
 * position and username in BasicKeyValue pairs and passes them, with the app secret from
 * SdkStore.gameParamInfo, to SdkUtils.signParams.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.request.SdkStore;

import java.util.ArrayList;
import java.util.List;

public final class LoginRequest {
    String appKey;
    String deviceId;
    int clientType;
    String username;
    String password;
    String token;
    String appid;
    String channel;
    String hostChannel;
    String ipAddress;
    int os;
    String imei;
    String mac;
    String model;
    String osVersion;
    String sdkVersion;
    String brand;
    String resolution;
    int protocolVersion;
    String position;

    public LoginRequest() {
    }

    public LoginRequest(String appKey, String deviceId, int clientType, String username, String password, String token, String appid, String channel, String hostChannel, String ipAddress, int os, String imei, String mac, String model, String osVersion, String sdkVersion, String brand, String resolution) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.clientType = clientType;
        this.username = username;
        this.password = password;
        this.token = token;
        this.appid = appid;
        this.channel = channel;
        this.hostChannel = hostChannel;
        this.ipAddress = ipAddress;
        this.os = os;
        this.imei = imei;
        this.mac = mac;
        this.model = model;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
        this.brand = brand;
        this.resolution = resolution;
        // Only this constructor sets protocolVersion; the other two leave it at 0.
        this.protocolVersion = 510;
    }

    public LoginRequest(String appid, String channel, String hostChannel, String password, String position, String username) {
        this.appid = appid;
        this.channel = channel;
        this.hostChannel = hostChannel;
        this.password = password;
        this.position = position;
        this.username = username;
    }

    /**
     * After the long constructor, position is null, so that pair carries a null value.
     * SdkStore.gameParamInfo must be set before this is called, or getAppsecret throws
     * NullPointerException.
     */
    public final String sign() {
        List<RequestParam> params = new ArrayList<>();
        // Pairs are added in alphabetical key order. The key is spelled hostchannel, all
        // lowercase, although the field is hostChannel.
        params.add(new BasicKeyValue("appid", this.appid));
        params.add(new BasicKeyValue("channel", this.channel));
        params.add(new BasicKeyValue("hostchannel", this.hostChannel));
        params.add(new BasicKeyValue("password", this.password));
        params.add(new BasicKeyValue("position", this.position));
        params.add(new BasicKeyValue("username", this.username));
        return SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret());
    }
}
