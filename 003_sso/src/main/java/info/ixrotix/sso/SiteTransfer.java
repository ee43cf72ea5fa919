/*
 * Sends the user to another site by single sign-on. forwardTo() takes the TARGET URL and uses its
 * host and first path segment to look up the receiver URL. It redirects there with TARGET, the
 * current session ID and an encoded assertion artifact as query parameters.
 */
package info.ixrotix.sso;

import info.ixrotix.sso.message.SSOMessageResource;
import info.ixrotix.sso.util.AssertionGenerator;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * シングルサインオンによる他サイトへの遷移に必要なサービスを提供します。 AssertionGenerator
 * を呼び出し、受け渡し先のURLにユーザ認証・認可情報パラメータを付加してリダイレクトを行います。
 * 
 */
public class SiteTransfer {
    private HttpServletRequest request = null;

    private HttpServletResponse response = null;

    /**
     * Used for URL-encoding when the request reports no character encoding.
     */
    private final String defaultEncoding = "ISO-2022-JP";

    /**
     * コンストラクタ
     * 
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     */
    public SiteTransfer(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    /**
     * 指定されたユーザについて、リクエストパラメータで指定された遷移先に対応する受け取り先へ認証・認可情報、および遷移先URLをパラメータとして付加したリダイレクト を行います。
     * 
     * @param id
     *            ユーザ識別子
     * @param authId
     *            認証者ID
     * @param attributes
     *            属性のMap(キーと値)
     * @throws SSOException
     *             引数が不適切な場合、または遷移に失敗した場合
     */
    public void forwardTo(String id, String authId, Map attributes)
        throws SSOException {
        try {
            // The 1002 error thrown here passes through the SSOException catch below unchanged, so
            // it is not wrapped as 1001.
            if (id == null || authId == null)
                throw new SSOException(SSOMessageResource.getMessage(
                    "1002", toArray(id, authId, attributes)));
            // 相手先URLの生成
            StringBuffer redirectURL = new StringBuffer();
            String target =
                request.getParameter(SSOConstants.NAME_TARGET);
            // パラメータに対してエンコードをかけるが、その時利用するエンコードを取得
            String encodeStr = request.getCharacterEncoding();
            if (encodeStr == null || encodeStr.length() < 1) encodeStr = defaultEncoding;
            // A null or malformed TARGET throws here and is reported as 1001.
            URL targetURL = new URL(target);
            // パスの先頭のセグメントをコンテキストとして取得
            String context = "";
            // For path "/shop/item/1" the split gives ["", "shop", "item", "1"], so context is
            // "shop"; an empty path leaves context "".
            String[] segments = targetURL.getPath().split("/");
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].length() > 0) {
                    context = segments[i];
                    break;
                }
            }

            redirectURL.append(ReceiverResource.getReceiver(targetURL.getHost(), context));
            redirectURL.append("?"
                + SSOConstants.NAME_TARGET
                + "="
                + URLEncoder.encode(target, encodeStr));
            // The session ID is appended without encoding; getSession() creates a session if none
            // exists.
            redirectURL.append("&"
                + SSOConstants.NAME_SESSIONID
                + "="
                + request.getSession().getId());
            // AssertionArtifactを取得
            redirectURL.append("&"
                + SSOConstants.NAME_SAMLART
                + "="
                + URLEncoder.encode(
                    AssertionGenerator.generateAssertion(id, authId, attributes).encode(),
                    encodeStr));
            // 相手先送信
            response.sendRedirect(redirectURL.toString());
        } catch (SSOException e) {
            // Rethrown as-is, so only other exceptions are wrapped with message 1001.
            throw e;
        } catch (Exception e) {
            throw new SSOException(SSOMessageResource.getMessage(
                "1001", toArray(id, authId, attributes)), e);
        }
    }

    /**
     * Packs the three arguments in order as the parameters for messages 1001 and 1002.
     */
    private Object[] toArray(String id, String authId, Map attributes) {
        Object[] array = new Object[3];
        array[0] = id;
        array[1] = authId;
        array[2] = attributes;
        return array;
    }
}
