// Stand-in for Firebase Authentication: the result of a sign-in (it carries nothing here).
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
