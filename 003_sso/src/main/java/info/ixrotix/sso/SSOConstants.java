package info.ixrotix.sso;

/**
 * シングルサインオンのライブラリ独自の定数をまとめたクラスです。
 * 
 */
public class SSOConstants {
    /** URLパラメータ名(ArtifactString)*/
    public static final String NAME_SAMLART = "SAMLart";
    /** URLパラメータ名(TargetURL)*/
    public static final String NAME_TARGET = "TARGET";
    /** URLパラメータ名（セッションID）*/
    public static final String NAME_SESSIONID = "jsessionid";
}
