package com.zenvivio.support.retrofit.network;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @class APIResponse
 * @desc provides method for response recieved from api
 */

public interface APIResponse<T> {

    /**
     * apiName lets one shared listener tell which request a result belongs to.
     */
    void onResponse(Response<T> response, ApiHelper.ApiNames apiName);

    void error(Call<T> call, Throwable t, ApiHelper.ApiNames apiName);

}
