/*
 * Static settings: privacy policy and share links, the AdMob switch read by the video gallery, and
 * a StartApp ID.
 */
package app.ralvoro.maker;

public class Xxvdmk_Const {

    public static String PRIVACY_POLICY2 = "http://apppolicy.example/2018/11/privacy-policy.html";
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Sample+Developer";

    public static boolean isActive_adMob= true;
    public static String StartApp_id = "YOUR_STARTAPP_APP_ID";
}
