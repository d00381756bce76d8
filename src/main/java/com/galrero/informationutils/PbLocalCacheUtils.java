/*
 * Stores response text as files in the app's private files directory, one file per URL, and reads
 * each file back as a single string.
 */
package com.galrero.informationutils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 类说明： 本地缓存器
 */
public class PbLocalCacheUtils {
    private Context mCtx;

    public PbLocalCacheUtils(Context ctx){
        mCtx=ctx;
    }

    /**
     * @desc 获取指定Url项的数据
     * @param Url 请求Url
     * @return json数据
     */
    public String getNewsFromLocal(String Url){
        try{
            BufferedReader reader;
            InputStreamReader inputStreamReader;
            String result="";
            // The file name is the URL with File.pathSeparator and File.separator removed, ":" and
            // "/" on Android; for example "a/b:c" becomes "abc".
            String fileName=Url.replaceAll(File.pathSeparator,"").replaceAll(File.separator,"");
            if(new File(String.format("%s/%s",mCtx.getFilesDir().getPath(),fileName)).exists()){
                inputStreamReader=new InputStreamReader(mCtx.openFileInput(fileName));
                reader=new BufferedReader(inputStreamReader);
                String line="";
                // readLine drops line breaks, so multi-line content comes back with its lines
                // joined.
                while((line=reader.readLine())!=null){
                    result+=line;
                }
                inputStreamReader.close();
                return result;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // null means either the file does not exist or the read failed.
        return null;
    }

    /**
     * @desc: 存储文件
     * @param Url：请求标识
     * @param value：网络获取的内容
     */
    public void putNewsToLocal(String Url,String value){
        try{
            FileOutputStream stream;
            String fileName = Url.replaceAll(File.pathSeparator,"").replaceAll(File.separator,"");
            // An empty derived name is skipped; otherwise the file is opened in private mode and
            // its content replaced.
            if (!fileName.isEmpty()){
                stream=mCtx.openFileOutput(fileName,Context.MODE_PRIVATE);
                stream.write(value.getBytes());
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
