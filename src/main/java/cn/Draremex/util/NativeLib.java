/*
 * Declares the Java-side entry points into the native library, which is loaded once when the class
 * is first used. Calls go in both directions of meaning: init, step and tell drive the native
 * side, and the Send... methods pass text, login and payment results from Java callbacks. The int
 * constants give names to event types and command codes that are passed as plain ints.
 */
package cn.Draremex.util;

import android.content.res.AssetManager;

public class NativeLib {
    static {
        // Runs in the class initialiser, so the first use of any native method loads the library.
        // If the library is missing, the load throws UnsatisfiedLinkError and the class cannot be
        // used.
        System.loadLibrary("SanGuoOL");
    }
    
    // For event type.
    public static final int KEY_EVENT = 0;
    public static final int Motion_Event = 1;
    public static final int Command = 2;

    // For command event.
    public static final int COMMAND_CODE_PAUSE = 0;
    public static final int COMMAND_CODE_STOP = 1;
    public static final int COMMAND_CODE_START = 2;
    public static final int COMMAND_CODE_RESUME = 3;

    // Call on game start.
    public static native void init(AssetManager pAssetManager, int width, int height);

    public static native void step();

    // Tell event to native
    public static native void tell(int pType, int pX, int pY, int pState);
    
    // ime
    public static native void SendImeText(String str);
    
    
   
    /**
     * Each native method is looked up by the JNI name built from package, class and method.
     * Renaming any of them breaks the link unless the library registers them explicitly.
     */
    public static native void SendUCLoginState(String luaFun,String aaa,int flag);
    public static native void SendifengLoginState(String luaFun,String aaa, long a);
    
    public static native void SendAlixPayState(String luaFun,String aaa);
    
    public static native void SendTenpayState(String luaFun,String aaa);
    
    public static native void Send91LoginState(String luaFun,String id91,String appkey,int where_comefrom);
    
    public static native void Send51LoginState(String luaFun,String name,long userid);

    public static native void Send360LoginState(String luaFun,String aaa,long bbb);
    
    public static native void SendXMLoginState(String luaFun,String aaa,String bbb,long chanid);

    public static native void Send5GWanLoginState(String luaFun,String aaa,String bbb,long chanid);
    
    public static native void Send49AppLoginState(String luaFun,String aaa,String bbb,long chanid);

    public static native void SendBDDKLoginState(String luaFun,String aaa,String bbb,int chanid);
    
    public static native void SendCCLoginState(String luaFun,String aaa,int chanid);

    public static native void SendDLLoginState(String luaFun,String aaa,String bbb,int chanid);
    
    public static native void SendDJLoginState(String luaFun,String aaa,String bbb,long chanid);

    public static native void SendJYLoginState(String luaFun,String aaa,String bbb,long chanid);
    
    public static native void SendKSLoginState(String luaFun,String aaa,String bbb,long chanid);

    public static native void SendSMLoginState(String luaFun,String aaa,long chanid);
    
    public static native void SendWXLoginState(String luaFun,String aaa,String bbb,int chanid);

    public static native void SendDWLoginState(String luaFun,String username,int userid,int where_comefrom);

    
    public static native void CommonSendLoginState(String luaFun,String aaa,String bbb,long chanid);
    
    public static native void CommonSendLoginStateEx(String luaFun,String a,String b,String c,String d);
    
}
