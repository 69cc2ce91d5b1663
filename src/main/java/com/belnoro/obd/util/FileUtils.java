/*
 * Static file helpers: write a string to a file, delete a file or directory tree, ensure a
 * directory exists, read a file into a string, and order files newest first. Exceptions are caught
 * inside each method, so callers see failure only through return values: false from delete or
 * makeSureDir, null from toString, and nothing at all from toFile.
 */
package com.belnoro.obd.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Comparator;

public class FileUtils {
	/**
	 * 将字符串写入文件当中
	 * @param context 内容
	 * @param file 文件
	 */
	public static void toFile(String context,File file){
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			fw.write(context);
			fw.flush();
		} catch (IOException e) {
		}finally{
			if(fw!=null){
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	/**
	 * 删除文件或文件夹
	 * @param file 文件或文件夹
	 * @return 是否删除成功
	 */
	public static boolean delete(File file) {
		boolean result = false;
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			if (fileList != null) {
				for (File f : fileList) {
					// Children go first because File.delete fails on a non-empty directory; their
					// results are ignored, so only the top-level delete decides the return value.
					delete(f);
				}
			}
			result =file.delete();
		} else {
			result =file.delete();
		}
		return result;
	}
	/**
	 * 创建文件夹
	 * @param dir 文件夹
	 * @return 文件夹是否存在
	 */
	public static boolean makeSureDir(File dir) {
		if (dir.isFile()) {
			// A plain file at this path is removed so mkdirs can create the directory in its
			// place.
			dir.delete();
		}
		if (dir.isDirectory()) {
			
		} else {
			if (!dir.mkdirs()) {
				return false;
			} else {
			}
		}
		return true;
	}
	
	
	/**
	 * Returns "" when the path is not a regular file and null when reading fails.
	 */
	public static String toString(File file){
		if(file.isFile()){
			FileReader reader = null;
			char[] cbuf = new char[1024];
			StringBuilder builder = new StringBuilder();
			String result = null;
			try {
				reader = new FileReader(file);
				//先判断流是否准备好
				while(reader.ready()){
					// read returns how many chars it filled, so only those chars of the reused
					// buffer are appended.
					builder.append(cbuf, 0, reader.read(cbuf));
				}
				result = builder.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(reader !=null){
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}
		return "";
	}
	
	/**
	 * 文件按更新:降序排序
	 */
	 public static class FileComparator implements Comparator<File> {
	        @Override
	        public int compare(File file1, File file2) {
	            long modified1 = file1.lastModified();
	            long modified2 = file2.lastModified();
	            if (modified1 < modified2) {
	                return 1;
	            } else if (modified1 > modified2) {
	                return -1;
	            }
	            return 0;
	        }
	    }
	
}
