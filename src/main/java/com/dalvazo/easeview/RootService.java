/*
 * Singleton front end to the native EaseView library. init creates the app directory on external
 * storage, loads the library, copies the bundled communication.xml there on first run, then starts
 * the native side with that path and the device model. The native methods cover accounts, project
 * lists and the current user's details. startAsync shows one shared, non-cancelable spinner and
 * runs a RunnableReturnInteger on a new thread. That task's result is posted back to the main
 * thread, where the spinner is closed and endInvoke is called.
 */
package com.dalvazo.easeview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RootService 
{
	
	/**
	 * invoke runs on the worker thread, and its int result is delivered to endInvoke on the
	 * activity's main looper. This works because the Handler is bound to act.getMainLooper(),
	 * whatever thread builds the object.
	 */
	public static abstract class RunnableReturnInteger implements Runnable
	{
		protected abstract int invoke();
		protected abstract void endInvoke(int res);
		public int _result = -1;
		public boolean _finished = false;
		
		private Handler _handler = null;
		
		public RunnableReturnInteger(Activity act)
		{
			_activity = act;
			_handler = new Handler(act.getMainLooper())
			{
			    @Override
			    public void handleMessage(Message msg)
			    { 
			        super.handleMessage(msg);
			        // The shared dialog is cleared before endInvoke runs, so endInvoke can start
			        // another startAsync call without it being ignored.
			        RootService._pDialog.dismiss();
			        RootService._pDialog = null;
					
			        int result = msg.getData().getInt("result");
			        endInvoke(result);
			    } 
			}; 			
		}
		
		@Override
		public void run() 
		{
			int result = invoke();
			Message msg = _handler.obtainMessage();
			Bundle b = new Bundle(); 
			b.putInt("result", result);
			msg.setData(b);
			_handler.sendMessage(msg); 
		}
		
		protected Activity _activity;
	}
	 
    public static final int ReachableUnknown	=	0;
    public static final int NotReachable		=	1;
    public static final int ReachableViaWiFi	=	2;
    public static final int ReachableViaWWAN	=	3;
    
	private static RootService _instance = null;
	private RootService() {
	}

	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static RootService instance() {
		if (_instance == null)
			_instance = new RootService();
		return _instance;
	}

	/**
	 * Returns true only if the library loads, any needed asset copy finishes, and native init and
	 * setPhoneModel return normally. A link error or IOException is printed and gives false.
	 */
	public boolean init(String name, String password, AssetManager amanager) {
		boolean result = false;

		// All app files live under dalvazo/easeview on external storage. The directory is created
		// if missing.
		String strPath = Environment.getExternalStorageDirectory().getPath()+"/dalvazo/easeview";
		File pathDir = new File(strPath);
		if(!pathDir.exists())
			pathDir.mkdirs();

		try {
			// The library must be loaded before any native method is called, including init and
			// setPhoneModel below.
			System.loadLibrary("EaseView");

			// copy the bundled communication.xml out of the assets on first run
			File fileName = new File(strPath+"/communication.xml");
			// An existing file is never overwritten, so a changed asset is not copied again.
			if (!fileName.exists()) {
				InputStream in = amanager.open("communication.xml");
				if (in != null) {

					try (in; FileOutputStream fos = new FileOutputStream(fileName)) {
						byte[] buf = new byte[1024];
						int i = 0;
						// read returns -1 at end of stream, and only the i bytes actually read are
						// written. For example, a 2500-byte asset is written as 1024, 1024 and 452
						// bytes.
						while ((i = in.read(buf)) != -1) {
							fos.write(buf, 0, i);
						}
						fos.flush();
					} catch (IOException e) {
						// A partial copy is deleted, so that the next run copies the file again.
						fileName.delete();
						throw e;
					}
				}
			}
			
			init(strPath, name, password, amanager);
			setPhoneModel(Build.MODEL);
			result = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void destory() {
		unInit();
	}

	private native void init(String resPath, String name, String password, AssetManager amanager);

	private native void unInit();

	public native int login(String phone, String pwd);

	public native int register(String phone, String name, String pwd);

	public native int logout(String address);

	public native boolean autoLogin();

	public native int downloadProjectList();

	public native int projectCount();

	public native String projectId(int index);

	public native String projectTime(int index);

	public native String projectName(int index);

	public native String projectDescription(int index);

	public native String projectLocationStr(int index);
	
	public native boolean projectIsOnline(int index);

	public native byte[] projectImage(int index);

	public native String rootSiteAddress();

	public native void setRootSiteAddress(String address);

	public native int downloadProject(String id);

	public native void active();

	public native void inactive();

	public native void networkStatusChanged(int newStatus);

	public native void setPhoneModel(String model);

	public native String[] getJPushTags();

	public native String meName();
	
	public native boolean hasCompanyAdminAuthority();

	public native String meAddress();

	public native String mePassword();

	public native String mePhone();

	public native boolean meIsAdmin();

	/**
	 * Null or empty input returns false. matches needs the whole string to fit: 11 digits,
	 * starting with 1, then one of 3, 4, 5, 7 or 8. A leading "+" or a twelfth digit fails.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][34578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	public static void messageBox(Context context, String title, String btnText, String info) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(info);
		// With a null listener, the button just closes the dialog.
		dialog.setPositiveButton(btnText, null);
		dialog.show();
	}

	
	/**
	 * Non-null while an async task is running. startAsync sets it and the task's handler clears
	 * it.
	 */
	static ProgressDialog _pDialog = null;  
	/**
	 * If a spinner is already showing, the call does nothing and asyncProc never runs. Otherwise
	 * the non-cancelable spinner blocks input until the handler closes it.
	 */
	public static void startAsync(Activity act, String prompt, final RunnableReturnInteger asyncProc) throws InterruptedException
	{
		if (_pDialog == null)
		{
			_pDialog = new ProgressDialog(act);
			_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_pDialog.setMessage(prompt);
			_pDialog.setIndeterminate(false);
			_pDialog.setCancelable(false);
			_pDialog.show();
			
			// Each accepted call starts a new thread, which runs invoke and then posts the result.
			Thread proc = new Thread(asyncProc);
			proc.start();
		}
	}
}
