/*
 * File and process utilities: a buffered stream copy and background copy or delete of the app's
 * hmly.db database on the shared thread pool. They also include an image upload that renames two
 * files and posts them, and a command run that logs its output.
 */
package com.travel.haoma.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.fensatec.base.utils.L;

import com.travel.haoma.utils.ImgUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Other {
	
	/**
	 * Copies until end of stream with a 200 KB buffer and closes both streams even when a read or
	 * write fails.
	 */
	public static void IOStream(InputStream is, OutputStream os) throws IOException  {
        BufferedOutputStream bos=new BufferedOutputStream(os);
        BufferedInputStream bis=new BufferedInputStream(is);
        try {
            byte[] buf=new byte[1024*200];
            int len;
            while((len=bis.read(buf))!=-1){
                bos.write(buf, 0, len);
            }
        } finally {
            bos.close();
            bis.close();
        }
    }

	/**
	 * Copies the database to the app's external files folder on a pool thread; an IO error is only
	 * printed.
	 */
	public static void moveDB(final Context con){
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				File f= con.getDatabasePath("hmly.db");
				try {
					IOStream(new FileInputStream(f),
					new FileOutputStream(new File(con.getExternalFilesDir(null),"hmly.db")));
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	public static void deleteDB(final Context con){
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File f= con.getDatabasePath("hmly.db");
					f.delete();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	

	public static final void uploadFiles(Context con){
		File f1=new File("/sdcard/haoma/img/img1456711433110.png");
		File f2=new File("/sdcard/haoma/img/img1456712871897.png");
		File f3=ImgUtil.getNewImgFile();
		// The two files are renamed to fresh image-file names before being posted together. The
		// reply's fields are written to the log.
		f1.renameTo(f3);
		File f4=ImgUtil.getNewImgFile();
		f2.renameTo(f4);
		Dao.postConveneImages(new Handler(){
			public void handleMessage(Message msg) {
				L.saveToLog("msg.toString()"+msg.toString());
				L.saveToLog("msg.obj.toString()"+msg.obj.toString());
				L.saveToLog("msg.what"+msg.what);
				L.saveToLog("msg.arg1"+msg.arg1);
			};
		}, f3, f4);
	}
	
	public static void exec(){
		try {
			Process p=Runtime.getRuntime().exec("dasdkj");
			L.saveToLog(p.getInputStream());
			L.saveToLog(p.exitValue()+"");
			p.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	

	
}
