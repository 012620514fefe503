package taldator.network.base;

import taldator.network.bean.BaseBean;

/**
 * RequestBase under the name some requests use.
 */
public abstract class BaseRequest<T extends BaseBean> extends RequestBase<T> {
}
