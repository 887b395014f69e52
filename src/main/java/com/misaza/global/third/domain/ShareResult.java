package com.misaza.global.third.domain;

/**
 * The result of a share, handed to OnShareListener.onShareSucceed.
 */
public class ShareResult {
}
