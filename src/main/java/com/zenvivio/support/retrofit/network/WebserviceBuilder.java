/*
 * Declares the Retrofit endpoints as interface methods. Each returns a Call that still has to be
 * executed or enqueued by the caller. Relative paths such as "update-profile" resolve against the
 * base URL of the Retrofit instance that creates this interface.
 */
package com.zenvivio.support.retrofit.network;

import com.zenvivio.support.retrofit.model.ApiResponse;
import com.zenvivio.support.retrofit.model.LoginResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * @class WebserviceBuilder
 * @desc provides method to build retrofit2 request
 */

public interface WebserviceBuilder {

    @GET("getMethodURLLastPart")
    retrofit2.Call<LoginResponse> getMethod(@Query("some_field") String fieldValue);



    @FormUrlEncoded
    @POST("postMethodURLLastPart")
    retrofit2.Call<LoginResponse> postMethod(@Field("some_field_1") String fieldValue1, @Field("some_field_2") String fieldValue2);



    @Multipart
    @POST("update-profile")
    retrofit2.Call<ApiResponse> multipart(
            @Part("someInteger") int someInteger,
            @Part("someString") RequestBody someStringRequestBodyVariableName,
            @Part MultipartBody.Part nameOfImageOrFile);

    /**
     * The url argument fills the {URL} placeholder, so the request goes to getsubmenu/ followed by
     * that value.
     */
    @GET("getsubmenu/{URL}")
    retrofit2.Call<ApiResponse> customGetURl(@Path("URL") String url);

}
