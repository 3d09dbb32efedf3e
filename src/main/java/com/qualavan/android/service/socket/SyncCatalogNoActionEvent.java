/*
 * Chat service event of type NO_ACTION that also records whether it came from loading more
 * entries.
 */
package com.qualavan.android.service.socket;

public class SyncCatalogNoActionEvent extends ChatServiceEvent {
	public  boolean isLoadMore;
	public SyncCatalogNoActionEvent(boolean isLoadMore) {
		super(ChatServiceEvent.ChatServiceEventType.NO_ACTION);
		this.isLoadMore = isLoadMore;
	}
}
