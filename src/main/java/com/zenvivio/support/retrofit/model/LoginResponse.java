package com.zenvivio.support.retrofit.model;

/**
 * Reply model of WebserviceBuilder's sample calls; nothing reads its fields.
 */
public class LoginResponse {
}
