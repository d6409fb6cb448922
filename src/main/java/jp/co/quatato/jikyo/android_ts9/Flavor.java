/*
 * Exposes the build flavor label as one public static string constant.
 */
package jp.co.quatato.jikyo.android_ts9;

public class Flavor {
    public static final String FLAVOR_NAME = "PROD";
}
