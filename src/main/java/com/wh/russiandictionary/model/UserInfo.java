/*
 * Carries a user's account fields, including the token and the VIP start and end times, as a
 * serializable record. isVipAble derives VIP status from three of these fields, and toString
 * prints every field.
 */
package com.wh.russiandictionary.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class UserInfo implements Serializable {

    private int id;
    private String userName;
    private String nickName;
    /**
     * money is kept as a String rather than a number, so no arithmetic is done on it here.
     */
    private String money;
    private String token;
    private int vip;
    private long vipStart;
    private long vipEnd;
    private long sysTime;

    public UserInfo() { }

    /**
     * Sets all nine fields in declaration order; the no-argument constructor instead leaves the
     * numbers at 0 and the strings null.
     */
    public UserInfo(int id, String userName, String nickName, String money, String token, int vip, long vipStart, long vipEnd, long sysTime) {
        this.id = id;
        this.userName = userName;
        this.nickName = nickName;
        this.money = money;
        this.token = token;
        this.vip = vip;
        this.vipStart = vipStart;
        this.vipEnd = vipEnd;
        this.sysTime = sysTime;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getMoney() {
        return money;
    }

    public final void setMoney(String money) {
        this.money = money;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final int getVip() {
        return vip;
    }

    public final void setVip(int vip) {
        this.vip = vip;
    }

    public final long getVipStart() {
        return vipStart;
    }

    public final void setVipStart(long vipStart) {
        this.vipStart = vipStart;
    }

    public final long getVipEnd() {
        return vipEnd;
    }

    public final void setVipEnd(long vipEnd) {
        this.vipEnd = vipEnd;
    }

    public final long getSysTime() {
        return sysTime;
    }

    public final void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    /**
     * True only when vip equals 8 and sysTime is strictly before vipEnd; vipStart is not
     * consulted. For example, vip 8 with sysTime 100 and vipEnd 150 gives true, while vipEnd 100
     * gives false because the two times are equal.
     */
    public final boolean isVipAble() {
        return vip == 8 && sysTime < vipEnd;
    }

    /**
     * Builds a single-line dump of all nine fields, with string values wrapped in single quotes
     * and null strings printed as null.
     */
    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", " +
                "userName='" + userName + "', " +
                "nickName='" + nickName + "', " +
                "money='" + money + "', " +
                "token='" + token + "', " +
                "vip=" + vip + ", " +
                "vipStart=" + vipStart + ", " +
                "vipEnd=" + vipEnd + ", " +
                "sysTime=" + sysTime + "}";
    }
}
