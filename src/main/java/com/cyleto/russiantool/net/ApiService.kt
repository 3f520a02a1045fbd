/*
 * A Retrofit interface for the app's server endpoints; each method returns a Call that sends
 * nothing until execute or enqueue is called, and most replies are wrapped in ResponseModel with
 * the payload in data. Form-encoded POSTs send their @Field values as the request body, while GETs
 * put @Path values into the URL and @Query values into its query string. Calls that need an
 * account send either credentials or a token string.
 */
package com.cyleto.russiantool.net

import com.cyleto.russiantool.banner.BannerBean
import com.cyleto.russiantool.model.CollBean
import com.cyleto.russiantool.model.UserInfo
import com.cyleto.russiantool.update.AppInfo
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Uses the field names userName and pwd, unlike login, which sends username and password.
     */
    @FormUrlEncoded
    @POST("user/register")
    fun register(
        @Field("userName") userName: String,
        @Field("nickName") nickName: String,
        @Field("pwd") pwd: String,
        @Field("app") app: String
    ): Call<ResponseModel<UserInfo>>

    @GET("banner/api/list")
    fun fetchBanners(): Call<ResponseModel<MutableList<BannerBean>>>

    @FormUrlEncoded
    @POST("user/login")
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("app") app: String
    ): Call<ResponseModel<UserInfo>>

    @FormUrlEncoded
    @POST("user/retoken")
    fun refreshToken(@Field("token") token: String): Call<ResponseModel<UserInfo>>

    @FormUrlEncoded
    @POST("user/vip")
    fun buyVip(
        @Field("token") token: String,
        @Field("money") money: String
    ): Call<ResponseModel<UserInfo>>

    /**
     * Each Path value fills its placeholder in order; the limit variant below differs only by that
     * extra path segment.
     */
    @GET("music/down/{uid}/{type}/{id}")
    fun getMusicDownloadUrl(
        @Path("uid") uid: String,
        @Path("type") type: String,
        @Path("id") id: Int
    ): Call<ResponseModel<String>>

    @GET("music/down/limit/{uid}/{type}/{id}")
    fun getLimitedMusicUrl(
        @Path("uid") uid: String,
        @Path("type") type: String,
        @Path("id") id: Int
    ): Call<ResponseModel<String>>

    @FormUrlEncoded
    @POST("user/fcollid")
    fun fetchCollectionById(
        @Field("token") token: String,
        @Field("id") id: Int
    ): Call<ResponseModel<CollBean>>

    @FormUrlEncoded
    @POST("user/fcoll")
    fun fetchCollection(@Field("token") token: String): Call<ResponseModel<CollBean>>

    @FormUrlEncoded
    @POST("user/fcolls")
    fun fetchCollections(@Field("token") token: String): Call<ResponseModel<MutableList<CollBean>>>

    @FormUrlEncoded
    @POST("user/bcoll")
    fun uploadCollection(
        @Field("token") token: String,
        @Field("words") words: Int,
        @Field("coll") coll: String
    ): Call<ResponseModel<String>>

    @FormUrlEncoded
    @POST("feedback/api/feedback/word/wrong")
    fun submitWordFeedback(
        @Field("key") key: String,
        @Field("errormsg") errorMsg: String,
        @Field("msg") msg: String
    ): Call<ResponseModel<String>>

    @FormUrlEncoded
    @POST("feedback/api/feedback/user")
    fun submitUserFeedback(
        @Field("msg") msg: String,
        @Field("addr") addr: String,
        @Field("type") type: String
    ): Call<ResponseModel<String>>

    /**
     * The data string is not plain JSON: WordLookup passes it through ByteScrambler.decode before
     * parsing it as a Word.
     */
    @GET("word/api/searchx")
    fun searchWordRemote(@Query("key") key: String, @Query("v") version: Int): Call<ResponseModel<String>>

    @GET("toolapp/version")
    fun fetchAppVersion(@Query("tag") tag: String): Call<ResponseModel<AppInfo>>

    @GET("app/online/params")
    fun fetchOnlineParams(@Query("version") version: Int): Call<ResponseModel<MutableMap<String, Any>>>

    /**
     * With encoded = true the url is inserted without escaping, so slashes keep it a multi-segment
     * path relative to the base URL; the raw ResponseBody must be read and closed by the caller.
     */
    @GET("{url}")
    fun downloadFile(@Path(value = "url", encoded = true) url: String): Call<ResponseBody>

    /**
     * Returns the raw body rather than a ResponseModel, so the caller reads the bytes itself.
     */
    @GET("file/api/tts")
    fun fetchTts(@Query("key") key: String): Call<ResponseBody>



}
