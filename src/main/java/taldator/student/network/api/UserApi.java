/*
 * Declares account endpoints: sending SMS codes for login, registration and password change,
 * password and SMS login, registration, reading and editing the profile, changing the password,
 * sending feedback, and fetching about and contact info. Most are form POSTs whose bodies
 * ParamsInterceptor extends with the common parameters; profile edits with a file use multipart,
 * and the read-only lookups use GET.
 */
package taldator.student.network.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import taldator.student.mvp.model.entity.BaseBean;
import taldator.student.mvp.model.entity.ContactUsBean;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.mvp.model.entity.UrlDataBean;
import taldator.student.mvp.model.entity.UserInfoBean;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * editInformation and editInformationWithParts share one route, one sending form fields from a map
 * and the other a single multipart part; Retrofit rejects a FieldMap containing a null key or
 * value.
 */
public interface UserApi {

    /**
     * 发送登录短信验证码
     */
    @FormUrlEncoded
    @POST("?urlparam=app/user/sendloginsms")
    Observable<BaseBean> sendLoginSms(@Field("phone") String phone);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("?urlparam=app/user/pwdlogin")
    Observable<LoginBean> pwdLogin(@Field("user") String user, @Field("pwd") String pwd);

    /**
     * 用短信验证码修改登录密码
     */
    @FormUrlEncoded
    @POST("?urlparam=app/user/editpwdbysms")
    Observable<BaseBean> editPwdBySms(@Field("phone") String phone, @Field("pwd") String pwd,
            @Field("code") String code);

    /**
     * 用短信注册学生用户
     */
    @FormUrlEncoded
    @POST("?urlparam=app/user/regieststudent")
    Observable<LoginBean> register(@Field("phone") String phone, @Field("nickname") String nickname,
            @Field("age") String age, @Field("code") String code);

    /**
     * 获取我的个人信息
     */
    @GET("?urlparam=app/user/myinformation")
    Observable<UserInfoBean> getMyInformation();

    /**
     * 编辑个人信息
     */
    @FormUrlEncoded
    @POST("?urlparam=app/user/editinformation")
    Observable<BaseBean> editInformation(@FieldMap Map<String, String> map);

    /**
     * 编辑个人信息（有文件时）
     */
    @Multipart
    @POST("?urlparam=app/user/editinformation")
    Observable<UrlDataBean> editInformationWithParts(@Part MultipartBody.Part part);

    /**
     * 获取关于我们(APP的介绍)
     */
    @GET("?urlparam=app/user/aboutusinformation")
    Observable<UrlDataBean> getAboutUs();

    /**
     * Posts the feedback text under the taldator2000/index route family instead of app/user, on
     * the same base URL.
     */
    @FormUrlEncoded
    @POST("?urlparam=taldator2000/index/addadvice")
    Observable<BaseBean> addAdvice(@Field("advice") String advice);

    /**
     * Carries the old password, the new one and its repetition as three separate form fields; no
     * comparison of pwd and repwd happens in this declaration.
     */
    @FormUrlEncoded
    @POST("?urlparam=taldator2000/index/updatepwd")
    Observable<BaseBean> updatePwd(@Field("old_pwd") String old_pwd,
                          @Field("pwd") String pwd,
                          @Field("repwd") String repwd
    );

    /**
     * 获取联系我们（QQ、微信、电话）
     */
    @GET("?urlparam=app/user/contactusinformation")
    Observable<ContactUsBean> getContactUs();

    /**
     * 发送注册短信验证码
     */
    @FormUrlEncoded
    @POST("?urlparam=app/user/sendregiestsms")
    Observable<BaseBean> sendRegisterSms(@Field("phone") String phone);

    /**
     * 用短信验证码登录
     */
    @FormUrlEncoded
    @POST("?urlparam=app/user/smslogin")
    Observable<LoginBean> smsLogin(@Field("phone") String phone, @Field("code") String code);
    /**
     * 发送修改密码的短信验证码
     */
    @FormUrlEncoded
    @POST("?urlparam=app/user/sendeditpwdsms")
    Observable<BaseBean> sendEditPwdSms(@Field("phone") String phone);

    /**
     * Sends only phone and code, unlike editPwdBySms, which also sends pwd.
     */
    @FormUrlEncoded
    @POST("?urlparam=app/user/editpwdbysmscode")
    Observable<BaseBean> editPwdBySmsCode(@Field("phone") String phone, @Field("code") String code);
}
