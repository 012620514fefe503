/*
 * Single-method consumer that hands one value of type T to its implementer.
 */
package taldator.listcontract;

public interface Callback<T> {
    void accept(T t);
}
