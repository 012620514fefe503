/*
 * Holds the test and production hosts and the web-page URLs built once at class initialization
 * from ApiFactory.getBaseUrl().
 */
package taldator.student.network.auxiliary;

import taldator.student.network.ApiFactory;

public interface UrlConstants {

    String TEST_BASE_URL = "https://test.service.example/";

    String BASE_URL = "https://www.service.example/";

    /**
     *  用户协议地址
     */
    String AGREEMENT_URL = ApiFactory.getBaseUrl() + "?urlparam=app/user/agreement";//服务条例

    /**
     * 关于我们地址
     */
    String ABOUT_US_URL = ApiFactory.getBaseUrl() + "?urlparam=app/user/aboutus";
}
