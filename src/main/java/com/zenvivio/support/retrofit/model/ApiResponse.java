/*
 * Gson fills message from the JSON "message" key and the int status from "success".
 */
package com.zenvivio.support.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("success")
    public int status;


}
