/*
 * Callbacks for login, registration, cancel and a request to open registration.
 */
package com.cyleto.russiantool.core.account.callback

interface AccountListener {
    fun onLogin(userName: String, password: String)
    fun onRegister(userName: String, password: String, nickName: String)
    fun onCancel()
    fun onRegisterRequested()
}
