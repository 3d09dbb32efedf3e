// Stand-in for MVPArt (me.jessyan.art): a message a presenter fills in and hands back to its view.
package me.jessyan.art.mvp;

public final class Message {

    private static final int MAX_POOL_SIZE = 50;
    private static final Object sPoolSync = new Object();
    private static Message sPool;
    private static int sPoolSize;

    public int what;
    public int arg1;
    public int arg2;
    public Object obj;
    public Object[] objs;

    private IView target;
    private Message next;

    public static Message obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                Message m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new Message();
    }

    public static Message obtain(IView target) {
        Message m = obtain();
        m.target = target;
        return m;
    }

    public IView getTarget() {
        return target;
    }

    /** Hands this message to its view, then returns it to the pool. */
    public void handleMessageToTarget() {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        target.handleMessage(this);
        recycle();
    }

    /** Hands this message to its view and keeps it for further use. */
    public void handleMessageToTargetUnrecycle() {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        target.handleMessage(this);
    }

    public void recycle() {
        what = 0;
        arg1 = 0;
        arg2 = 0;
        obj = null;
        objs = null;
        target = null;
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
