/*
 * Serializable, mutable account record holding identity, balance, token and membership fields;
 * isVipAble derives membership state from vip, sysTime and vipEnd.
 */
package com.cyleto.russiantool.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class UserInfo : Serializable {

    var id = 0
    var userName: String? = null
    var nickName: String? = null
    var money: String? = null
    var token: String? = null
    var vip = 0
    var vipStart: Long = 0
    var vipEnd: Long = 0
    var sysTime: Long = 0

    /**
     * Leaves numbers at 0 and strings at null for later assignment.
     */
    constructor()

    constructor(
        id: Int,
        userName: String,
        nickName: String,
        money: String,
        token: String,
        vip: Int,
        vipStart: Long,
        vipEnd: Long,
        sysTime: Long
    ) {
        this.id = id
        this.userName = userName
        this.nickName = nickName
        this.money = money
        this.token = token
        this.vip = vip
        this.vipStart = vipStart
        this.vipEnd = vipEnd
        this.sysTime = sysTime
    }

    /**
     * True only when vip equals 8 and sysTime is strictly before vipEnd; vipStart is not checked.
     * With vip 8, sysTime 100 and vipEnd 200 it is true, with vipEnd 100 false.
     */
    val isVipAble: Boolean
        get() = vip == 8 && sysTime < vipEnd

    override fun toString(): String {
        return "UserInfo{" +
                "id=" + id +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", money='" + money + '\'' +
                ", token='" + token + '\'' +
                ", vip=" + vip +
                ", vipStart=" + vipStart +
                ", vipEnd=" + vipEnd +
                ", sysTime=" + sysTime +
                '}'
    }
}
