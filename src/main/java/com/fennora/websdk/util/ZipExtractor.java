package com.fennora.websdk.util;

import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.SdkConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

	public static void unzip(String zipFilePath, String dstPath) {
		// Any failure, including an entry outside dstPath, is rethrown to the caller after the
		// streams are closed. Entries extracted before it stay on disk.
		try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(  
                    zipFilePath))) {  
			ZipEntry zipEntry; 
			String entryName = "";  
            while ((zipEntry = inZip.getNextEntry()) != null) {  
                entryName = zipEntry.getName();  
                if (zipEntry.isDirectory()) {  
                    // strip the trailing separator from the directory name
                    entryName = entryName.substring(0, entryName.length() - 1);  
                    File folder = new File(dstPath + File.separator + entryName);  
                    checkInside(dstPath, folder, entryName);
                    folder.mkdirs();  
                } else {  
					SenLogger.d(SdkConstants.LOG_TAG, dstPath + File.separator + entryName);
                      
                    File file = new File(dstPath + File.separator + entryName);  
                    checkInside(dstPath, file, entryName);
                    // An existing file is overwritten, because FileOutputStream truncates it.
                    if (!file.exists()) {  
						SenLogger.d(SdkConstants.LOG_TAG, "Create the file:" + dstPath + File.separator + entryName);
                        file.getParentFile().mkdirs();  
                        file.createNewFile();  
                    }  
                    // 获取文件的输出流
                    try (FileOutputStream out = new FileOutputStream(file)) {  
                        int len;  
                        byte[] buffer = new byte[1024];  
                        // 读取（字节）字节到缓冲区
                        while ((len = inZip.read(buffer)) != -1) {  
                            out.write(buffer, 0, len);  
                            out.flush();  
                        }  
                    }  
                }  
  
            }  
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Ensures that the target of a zip entry lies within the destination folder.
	 */
	private static void checkInside(String dstPath, File target, String entryName) throws IOException {
		String basePath = new File(dstPath).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Zip entry outside of destination: " + entryName);
		}
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 *
	 * @param e
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

}
