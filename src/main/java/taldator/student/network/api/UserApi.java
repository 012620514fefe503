package taldator.student.network.api;

import io.reactivex.v;

import java.util.Map;

import okhttp3.x;

import taldator.student.mvp.model.entity.BaseBean;
import taldator.student.mvp.model.entity.ContactUsBean;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.mvp.model.entity.UrlDataBean;
import taldator.student.mvp.model.entity.UserInfoBean;

import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.q;

public interface UserApi {

    /**
     * 发送登录短信验证码
     */
    @e
    @o(a = "?urlparam=app/user/sendloginsms")
    v<BaseBean> sendLoginSms(@retrofit2.b.c(a = "phone") String phone);

    /**
     * 登录
     */
    @e
    @o(a = "?urlparam=app/user/pwdlogin")
    v<LoginBean> pwdLogin(@retrofit2.b.c(a = "user") String user, @retrofit2.b.c(a = "pwd") String pwd);

    /**
     * 用短信验证码修改登录密码
     */
    @e
    @o(a = "?urlparam=app/user/editpwdbysms")
    v<BaseBean> editPwdBySms(@retrofit2.b.c(a = "phone") String phone, @retrofit2.b.c(a = "pwd") String pwd,
            @retrofit2.b.c(a = "code") String code);

    /**
     * 用短信注册学生用户
     */
    @e
    @o(a = "?urlparam=app/user/regieststudent")
    v<LoginBean> register(@retrofit2.b.c(a = "phone") String phone, @retrofit2.b.c(a = "nickname") String nickname,
            @retrofit2.b.c(a = "age") String age, @retrofit2.b.c(a = "code") String code);

    /**
     * 获取我的个人信息
     */
    @f(a = "?urlparam=app/user/myinformation")
    v<UserInfoBean> getMyInformation();

    /**
     * 编辑个人信息
     */
    @e
    @o(a = "?urlparam=app/user/editinformation")
    v<BaseBean> editInformation(@retrofit2.b.d Map<String, String> map);

    /**
     * 编辑个人信息（有文件时）
     */
    @l
    @o(a = "?urlparam=app/user/editinformation")
    v<UrlDataBean> editInformationWithParts(@q x.b part);

    /**
     * 获取关于我们(APP的介绍)
     */
    @f(a = "?urlparam=app/user/aboutusinformation")
    v<UrlDataBean> getAboutUs();

    @e
    @o(a = "?urlparam=taldator2000/index/addadvice")
    v<BaseBean> addAdvice(@retrofit2.b.c(a = "advice") String advice);

    @e
    @o(a = "?urlparam=taldator2000/index/updatepwd")
    v<BaseBean> updatePwd(@retrofit2.b.c(a = "old_pwd") String old_pwd,
                          @retrofit2.b.c(a = "pwd") String pwd,
                          @retrofit2.b.c(a = "repwd") String repwd
    );

    /**
     * 获取联系我们（QQ、微信、电话）
     */
    @f(a = "?urlparam=app/user/contactusinformation")
    v<ContactUsBean> getContactUs();

    /**
     * 发送注册短信验证码
     */
    @e
    @o(a = "?urlparam=app/user/sendregiestsms")
    v<BaseBean> sendRegisterSms(@retrofit2.b.c(a = "phone") String phone);

    /**
     * 用短信验证码登录
     */
    @e
    @o(a = "?urlparam=app/user/smslogin")
    v<LoginBean> smsLogin(@retrofit2.b.c(a = "phone") String phone, @retrofit2.b.c(a = "code") String code);
    /**
     * 发送修改密码的短信验证码
     */
    @e
    @o(a = "?urlparam=app/user/sendeditpwdsms")
    v<BaseBean> sendEditPwdSms(@retrofit2.b.c(a = "phone") String phone);

    @e
    @o(a = "?urlparam=app/user/editpwdbysmscode")
    v<BaseBean> editPwdBySmsCode(@retrofit2.b.c(a = "phone") String phone, @retrofit2.b.c(a = "code") String code);
}
