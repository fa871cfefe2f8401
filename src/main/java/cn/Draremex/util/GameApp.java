/*
 * Runs a native-backed view as the activity's whole content and bridges platform features to
 * NativeLib. The view is started and stopped with the activity's start and stop and with screen
 * and focus changes, and it receives the menu and back keys. Each Send...State method copies its
 * arguments into final locals and queues a Runnable on the view that hands them to the matching
 * NativeLib method. The static helpers reach the platform through s_This, which onCreate stores,
 * so calling any of them before onCreate throws a NullPointerException. Text entry is a round
 * trip: ShowIme posts message 4, the handler starts InputView for a result, and onActivityResult
 * forwards the returned text through SendImeText.
 */
package cn.Draremex.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

public class GameApp extends Activity
{
	GL2JNIView mView;
	/**
	 * Ties the InputView launch in the handler's message 4 to the branch in onActivityResult, so
	 * both sides must use this same value.
	 */
	public static final int IME_REQUEST_CODE = 22015;
	
	/**
	 * Only IME_REQUEST_CODE is handled, and any other request code falls through the switch and is
	 * ignored. The text arrives under the "result" extra that InputView puts in its reply Intent.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
		case IME_REQUEST_CODE:
			Bundle bundle =data.getExtras();  
            String result =bundle.getString("result");
            SendImeText(result);
			break;
		}
	}

    @Override protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	Log.i(TAG, "onCreate");
    	// 屏幕长亮
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Stored before anything else so the static helpers and the static handler can reach the
        // activity. A later onCreate, such as after recreation, overwrites it with the new
        // instance.
        s_This = this;
        // Kept static for the handler, whose messages 1 to 3 post and cancel notifications through
        // it.
        mManager = (NotificationManager)s_This.getSystemService(Context.NOTIFICATION_SERVICE);  
        mKeyguardManager =(KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);  
        
        // Created with the application context rather than the activity, and it becomes the only
        // content of the window.
        mView = new GL2JNIView(getApplication());
        setContentView(mView);
        
        mView.setFocusable(true);
        
    }

    @Override protected void onStart()
    {
    	super.onStart();
    	Log.i(TAG, "onStart");
    	
    	// Paired with Stop in onStop. onWindowFocusChanged can also call Start and Stop in
    	// between, so Start may run more than once while the activity is visible.
    	mView.Start();
    }
    
    @Override  
    protected void onPause()  
    { 
        super.onPause();
        Log.i(TAG, "onPause");
    }  
    
    @Override  
    protected void onResume()  
    {  
        super.onResume();
        Log.i(TAG, "onResume");
    }  

    @Override protected void onStop()
    {
    	super.onStop();
    	Log.i(TAG, "onStop");

    	mView.Stop();
    }  
    
    @Override protected void onDestroy() {
        super.onDestroy();  // 这一行代码必须加上
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);  
        boolean screenOn = pm.isScreenOn();
        Log.i(TAG, "isScreenOn:"+screenOn+", hasFocus:"+hasFocus);
        
        // When the screen is off the view is stopped whatever the focus, and when the screen is on
        // with focus it is started. With the screen on but no focus, for example behind a dialog,
        // the view is left as it was.
        if (screenOn==false) {
            mView.Stop();
        }else{
        	if (hasFocus==true)
        		mView.Start();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int code = event.getKeyCode();
        // The view's return value is used as is, so the activity's default back handling, which
        // would finish it, never sees these two keys. Every other key takes the normal path.
        if (code == KeyEvent.KEYCODE_MENU || code == KeyEvent.KEYCODE_BACK) {
            return mView.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

	private static String TAG = "GameApp";
	
	private static KeyguardManager mKeyguardManager;  
	private static NotificationManager mManager;
	
	/**
	 * Receives the text returned by InputView. The native call is made from mView's event queue
	 * rather than on the thread that called this method.
	 */
	public void SendImeText(String str) {
		Log.i("nimei", str);
        // Copied to a final local so the anonymous Runnable can capture it; every Send method
        // below follows the same pattern.
        final String fstr = str;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendImeText(fstr);
             }});
	}
	/**
	 * The luaFun name and payload are passed unchanged and in the same order to the NativeLib
	 * method. A parameter type here, such as int versus long, must match the native declaration,
	 * so any change has to be made on both sides together.
	 */
	public void SendAlixPayState(String luaFun, String limei) {
	
        final String fstr = limei;
        final String fluaFun =luaFun;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendAlixPayState(fluaFun,fstr);
             }});
	}
	
	public void SendTenpayState(String luaFun, String limei) {
	
        final String fstr = limei;
        final String fluaFun =luaFun;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendTenpayState(fluaFun,fstr);
             }});
	}
	
	/**
	 * Forwards to CommonSendLoginState rather than a method of the same name, and SendLoginStateEx
	 * does the same with CommonSendLoginStateEx.
	 */
	public void SendLoginState(String luaFun, String aaa, String bbb, long channelId) {
        final String afun =luaFun;
        final String astr = aaa;
        final String bstr = bbb;
        final long chanid = channelId;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.CommonSendLoginState(afun, astr, bstr, chanid);
             }});
	}
	
	public void SendLoginStateEx(String luaFun, String aaa, String bbb, String ccc, String ddd) {
        final String afun =luaFun;
        final String a = aaa;
        final String b = bbb;
        final String c = ccc;
        final String d = ddd;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.CommonSendLoginStateEx(afun, a, b, c, d);
             }});
	}
	
	public void Send51LoginState(String luaFun, String aaa, long bbb) {
        final String strfun = luaFun;
        final String str = aaa;
        final long id51 = bbb;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.Send51LoginState(strfun, str, id51);
             }});
	
	}
	
	public void Send91LoginState(String luaFun, String aaa, String bbb, int ccc) {
        final String strfun = luaFun;
        final String id91 = aaa;
        final String appkey = bbb;
        final int where_comefrom = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.Send91LoginState(strfun, id91, appkey, where_comefrom);
             }});
	}
	
	
	public void SendDWLoginState(String luaFun, String aaa, int bbb, int ccc) {
        final String strfun = luaFun;
        final String username = aaa;
        final int userid = bbb;
        final int where_comefrom = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendDWLoginState(strfun, username, userid, where_comefrom);
             }});
	}
	
	
	public void Send360LoginState(String luaFun, String aaa,long bbb) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final long flag = bbb;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.Send360LoginState(funstr, tempstr,flag);
             }});
	}
	
	public void SendXMLoginState(String luaFun, String aaa,String bbb,long ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final String tempstr2 = bbb;
        final long flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendXMLoginState(funstr, tempstr,tempstr2,flag);
             }});
	}
	
	
	public void Send5GWanLoginState(String luaFun, String aaa,String bbb,long ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final String tempstr2 = bbb;
        final long flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.Send5GWanLoginState(funstr, tempstr,tempstr2,flag);
             }});
	}
	public void Send49AppLoginState(String luaFun, String aaa,String bbb,long ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final String tempstr2 = bbb;
        final long flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.Send49AppLoginState(funstr, tempstr,tempstr2,flag);
             }});
	}
	public void SendBDDKLoginState(String luaFun, String aaa,String bbb,int ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final String tempstr2 = bbb;
        final int flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendBDDKLoginState(funstr, tempstr,tempstr2,flag);
             }});
	}
	public void SendCCLoginState(String luaFun, String aaa,int ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final int flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendCCLoginState(funstr, tempstr,flag);
             }});
	}
	public void SendDLLoginState(String luaFun, String aaa,String bbb,int ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final String tempstr2 = bbb;
        final int flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendDLLoginState(funstr, tempstr,tempstr2,flag);
             }});
	}
	public void SendDJLoginState(String luaFun, String aaa,String bbb,long ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final String tempstr2 = bbb;
        final long flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendDJLoginState(funstr, tempstr,tempstr2,flag);
             }});
	}
	public void SendJYLoginState(String luaFun, String aaa,String bbb,long ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final String tempstr2 = bbb;
        final long flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendJYLoginState(funstr, tempstr,tempstr2,flag);
             }});
	}
	public void SendKSLoginState(String luaFun, String aaa,String bbb,long ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final String tempstr2 = bbb;
        final long flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendKSLoginState(funstr, tempstr,tempstr2,flag);
             }});
	}
	public void SendSMLoginState(String luaFun, String aaa,long ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final long flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendSMLoginState(funstr, tempstr,flag);
             }});
	}
	public void SendUCLoginState(String luaFun, String aaa,int ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final int flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendUCLoginState(funstr, tempstr,flag);
             }});
	}
	public void SendWXLoginState(String luaFun, String aaa,String bbb,int ccc) {
        final String funstr = luaFun;
        final String tempstr = aaa;
        final String tempstr2 = bbb;
        final int flag = ccc;
     	mView.queueEvent(new Runnable(){
             public void run() {
            	 NativeLib.SendWXLoginState(funstr, tempstr,tempstr2,flag);
             }});
	}
	
	/**
	 * Hand-off slots that the handler reads only when it builds the InputView launch. A second
	 * ShowIme before the handler runs overwrites them, so only the latest text and mode are used.
	 */
	private static boolean bMutiLine = true;
	private static String strText = "";
	/**
	 * Only stores the text and line mode and posts message 4. The activity is started later on the
	 * handler's thread, so the caller's thread never touches the activity directly.
	 */
	public static void ShowIme(String str,boolean bMutiIme) {
		strText = str;
		bMutiLine = bMutiIme;
		Message msg = Message.obtain();    
  	  	msg.what = 4;    
  	  	handler.sendMessage(msg);    	
	}
	
	private static GameApp s_This;
	
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * initialises GameApp's statics. Messages 1 and 2 both post noti under notification id 0, so
	 * each post replaces the last one; message 3 cancels id 0, and message 4 launches InputView.
	 */
	private static Handler handler = new Handler() {    
		  
		@Override    
		public void handleMessage(Message msg) {    
		
		  switch (msg.what) {
		  case 1:    
			  mManager.notify(0, noti);
		    break;    
		  case 2:    
			  mManager.notify(0, noti);
			  break;    
		  case 3:    
			  mManager.cancel(0);
		    break;    		
		  case 4:
			{
				  Intent intent = new Intent();  
			      intent.setClass(s_This, InputView.class); 
			      // InputView reads these statics in both onCreate and onResume, so they must be
			      // set before startActivityForResult.
			      InputView.s_bMutilLine = bMutiLine;
			      InputView.s_strText = strText;
			      s_This.startActivityForResult(intent,IME_REQUEST_CODE);
			}
		    break;	    
		  }  
			    
		  super.handleMessage(msg);    
		}    
	};
	
	/**
	 * These getters dereference s_This on every call, so they need a GameApp that has already run
	 * onCreate.
	 */
	public static String GetPackageName() {
		return s_This.getPackageName();
	}
	
	public static String GetFilesDir() {
		return s_This.getFilesDir().toString();
	}
	public static String GetApkPath() {
		return s_This.getPackageResourcePath().toString();
	}
	
	/**
	 * Each device getter builds a new ADPhoneInfo from s_This and returns one of its fields, so
	 * repeated calls repeat that construction.
	 */
	public static String GetDeviceModel() {
		ADPhoneInfo info = new ADPhoneInfo(s_This);  
		return info.PHONE_OS_MODEL;
	}
	
	public static String GetDeviceID() {
		ADPhoneInfo info = new ADPhoneInfo(s_This);  
		return info.PHONE_ID;
	}
	
	public static String GetOSVersion() {
		ADPhoneInfo info = new ADPhoneInfo(s_This);  
		return info.PHONE_OS_VERSION;
	}
	
	public static String GetVersionCode()
	{
		// Stays "0" when the lookup throws NameNotFoundException, so callers get "0" instead of an
		// exception. Otherwise it holds the decimal versionCode, for example 27 becomes "27".
		String strVersionCode = "0";
        PackageInfo pi;
		try {
			
				pi = s_This.getPackageManager().getPackageInfo(s_This.getPackageName(), 0);
				
				strVersionCode = String.valueOf(pi.versionCode);
				
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return strVersionCode;
	}
	
	public static void OpenUrl(String pUrl) {
	    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl));
	    // default browser:com.android.browser/.BrowserActivity, else any app that views the link
	    it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
	    // Starting an explicit intent whose component is not installed throws
	    // ActivityNotFoundException. So when the named browser does not resolve, the component is
	    // cleared and the system picks any app that can view the URI.
	    if (s_This.getPackageManager().resolveActivity(it, 0) == null) it.setComponent(null);
	    s_This.startActivity(it);
	}
	
	/**
	 * Encodes the active network as 0 for none or any type other than mobile and Wi-Fi, 1 for
	 * mobile, and 3 for Wi-Fi; 2 is never returned. For example, an active Ethernet connection
	 * yields 0.
	 */
	public static int GetNetConnectType() {
		int rettype = 0;
		ConnectivityManager  connMgr = (ConnectivityManager)s_This.getSystemService(Context.CONNECTIVITY_SERVICE);  
		
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();   

		if(networkInfo != null){   
		    if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){   
		    	rettype = 1;
		    }else if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){  
		    	rettype = 3;
		    }   
		} 
		
		return rettype;
	}
	
	/**
	 * ProgressAppDown reads the URL back from the "url" extra in its onCreate and starts the
	 * download there.
	 */
	public static void Down(String url) {
		Intent intent = new Intent(s_This,ProgressAppDown.class);
        intent.putExtra("url", url);
        s_This.startActivity(intent);  
	}
	
    /**
     * Posted by the handler's messages 1 and 2.
     */
    private static Notification noti;  
	/**
	 * Name is a string resource id resolved with getString, and IconId is the resource id used for
	 * the shortcut icon.
	 */
	public void createShortCut(Class<?> clz, int Name, int IconId) {
		
		SharedPreferences sharedPreference = getSharedPreferences("data",MODE_WORLD_READABLE);
		SharedPreferences.Editor edit = sharedPreference.edit();
		// The "CreateICON" flag in the "data" preferences defaults to true, so the first call sees
		// true, writes false and commits before broadcasting. Later calls skip the broadcast while
		// the stored flag stays false, even if the launcher ignored the first request.
		boolean bool =sharedPreference.getBoolean("CreateICON", true);
		
		if (bool) {
			edit.putBoolean("CreateICON", false);
			edit.commit();
			
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(Name));
		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), IconId);
	
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 点击快捷图片，运行的程序主入口
		Intent intent = new Intent(getApplicationContext(), clz);
		// The launch intent mirrors a launcher entry with the MAIN action and LAUNCHER category.
		// FLAG_ACTIVITY_NEW_TASK lets it start a task when fired from the shortcut outside any
		// task of this app.
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 发送广播
		sendBroadcast(shortcutintent); 
        }
	}
}
