/*
 * Forwards native crash reports to a Java listener. register keeps one listener, shared by all
 * instances, then loads the native library and hands this object to native code. Native code later
 * calls onNativeCrashed with a text that may hold a marker followed by a Java thread id. That text
 * is split, the stack of the matching live thread is appended when one is found, and the result
 * reaches the listener as a Throwable.
 */
package com.meituan.snare.core;

import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

public class JNIExceptionCatcher {
    /**
     * Static, so the first listener set applies to every instance until unregister clears it.
     */
    private static ExceptionListener exceptionListener;

    /**
     * Separates the crash text from a suffix that starts with a thread id, e.g. "msg---snare
     * current threadId---:12,x".
     */
    String splitStr = "---snare current threadId---:";

    /**
     * Only the first listener is kept; later calls are ignored while one is set, so initNative
     * runs once per listener.
     */
    public void register(ExceptionListener listener) {
        if(exceptionListener==null){
            exceptionListener = listener;
            initNative();
        }
    }

    /**
     * Clears whatever listener is set, ignoring the argument; a later register then calls
     * initNative again.
     */
    public void unregister(ExceptionListener listener) {
        exceptionListener = null;
    }

    private void initNative() {
        // Any failure, including a missing library, is swallowed, leaving the listener set but no
        // native callbacks.
        try{
            System.loadLibrary("snare");
            setJNIEnv(this);
        }catch (Throwable e){
            ;
        }

    }
    public static long getThreadId(){
        Thread t= Thread.currentThread();
        Log.d("getThreadId", "getJavaThread id : " +  t.getId() );
        return t.getId();
    }
    private String stackToStr(StackTraceElement[] stackTrace) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, length = stackTrace.length; i < length; i++) {
            builder.append(stackTrace[i].toString() + "\n");
        }
        Log.d("stackToStr", "stackToStr: " +  builder.toString());

        return builder.toString();
    }

    private String getOriginData(String info){
        String data = null ;
        if(!TextUtils.isEmpty(info)){
            // For "msg---snare current threadId---:12,x" this gives "msg"; text without the marker
            // comes back whole.
            String[] list = info.split(splitStr);
            if(list.length > 0) {
                data= list[0];
            }
        }
        return data ;
    }

    private long getJavaThreadid(String info){
        long thread_id = -1 ;

        if(!TextUtils.isEmpty(info)){
            String[] list = info.split(splitStr);
            String[] additionList = null ;

            if(list.length > 1) {
                // The id is the text between the marker and the first comma, so "12,x" gives 12,
                // while a non-numeric id leaves -1.
                additionList = list[1].split(",");
            }
            if(additionList!=null && additionList.length > 0) {
                String id = additionList[0];
                try{
                    thread_id = Long.parseLong(id);
                }catch (Throwable e){
                    ;
                }

            }
        }
        return thread_id ;
    }

    /**
     * Returns null when the prefix is empty, the id is -1 or no live thread has that id, so the
     * caller falls back to the bare prefix.
     */
    private String getDataWithThreadTrace(String info){
        String data = getOriginData(info) ;

        if(!TextUtils.isEmpty(data)){
            long id = getJavaThreadid(info);
            if(id!=-1){
                Map<Thread,StackTraceElement[]> ths=Thread.getAllStackTraces();
                Iterator<Thread> ite=ths.keySet().iterator();
                while (ite.hasNext() ){
                    Thread t = (Thread)ite.next();
                    Log.d("onNativeCrashed", "t.getId() : " +  t.getId() + " threadId: " + id );
                    if( t.getId()== id ){
                        StackTraceElement[] ste=(t.getStackTrace());
                        data =data + "\n"+ stackToStr(ste);
                        return data;
                    }
                }
            }
        }
        return null ;
    }

    // 由 native 层回调：上报崩溃信息后返回 66，信息为空时返回 0
    public int onNativeCrashed(String crashInfo) {
        // The thread reported is the one native code calls back on, not the thread named by the
        // id.
        Thread thread =Thread.currentThread();
        String newCrashinfo = getDataWithThreadTrace(crashInfo);
        if(TextUtils.isEmpty(newCrashinfo)){
            newCrashinfo = getOriginData(crashInfo);
        }

        // If both lookups give empty text, the original crashInfo is reported unchanged.
        if(!TextUtils.isEmpty(newCrashinfo)){
            crashInfo = newCrashinfo ;
        }



        if (TextUtils.isEmpty(crashInfo)) {
            return 0;
        }
        if (exceptionListener != null) {
            Throwable throwable = new Throwable(crashInfo);
            exceptionListener.onException(thread, throwable);
        }
        return 66;
    }


    public native void setJNIEnv(JNIExceptionCatcher thiz);

}
