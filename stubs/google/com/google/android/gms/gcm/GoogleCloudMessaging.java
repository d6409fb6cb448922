/*
 * Stand-in for the GoogleCloudMessaging type of the retired GCM library, which no registry serves.
 * The app only declares fields of this type.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
