package com.avos.avoscloud;

/** Replacement for the LeanCloud SDK's AVQuery: its cache policy; the in-memory service has no cache. */
public class AVQuery {
  public enum CachePolicy {
    /**
     * This has only one policy, whereas the SDK's enum also has others, such as CACHE_ONLY.
     */
    NETWORK_ELSE_CACHE
  }
}
