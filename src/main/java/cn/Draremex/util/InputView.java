/*
 * Shows a full-window text editor with an OK button, prefilled from the static s_strText and
 * switched between single and multi-line mode by s_bMutilLine. The soft keyboard is raised after a
 * short delay. The activity closes with RESULT_OK and the typed text under the "result" extra when
 * OK is pressed, when a qualifying editor action arrives, or when back is pressed. The caller must
 * set the two statics before starting it, because onCreate and onResume both read them.
 */
package cn.Draremex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class InputView extends Activity{  
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
        	
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题 
        	 
        LinearLayout linear = new LinearLayout(this);  
        linear.setOrientation(LinearLayout.VERTICAL);  
        	
        inputEditText = new EditText(this);  
        inputEditText.setEms(10);
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setOnEditorActionListener(editorListener);
        // The flag is inverted here, so s_bMutilLine true gives a multi-line field and false a
        // single-line one.
        inputEditText.setSingleLine(s_bMutilLine?false:true);
        inputEditText.setText(s_strText);
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        // The field height is a fixed 300 pixels, not density-scaled.
        LinearLayout.LayoutParams layoutParamEdit = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,  
                300);  
        linear.addView(inputEditText, layoutParamEdit);  
            
        Button btnOK = new Button(this);  
        btnOK.setText("确定");  
        LinearLayout.LayoutParams layoutParamBtn = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,  
        		android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
        linear.addView(btnOK, layoutParamBtn);  
            
        RelativeLayout.LayoutParams layoutParamContent = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(linear, layoutParamContent);
            
        // 延迟弹出软键盘
        Timer timer = new Timer();  
		  // Fires once after 300 ms on the Timer's own thread to show the keyboard once the window
		  // can take input. cancel then ends that Timer thread so it does not linger after the
		  // single run.
		  timer.schedule(new TimerTask() {  
		    @Override  
		    public void run() {  
		      InputMethodManager inputManager = (InputMethodManager) inputEditText.getContext().getSystemService(  
		          Context.INPUT_METHOD_SERVICE);  
		      inputManager.showSoftInput(inputEditText, 0);  
		      timer.cancel();
		    }  
		  }, 300); 
			  
		  btnOK.setOnClickListener(new View.OnClickListener() {  
			    @Override  
			    public void onClick(View v) {  
			      ImeClose();
			    }  
		  });
	}  
	
	private EditText inputEditText;  
	static String s_strText = new String("");
	static boolean s_bMutilLine = false;
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
			// Before the default handling finishes the activity on back, the keyboard is hidden
			// and the current text is set as an OK result. So back returns the text just as the OK
			// button does.
			if (keyCode==KeyEvent.KEYCODE_BACK){  
                //先隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(inputEditText .getWindowToken(), 0);
                
                //回传参数
                Intent intent = new Intent();
                intent.putExtra("result", inputEditText.getText().toString());
                setResult(RESULT_OK, intent);
			}  
			return super.onKeyDown(keyCode, event);  
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies both statics on every resume so that a reused instance picks up new values set
		// by the caller. This replaces any text the user had typed before leaving.
		inputEditText.setSingleLine(s_bMutilLine?false:true);
		inputEditText.setText(s_strText);
	}

	private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener(){
        @Override
        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
            boolean handled = false;
            // IME_NULL with a key-up event closes the editor in either mode. The Done action
            // closes it only in single-line mode; in multi-line mode Done returns false and is
            // left to the default handling.
            if (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_UP) {  
                ImeClose();
            	handled = true;
            }    
           else  if (actionId ==  EditorInfo.IME_ACTION_DONE && (!s_bMutilLine)) {
                ImeClose();
            	return true;
            }
           
            return handled;

        }
    };
	

    /**
     * Finishes without setResult, so the caller gets RESULT_CANCELED and no data Intent.
     */
    void HelloWorld(){
	  	finish();
    }
    /**
     * Hides the keyboard first, then sets the result before finish so the text is delivered to
     * onActivityResult.
     */
    void ImeClose() {
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(inputEditText .getWindowToken(), 0);
	    
	    //回传参数
	    Intent intent = new Intent();
	    intent.putExtra("result", inputEditText.getText().toString());
	    setResult(RESULT_OK, intent);
	    
	    finish();
    }
}
