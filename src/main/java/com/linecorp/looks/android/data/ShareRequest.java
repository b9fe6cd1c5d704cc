/*
 * Immutable pairing of a share target with a flag for sharing everything.
 */
package com.linecorp.looks.android.data;

import com.linecorp.looks.android.share.SharePlatform;

public class ShareRequest {
  public final SharePlatform shareTarget;
  public final boolean shareAll;

  public ShareRequest(SharePlatform shareTarget, boolean shareAll) {
    this.shareTarget = shareTarget;
    this.shareAll = shareAll;
  }
}
