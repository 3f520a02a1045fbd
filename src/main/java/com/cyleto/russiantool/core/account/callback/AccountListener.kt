package com.cyleto.russiantool.core.account.callback

/**
 * Callbacks for account actions; credentials arrive as plain strings from the caller.
 */
interface AccountListener {
    fun onLogin(phone: String, password: String)
    fun onRegister(phone: String, smscode: String, password: String)
    fun onCancel()
    fun onRegisterRequested()
}
