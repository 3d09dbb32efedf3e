/*
 * Wraps one RemoteActionDto in a public field that starts out null.
 */
package com.qualavan.android.event;

import com.qualavan.android.bean.RemoteActionDto;

public class RemoteActionEvent
{
    public RemoteActionDto mData = null;
}
