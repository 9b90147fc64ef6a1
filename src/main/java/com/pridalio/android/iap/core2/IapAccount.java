/*
 * Immutable pair of an account id and the string form of its MD5 hash, built only through create.
 * create hashes once and turns a missing MD5 algorithm into an IapException. Equality and hashing
 * cover both fields, and toString renders them as indented JSON.
 */
package com.pridalio.android.iap.core2;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.security.HashAlgorithm;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

// 계정 ID와 그 MD5 해시값(obfuscatedAccountId)을 함께 보관한다.
public class IapAccount {
    private final String accountId;
    private final String obfuscatedAccountId;

    private IapAccount(String accountId, String obfuscatedAccountId) {
        this.accountId = accountId;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public boolean matchesAccountId(String accountId) {
        return this.accountId.equals(accountId);
    }

    public boolean matchesObfuscatedAccountId(String accountId) {
        // The argument is compared with the stored hash, not the raw id, so callers must pass the
        // already-hashed string; the comparison is exact and case-sensitive.
        return this.obfuscatedAccountId.equals(accountId);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // The classes must match exactly, so a subclass instance never equals a plain IapAccount,
        // even with the same fields.
        if (getClass() != o.getClass()) {
            return false;
        }
        if (this == o) {
            return true;
        }
        IapAccount iapAccount = (IapAccount) o;
        return accountId.equals(iapAccount.accountId) && obfuscatedAccountId
                .equals(iapAccount.obfuscatedAccountId);
    }

    @Override
    public int hashCode() {
        // Combines both field hash codes as 31*(31*17 + a) + b, which is 16337 + 31a + b, where a
        // is the account id's hash code and b is the hash string's.
        int hash = 17;
        hash = 31 * hash + accountId.hashCode();
        hash = 31 * hash + obfuscatedAccountId.hashCode();
        return hash;
    }

    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("accountId", accountId);
        json.putOpt("obfuscatedAccountId", obfuscatedAccountId);
        return json;
    }

    public String toJsonString() {
        try {
            // On a JSONException the stack trace is printed and null is returned, so toString
            // would then read "IapAccount: null".
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "IapAccount: " + toJsonString();
    }

    public static IapAccount create(String accountId) throws IapException {
        return new IapAccount(accountId, md5Hash(accountId));
    }

    private static String md5Hash(String accountId) throws IapException {
        try {
            return HashAlgorithm.md5()
                    .hash(accountId)
                    .toString();
        } catch (NoSuchAlgorithmException e) {
            throw IapExceptions.newNoSuchAlgorithmException(e);
        }
    }
}
