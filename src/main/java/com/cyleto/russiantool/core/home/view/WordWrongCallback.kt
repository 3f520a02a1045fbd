/*
 * Receives the response to a word feedback submission and ignores both success and failure, so
 * callers get no outcome.
 */
package com.cyleto.russiantool.core.home.view

import com.cyleto.russiantool.net.ResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WordWrongCallback : Callback<ResponseModel<String>> {
    override fun onFailure(call: Call<ResponseModel<String>>, t: Throwable) {
    }

    override fun onResponse(call: Call<ResponseModel<String>>, response: Response<ResponseModel<String>>) {
    }
}
