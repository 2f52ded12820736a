/*
 * An AuthException for missing credentials; the no-argument constructor uses the class name as its
 * message, and the others pass message and cause through.
 */
package apps.nexthunter.com;

import com.github.lordator.playstoreapi.AuthException;

public class CredentialsEmptyException extends AuthException {

    public CredentialsEmptyException() {
        super("CredentialsEmptyException");
    }

    public CredentialsEmptyException(String message) {
        super(message);
    }

    public CredentialsEmptyException(String message, Throwable cause) {
        super(message, cause);
    }
}
