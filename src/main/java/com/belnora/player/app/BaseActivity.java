/*
 * Base screen for subclasses. It gives them a window with no title bar, a transparent tinted
 * status bar when DeviceUtil reports a newer device, and the "video_player" private preferences,
 * which are loaded in onCreate; it also supplies an empty click handler for subclasses to
 * override.
 */
package com.belnora.player.app;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.belnora.player.utils.DeviceUtil;

/**
 * com.belnora.player.app
 * BaseActivity.java
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
	public boolean isHigherThan4_4;
	public SharedPreferences sharedPreferences=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//去掉窗体的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//获取当前设备的系统版本号
		try {
			// If this check throws, the field keeps its default of false and the status bar is
			// left untouched.
			isHigherThan4_4=DeviceUtil.isHigherThan4_4();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isHigherThan4_4) {
			//透明状态栏 
			initNotificationBar();
		}

		// The window feature and flags are set before super.onCreate, and sharedPreferences stays
		// null until this method returns, so subclasses should read it only after calling super.
		super.onCreate(savedInstanceState);
		//获取SharedPrefrence对象
		sharedPreferences=getSharedPreferences("video_player", MODE_PRIVATE);
	}

	/**
	 * 设置透明的状态栏
	 *
	 */
	private void initNotificationBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);    
		}
		//所使用到的状态条
		SystemBarTintManager tintManager = new SystemBarTintManager(this);  
		tintManager.setStatusBarTintEnabled(true);  
		tintManager.setStatusBarTintResource(android.R.color.transparent);//通知栏所需颜色  
	}
	/**
	 * @param on 是否设置透明的状态栏
	 *
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();  
		WindowManager.LayoutParams winParams = win.getAttributes();  
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
		if (on) {  
			winParams.flags |= bits;  
		} else {  
			winParams.flags &= ~bits;  
		}  
		win.setAttributes(winParams);  
	}

	@Override
	public void onClick(View v) {
	}

}
