/*
 * Decides whether a server response succeeded: it passes only when code is "200" and error is 0.
 * checkOrThrow and checkOrThrowLicence wrap the throwing check as RxJava Func1 steps, so a failed
 * response becomes a RuntimeException in the stream. checkNoExc applies the same rule but only
 * returns a boolean.
 */
package com.quadania.playvod.network.model.login;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.functions.Func1;

public final class DveApiObjectChecker {
    private static final Logger LOGGER = LoggerFactory.getLogger(DveApiObjectChecker.class);

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private DveApiObjectChecker() {
        throw new UnsupportedOperationException();
    }

    public static final String STATUS_OK = "200";

    public static <T extends DveApiObjectGeneric> Func1<T, T> checkOrThrow() {
        return new Func1<T, T>() {
            @Override
            public T call(final T gObj) {
                check(gObj);

                return gObj;
            }
        };
    }

    /**
     * Separate from checkOrThrow because DveLicenseList does not extend DveApiObjectGeneric.
     */
    public static <T extends DveLicenseList> Func1<T, T> checkOrThrowLicence() {
        return new Func1<T, T>() {
            @Override
            public T call(final T gObj) {
                check(gObj);

                return gObj;
            }
        };
    }


    public static boolean check(final DveApiObjectGeneric genericObj) {
        // Example: code "200" with error 3 fails. Code "204" fails, logs the server message and
        // throws with that message. Code "500" throws with "500" as the message.
        boolean result = genericObj.getCode().equals(STATUS_OK) && genericObj.getError() == 0;
        if (!result) {
            if (genericObj.getCode().startsWith("2")) {
                LOGGER.error(genericObj.getErrorMessage());
                throw new RuntimeException(genericObj.getErrorMessage());
            } else {
                throw new RuntimeException(genericObj.getCode());
            }
        } else {
            return true;
        }
    }

    public static boolean check(final DveLicenseList genericObj) {
        boolean result = genericObj.getCode().equals(STATUS_OK) && genericObj.getError() == 0;
        if (!result) {
            if (genericObj.getCode().startsWith("2")) {
                LOGGER.error(genericObj.getErrorMessage());
                throw new RuntimeException(genericObj.getErrorMessage());
            } else {
                throw new RuntimeException(genericObj.getCode());
            }
        } else {
            return true;
        }
    }

    public static boolean checkNoExc(final DveApiObjectGeneric genericObj) {
        boolean result = genericObj.getCode().equals(STATUS_OK) && genericObj.getError() == 0;
        // Only failures with a code starting with "2" are logged; others return false silently.
        if (!result && genericObj.getCode().startsWith("2")) {
            LOGGER.error(genericObj.getErrorMessage());
        }

        return result;
    }
}
