/*
 * Saves and reads the user record as one JSON string under a single key in the USER preferences
 * file, and builds a server path from that record's authCd. setUserInfo encodes with JSONIC and
 * writes only if org.json can parse the result; getUserInfo parses with org.json before decoding
 * and returns null when nothing is saved or the text is malformed. setPath combines the saved
 * authCd with two properties from configuration.properties.
 */
package jp.co.quatato.jikyo.android_ts9.common;

import android.content.Context;

import java.io.IOException;

import jp.co.quatato.jikyo.android_ts9.dto.UserInfoDto;
import jp.co.quatato.jikyo.android_ts9.util.AssetsManagement;
import jp.co.quatato.jikyo.android_ts9.util.OutputLog;
import jp.co.quatato.jikyo.android_ts9.util.SharedManagement;

import net.arnx.jsonic.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共通関数
 */
public class CommonUtil {

    private static OutputLog log = new OutputLog(CommonUtil.class.getSimpleName());

    /**
     * UserInfoをSharedPreferencesに保存します。
     *
     * @param context エディタを生成する場合に必要
     * @param userInfo ユーザ情報
     */
    public static void setUserInfo(Context context, UserInfoDto userInfo) {
        log.logD("UserInfoDtoの保存");
        log.logD("保存UerInfo情報：" + userInfo.toString());
        try
        {
            // Parsed only to validate and pretty-print; on JSONException the method returns before
            // writing, so the previously saved value stays.
            JSONObject jo = new JSONObject(JSON.encode(userInfo));
            log.logD(jo.toString(4));
        }
        catch(JSONException ex)
        {
            log.logE("UserInfoDtoの保存",ex);
            return;
        }
        SharedManagement sharedMgt = new SharedManagement(context, Const.FileName.USER);
        // Encodes again; what is stored is this JSONIC output, not jo's reformatted text.
        sharedMgt.setSharedValue(Const.JsonKey.USERINFO, JSON.encode(userInfo));
    }

    /**
     * UserInfoをSharedPreferencesから取得し、UserInfoオブジェクトに格納して返却します。
     * 保存されていない場合はnullを返却します。
     *
     * @param context エディタを生成する場合に必要
     */
    public static UserInfoDto getUserInfo(Context context) {
        log.logD("UserInfoDtoの取得");

        SharedManagement sharedMgt = new SharedManagement(context, Const.FileName.USER);
        String json = sharedMgt.getSharedString(Const.JsonKey.USERINFO,null);
        UserInfoDto userInfo = null;
        if (json != null) {
            try
            {
                // Text org.json cannot parse goes to the catch below, so the caller gets null
                // instead of a decoded object.
                JSONObject jo = new JSONObject(json);
                log.logD(jo.toString(4));
                userInfo = JSON.decode(json, UserInfoDto.class);
            }
            catch(JSONException ex)
            {
                return null;
            }
        }
        return userInfo;
    }

    /**
     * UserInfoのjsonを取得
     *
     * @param context エディタを生成する場合に必要
     */
    public static String getUserInfoJson(Context context) {
        log.logD("UserInfoDtoの取得");
        SharedManagement sharedMgt = new SharedManagement(context, Const.FileName.USER);
        // Raw stored string, or null if nothing has been saved; no parsing happens here.
        String json = sharedMgt.getSharedString(Const.JsonKey.USERINFO,null);
        return json;
    }


    /**
     * パス連結
     *
     * @param context エディタを生成する場合に必要
     * @param nextPath 連結先のパス
     *
     * @return パス
     */
    public static String setPath(Context context, String nextPath) {
        // nextPath is returned unchanged when no user info is saved, the keyword is not found in
        // authCd or the configuration file cannot be read.
        String path = nextPath;
        try {
            // Opened inside the try so a failure reading the properties asset reaches the
            // IOException catch and yields nextPath.
            AssetsManagement assetsMgtConfig = new AssetsManagement(
                    context, Const.FileName.CONFIGURATION_PROPERTIES);
            // 所属コードを取得
            UserInfoDto userInfoDto = CommonUtil.getUserInfo(context);
            if (userInfoDto == null) {
                return path;
            }
            String authCd = userInfoDto.authCd;

            // 所属コードの大文字小文字が許可文字で終わっている場合
            String permitCase = assetsMgtConfig.getProperty(Const.ServerConnection.AUTH_CD_PERMIT_UPPER_CASE);
            // Lowercasing happens only when authCd ends with the configured suffix; otherwise the
            // keyword search below is case-sensitive on the original text, e.g. suffix "X" turns
            // "AbcSrvX" into "abcsrvx".
            if (userInfoDto.authCd.endsWith(permitCase)) {
                // 小文字で保持
                authCd = userInfoDto.authCd.toLowerCase();
            }

            String keyword = assetsMgtConfig.getProperty(Const.ServerConnection.KEYWORD_FOR_SERVER_CONNECTION);
            // Finds the first occurrence only; -1 leaves path equal to nextPath.
            int index = authCd.indexOf(keyword);
            // パス作成
            if (index != -1) {
                // The result replaces nextPath rather than extending it: authCd "abc-srv01" with
                // keyword "srv" gives index 4 and the path "srv01/".
                path = authCd.substring(index) + Const.ServerConnection.ADD_PATH;
            }
        } catch (IOException e) {
            log.logE("設定ファイル読み込みに失敗", e);
            // ファイル読み込みに失敗した場合、デフォルトのパスを返す
            return path;
        }
        return path;

    }
}
