/*
 * Plain event holding a contact sync state of start, failed or succeeded; the no-argument
 * constructor leaves it null.
 */
package com.qualavan.android.service.socket;

public class ContactSyncStateEvent {
    public enum SyncState{
        START,
        FAILED,
        SUCCESED,
    }
    public SyncState state;
    public ContactSyncStateEvent(){

    }
    public ContactSyncStateEvent(SyncState state){
        this.state=state;

    }

}
