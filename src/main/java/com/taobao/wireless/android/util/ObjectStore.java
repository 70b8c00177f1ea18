/*
 * File-based persistence helpers. saveObject writes one object to a path with Java serialization,
 * loadObject reads it back, and readString drains a stream into a String. Failures come back as a
 * StoreResult or null and are printed to stdout, never thrown.
 */
package com.taobao.wireless.android.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 基于file化的保存对象类
 */
public final class ObjectStore {

    public static StoreResult saveObject(Object value, String filename) {
        System.out.println("Enter loadObject,filename is " + filename);
        StoreResult result = null;
        try {
            // A null filename or value returns BADARGUMENTS without touching the file system.
            if (filename == null || value == null) {
                result = StoreResult.BADARGUMENTS;
                return result;
            }
            File file = new File(filename);
            // The existing file is deleted and recreated first, so its old content is lost even if
            // the write below fails.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            } else {
            	file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // value and everything it references must be Serializable, or writeObject throws and
            // the result is ACCESSFAIL.
            oos.writeObject(value);
            oos.close();

            result = StoreResult.OK;
            return result;
        } catch (Exception e) {
            System.out.println("accessObject failed");
            System.out.println(e.getMessage());
            e.printStackTrace();
            result = StoreResult.ACCESSFAIL;
            return result;
        }
    }

    public static Object loadObject(String filename) {
        System.out.println("Enter loadObject,filename is " + filename);
        
        Object object = null;
        // Returns null for a null name, a missing file or any read or class-resolution failure;
        // saveObject rejects null values, so null always means nothing could be loaded.
        if ( filename == null) {
            return object;
        }
        try {
            File file = new File(filename);
            if (!file.exists()) {
                System.out.println("accessObject file does not exist");
                return object;
            }

            FileInputStream fis = new FileInputStream(file);

            ObjectInputStream ois = new ObjectInputStream(fis);

            // The caller must cast to the saved type, and that class must still be loadable and
            // compatible.
            object = ois.readObject();
            ois.close();
        } catch (Exception e) {
            System.out.println("accessObject failed");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return object;
    }
    
    /**
     * Reads the whole stream into memory; a blank or null charSet uses the platform default, and
     * an unsupported charset or read error returns null. The caller still closes the stream.
     */
    public static String readString(InputStream in, String charSet) {
		String result = null;
		if(in == null)
			return result;
		
		try {
			BufferedInputStream bin = new BufferedInputStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = bin.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			byte[] resData = out.toByteArray();
			if (charSet == null || "".equals(charSet.trim())) {
				result = new String(resData);
			} else {
				result = new String(resData, charSet);
			}
		} catch (Exception e) {
			System.out.println("getStringFromInputStream\u5f02\u5e38:" + e.toString());
			e.printStackTrace();
		}
		return result;
	}
}
