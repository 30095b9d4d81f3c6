// Stand-in for Firebase Authentication: the signed-in (anonymous) user, as getCurrentUser returns
// it (it carries nothing here).
package com.google.firebase.auth;

public class FirebaseUser {

    FirebaseUser() {
    }
}
