package com.zenvivio.support.retrofit.network;

/**
 * Names the requests that an APIResponse listener can be told about.
 */
public class ApiHelper {

    public enum ApiNames {
    }
}
