/*
 * Checks whether accounts exist through the user API. Each lookup maps the response through
 * checkResult, which yields the numeric "success" value or null. The result then goes through a
 * null test that either passes the id on or throws an AccountApiLogicalException carrying an
 * ErrorType. getUserInfoById turns an id into a user-info request and pairs the answer with that
 * id.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.network.UserDveApi;
import com.quadania.playvod.network.model.login.DveAccountInfo;
import com.quadania.playvod.network.model.login.DveApiObject;

import lombok.Data;
import lombok.Getter;

import rx.Observable;
import rx.functions.Func1;

public class AccountManagerPrivate {

    public static final String ANON_EMAIL_SUFFIX = "@anonymous-users.example";
    public static final String ANON_ACCOUNT_PASSWORD = "ANON_ACCOUNT_PASSWORD_PLACEHOLDER";

    /**
     * True only for a non-empty run of digits: null and "" give false, "123" gives true and "12a"
     * gives false. Character.isDigit also accepts non-ASCII digits.
     */
    private static boolean isNumeric(final CharSequence cs) {
        if (cs == null || cs.length() == 0) {
            return false;
        }
        final int sz = cs.length();
        for (int i = 0; i < sz; i++) {
            if (!Character.isDigit(cs.charAt(i)))
                return false;
        }
        return true;
    }

    public Observable<String> getAccountIdByPhone(final UserDveApi api, final String phone) {
        return api.loginExistsPhone(phone)
                .map(checkResult("success"))
                .map(throwIfNull(new AccountApiLogicalException(ErrorType.ACCOUNT_DOESNT_EXIST)));
    }

    public Observable<String> getAccountIdByLogin(final UserDveApi api, final String login) {
        return api.loginExists(login)
                .map(checkResult("success"))
                .map(throwIfNull(new AccountApiLogicalException(ErrorType.ACCOUNT_DOESNT_EXIST)));
    }

    /**
     * This is the inverse of the login lookup. An existing id throws ACCOUNT_IS_TAKEN, and a
     * missing id emits null as the Void result.
     */
    public Observable<Void> isAccountAvailable(final UserDveApi api, final String login) {
        return api.loginExists(login)
                .map(checkResult("success"))
                .map(throwIfNotNull(new AccountApiLogicalException(ErrorType.ACCOUNT_IS_TAKEN)));
    }

    public Func1<String, Observable<AccountManagerPrivate.UserInfoWrapped>> getUserInfoById(final UserDveApi api) {
        // Combining with a single-item just emits one wrapper for each user-info item, and each
        // wrapper carries the same id.
        return userId -> Observable.combineLatest(
                api.userInfo(userId),
                Observable.just(userId), UserInfoWrapped::new);
    }

    @Data
    public static class UserInfoWrapped {
        final DveAccountInfo dveAccountInfo;
        final String userId;
    }

    public <T> Func1<T, T> throwIfNull(final AccountApiLogicalException exception) {
        return data -> {
            if (data == null) {
                throw exception;
            }
            return data;
        };
    }

    public <T> Func1<T, Void> throwIfNotNull(final AccountApiLogicalException e) {
        return o -> {
            if (o != null) {
                throw e;
            } else {
                return null;
            }
        };
    }

    public Func1<DveApiObject, String> checkResult(final String key) {
        // Returns the value only when error is 0, code is "200" and the value under key is all
        // digits; otherwise it returns null. For example, data {"success": "42"} gives "42", while
        // "abc" gives null. The value is cast to CharSequence before the digit test.
        return dveApiObject -> (dveApiObject.getError() == 0 && dveApiObject.getCode().equals("200"))
                && isNumeric((CharSequence) dveApiObject.getData().get(key)) ? (String) dveApiObject.getData().get(key) : null;
    }

    @Getter
    public static class AccountApiLogicalException extends RuntimeException {
        private final ErrorType error;

        public AccountApiLogicalException(ErrorType error) {
            this.error = error;
        }
    }

    public enum ErrorType {
        ACCOUNT_DOESNT_EXIST,
        INVALID_PASSWORD,
        ACCOUNT_IS_TAKEN,
        FACEBOOK_LOGIN_ERROR
    }
}
