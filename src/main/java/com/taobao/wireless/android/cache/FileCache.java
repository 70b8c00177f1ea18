/*
 * Keeps streamed data as files in the app cache directory, each named by the MD5 hex digest of its
 * key so that any key string becomes a flat file name. open returns a new stream over an existing
 * file, or null when the file is absent or can't be opened. write copies a stream into that file,
 * replacing its old contents.
 */
package com.taobao.wireless.android.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileCache
{
    private Context context;
    private String dir;

    public FileCache(Context context)
    {
        this.context = context;
        this.dir = context.getCacheDir().toString();
    }

    private static String md5(String key)
    {
        String hash;

        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            byte[] bytes = digest.digest();
            // BigInteger drops leading zero digits, so the loop pads the result to 32 hex digits:
            // a digest whose first byte is 0x0A yields 31 digits and gets one '0' prepended.
            hash = new BigInteger(1, bytes).toString(16);
            for (int i = hash.length(); i < 32; i++)
                hash = "0" + hash;
        }
        catch (NoSuchAlgorithmException e)
        {
            // Without an MD5 provider, the raw key becomes the file name.
            hash = key;
        }

        return hash;
    }

    public final InputStream open(String key)
    {
        FileInputStream input = null;
        File file = new File(this.dir, md5(key));

        if (file.exists())
        {
            try
            {
                // The caller owns the returned stream and must close it.
                input = new FileInputStream(file);
            }
            catch (FileNotFoundException e)
            {
                // treated as a cache miss
            }

        }
        return input;
    }

    public final void write(String key, InputStream stream)
    {
        File file = new File(this.dir, md5(key));
        FileOutputStream output = null;

        try
        {
            byte[] buffer = new byte[1024];
            output = new FileOutputStream(file);

            int read = 0;

            while (read != -1)
            {
                read = stream.read(buffer);
                if (read != -1)
                    output.write(buffer, 0, read);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // a copy cut short is not kept as an entry
            file.delete();
        }
        finally
        {
            try
            {
                if (output != null)
                {
                    output.flush();
                    output.close();
                }
                // The input stream is closed here on every path, so callers can't reuse it after
                // write.
                stream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
