/*
 * Mutable pair of share text and link URL, each null until it is set; SYVERIO.share passes it to
 * the channel as given.
 */
package com.syverio.client.api.entity;

public class ShareInfo {
	private String shareContent;
	private String shareLinkUrl;

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareLinkUrl() {
		return shareLinkUrl;
	}

	public void setShareLinkUrl(String shareLinkUrl) {
		this.shareLinkUrl = shareLinkUrl;
	}
}
