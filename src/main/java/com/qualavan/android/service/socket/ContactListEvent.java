/*
 * Chat service event of type CREATE_CONTACTS that carries the total contact count.
 */
package com.qualavan.android.service.socket;

public class ContactListEvent extends ChatServiceEvent {
    public int totalContactCount;

    public ContactListEvent() {
        super(ChatServiceEventType.CREATE_CONTACTS);
    }
}
