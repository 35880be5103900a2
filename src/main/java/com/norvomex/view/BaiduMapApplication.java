package com.norvomex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * Activity that creates the map manager and keeps the live instance in a static field, so the
 * static listener can reach a context for its toasts; both are released in onDestroy.
 */
public class BaiduMapApplication extends Activity {
     BMapManager mBMapMan = null;
	 public static final String key = "YOUR_BAIDU_MAP_KEY";
	 private static BaiduMapApplication mInstance = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initEngineManager, because the failure toast and the listener both
		// get their context through getInstance().
		mInstance = this;
		initEngineManager(this);
	}

	@Override
	protected void onDestroy() {
		// The manager is released and the static field let go with the activity.
		mBMapMan.destroy();
		mInstance = null;
		super.onDestroy();
	}
	
	public void initEngineManager(Context context) {
	        // An existing manager is reused, but init runs again on every call.
	        if (mBMapMan == null) {
	            mBMapMan = new BMapManager(context);
	        }

	        if (!mBMapMan.init(key,new MyGeneralListener())) {
	            Toast.makeText(getInstance().getApplicationContext(), "BMapManager  初始化错误!",Toast.LENGTH_LONG).show();
	        }
	 }

    
    public static BaiduMapApplication getInstance(){
		return mInstance;
	}
      
	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
    static class MyGeneralListener implements MKGeneralListener {
        
        @Override
        public void onGetNetworkState(int iError) {
            // Only codes 2 and 3 show a message; every other code is ignored.
            if (iError == 2) {
                Toast.makeText(BaiduMapApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(BaiduMapApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            if (iError == 300) {
                //授权Key错误：
                Toast.makeText(BaiduMapApplication.getInstance().getApplicationContext(), 
                        "请在 DemoApplication.java文件输入正确的授权Key！",
                        Toast.LENGTH_LONG).show();
            }
        }
    }


}
