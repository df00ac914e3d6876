/*
 * Downloads one HTTP resource in several byte ranges fetched in parallel. downResource first reads
 * the content length and stops when it equals the length the caller already has. Otherwise it
 * sizes a ".part" file and starts one DownLoadThread per range. The threads share an AtomicInteger
 * counting those still running. Each one writes its bytes at its own offset in the shared ".part"
 * file. Exceptions are printed and not rethrown, so the caller gets no result either way.
 */
package com.nortafen.http;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class Download {
	
	 /*声明线程个数*/
	 private static int threadCount = 2;
     /**
      *
      * Online Path
      * Local File Path
      * */
     public static void downResource(String serverPath,String localPath, long localLength){
         /*
         * 1、URL地址获取服务器文件的资源大小
         * 2、文件大小一般的文件在本地创建一个和服务器大小一样的文件 字节的随机访问类
         * 3、计算服务器一个线程开启要下载开始位置和一个结束位置
         * 4、开线程对应的下载
         * */
          try {
               URL url = new URL(serverPath);
               HttpURLConnection conn = (HttpURLConnection) url.openConnection();
               conn.setRequestMethod("GET");
               // Only a 200 answer goes on; any other status ends the call without touching any
               // local file.
               if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
                    int length = conn.getContentLength();
                    // This first connection only supplies the size; its body is never read, and
                    // each thread opens its own connection.
                    conn.disconnect();
                    // The caller passes the current local file's length, so an equal size is taken
                    // as an unchanged file and nothing is fetched.
                    if(localLength == length) {
                    	System.out.println("The image length has not changed ");
                    	return;
                    }
                    //在本地创建一个和服务器大小一样的文件 字节的随机访问类
                    // The threads write into localPath + ".part", and the last one to finish renames it
                    // to localPath, so a failed or killed download leaves localPath as it was.
                    RandomAccessFile raf = new RandomAccessFile(localPath + ".part","rwd");
                    //设置本地的文件大小 和服务器上的文件一样大
                    raf.setLength(length);
                    raf.close();

                    //计算每个线程下载的文件大小
                    int size = length / threadCount;
                    // Starts at threadCount and is decremented once by each thread that finishes
                    // writing without an exception.
                    AtomicInteger left = new AtomicInteger(threadCount);

                    for(int threadId = 1;threadId<=threadCount;threadId++){
                        //计算每个线程开启后下载的开始位置和结束位置
                         int startIndex = (threadId-1)*size;
                         // Example with length 1001 and two threads: size is 500, so thread 1 asks
                         // for 0-499 and thread 2 starts at 500. The remainder left by integer
                         // division goes to the last thread, whose end is then set to length.
                         int endIndex = threadId * size -1 ;
                         if(threadId==threadCount){
                              endIndex = length;
                         }
                         DownLoadThread thread = new DownLoadThread(serverPath,localPath,threadId,startIndex,endIndex);
                         // Assigned before start, so the running thread already holds the shared
                         // counter.
                         thread.left = left;
                         thread.start();
                    }
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }
     public static class DownLoadThread extends Thread{
          String serverPath,localPath;
          private int threadId,startIndex,endIndex;
          AtomicInteger left;
          public DownLoadThread(String serverPath,String localPath,int threadId,int startIndex,int endIndex){
               this.serverPath=serverPath;
               this.localPath=localPath;
               this.threadId=threadId;
               this.startIndex=startIndex;
               this.endIndex=endIndex;
          }

          @Override
          public void run() {
              try {
                URL url = new URL(serverPath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                //Determine the range of the request resource
                conn.setRequestProperty("Range", "bytes="+startIndex+"-" + endIndex);
                conn.setConnectTimeout(5000);
                int code = conn.getResponseCode();
                System.out.println("Thread "+threadId+" request code="+code);
                InputStream is = conn.getInputStream();
                RandomAccessFile raf = new RandomAccessFile(localPath + ".part","rwd");
                //Start writing the file from the specified location; a server that ignores the range
                //sends the whole file (200), which belongs at the start
                raf.seek(code == HttpURLConnection.HTTP_PARTIAL ? startIndex : 0);
                byte[] buffer = new byte[1024];
                int len = -1;
                while((len=is.read(buffer))!=-1){
                     raf.write(buffer, 0, len);
               }
               is.close();
               raf.close();
               // Only the thread that brings the counter to zero renames, so the rename waits
               // until every range has been written.
               if (left.decrementAndGet() == 0) {
                   new File(localPath + ".part").renameTo(new File(localPath));
               }
               System.out.println("Thread"+threadId+" end");
              } catch (Exception e) {
                  e.printStackTrace();
             }
          }
     }

}
