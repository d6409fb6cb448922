/*
 * Stand-in for Firebase's FirebaseApp, which needs Google's servers and Play services: neither can
 * be had here. Nothing needs setting up for the messaging stand-in.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
