/*
 * Declares the Retrofit service interface for the passport backend. Each method maps one endpoint
 * path to an RxJava 1 Observable, so calling a method only builds a request, which runs when
 * subscribed. Every call except fetchCaptcha wraps its payload in BizApiResponse, typed with the
 * model the caller reads. Form endpoints encode a string map into the request body, and the GET
 * lookups send their map as query parameters, so the caller chooses the keys for each request.
 */
package com.meituan.epassport.network.api;

import com.meituan.epassport.modules.bindphone.model.BizInfoResult;
import com.meituan.epassport.modules.login.model.LogoutResult;
import com.meituan.epassport.modules.login.model.SendSmsResult;
import com.meituan.epassport.modules.login.model.User;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;
import com.meituan.epassport.modules.password.model.PhoneResult;
import com.meituan.epassport.network.model.BizApiResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * api of retrofit
 */
public interface PassportApi {

    /**
     * POST with no body. There is no FormUrlEncoded annotation because no fields are sent.
     */
    @POST("/bizapi/logout")
    Observable<BizApiResponse<LogoutResult>> logout();

    /**
     * Returns the raw body instead of a parsed BizApiResponse, so the caller decodes the captcha
     * itself. The token and the event number go as query parameters.
     */
    @GET("/bizverify/captcha")
    Observable<ResponseBody> fetchCaptcha(@Query("captcha_v_token") String captchaToken, @Query("verify_event") int event);

    /**
     * Every map entry is form-encoded as a field. Retrofit rejects a null key or value in a
     * FieldMap when it builds the request.
     */
    @FormUrlEncoded
    @POST("/bizapi/loginv2")
    Observable<BizApiResponse<User>> loginV2(@FieldMap Map<String, String> options);

    /**
     * Password login finished with the SMS code (sms_verify=1, sms_code), after loginV2 answered
     * 2002. Same endpoint as loginV2.
     */
    @FormUrlEncoded
    @POST("/bizapi/loginv2")
    Observable<BizApiResponse<User>> login(@FieldMap Map<String, String> options);

    @GET("/bizapi/bizinfo")
    Observable<BizApiResponse<BizInfoResult>> getBizInfo();

    @FormUrlEncoded
    @POST("/bizapi/mobilelogin")
    Observable<BizApiResponse<User>> mobileLogin(@FieldMap Map<String, String> mobileLoginOptions);

    @FormUrlEncoded
    @POST("/bizverify/sendMobileLoginSms")
    Observable<BizApiResponse<SendSmsResult>> sendMobileLoginSms(@FieldMap Map<String, String> options);

    /**
     * Unlike the form posts, these map entries become URL query parameters, so the same keys end
     * up in the URL.
     */
    @GET("/findaccount/maskmobile")
    Observable<BizApiResponse<PhoneInfo>> getMaskMobile(@QueryMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/bizverify/sendAccountSmsCode")
    Observable<BizApiResponse<PhoneResult>> sendAccountSmsCode(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/bizverify/verifyAccountSmsCode")
    Observable<BizApiResponse<PhoneResult>> verifyAccountSmsCode(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/findaccount/resetpassword")
    Observable<BizApiResponse<PhoneResult>> resetPasswordFromFindAccount(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/bizverify/sendSmsCode")
    Observable<BizApiResponse<PhoneResult>> sendSmsCode(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/bizverify/verifySmsCode")
    Observable<BizApiResponse<PhoneResult>> verifySmsCode(@FieldMap Map<String, String> options);

    @GET("/findaccount/listbymobile")
    Observable<BizApiResponse<AccInfo>> listAccountsByMobile(@QueryMap Map<String, String> options);

    /**
     * The data is typed as Object, so no model is parsed for it and only the response wrapper
     * matters.
     */
    @FormUrlEncoded
    @POST("/bizapi/resetlogin")
    Observable<BizApiResponse<Object>> resetLogin(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/bizapi/resetpassword")
    Observable<BizApiResponse<Object>> resetPassword(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST("/bizapi/signupv2")
    Observable<BizApiResponse<User>> signUpV2(@FieldMap Map<String, String> options);

    /**
     * 给登录账号发送短信验证码
     */
    @FormUrlEncoded
    @POST("/bizverify/sendLoggedInAccountSmsCode")
    Observable<BizApiResponse<PhoneResult>> sendLoggedInAccountSmsCode(@FieldMap Map<String, String> options);

    /**
     * 验证登录账号验证码
     */
    @FormUrlEncoded
    @POST("/bizverify/verifyLoggedInAccountSmsCode")
    Observable<BizApiResponse<PhoneResult>> verifyLoggedInAccountSmsCode(@FieldMap Map<String, String> options);


    @FormUrlEncoded
    @POST("/bizapi/bindmobile")
    Observable<BizApiResponse<PhoneResult>> bindMobile(@FieldMap Map<String, String> options);

}
