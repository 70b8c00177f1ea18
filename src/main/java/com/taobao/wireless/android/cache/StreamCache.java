/*
 * Contract for caches that store and return byte streams by string key.
 */
package com.taobao.wireless.android.cache;

import java.io.InputStream;

public interface StreamCache
{
  public abstract InputStream get(String key);

  public abstract void put(String key, InputStream stream);
}
