/*
 * Holds one location fix as public fields, combining GPS values with the OBD speed. With the
 * no-argument constructor every numeric field starts at -1024, and the string fields start as N,
 * E, A, D and GPS. The full constructor assigns all eighteen fields in declaration order, and
 * toString prints them all.
 */
package com.ellaza.obd;

public class GpsInfo {
    /**
     * Assigns every field, replacing all defaults, including the -1024 values.
     */
    public GpsInfo(double latitude, String latitudeMode, double longitude,
                   String longitudeMode, float verticalAccuracy,
                   float horizontalAccuracy, long gpsTime, float gpsCourse,
                   float obdSpeed, double altitude, long elapsedRealtimeNanos,
                   int gpsNum, String isLocation, boolean isFirstpoint,
                   String locationModel, String provider, String electronicType,
                   boolean isLoseStar) {
        super();
        this.latitude = latitude;
        this.latitudeMode = latitudeMode;
        this.longitude = longitude;
        this.longitudeMode = longitudeMode;
        this.verticalAccuracy = verticalAccuracy;
        this.horizontalAccuracy = horizontalAccuracy;
        this.gpsTime = gpsTime;
        this.gpsCourse = gpsCourse;
        this.obdSpeed = obdSpeed;
        this.altitude = altitude;
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
        this.gpsNum = gpsNum;
        this.isLocation = isLocation;
        this.isFirstpoint = isFirstpoint;
        this.locationModel = locationModel;
        this.provider = provider;
        this.electronicType = electronicType;
        this.isLoseStar = isLoseStar;
    }

    /**
     * Leaves every field at its declared default, so any numeric field not assigned later reads
     * -1024.
     */
    public GpsInfo() {
        super();
    }

    public double latitude = -1024; // 纬度，单位是度
    public String latitudeMode = "N";// 纬度模式,北纬为N,南纬为S
    public double longitude = -1024;// 经度，单位是度
    public String longitudeMode = "E";// 经度模式,东经为E,西经为W
    public float verticalAccuracy = -1024; // 设备可能能够捕获的估计值
    public float horizontalAccuracy = -1024; // 返回水平方向估计的精度，单位是米，本次定位的误差
    public long gpsTime = -1024; // GPS时间
    public float gpsCourse = -1024; // 位置实时行驶的方向
    public float obdSpeed = -1024; // OBD速度
    public double altitude = -1024; // 海拔高度
    public long elapsedRealtimeNanos = -1024;
    public int gpsNum = -1024; // 捕获到的GPS星数量
    public String isLocation = "A"; // GPS是否正常工作,正常为A
    public boolean isFirstpoint; // 是否首点
    public String locationModel = "D"; // 定位模式
    public String provider = "GPS"; // 提供位置数据的名称，当前默认为:GPS
    /**
     * Has no default, so it stays null unless set, and toString then prints electronicType='null'.
     */
    public String electronicType; // 电子眼类型
    public boolean isLoseStar; // 是否失去卫星

    /**
     * String fields are printed in single quotes; numbers and booleans are printed bare.
     */
    @Override
    public String toString() {
        return "GpsInfo{" +
                "latitude=" + latitude +
                ", latitudeMode='" + latitudeMode + '\'' +
                ", longitude=" + longitude +
                ", longitudeMode='" + longitudeMode + '\'' +
                ", verticalAccuracy=" + verticalAccuracy +
                ", horizontalAccuracy=" + horizontalAccuracy +
                ", gpsTime=" + gpsTime +
                ", gpsCourse=" + gpsCourse +
                ", obdSpeed=" + obdSpeed +
                ", altitude=" + altitude +
                ", elapsedRealtimeNanos=" + elapsedRealtimeNanos +
                ", gpsNum=" + gpsNum +
                ", isLocation='" + isLocation + '\'' +
                ", isFirstpoint=" + isFirstpoint +
                ", locationModel='" + locationModel + '\'' +
                ", provider='" + provider + '\'' +
                ", electronicType='" + electronicType + '\'' +
                ", isLoseStar=" + isLoseStar +
                '}';
    }
}
