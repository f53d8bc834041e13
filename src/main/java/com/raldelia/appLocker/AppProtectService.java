/*
 * Polls the running-task list every 200 ms on a background thread and opens EntryActivity's
 * password screen when a protected activity is in the front task. onCreate runs init, which loads
 * the protected package/class lists from the "configure" preferences and prepares one reusable
 * launch intent; onStartCommand then starts a single polling loop. The loop keeps lockFlag and
 * protectClassName from pass to pass, so an app that has already been prompted for is not prompted
 * again until a non-protected class reaches the front. onDestroy ends the loop and, while
 * protection is on, broadcasts a destroyed notice.
 */
package com.raldelia.appLocker;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.coolerfall.daemon.Daemon;

import java.util.ArrayList;
import java.util.List;

public class AppProtectService extends Service {
    
    /**
     * Preferences file "configure"; the loop re-reads IsProtectOn from it on every pass, so
     * switching protection off takes effect without restarting the service.
     */
    private SharedPreferences AppIni;
    /**
     * intGetTaskCounter caps how many tasks each poll asks getRunningTasks for.
     */
    private int AppProtectNum, AppTotal, intGetTaskCounter = 15;
    /**
     * Filled by init and not refreshed afterwards, so changes to the protected list reach the loop
     * only when init runs again; the loop consults only the class list.
     */
    private ArrayList<String> arylistProtectTaskPkg,arylistProtectect;
    private boolean IsProtectOn;
    private List<RunningTaskInfo> mRunningTasks;
    private  String packageName, className ,protectClassName ;
    private ArrayList<String> aryRunningClass;
    public static ActivityManager mActivityManager;
    private Intent Turn2ConfrimPassword,backhome;
    /**
     * Set once the password screen has been launched for protectClassName and cleared when a
     * non-protected class is found in front; while it is set, the same protected class does not
     * trigger another launch.
     */
    private boolean lockFlag;
    private Bundle extras;
    
    /**
     * Protected apps are stored as packagenameN/classnameN pairs, N being the locked class name. A
     * pair is kept only when both strings are non-empty, so the two lists stay index-aligned.
     */
    public  void init() {
        AppIni = getSharedPreferences("configure", MODE_PRIVATE);
        IsProtectOn = AppIni.getBoolean("IsProtectOn", false);
        if(!IsProtectOn)
            stopSelf();
        AppProtectNum = AppIni.getInt("AppProtectNum", 0);
        arylistProtectect = new ArrayList<String>(); 
        arylistProtectTaskPkg = new ArrayList<String>();
        // Only keys starting with "classname" are used; for key "classname3" the suffix i is "3",
        // so "packagename3" and "classname3" are read together.
        for(String key : AppIni.getAll().keySet()) {
            if (!key.startsWith("classname"))
                continue;
            String i = key.substring("classname".length());
            String packgName = AppIni.getString("packagename" + i, "");
            String classname = AppIni.getString("classname" +i, "");
            if (packgName.length()>0 && classname.length()>0){
                arylistProtectTaskPkg.add(packgName);
                arylistProtectect.add(classname);
            }
           
        }
        
       mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Turn2ConfrimPassword = new Intent();
        // NEW_TASK is needed because the activity is started from a Service context rather than
        // from an Activity.
        Turn2ConfrimPassword.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Turn2ConfrimPassword.setClassName("com.raldelia.appLocker", "com.raldelia.appLocker.EntryActivity");
        packageName = new String();
        className = new String();
        protectClassName = new String();
        aryRunningClass = new ArrayList<String>();
        lockFlag = false;
        extras =  new Bundle();
        
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        Daemon.run(this, AppProtectService.class , 60);
        init();
    }
    
    @Override
    public void onDestroy() {
        // Clearing the volatile flag makes the polling thread leave its while loop at its next
        // check.
        mStarted = false;
        if (IsProtectOn){
            Intent intent = new Intent("com.raldelia.appLocker.DESTORYED");
            sendBroadcast(intent);
        }
        super.onDestroy();
    }
    
    volatile boolean mStarted;
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // mStarted keeps repeated start commands from spawning another polling loop, and
        // onDestroy clears it to end the loop.
        if (mStarted == true ){
            return super.onStartCommand(intent, Service.START_STICKY, startId);
        }   
        mStarted = true;
        new Thread(new Runnable(){
            @Override
            synchronized public void run() {
                while (mStarted){

                    // Tasks come back most recent first, up to intGetTaskCounter of them.
                    mRunningTasks = mActivityManager.getRunningTasks(intGetTaskCounter);
                    // aryRunningClass collects every base class for this pass and is emptied once
                    // the pass ends.
                    for (RunningTaskInfo amTask : mRunningTasks) {
                        className = amTask.baseActivity.getClassName(); 
                        aryRunningClass.add(className);
                    }
                    for (RunningTaskInfo amTask : mRunningTasks) {
                        
                        packageName = amTask.baseActivity.getPackageName();
                        className = amTask.baseActivity.getClassName(); 
                        // Skipping this app's own tasks means that while the password screen is in
                        // front, the task beneath it is the one examined.
                        if("com.raldelia.appLocker".equals(packageName))
                            continue;
                        IsProtectOn = AppIni.getBoolean("IsProtectOn", false);

                        if(!IsProtectOn)
                        {
                            continue;
                        }
                        // A non-empty protectClassName means a prompt was issued earlier; if that
                        // class has since left the protected list, lockFlag is cleared.
                        if (protectClassName.length()!=0){
                            if (arylistProtectect.contains(protectClassName)){
                                if (protectClassName.equals(className)  &&  amTask.numRunning == 0){
                                    lockFlag = true;
                                }else if(amTask.numRunning == 0 && protectClassName.equals(className)){
                                    Log.d("cx","set flag to false");
                                    lockFlag = false;
                                }
                            }else{
                                lockFlag =false;
                            }
                        }
                        
                        // if  className is a locked app ,launcher show password window
                        if (arylistProtectect.contains(className) && amTask.numRunning !=0 && !lockFlag){
                             
                              if (arylistProtectect.contains(className)){
                                  // Recording the class and setting lockFlag before the next 200
                                  // ms pass keeps the same front task from relaunching the screen
                                  // on every poll.
                                  lockFlag = true;
                                  extras.putString("PackageName", packageName);
                                  extras.putString("ClassName", className);
                                  // The same Bundle and Intent are reused each time, with
                                  // PackageName and ClassName overwritten for the current task.
                                  Turn2ConfrimPassword.putExtras(extras);
                                  startActivity(Turn2ConfrimPassword);
                                  protectClassName = className;    
                              }
                              
                        }else if (!arylistProtectect.contains(className)){  //exit the app
                            if (!"com.raldelia.appLocker".equals(packageName)){
                                protectClassName = "";
                                lockFlag = false;
                            }
                             
                        }
                     // Each pass handles only the first task that is not this app's and reaches
                     // this point while protection is on.
                     break;
                    }
                    aryRunningClass.clear();
                    try{
                        Thread.sleep(200);
                    }catch (Exception ex){
                        ex.getStackTrace();
                    }
                } //end  while
               
            }
        }).start();
        
        return super.onStartCommand(intent, Service.START_STICKY, startId);
        
    }
    
    @Override
    public void onStart(Intent intent, int startid) {
       
    }
    
}
