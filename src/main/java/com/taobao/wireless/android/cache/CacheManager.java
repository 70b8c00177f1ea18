/*
 * Single-instance facade that sends keyed strings to a SQLite-backed DbCache and URL-keyed streams
 * to a file-backed FileCache. init must run before any other method, because both cache fields
 * stay null until it creates them.
 */
package com.taobao.wireless.android.cache;

import android.content.Context;

import java.io.InputStream;

public enum CacheManager implements StreamCache
{
  instance;

  private FileCache fileCache;
  private DbCache dbCache;

  public final String getCached(String key)
  {
    return this.dbCache.get(key); }

  public final void init(Context context) {
    this.fileCache = new FileCache(context);
    this.dbCache = new DbCache(context);
  }

  @Override
  public final InputStream get(String url) {
    return url == null ? null : this.fileCache.open(url);
  }

  @Override
  public final void put(String url, InputStream stream)
  {
    this.fileCache.write(url, stream);
  }

  public final void putCached(String key, String value) {
    this.dbCache.put(key, value);
  }
}
