// Stand-in for the Facebook SDK's share model: the content a share posts.
package com.facebook.share.model;

public abstract class ShareContent {
}
