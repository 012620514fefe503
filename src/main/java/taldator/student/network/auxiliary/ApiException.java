/*
 * Checked exception that carries only a message, with no cause or code.
 */
package taldator.student.network.auxiliary;

public class ApiException extends Exception {
    public ApiException(String msg) {
        super(msg);
    }
}
