/*
 * Shows a translucent full-screen page with a message and a horizontal progress bar, then
 * downloads the URL from the "url" extra on a background thread. HttpTool fetches the entity and
 * saves its stream to a fixed file name under HttpTool.getSDPath(), with this activity's handler
 * passed along. Message 1 updates the bar and message 2 finishes the activity. Message 2 is sent
 * after every attempt that returns normally, including when entity is null or an IOException or
 * IllegalStateException was caught.
 */
package cn.Draremex.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class ProgressAppDown extends Activity {
	/**
	 * Written by the download thread and read by the handler's message 1 as the bar maximum. It is
	 * in kilobytes, so msg.arg1 progress must use the same unit.
	 */
	private static int fileLength = 0;
	
	private ProgressBar progressLoaded;

    private Handler handler = new Handler() {    
    	  
        @Override    
        public void handleMessage(Message msg) {    
  
          switch (msg.what) {    
          case 1:
    		  progressLoaded.setMax(fileLength);
    		  progressLoaded.setProgress(msg.arg1);  
    		  
            break;    
          case 2:
        	  finish();
        	  break;    
          }  

            
          super.handleMessage(msg);    
        }    
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //取得窗口属性
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Assigns instead of ORing, so the window's flags are replaced by keep-screen-on alone
        // before fullscreen is added below.
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha=0.5f;
        //透明度,1.0f完全不透明；
        window.setAttributes(wl);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏

        // Must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题

        RelativeLayout r1 = new RelativeLayout(ProgressAppDown.this);//布局
        RelativeLayout.LayoutParams l1 = 
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);//相对布局

        progressLoaded = new ProgressBar(ProgressAppDown.this,null, android.R.attr.progressBarStyleHorizontal);//风格 
        // The text view's ABOVE rule refers to this id, so the two must match.
        progressLoaded.setId(1000);

        RelativeLayout.LayoutParams proLayout = 
        new RelativeLayout.LayoutParams(400, 40);
        proLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        TextView text = new TextView(ProgressAppDown.this);//字符串
        text.setText("游戏更新中，请勿关闭游戏。");
        text.setTextSize(20);
        text.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
        ,RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayout.addRule(RelativeLayout.ABOVE, 1000);
        textLayout.addRule(RelativeLayout.ALIGN_TOP,20);
        textLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        r1.addView(text,textLayout);

        r1.addView(progressLoaded,proLayout);
        setContentView(r1, l1);

        String url = getIntent().getStringExtra("url");
            
        Down(url);

    }

    public void Down(String urlStr){
       final String url = urlStr;
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpEntity entity = HttpTool.getHttpEntry(url);
                if (entity != null) {
                    try {
                        try {
                            InputStream in = entity.getContent();
                            // The cast applies before the division, so the byte count is truncated
                            // to int and then divided. For example, 2,097,152 bytes gives 2048,
                            // and an unknown length of -1 gives 0.
                            fileLength = (int)entity.getContentLength()/1024;
                            Log.i("life", "fileLength"+ fileLength);
                            HttpTool.save(in,HttpTool.getSDPath() + "/" + "zjs.apk",handler,ProgressAppDown.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Posted after the attempt whether or not it succeeded, so the screen closes on
                // failure too.
                handler.sendEmptyMessage(2);
            }
        });
        th.start();
    }

}
