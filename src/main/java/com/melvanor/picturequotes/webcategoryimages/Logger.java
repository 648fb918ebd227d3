package com.melvanor.picturequotes.webcategoryimages;

import android.util.Log;

public class Logger {

	// To check whether to enable or disable logging.
    public static final boolean LOGGING = true;
    
    /**
     * Method to write log .
     */
    public static void writeLog(Class<?> clazz,String msg)
    {
    	// LOGGING is a compile-time constant. Messages go out at error level, tagged with the
    	// class's simple name.
    	if(LOGGING)
    	{
    		String TAG=clazz.getSimpleName();
    		if(TAG !=null && msg !=null)
    			Log.e(TAG, msg);
    	}
    }
}
