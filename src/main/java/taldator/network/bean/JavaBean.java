/*
 * Empty marker interface with no methods; BaseBean implements it.
 */
package taldator.network.bean;

public interface JavaBean {
}
