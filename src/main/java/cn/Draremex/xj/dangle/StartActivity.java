/*
 * Shows the start layout, asks the launcher for a home-screen shortcut the first time it runs,
 * then opens MainActivity after a two-second countdown and closes itself. The shortcut step reads
 * and clears a "CreateICON" flag in the "data" preferences, so later launches skip the broadcast.
 * The timer is cancelled in onDestroy.
 */
package cn.Draremex.xj.dangle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.util.Log;

public class StartActivity extends Activity{
  private CountDownTimer countDownTimer;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.main);
     createShortCut(getClass(), R.string.app_name, R.drawable.ic_launcher);
     // The anonymous timer needs an explicit reference to this activity to build the Intent and
     // call finish().
     final Activity activity = this;
     // The tick interval equals the total duration, so onTick may fire once before onFinish runs
     // after about 2000 ms.
     countDownTimer = new CountDownTimer(2000, 2000) {

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("StartActivity","ready...");
		}
		   
		@Override
		public void onFinish() {
			Log.i("StartActivity","Starting");
			Intent intent = new Intent(activity,MainActivity.class);
			startActivity(intent);
			// Finishing removes the start screen from the back stack, so Back from MainActivity
			// does not return here.
			activity.finish();
		         
		}
		};
		countDownTimer.start();   //启动倒计时，结束时触发onFinish
  }
  @Override
  protected void onDestroy() {
     super.onDestroy();
     // Leaving the start screen early must not open MainActivity afterwards.
     countDownTimer.cancel();
  }
/**
 * 为程序创建桌面快捷方式
 */
 public void createShortCut(Class<?> cls, int iconName, int iconId) {
        //取得SharePreferences对象
        SharedPreferences sp = this.getSharedPreferences("data", Context.MODE_WORLD_READABLE);
 
        //取得编辑权
        final Editor editor = sp.edit();
        //获取标记
        boolean isCreate = sp.getBoolean("CreateICON", true);
        // The flag defaults to true when absent, so only the first call after a fresh install goes
        // on; it is cleared and committed before the broadcast is sent.
        if (isCreate) {
                //修改标记，使之不能在创建快捷方式
                editor.putBoolean("CreateICON", false);
                //提交修改。
                editor.commit();
        } else {
                return;
        }

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", false); // 不允许重复创建
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(iconName));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this
                             .getApplicationContext(), iconId);// 程序快捷图标资源
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 设置快捷方式点击执行的目标Activity
        Intent intent = new Intent(this.getApplicationContext(),
                                             cls);
        // The main action plus the launcher category make the shortcut start cls the same way the
        // home-screen icon does.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        sendBroadcast(shortcut);// 发送创建快捷方式的广播

   }

}
